/*
 * Builds an in-memory object graph from the magazine database. initDatabase closes the open
 * database and sets a new file. getArticles loads interactivity, page assets, pages and articles
 * into one map keyed first by numeric type and then by id. It attaches every non-article bean to
 * its parent by parent type and id, and returns the articles. getTocSections takes those articles
 * and files each one under the table-of-contents group matching its section title, group title and
 * orientation.
 */
package com.velsalia.carla.manager;

import android.content.Context;
import android.util.Log;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.database.AbstractMagazineDBDao;
import com.velsalia.carla.database.ArticleDao;
import com.velsalia.carla.database.InteractivityDao;
import com.velsalia.carla.database.PageAssetDao;
import com.velsalia.carla.database.PageDao;
import com.velsalia.carla.database.TocGroupDao;
import com.velsalia.carla.database.TocSectionDao;
import com.velsalia.carla.factory.DaoFactory;
import com.velsalia.carla.model.ArticleBean;
import com.velsalia.carla.model.Bean;
import com.velsalia.carla.model.PageAsset;
import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.model.toc.TocGroup;
import com.velsalia.carla.model.toc.TocSection;
import com.velsalia.carla.type.ArticleType;
import com.velsalia.carla.type.InteractivityType;
import com.velsalia.carla.type.PageType;
import com.velsalia.carla.util.BeanUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseManager {

    private final static String TAG = "DatabaseManager";

    public static void initDatabase(Context ctx, String dbPath){
        // The current database is closed first, so nothing keeps reading the old file once the new
        // path is set.
        AbstractMagazineDBDao.closeMagazineDB();
        AbstractMagazineDBDao.setMagazineDBFile(ctx, dbPath);
    }

    /**
     * This method retrieve tocsections from the database and map all necessary referenced beans (TocSection -> Groups -> Articles)
     * @return collection of toc sections.
     */
    public static Collection<TocSection> getTocSections(Collection<? extends Bean> articles) {
        Collection<TocSection> sections = new TocSectionDao().getTocSectionList();

        // LinkedHashMap keeps the order the DAO returned, so sections and their groups stay in
        // database order.
        Map<String, TocSection> sectionsById = new LinkedHashMap<String, TocSection>();
        for(TocSection section : sections) {
            sectionsById.put(section.getId(), section);
        }

        Collection<TocGroup> tocGroups = new TocGroupDao().getTocGroupList();

        for(TocGroup tocGroup : tocGroups) {
            // A group whose section id matches no section is dropped.
            TocSection section = sectionsById.get(tocGroup.getSectionId());
            if(section!=null){
                if(section.getGroups()==null){
                    section.setGroups(new ArrayList<TocGroup>());
                }
                section.getGroups().add(tocGroup);
            }
        }

        // [sectionTitle, [groupTitle, [OrientationId, TocGroup]]]
        Map<String, Map<String, Map<Integer, TocGroup>>> map = new LinkedHashMap<String, Map<String, Map<Integer, TocGroup>>>();

        for(TocSection section : sections) {
            // Sections that share a title share one inner map, so their groups are merged under
            // that title.
            if(!map.containsKey(section.getTitle())){
                map.put(section.getTitle(), new LinkedHashMap<String, Map<Integer, TocGroup>>());
            }
            Map<String, Map<Integer, TocGroup>> sectionMap = map.get(section.getTitle());
            // Sections without groups have nothing to map
            if(section.getGroups()==null){
                continue;
            }
            for(TocGroup group : section.getGroups()) {
                if(!sectionMap.containsKey(group.getTitle())){
                    sectionMap.put(group.getTitle(), new LinkedHashMap<Integer, TocGroup>());
                }
                Map<Integer, TocGroup> groupMap = sectionMap.get(group.getTitle());
                // If two groups share a title and orientation, the later one replaces the earlier
                // here. Both stay in the section's group list, but articles go only to the later
                // one.
                groupMap.put(group.getOrientation(), group);
            }
        }

        for(Bean bean : articles) {
            if(bean instanceof ArticleBean) {
                ArticleBean article = (ArticleBean)bean;
                try {
                    // A missing section title, group title or orientation makes a get return null,
                    // and the next call throws. The catch below logs it and skips only that
                    // article.
                    TocGroup group = map.get(article.getTocSection()).get(article.getTocGroup()).get(article.getOrientation());
                    if(group.getArticles()==null){
                        group.setArticles(new ArrayList<ArticleBean>());
                    }
                    // What is stored is the result of BeanUtil.trimArticle, not the article passed
                    // in.
                    group.getArticles().add(BeanUtil.trimArticle(article));

                } catch(Exception e) {
                    Log.w(TAG, "Error when mapping article into toc groups.\n" + e.toString());
                }
            }
        }

        // Callers get null instead of an empty collection when there are no sections.
        if(sections.size() == 0) {
            sections = null;
        }

        return sections;
    }
    /**
     * This method retrieve articles from the database and map all necessary referenced beans (Article -> PageParent -> ...children)
     * @return collection of articles.
     */
    public static Collection<? extends Bean> getArticles() {

        // Outer key is a bean type code, inner key is a bean id. Insertion order fixes the order
        // in which children are later added to parents.
        Map<Long, Map<String, ? extends Bean>> map = new LinkedHashMap<Long, Map<String, ? extends Bean>>();

        // Loading order matters: interactivity, then page assets, pages and articles. Children get
        // attached to each parent in this sequence.
        parseInteractivity(map);

        parsePageAsset(map);

        parsePage(map);

        parseArticle(map);

        // Runs only after every type is loaded, because a bean's parent may live in any type's
        // map.
        mapChildrenToParent(map);

        Map<String, ? extends Bean> toRet = map.get(ArticleType.article.getType());

        // Null when the article DAO returned no map.
        return toRet==null ? null : toRet.values();
    }

    private static void parseInteractivity(Map<Long, Map<String, ? extends Bean>> map) {
        // Parse all interactivity
        Map<InteractivityType, String> tables = CarlaApplication.getInstance().getSettings().getInteractiveTables();
        for(InteractivityType type : tables.keySet()) {
            // One DAO per configured table. A type whose DAO returns null is left out of the map.
            InteractivityDao dao = DaoFactory.getInteractivityDao(tables.get(type), type);
            Map<String, ? extends Bean> interactiveMap = dao.getInteractivity();
            if(interactiveMap != null) {
                map.put(type.getType(), interactiveMap);
                Log.d(TAG, "Size/type: " + interactiveMap.size() + "/" + type.toString());
            }
        }
    }

    private static void parsePage(Map<Long, Map<String, ? extends Bean>> map) {
        Map<PageType, Class<?>> tables = CarlaApplication.getInstance().getSettings().getPageTables();
        for(PageType type : tables.keySet()) {
            Class<?> daoClass = tables.get(type);
            try {
                // newInstance needs an accessible no-argument constructor. Instantiation errors, a
                // bad cast and a null list all end in the catch below, which only logs and skips
                // that page type.
                PageDao dao = (PageDao) daoClass.newInstance();
                if(dao != null && dao instanceof PageDao) {
                    Map<String, PageBean> pageList = dao.getPageList();
                    if(pageList != null) {
                        map.put(type.getType(), pageList);
                        Log.d(TAG, "Size/type: " + pageList.size() + "/" + type.toString());
                    } else {
                        throw new Exception("Page list null for dao: " + daoClass);
                    }
                } else {
                    throw new Exception("Null or not page dao: " + daoClass);
                }
            } catch(Exception e) {
                Log.w(TAG, "Error when retrieving page dao.\n" + e.toString());
            }
        }
    }

    private static void parsePageAsset(Map<Long, Map<String, ? extends Bean>> map) {
        PageAssetDao pageAsset = new PageAssetDao();
        try {
            Map<String, PageAsset> pageList = pageAsset.getPageAssetList();
            if(pageList != null) {
                // Page assets are stored under the fixed type code 50. Beans whose parent type is
                // 50 find their parent here.
                map.put(50L, pageList);
            } else {
                throw new Exception("Page list null for dao: page asset");
            }
        } catch(Exception e) {
            Log.w(TAG, e.toString());
        }
    }

    private static void parseArticle(Map<Long, Map<String, ? extends Bean>> map) {
        ArticleDao dao = new ArticleDao();

        // Unlike the other loaders, this call is not wrapped in try/catch, so any exception from
        // the DAO reaches the caller of getArticles.
        Map<String, ArticleBean> articleMap = dao.getArticleList();
        if(articleMap != null) {
            Log.d(TAG, "Size/type: " + articleMap.size() + "/" + ArticleType.article.toString());
            map.put(ArticleType.article.getType(), articleMap);
        }
    }

    private static void mapChildrenToParent(Map<Long, Map<String, ? extends Bean>> map) {
        for(Long type: map.keySet()) {
            // Articles are the roots of the graph and are never attached to a parent.
            if(type==ArticleType.article.getType()){
                continue;
            }
            Collection<? extends Bean> beansWithSameType = map.get(type).values();
            for(Bean bean : beansWithSameType) {
                // A bean whose parent type or id is not found stays unattached, with no log.
                Bean parent = getParentBean(map, bean.getParentType(), bean.getParentId());
                if(parent!=null){
                    parent.addChild(bean);
                }
            }
        }
    }

    private static Bean getParentBean(Map<Long, Map<String, ? extends Bean>> map, long parentType, String parentId) {
        // parentType is boxed to match the map's Long keys. An unknown type or id returns null.
        Map<String, ? extends Bean> mapForParentType = map.get(parentType);
        return mapForParentType==null ? null : mapForParentType.get(parentId);
    }


}
