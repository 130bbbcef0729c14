/*
 * Loads a sample issue through the application's ModelManager and checks what it builds from it:
 * article lists for both orientations, pages, assets, nested interactivities, table of contents
 * and scale flags. The full test copies the database and unzips the issue into a temporary folder,
 * calls setCurrentMagazine, and pumps the Robolectric main looper until the listener fires. The
 * other tests copy the database into the app's databases folder, edit one row with SQLite, close
 * it, and name it with setCurrentMetablock, so that the model reads it on its next getter call.
 * The model is the application's shared instance, and the magazine database it opens is closed
 * after every test.
 */
package com.velsalia.carla.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.database.AbstractMagazineDBDao;
import com.velsalia.carla.model.ArticleBean;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.model.PageAsset;
import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.model.toc.TocGroup;
import com.velsalia.carla.model.toc.TocSection;
import com.velsalia.carla.resourcemanager.CarlaRegistry;
import com.velsalia.carla.resourcemanager.CarlaResourceConverter;
import com.velsalia.carla.type.InteractivityType;
import com.velsalia.carla.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ModelManagerTest {

    /** The free sample issue as the publisher serves it. */
    private static final String ISSUE = "stubs/publisher/issues/1001/";

    /**
     * Article URIs in the order the lists hold them; the unchanged sample gives this same order in
     * portrait and landscape.
     */
    private static final List<String> ARTICLES = Arrays.asList("cover-story", "html-article", "long-read", "zoom-map");

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Taken from the application rather than built per test, so it carries whatever the previous
     * call on it set.
     */
    private ModelManager model;

    @Before
    public void setUp() {
        model = CarlaApplication.getInstance().getModel();
    }

    @After
    public void closeIssue() {
        // Closes the magazine database the model opened during the test, so it does not stay open
        // into the next test.
        AbstractMagazineDBDao.closeMagazineDB();
    }

    @Test
    public void loadsAnIssue() throws Exception {
        // Laid out as the reader keeps a downloaded issue: <key>/<key>.db and the unpacked zip.
        String folder = temp.newFolder("1001").getAbsolutePath() + "/";
        FileUtil.fileCopy(ISSUE + "1001.db", folder + "1001.db");
        // The zip is unpacked into the same folder as the database, which is where every resolved
        // file name is later expected to lie.
        FileUtil.unzip(ISSUE + "1001.zip", folder);

        // A one-element array, because the anonymous listener can only capture a final local; the
        // array stays final while its element changes.
        final boolean[] loaded = new boolean[1];
        model.setCurrentMagazine(folder, "1001.db", new ModelManager.ModelManagerListener() {
            @Override
            public void process() {
                loaded[0] = true;
            }
        });
        // Polls up to 500 times at 20 ms, about ten seconds in all. Each round idles the main
        // looper so that work posted to the main thread, the listener call among it, gets to run.
        for (int i = 0; i < 500 && !loaded[0]; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(loaded[0]);

        // The interactive view types from the reader settings; every one of them must turn up
        // somewhere in each orientation's list.
        Set<InteractivityType> viewTypes = CarlaApplication.getInstance().getSettings().getInteractiveViews().keySet();
        List<String> files = new ArrayList<String>();
        // Both orientations are held to the same expectations, so the sample issue gives each the
        // same articles.
        for (List<ArticleBean> articles : Arrays.asList(model.getPortraitList(), model.getLandscapeList())) {
            assertEquals(ARTICLES, uris(articles));
            ArticleBean cover = articles.get(0);
            // The cover's first two pages carry sub-page numbers 0 and 1 in that order.
            assertEquals(Arrays.asList(0, 1), Arrays.asList(cover.getPages().get(0).getSubPageNumber(), cover.getPages().get(1).getSubPageNumber()));

            // The long read's first page has five assets. The same image at index 1 and index 3
            // shows that assets are not merged by image.
            List<PageAsset> assets = articles.get(2).getPages().get(0).getPageAssets();
            assertEquals(5, assets.size());
            assertEquals("long/rule.png", assets.get(1).getImage());
            assertEquals("long/rule.png", assets.get(3).getImage());

            // A button holds the action on the multistate, whose states come in layer order.
            InteractivityBean multistate = cover.getPages().get(0).getInteractivities().get(0);
            InteractivityBean next = cover.getPages().get(0).getInteractivities().get(1);
            assertEquals(Arrays.asList("Red", "Green", "Blue"), names(multistate.getInteractivities()));
            // The button's first child is its action, and that action targets the multistate by
            // its id.
            assertEquals(multistate.getId(), next.getInteractivities().get(0).getTargetPid());

            Set<InteractivityType> types = new HashSet<InteractivityType>();
            for (ArticleBean article : articles) {
                for (PageBean page : article.getPages()) {
                    collect(page.getInteractivities(), types);
                }
            }
            assertTrue(types.containsAll(viewTypes));

            // resolve rewrites the beans' file names in place, so it runs only after the relative
            // names above have been checked.
            files.addAll(resolve(articles));
        }

        for (String file : files) {
            String path = file.startsWith("file://") ? file.substring("file://".length()) : file;
            assertTrue(file, path.startsWith(folder) && new File(path).isFile());
        }

        List<String> sections = new ArrayList<String>();
        for (TocSection section : model.getTocSections()) {
            sections.add(section.getTitle());
            for (TocGroup group : section.getGroups()) {
                // Each group holds exactly one article, whose name equals the group's title.
                assertEquals(1, group.getArticles().size());
                assertEquals(group.getTitle(), group.getArticles().get(0).getName());
                // Thumbnail URLs stay relative to the issue folder.
                assertTrue(new File(folder + group.getTocThumbnailUrl()).isFile());
            }
        }
        assertEquals(Arrays.asList("Features", "Extras"), sections);
        // The sample's metadata turns scaling on and stretching off; the noscale test shows that
        // isScale follows the content.scale key.
        assertTrue(model.isScale());
        assertFalse(model.isStretch());
    }

    @Test
    public void anyOrientationButPortraitIsLandscape() {
        ContentValues values = new ContentValues();
        // The article row with id 4 gets orientation 2. It drops out of the portrait list, which
        // keeps the first three URIs, and the landscape list then holds five entries.
        values.put("orientation", 2);
        // Each test uses its own database name, and openSample copies the unchanged sample first,
        // so one test's edit never reaches another.
        SQLiteDatabase db = openSample("orientation.db");
        db.update("article", values, "id = ?", new String[] {"4"});
        // Closed before the model's first getter call, which is when the model reads the database.
        db.close();

        assertEquals(ARTICLES.subList(0, 3), uris(model.getPortraitList()));
        assertEquals(5, model.getLandscapeList().size());
    }

    @Test
    public void beansWithoutTheirParentAreLeftOut() {
        SQLiteDatabase db = openSample("orphans.db");
        // With snap page 102 gone, the cover keeps only page 101.
        db.delete("snap_page", "id = ?", new String[] {"102"});
        db.close();

        List<ArticleBean> articles = model.getPortraitList();
        assertEquals(1, articles.get(0).getPages().size());
        assertEquals("101", articles.get(0).getPages().get(0).getId());
        // The popup of the missing page hangs under no other page.
        Set<InteractivityType> types = new HashSet<InteractivityType>();
        for (ArticleBean article : articles) {
            for (PageBean page : article.getPages()) {
                collect(page.getInteractivities(), types);
            }
        }
        assertFalse(types.contains(InteractivityType.INTERACTIVITY_POPUP));
    }

    @Test
    public void anArticleOutsideTheTocStaysInItsList() {
        ContentValues values = new ContentValues();
        // Moves html-article into a group named Elsewhere within Features.
        values.put("attribute", "{\"articleUri\":\"html-article\",\"tocSection\":\"Features\",\"tocGroup\":\"Elsewhere\"}");
        SQLiteDatabase db = openSample("toc.db");
        db.update("article", values, "id = ?", new String[] {"2"});
        db.close();

        TocGroup htmlGroup = model.getTocSections().iterator().next().getGroups().get(1);
        assertEquals("Html article", htmlGroup.getTitle());
        // The article's former group, the second in the first section, remains in the table of
        // contents but with null articles. The article itself keeps its place in the portrait
        // list.
        assertNull(htmlGroup.getArticles());
        assertEquals(ARTICLES, uris(model.getPortraitList()));
    }

    @Test
    @Config(qualifiers = "land")
    public void theTargetPageInLandscapeIsThePageOfThatArticle() {
        // No edit is needed, so the copy is closed straight away. The Config qualifier on this
        // test runs it with landscape resources.
        openSample("target.db").close();

        // In landscape, getTargetPage(0, 1) gives the page with id 202, and getTargetPageUrl(1, 0)
        // gives a URL ending in html/article-l.html.
        assertEquals("202", model.getTargetPage(0, 1).getId());
        assertTrue(model.getTargetPageUrl(1, 0).endsWith("html/article-l.html"));
    }

    @Test
    public void anIssueWhoseMetadataLacksTheScaleIsNotScaled() {
        SQLiteDatabase db = openSample("noscale.db");
        // Without the content.scale metadata key, the lists still load and isScale reads false.
        db.delete("metadata", "key = ?", new String[] {"content.scale"});
        db.close();

        assertEquals(ARTICLES, uris(model.getPortraitList()));
        assertFalse(model.isScale());
    }

    /**
     * Copies the sample database into the app's databases folder as the current metablock and
     * opens it for a change; the model reads it on first use, after the caller closes it.
     */
    private SQLiteDatabase openSample(String name) {
        File db = RuntimeEnvironment.getApplication().getDatabasePath(name);
        try {
            FileUtil.fileCopy(ISSUE + "1001.db", db.getAbsolutePath());
        } catch (Exception e) {
            // A failed copy becomes an AssertionError, so callers need not declare the checked
            // exception and the test fails right here.
            throw new AssertionError(e);
        }
        model.setCurrentMetablock(name);
        // Opened read-write so the caller can update or delete rows; the caller must close it
        // before asking the model for anything.
        return SQLiteDatabase.openDatabase(db.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Resolves the file names of every page as ArticleView does before it shows an article, and
     * returns the names the pages now hold.
     */
    private static List<String> resolve(List<ArticleBean> articles) {
        CarlaRegistry registry = CarlaApplication.getInstance().getRegistry();
        CarlaResourceConverter converter = registry.getResourceConverter();
        List<String> files = new ArrayList<String>();
        for (ArticleBean article : articles) {
            for (PageBean page : article.getPages()) {
                // A page with no sub-page number counts as sub-page 0.
                int subPage = page.getSubPageNumber() == null ? 0 : page.getSubPageNumber();
                // The id list is built first and handed to getResource with -1L for both of its
                // other arguments. populatePage then writes the resolved names back into the page.
                List<String> ids = converter.generateIdList(article.getPageNumber(), subPage, page);
                converter.populatePage(article.getPageNumber(), subPage, page,
                        registry.getResourceManager().getResource(article.getPageNumber(), subPage, -1L, -1L, ids));

                // The thumbnail is added unconditionally, while the page image and assets are
                // added only when present.
                files.add(page.getThumbnailImage());
                if (page.getImage() != null) {
                    files.add(page.getImage());
                }
                if (page.getPageAssets() != null) {
                    for (PageAsset asset : page.getPageAssets()) {
                        files.add(asset.getImage());
                    }
                }
                addFiles(page.getInteractivities(), files);
            }
        }
        return files;
    }

    /**
     * Walks the interactivity tree depth first and adds every non-null image name or local URL. A
     * null child list ends that branch.
     */
    private static void addFiles(List<InteractivityBean> interactivities, List<String> files) {
        if (interactivities == null) {
            return;
        }
        for (InteractivityBean item : interactivities) {
            for (String file : new String[] {item.getActiveImage(), item.getCloseImage(), item.getDefaultImage(),
                    item.getFullscreenImage(), item.getHotspotImage(), item.getLocalUrl(), item.getPopupImage(),
                    item.getSelectedImage()}) {
                if (file != null) {
                    files.add(file);
                }
            }
            addFiles(item.getInteractivities(), files);
        }
    }

    /**
     * Uses the same depth-first walk as addFiles, mapping each stored type through
     * InteractivityType.getType. The set collapses repeats, so the result says only which types
     * occur.
     */
    private static void collect(List<InteractivityBean> interactivities, Set<InteractivityType> types) {
        if (interactivities == null) {
            return;
        }
        for (InteractivityBean item : interactivities) {
            types.add(InteractivityType.getType(item.getType()));
            collect(item.getInteractivities(), types);
        }
    }

    /**
     * Keeps list order, so comparing against ARTICLES checks order as well as content.
     */
    private static List<String> uris(List<ArticleBean> articles) {
        List<String> toRet = new ArrayList<String>();
        for (ArticleBean article : articles) {
            toRet.add(article.getArticleUri());
        }
        return toRet;
    }

    private static List<String> names(List<InteractivityBean> interactivities) {
        List<String> toRet = new ArrayList<String>();
        for (InteractivityBean item : interactivities) {
            toRet.add(item.getName());
        }
        return toRet;
    }
}
