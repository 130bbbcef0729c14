package com.velsalia.carla.manager;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.velsalia.carla.manager.xml.Item;
import com.velsalia.carla.manager.xml.Items;
import com.velsalia.carla.type.InteractivityType;
import com.velsalia.carla.type.PageType;
import com.velsalia.carla.util.XmlItemsUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings manager parses the reader XML resource to retrieve the UI and database settings
 * for the articles and interactivity contents
 *
 */
public class SettingsManager {

    /**
     * Tag for every message this class logs.
     */
    private static final String TAG = "SettingsManager";

    /**
     * Attributes
     */
    private Map<PageType, Class<?>> articleViews;
    private Map<InteractivityType, Class<?>> interactiveViews;
    private Map<InteractivityType, String> interactiveTables;
    private Map<PageType, Class<?>> pageTables;
    private Map<InteractivityType, Class<?>> interactiveDaos;

    /*
     * Builds the settings from the reader XML resource
     * @param XmlResourceParser reader the reader resource
     */
    public SettingsManager(final XmlResourceParser reader) {

        // Parses the XML file
        Items items = parse(reader);

        // Maps items
        mapItems(items);
    }

    private void mapItems(final Items items) {

        // With nothing to map, the fields are left untouched rather than set to empty maps.
        if (items == null || items.getItems() == null || items.getItems().size() == 0) {
            return;
        }
        Map<PageType, Class<?>> articleViews = new LinkedHashMap<PageType, Class<?>>();
        Map<PageType, Class<?>> pageTables = new LinkedHashMap<PageType, Class<?>>();
        Map<InteractivityType, Class<?>> interactiveViews = new LinkedHashMap<InteractivityType, Class<?>>();
        Map<InteractivityType, Class<?>> interactiveDaos = new LinkedHashMap<InteractivityType, Class<?>>();
        Map<InteractivityType, String> interactiveTables  = new LinkedHashMap<InteractivityType, String>();

        // If the same enum value appears more than once, the later item's view and DAO replace the
        // earlier ones in the maps.
        for (Item item : items.getItems()) {
            // Items without an enum cannot be keyed, so they are skipped silently.
            if (item.get_enum() == null) {
                    continue;
            } else if (item.isArticle()) {
                // For an article, the DAO value is stored as its page table.
                PageType type = null;
                try {
                    type = PageType.valueOf(item.get_enum().getValue());
                } catch (IllegalArgumentException e) {
                    // Not a declared page type; left null and skipped below.
                }
                if (type == null) {
                    Log.w(TAG, "article type is undefined!");
                    continue;
                }
                if (item.getView() != null) {
                    articleViews.put(type, item.getView().getValue());
                }
                if (item.getDao() != null) {
                    pageTables.put(type, item.getDao().getValue());
                }
            } else if (item.isInteractive()) {
                // For an interactive item, the DAO name and the DAO value are kept in two separate
                // maps.
                InteractivityType type = null;
                try {
                    type = InteractivityType.valueOf(item.get_enum().getValue());
                } catch (IllegalArgumentException e) {
                    // Not a declared interactivity type; left null and skipped below.
                }
                 if (type == null) {
                     Log.w(TAG, "interactive type is undefined!");
                     continue;
                 }
                 if (item.getView() != null) {
                     interactiveViews.put(type, item.getView().getValue());
                 }
                 if (item.getDao() != null) {
                     interactiveTables.put(type, item.getDao().getName());
                     interactiveDaos.put(type, item.getDao().getValue());
                 }
            } else {
                // An item that is neither an article nor interactive is logged and ignored.
                Log.w(TAG, "Category is undefined!");
                continue;
            }
        }
        // Initialize the class fields and make them unmodifiable
        this.setArticleViews(Collections.unmodifiableMap(articleViews));
        this.setInteractiveViews(Collections.unmodifiableMap(interactiveViews));
        this.setPageTables(Collections.unmodifiableMap(pageTables));
        this.setInteractiveTables(Collections.unmodifiableMap(interactiveTables));
        this.setInteractiveDaos(Collections.unmodifiableMap(interactiveDaos));

    }

    /*
     * Parses the XML Resource Parser
     */
    private Items parse(final XmlResourceParser parser) {

        Items response = null;
        try {
            while (parser.next() != XmlResourceParser.START_TAG);

            response = XmlItemsUtil.parse(parser);

        } catch (Exception e) {
            // The exception is logged and null is returned, which leaves the settings unmapped.
            Log.wtf(TAG, "Error when parsing the reader.xml. Please check!\n" + e);
        }
        return response;
    }

    /**
     * @return the articleViews
     */
    public Map<PageType, Class<?>> getArticleViews() {
        return articleViews;
    }

    /**
     * @param articleViews the article views to set
     */
    public void setArticleViews(final Map<PageType, Class<?>> articleViews) {
        this.articleViews = articleViews;
    }

    /**
     * @return the interactiveViews
     */
    public Map<InteractivityType, Class<?>> getInteractiveViews() {
        return interactiveViews;
    }

    /**
     * @param interactiveViews the interactive views to set
     */
    public void setInteractiveViews(final Map<InteractivityType, Class<?>> interactiveViews) {
        this.interactiveViews = interactiveViews;
    }

    /**
     * @return the interactiveTables
     */
    public Map<InteractivityType, String> getInteractiveTables() {
        return interactiveTables;
    }

    /**
     * @param interactiveTables the interactive tables to set
     */
    public void setInteractiveTables(final Map<InteractivityType, String> interactiveTables) {
        this.interactiveTables = interactiveTables;
    }

    /**
     * @return the pageTables
     */
    public Map<PageType, Class<?>> getPageTables() {
        return pageTables;
    }

    /**
     * @param pageTables the page tables to set
     */
    public void setPageTables(final Map<PageType, Class<?>> pageTables) {
        this.pageTables = pageTables;
    }

    /**
     * @return the interactiveDaos
     */
    public Map<InteractivityType, Class<?>> getInteractiveDaos() {
        return interactiveDaos;
    }

    /**
     * @param interactiveDaos the interactiveDaos to set
     */
    public void setInteractiveDaos(final Map<InteractivityType, Class<?>> interactiveDaos) {
        this.interactiveDaos = interactiveDaos;
    }

}
