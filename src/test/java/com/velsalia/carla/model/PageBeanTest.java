/*
 * Checks that PageBean.addChild files a PageAsset among the page's assets and an InteractivityBean
 * among its interactivities, and keeps no child of any other kind, such as an ArticleBean.
 */
package com.velsalia.carla.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Collections;

public class PageBeanTest {

    @Test
    public void filesAssetsAndInteractivitiesAndDropsOtherChildren() {
        PageBean page = new PageBean();
        PageAsset asset = new PageAsset();
        InteractivityBean button = new InteractivityBean();

        page.addChild(asset);
        page.addChild(new ArticleBean());
        page.addChild(button);

        assertEquals(Collections.singletonList(asset), page.getPageAssets());
        assertEquals(Collections.singletonList(button), page.getInteractivities());
    }
}
