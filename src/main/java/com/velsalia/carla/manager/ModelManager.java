package com.velsalia.carla.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.database.AbstractMagazineDBDao;
import com.velsalia.carla.database.MetadataDao;
import com.velsalia.carla.model.ArticleBean;
import com.velsalia.carla.model.Bean;
import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.model.toc.TocSection;
import com.velsalia.carla.type.OrientationType;
import com.velsalia.carla.util.FileUtil;
import com.velsalia.carla.util.SortUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The models in ModelManager are changed according to the database in use.
 * So please close the old magazine database before loading the new one.
 */
public class ModelManager {

    /**
     * Tag for the warnings and errors this class logs; a few log calls below use their own tags.
     */
    private static final String TAG = "ModelManager";

    /**
     * Metadata key read by isScale(); it is compared against YES.
     */
    private static String CONTENT_SCALE = "content.scale";
    private static String CONTENT_STRETCH = "content.stretch";

    /**
     * The current issue and volume contexts.
     */
    private long currentIssue = 0, currentVolume = 0;


    /**
     * The path of file folder for the current issue.
     */
    private String currentFileFolder = null;

    /**
     * Metadata for all models.
     */
    public Hashtable<String, String> metadata;

    /**
     * The whole lists of all articles
     */
    private List<ArticleBean> portraitList = null, landscapeList = null;

    /**
     * The maps of the uri as the key and its index of portrait/landscape list as the value
     */
    private Map<String, Integer> portraitIndexMap = null, landscapeIndexMap = null;

    /**
     * The table of contents
     */
    private Collection<TocSection> tocSections = null;

    /**
     * The current folder and database to determine if the Session Manager will need to reload
     * the models.
     */
    private String currentFolder = null, currentMetablock = null;

    /**
     * Callback run by LoadDatabaseManager on the main thread once the background load has
     * finished.
     */
    public interface ModelManagerListener {
        void process();
    }

    /**
     * Sets the table of contents
     * @param tocSections a collection of TocSection models.
     */
    public synchronized void setTocSections(Collection<TocSection> tocSections) {
        this.tocSections = tocSections;
    }

    /**
     * Return the article index map with the key as the uri.
     * @param isPortrait true if this is for the portrait map; otherwise, false.
     * @return the map of the articles with the key as the uri and value as the index to the list.
     */
    public Map<String, Integer> getIndexMap(boolean isPortrait) {
        // Neither map triggers a load, so both are null until loadList() has run or after
        // clearAllPages().
        if (isPortrait) {
            return this.portraitIndexMap;
        } else {
            return this.landscapeIndexMap;
        }
    }

    /**
     * Gets the current issue context
     * @return the current issue context
     */
    public long getCurrentIssue() {
        return currentIssue;
    }

    /**
     * Sets the current issue
     * @param issue the current context.
     */
    public synchronized void setCurrentIssue(final long issue) {
        this.currentIssue = issue;
    }

    /**
     * Gets the current volume context.
     * @return the current volume context.
     */
    public long getCurrentVolume() {
        return currentVolume;
    }

    /**
     * Sets the current volume.
     * @param volume the current context.
     */
    public synchronized void setCurrentVolume(final long volume) {
        this.currentVolume = volume;
    }

    /**
     * Gets the current metablock.
     * @return the current metablock.
     */
    public String getCurrentMetablock() {
        return currentMetablock;
    }

    /**
     * Sets the current metablock.
     * @param database the name of database metablock.
     */
    public synchronized void setCurrentMetablock(final String database) {
        this.currentMetablock = database;
    }

    /**
     * Gets the current file folder
     * @return the current file folder
     */
    public String getCurrentFileFolder() {
        return currentFileFolder;
    }

    /**
     * Sets the current file folder
     * @param folder the current folder
     */
    public synchronized void setCurrentFileFolder(final String folder) {
        this.currentFileFolder = folder;
    }
    /**
     * Gets the current filename
     * @return the current filename
     */
    public String getCurrentFilename() {
        return currentFolder;
    }

    /**
     * Sets the current filename
     * @param folder the current filename
     */
    public synchronized void setCurrentFilename(final String folder) {
        this.currentFolder= folder;
    }

    /**
     * Gets the table of contents
     * @return the table of contents
     */
    public Collection<TocSection> getTocSections() {
        // The list getters and this one share loadList(), so the first call fills the TOC, both
        // article lists and both index maps together.
        if (tocSections != null) {
            return tocSections;
        }
        try {
            loadList();
        } catch (Exception e) {
            Log.e(TAG, "Errors loading the models from getTocSections().\n" + e.toString());
        }
        return tocSections;
    }

    /**
     * Getter for the whole portrait article list.
     * @return the portraitList
     */
    public List<ArticleBean> getPortraitList() {
        if (portraitList != null) {
            return portraitList;
        }
        try {
            loadList();
        } catch (Exception e) {
            Log.e(TAG, "Errors loading the models from getPortraitList().\n" + e.toString());
        }
        return portraitList;
    }

    /**
     * Sets the whole portrait article list.
     * @param list
     */
    public synchronized void setPortraitList(ArrayList<ArticleBean> list) {
        this.portraitList = list;
    }

    /**
     * Gets the whole landscape article list.
     * @return the landscapeList
     */
    public List<ArticleBean> getLandscapeList() {
        if (landscapeList != null) {
            return landscapeList;
        }
        try {
            loadList();
        } catch (Exception e) {
            Log.e(TAG, "Errors loading the models from getLandscapeList().\n" + e.toString());
        }
        return landscapeList;
    }

    /**
     * Getter for metadata
     * @return the metadata keyMap with key and value pair
     */
    public Hashtable<String, String> getMetadata() {
        // Cached after the first successful read; on failure it stays null and the next call
        // queries the DAO again.
        if (metadata != null)
            return metadata;
        else {
            try {
                MetadataDao metadataDao = new MetadataDao();
                metadata = metadataDao.getMetadata();
            } catch (Exception e) {
                Log.e(TAG, "Errors loading the metadata.\n" + e.toString());
            }
            return metadata;
        }
    }

    /**
     * Returns true if the scale value is YES; otherwise false.
     * @return true if the scale value is YES; otherwise false.
     */
    public boolean isScale() {
        Hashtable<String, String> metadata = getMetadata();
        // Compared case-insensitively, so "yes" and "Yes" also count as true.
        return metadata != null && "YES".equalsIgnoreCase(metadata.get(CONTENT_SCALE));
    }

    /**
     * Returns true if the stretch value is YES; otherwise false.
     * @return true if the stretch value is YES; otherwise false.
     */
    public boolean isStretch() {
        Hashtable<String, String> metadata = getMetadata();
        return metadata != null && "YES".equalsIgnoreCase(metadata.get(CONTENT_STRETCH));
    }

    /**
     * Creates the models from the database and internally calls
     * DatabaseManager to initialize it
     * @return true if successful
     */
    private boolean loadList() {
        // Without an application context nothing is loaded and every model field keeps its
        // previous value.
        Context context = CarlaApplication.getInstance().getApplicationContext();
        if (context == null) {
            return false;
        }

        // Initialize database
        DatabaseManager.initDatabase(context, this.getCurrentMetablock());

        // Reads from the database opened just above for the current metablock, so
        // setCurrentMetablock() must come first.
        Collection<? extends Bean> items = DatabaseManager.getArticles();

        // Initialize the TOC sections
        this.setTocSections(DatabaseManager.getTocSections(items));
        portraitList = new ArrayList<ArticleBean>();
        landscapeList = new ArrayList<ArticleBean>();

        // Only ArticleBean items are kept, and any orientation that is not portrait counts as
        // landscape.
        for (Bean object : items) {
            if (object instanceof ArticleBean) {
                if (OrientationType.isPortrait(((ArticleBean)object).getOrientation())) {
                    portraitList.add((ArticleBean) object);
                } else {
                    landscapeList.add((ArticleBean) object);
                }
            }
        }

        // Sort the list
        SortUtil.sortBeans(portraitList);
        // Sorting must come before the index maps are built, so each map value is a position in
        // the sorted list.
        SortUtil.sortBeans(landscapeList);

        // Initialize the map with the uri as the key and the index of the articles list as the value
        this.portraitIndexMap = new LinkedHashMap<String, Integer>();
        this.landscapeIndexMap = new LinkedHashMap<String, Integer>();

        // For sorted URIs [a, b, c] the map becomes {a=0, b=1, c=2}. If a URI repeats, the later
        // index replaces the earlier one.
        for (int i = 0; i < portraitList.size(); i++) {
            this.portraitIndexMap.put(portraitList.get(i).getArticleUri(), i);
        }
        for (int i = 0; i < landscapeList.size(); i++) {
            this.landscapeIndexMap.put(landscapeList.get(i).getArticleUri(), i);
        }

        return true;
    }

    /**
     * Gets the landscape article list as currently loaded.
     * @return the landscape article list, or null if it is not loaded.
     */
    public List<ArticleBean> getShortLandscapeList(final int windowSize) {
        return this.landscapeList;
    }

    /**
     * Sets the whole landscape article list.
     * @param list
     */
    public synchronized void setLandscapeList(ArrayList<ArticleBean> list) {
        this.landscapeList = list;
    }

    /**
     * Clear all articles of the current issue.
     */
    public void clearAllPages() {
        // The getters find null after this and reload everything from the database on their next
        // call.
        this.portraitList = null;
        this.landscapeList = null;
        this.portraitIndexMap = null;
        this.landscapeIndexMap = null;
        this.tocSections = null;
        this.metadata = null;
    }

    /**
     * Gets the target page url.
     * @return the url for a page.
     */
    public String getTargetPageUrl(final int position, final int targetIndex) {
        // Yields null when no page is found or the lookup fails, because the exception from
        // getImage() is caught and logged.
        PageBean page = null;
        String url = null;
        try {
            page = getTargetPage(position, targetIndex);
            url = page.getImage();
        } catch (Exception e) {
            Log.w("ModelUtil", "Warning: cannot get the target page's url!");
        }
        return url;
    }

    /**
     * Gets the target page.
     * @return the target page.
     */
    public PageBean getTargetPage(final int articleId, final int pageNbr) {
        // Yields null when the article has no pages or pageNbr is not below its page count; any
        // exception is logged and also yields null.
        PageBean page = null;
        try {
            OrientationType currentOrientation = CarlaApplication.getInstance().getScreenOrientation();
            ArticleBean article;
            if (OrientationType.isPortrait(currentOrientation.getType())) {
                article = getPortraitList().get(articleId);
            } else {
                article = getLandscapeList().get(articleId);
            }

            if (article!= null && article.getPages() != null &&
                    article.getPages().size() > pageNbr) {
                page = article.getPages().get(pageNbr);
            }
        } catch (Exception e) {
            Log.d("MODELMANAGER", "Warning: cannot get the target page!");
        }
        return page;
    }

    /**
     * Sets the current magazine.
     * @throws Exception
     */
    public void setCurrentMagazine(String contentDir, String metablock, ModelManagerListener listener) throws Exception{
        // The metablock must name a file ending in .db, and it is resolved inside contentDir.
        if (contentDir == null || metablock == null || !metablock.endsWith(".db")) {
            throw new Exception("Content location is incorrect!");
        }

        // Checks that the content location is correct or not.
        File fileContentDir = new File(contentDir);
        if (fileContentDir == null || !fileContentDir.exists() || !fileContentDir.isDirectory()) {
            throw new Exception("Content location is incorrect!");
        }

        // Sets the file folder
        setCurrentFileFolder(fileContentDir.getAbsolutePath()+"/");
        setCurrentMetablock(metablock);

        Context context = CarlaApplication.getInstance().getApplicationContext();

        // Close magazine database
        AbstractMagazineDBDao.closeMagazineDB();

        // Then copy a current .db file to DB directory of app.
        FileUtil.fileCopy(this.getCurrentFileFolder()
                + metablock, context.getDatabasePath(this.getCurrentMetablock()).getAbsolutePath());

        // Loading runs off the main thread, and the listener is called only after the lists and
        // metadata have been read.
        LoadDatabaseManager loadDatabaseManager = new LoadDatabaseManager(listener);
        loadDatabaseManager.execute();
    }


    // Uses an AsyncTask to load the article models and the metadata of the magazine
    // in the background, then notifies the listener.
    private class LoadDatabaseManager extends AsyncTask<Void, Void, Void> {

        private ModelManagerListener listener = null;
        public LoadDatabaseManager(ModelManagerListener listener){
            this.listener = listener;
        }

        /**
         * Whichever list getter runs, loadList() fills both orientations. The metadata is read
         * afterwards.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Loads the metadata and model list in background.
            if (CarlaApplication.getInstance().getScreenOrientation() == OrientationType.PORTRAIT) {
                CarlaApplication.getInstance().getModel().getPortraitList();
            } else {
                CarlaApplication.getInstance().getModel().getLandscapeList();
            }
            // After getting the list, retrieve the metadata.
            CarlaApplication.getInstance().getModel().getMetadata();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, and the listener passed in must not be null.
            listener.process();
        }

    }
}
