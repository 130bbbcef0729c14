package com.velsalia.carla.util;

import com.velsalia.carla.model.ArticleBean;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.model.PageAsset;
import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.model.comparator.ArticleComparator;
import com.velsalia.carla.model.comparator.InteractivityComparator;
import com.velsalia.carla.model.comparator.PageAssetComparator;
import com.velsalia.carla.model.comparator.PageComparator;

import java.util.Collections;
import java.util.List;

/**
 * <p>
 * A util class that sorts all the lists of "XXXBean" objects with their comparators.<br />
 * All the candidates from top to bottom are listed below:<br />
 * <ul type="square">
 * <li>"ArticleBean" lists</li>
 * <li>All "PageBean" list in an "ArticleBean" in each specific "ArticleBean" list</li>
 * <li>All "PageAsset" list in a "PageBean" in each specific "PageBean" list</li>
 * <li>All "InteractivityBean" list in a "PageBean" in each specific "PageBean" list</li>
 * <li>All the embedded interactivity will also be sorted in the same manner</li>
 * </ul>
 * </p>
 */
public class SortUtil {
    /**
     * <p>
     * Processor function, i.e, sort all the lists of each class in a list of ArticleBean.
     * </p>
     * 
     * @param articles
     *            a list of ArticleBean
     */
    public static void sortBeans(List<ArticleBean> articles) {
        // A null list is ignored. All sorting happens in place, so the caller's lists are
        // reordered.
        if (articles == null) {
            return;
        }

        // Each level is sorted with its own comparator. The order of a child list never depends on
        // the order of its parent list.
        Collections.sort(articles, new ArticleComparator());
        for (ArticleBean article : articles) {
            sortPages(article.getPages());
        }
    }

    /**
     * <p>
     * sort the list of page beans, and sort the sub-lists of each page bean.
     * </p>
     * 
     * @param pages
     *            a list of PageBean
     */
    private static void sortPages(List<PageBean> pages) {
        if (pages == null) {
            return;
        }

        Collections.sort(pages, new PageComparator());
        for (PageBean page : pages) {
            // Each page's assets and interactivities are sorted separately. A null list is
            // skipped.
            sortPageAssets(page.getPageAssets());
            sortInteractivities(page.getInteractivities());
        }
    }

    /**
     * <p>
     * sort the list of PageAsset.
     * </p>
     * 
     * @param pageAssets
     *            a list of PageAsset
     */
    private static void sortPageAssets(List<PageAsset> pageAssets) {
        if (pageAssets == null) {
            return;
        }
        Collections.sort(pageAssets, new PageAssetComparator());
    }

    /**
     * <p>
     * sort the list of InteractivityBean, and sort all the sub-list recursively in each list of
     * interactivities.
     * </p>
     * 
     * @param interactives
     *            a list of InteractivityBean
     */
    private static void sortInteractivities(List<InteractivityBean> interactives) {
        if (interactives == null) {
            return;
        }

        Collections.sort(interactives, new InteractivityComparator());
        for (InteractivityBean interactive : interactives) {
            // Recursion goes as deep as the nesting of interactivities and stops where
            // getInteractivities returns null.
            sortInteractivities(interactive.getInteractivities());
        }
    }
}
