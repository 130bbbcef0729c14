/*
 * Robolectric tests of MagazineReader on a 360 by 640 dp screen, each starting from a fresh
 * RunningApp with issue 1001 downloaded. open closes any reader left open and builds a new one
 * through RunningApp.openIssue, and every action is followed by frames, which advances the main
 * looper in 16 ms steps and draws the window at each step so that animations and layout settle.
 * Touches are sent as real motion events to the decor view through drag, while click calls
 * performClick directly. find walks the view tree to reach the views an article built, and article
 * picks a pager child by its index tag.
 */
package com.velsalia.carla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.bravirel.android.reader.CarlaChromeCSM;
import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.type.OrientationType;
import com.velsalia.carla.util.CommandBean;
import com.velsalia.carla.util.DBConnection;
import com.velsalia.carla.view.IssueView;
import com.velsalia.carla.view.SnapPageView;
import com.velsalia.carla.view.custom.MultistateImageSwitcher;
import com.velsalia.carla.view.interactive.ButtonView;
import com.velsalia.carla.view.interactive.HtmlView;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The reader on the sample issue 1001 (portrait: cover-story with two snap pages, html-article,
 * long-read, zoom-map), downloaded and opened as the library does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MagazineReaderTest {

    private RunningApp app;
    /**
     * The open reader's lifecycle controller; null when none is open.
     */
    private ActivityController<MagazineReader> controller;
    private MagazineReader reader;

    @Before
    public void start() throws Exception {
        app = RunningApp.start();
        app.download("1001");
    }

    @After
    public void stop() {
        app.stop();
    }

    private void open(String articleUri, String pageNo) throws Exception {
        // Closing first keeps only one reader alive at a time.
        close();
        // A null article and page let the reader choose where to open.
        controller = app.openIssue("1001", articleUri, pageNo);
        reader = controller.get();
        // 500 ms of frames lets the first pages load and lay out.
        frames(500);
    }

    /** Leaves the reader as Android does when another screen replaces it or it finishes. */
    private void close() {
        // Does nothing when no reader is open, so open can call it every time.
        if (controller != null) {
            // Pause, stop and destroy in Android's order; the first test relies on this to keep
            // where the reader stopped.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** Lets the given time pass, drawing the screen each frame as the device would. */
    private void frames(int millis) throws InterruptedException {
        View decor = reader.getWindow().getDecorView();
        // One canvas sized to the window, reused for every frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // t steps by 16, so 500 ms gives 32 frames and 1000 ms gives 63.
        for (int t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            decor.draw(canvas);
        }
        // Runs anything still queued once the time has passed.
        RunningApp.idle();
    }

    /** A finger put down at the first point and moved through the others, 50 ms a step. */
    private void drag(int... xy) throws InterruptedException {
        // Every event of one gesture shares this down time.
        long down = SystemClock.uptimeMillis();
        View decor = reader.getWindow().getDecorView();
        for (int i = 0; i < xy.length; i += 2) {
            // The first point goes down, the last goes up and all others are moves; two equal
            // points make a tap. At least two points are needed, or no up is sent.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // i grows by 2 per point, so i times 25 spaces the points 50 ms apart; for example the
            // fourth point, at i 6, comes at 150 ms.
            MotionEvent ev = MotionEvent.obtain(down, down + i * 25, action, xy[i], xy[i + 1], 0);
            decor.dispatchTouchEvent(ev);
            ev.recycle();
        }
        // A second of frames lets flings, page turns and fades finish.
        frames(1000);
    }

    /** A tap in the middle of the page, away from its items. */
    private void tap() throws InterruptedException {
        // The centre of the 360 by 640 screen that the config sets.
        drag(180, 320, 180, 320);
    }

    private void click(View view) throws InterruptedException {
        // performClick returns false when the view has no click listener, which fails the test.
        assertTrue(view.performClick());
        frames(1000);
    }

    private View view(int id) {
        return reader.findViewById(id);
    }

    private IssueView pager() {
        return (IssueView) reader.findViewById(R.id.pager);
    }

    private View article(int index) {
        // The pager tags each article's view with its index as a string.
        return pager().findViewWithTag(String.valueOf(index));
    }

    private void assertAt(String articleUri, int page) {
        assertEquals(articleUri, reader.getCurrentArticleUri());
        assertEquals(page, reader.getCurrentPageIndex());
    }

    /**
     * Depth-first with the parent before its children, so get(0) is the first match in tree order.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    @Test
    public void opensAtFirstArticleAtBookmarkedPageAndWhereTheReaderStopped() throws Exception {
        open(null, null);
        assertAt("cover-story", 0);

        // Jumps and then closes, so the reopened reader must start where this one stopped.
        reader.requestJumpToPage("long-read", 0);
        frames(1000);
        close();
        open(null, null);
        assertAt("long-read", 0);

        // An explicit article and page override the saved position.
        open("cover-story", "1");
        assertAt("cover-story", 1);
    }

    @Test
    public void swipesBetweenArticlesAndMovesBetweenSnapPages() throws Exception {
        open(null, null);
        // A leftward drag from x 300 to 50 turns to the next article; the reverse brings the
        // previous one back.
        drag(300, 320, 250, 322, 150, 324, 50, 326);
        assertAt("html-article", 0);
        drag(50, 320, 150, 322, 250, 324, 300, 326);
        assertAt("cover-story", 0);

        // An upward drag from y 600 to 440 moves the cover story onto its second snap page.
        drag(180, 600, 180, 560, 180, 500, 180, 440);
        assertAt("cover-story", 1);
    }

    @Test
    public void eachKindOfArticleShowsItsPage() throws Exception {
        open(null, null);
        SnapPageView snapPage = find(article(0), SnapPageView.class, new ArrayList<SnapPageView>()).get(0);
        assertNotNull(find(snapPage, ImageView.class, new ArrayList<ImageView>()).get(0).getDrawable());

        WebView html = find(article(1), WebView.class, new ArrayList<WebView>()).get(0);
        // Portrait loads the -p page; the orientation test below expects -l.
        assertTrue(shadowOf(html).getLastLoadedUrl().endsWith("/1001/html/article-p.html"));

        reader.requestJumpToPage("long-read", 0);
        frames(1000);
        // The long read is built from five images, each of which must have a drawable.
        List<ImageView> parts = find(article(2).findViewById(R.id.longPageContent), ImageView.class, new ArrayList<ImageView>());
        assertEquals(5, parts.size());
        for (ImageView part : parts) {
            assertNotNull(part.getDrawable());
        }

        WebView zoom = find(article(3), WebView.class, new ArrayList<WebView>()).get(0);
        // The zoom page shows its image inside a WebView.
        assertTrue(shadowOf(zoom).getLastLoadedUrl().endsWith("/1001/zoom/map-p.png"));
    }

    @Test
    public void aLongPageShowsItsPartsScaledDownUntilTheirImagesLoad() throws Exception {
        open(null, null);
        // the images' loading is held
        ShadowPausedAsyncTask.overrideExecutor(new ArrayList<Runnable>()::add);
        // The held tasks sit in a list that nothing runs, so no image load finishes during the
        // jump; finally restores the default executor for later work.
        try {
            reader.requestJumpToPage("long-read", 0);
            frames(1000);
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        ImageView top = find(article(2).findViewById(R.id.longPageContent), ImageView.class, new ArrayList<ImageView>()).get(0);
        // long/long-p-top.png is 192 pixels wide
        assertTrue(((BitmapDrawable) top.getDrawable()).getBitmap().getWidth() < 192);
    }

    @Test
    public void tapShowsBarAndThumbnailsSecondTapHidesThemThumbnailJumps() throws Exception {
        open(null, null);
        // The first tap shows the bar and the thumbnail strip, the second hides both, and the
        // third shows them again.
        tap();
        assertEquals(View.VISIBLE, view(R.id.bar).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.magazine_bottomlayout).getVisibility());
        tap();
        assertEquals(View.GONE, view(R.id.bar).getVisibility());
        assertEquals(View.GONE, view(R.id.magazine_bottomlayout).getVisibility());

        tap();
        ViewGroup thumbnails = (ViewGroup) reader.findViewById(R.id.navigation_list);
        // One thumbnail per article; the second child of the fourth entry takes the click that
        // jumps to zoom-map.
        assertEquals(4, thumbnails.getChildCount());
        click(((ViewGroup) thumbnails.getChildAt(3)).getChildAt(1));
        assertAt("zoom-map", 0);
    }

    @Test
    public void contentsListTheGroupsOfThisOrientationAndARowJumps() throws Exception {
        open(null, null);
        tap();
        click(view(R.id.bar_content_bt));
        ViewGroup rows = (ViewGroup) view(R.id.magazine_leftlayout).findViewById(R.id.content_context);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.content_tx)).getText().toString());
        }
        // The titles of the four portrait articles, in order.
        assertEquals(List.of("Cover story", "Html article", "Long read", "Zoom map"), names);

        // The third row's image jumps to its article.
        click(rows.getChildAt(2).findViewById(R.id.content_img));
        assertAt("long-read", 0);

        // the settings menu opened and closed over the list hides it: the button opens it again at once
        click(view(R.id.bar_setting_bt));
        click(view(R.id.bar_setting_bt));
        assertEquals(View.GONE, view(R.id.magazine_leftlayout).getVisibility());
        click(view(R.id.bar_content_bt));
        assertEquals(View.VISIBLE, view(R.id.magazine_leftlayout).getVisibility());
        assertTrue(view(R.id.bar_content_bt).isSelected());
    }

    /** The files this process has open. */
    private static List<String> openFiles() throws IOException {
        // Reads the process's open descriptors from /proc, so this works only where that file
        // system exists.
        List<String> files = new ArrayList<String>();
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    files.add(Files.readSymbolicLink(fd).toString());
                } catch (IOException e) {
                    // closed since it was listed
                }
            }
        }
        return files;
    }

    private List<String> bookmarkRows() {
        List<String> rows = new ArrayList<String>();
        // Ordered by id, so in the order the bookmarks were added, each as uri and page.
        for (HashMap<String, Object> row : new DBConnection(reader).query("select articleuri, pageno from BookMark order by id")) {
            rows.add(row.get("articleuri") + " " + row.get("pageno"));
        }
        return rows;
    }

    @Test
    public void bookmarksAddListEditDeleteAndOpen() throws Exception {
        open("cover-story", "1");
        tap();
        click(view(R.id.bar_bookmark_bt));
        click(view(R.id.bookmark_add));
        reader.requestJumpToPage("long-read", 0);
        frames(1000);
        click(view(R.id.bookmark_add));
        assertEquals(List.of("cover-story 1", "long-read 0"), bookmarkRows());
        // Thumbnail names follow issue, article index and page: cover-story is article 0 at page
        // 1, long-read is article 2 at page 0.
        assertTrue(new File(CommandBean.rootPath + "1001/bookmark/img1001_0_1.jpg").isFile());
        assertTrue(new File(CommandBean.rootPath + "1001/bookmark/img1001_2_0.jpg").isFile());
        // the page thumbnails the bookmarks were made from are closed again
        for (String file : openFiles()) {
            assertFalse(file, file.contains("/1001/thumbs/"));
        }

        // A second add on the same page shows the alert and adds no row.
        click(view(R.id.bookmark_add));
        assertEquals("Sorry, you bookmarked this article already.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(2, bookmarkRows().size());

        // a reader opened later lists them, newest first, each with its thumbnail
        open(null, null);
        tap();
        click(view(R.id.bar_bookmark_bt));
        ListView list = (ListView) view(R.id.bookmark_bm);
        // The later bookmark, long-read, is listed first.
        assertEquals(2, list.getChildCount());
        assertEquals("long-read", ((TextView) list.getChildAt(0).findViewById(R.id.bookmark_desc)).getText().toString());
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.bookmark_img)).getDrawable());

        click(view(R.id.bookmark_edit));
        // Edit mode shows each row's delete button.
        View delete = list.getChildAt(0).findViewById(R.id.bookmark_del_bt);
        assertEquals(View.VISIBLE, delete.getVisibility());
        click(delete);
        // Deleting the top row removes the long-read bookmark from both the table and the list.
        assertEquals(List.of("cover-story 1"), bookmarkRows());
        assertEquals(1, list.getChildCount());

        // Choosing the remaining row opens its article at its page.
        shadowOf(list).performItemClick(0);
        frames(1000);
        assertAt("cover-story", 1);
    }

    /** Apps on the device that take an image sent to them. */
    private void installSharingApps(String... activities) {
        ShadowPackageManager pm = shadowOf(reader.getPackageManager());
        for (String activity : activities) {
            // Each app is registered as an activity with a send filter for any image type.
            ComponentName share = ComponentName.unflattenFromString(activity);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                filter.addDataType("image/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                // The literal type always parses; the checked exception still has to be handled.
                throw new AssertionError(e);
            }
            pm.addActivityIfNotPresent(share);
            pm.addIntentFilterForActivity(share, filter);
        }
    }

    /** The chooser the last click started, among the screens it started. */
    private Intent chooser() {
        Intent chooser = null;
        // Drains every started activity, so a later call sees only its own, and keeps the last
        // chooser.
        for (Intent next; (next = shadowOf(reader).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
                chooser = next;
            }
        }
        assertNotNull(chooser);
        // The intent the chooser wraps is the one the share button built.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareButtonsOpenAChooserWithThePageImageOrLink() throws Exception {
        open(null, null);
        installSharingApps("com.google.android.gm/.ComposeActivityGmailExternal",
                "com.facebook.katana/.ShareActivity", "com.twitter.android/.composer.ComposerActivity");
        tap();
        click(view(R.id.bar_share_bt));
        View panel = view(R.id.magazine_rightlayout);

        int[] buttons = { R.id.share_email_bt, R.id.share_facebook_bt, R.id.share_twitter_bt };
        String[] apps = { "com.google.android.gm", "com.facebook.katana", "com.twitter.android" };
        // Each button aims its send at one app's package and attaches the rendered first page as a
        // non-empty PNG file.
        for (int i = 0; i < buttons.length; i++) {
            click(panel.findViewById(buttons[i]));
            Intent sent = chooser();
            assertEquals(apps[i], sent.getPackage());
            Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertTrue(image.getPath().endsWith("/cover-story_0_0.png"));
            assertTrue(new File(image.getPath()).length() > 0);
        }

        // The fourth share button sends text naming the article with a web link instead of an
        // image.
        click(panel.findViewById(R.id.share_linkedin_bt));
        String text = chooser().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("cover-story") && text.contains("http://"));
    }

    @Test
    public void shareButtonOnlyWhenTheSettingsShowIt() throws Exception {
        // The command bean is shared by the app, so the flag is put back in finally for later
        // tests.
        CommandBean bean = CarlaChromeApplication.getCommandBeanInstance();
        bean.showShareButton = false;
        try {
            open(null, null);
            tap();
            assertEquals(View.GONE, view(R.id.bar_share_bt).getVisibility());
        } finally {
            bean.showShareButton = true;
        }
    }

    @Test
    public void settingsMenuOpensHowToFaqPrivacyAndTermsPages() throws Exception {
        open(null, null);
        tap();
        int[] buttons = { R.id.setting_howto_bt, R.id.setting_faq_bt, R.id.setting_privacy_bt, R.id.setting_terms_bt };
        String[] pages = { "how-to.html", "faq.html", "privacy-policy.html", "terms.html" };
        for (int i = 0; i < buttons.length; i++) {
            // The settings submenu is opened again for each page, since choosing one closes it.
            click(view(R.id.bar_setting_bt));
            assertEquals(View.VISIBLE, view(R.id.setting_subwindow).getVisibility());
            click(view(buttons[i]));
            assertEquals(View.GONE, view(R.id.setting_subwindow).getVisibility());
            Intent page = shadowOf(reader).getNextStartedActivity();
            assertEquals(WebpageDisplayActivity.class.getName(), page.getComponent().getClassName());
            String url = page.getStringExtra("OriginalUrl");
            assertTrue(url, url.endsWith("/info-htmls/" + pages[i]));
            // The page is a local file that must exist.
            assertTrue(new File(Uri.parse(url).getPath()).isFile());
        }
    }

    @Test
    public void backLogoGoesBackThroughTheArticlesVisitedThenClosesTheReader() throws Exception {
        open(null, null);
        // Visits html-article and then long-read, so the back history holds both.
        reader.requestJumpToPage("html-article", 0);
        frames(1000);
        reader.requestJumpToPage("long-read", 0);
        frames(1000);
        tap();

        // a tap at the logo's centre, as a finger would, reaches it past the bar's other buttons
        View logo = view(R.id.bar_index);
        int[] at = new int[2];
        logo.getLocationInWindow(at);
        // Sent as touch events rather than performClick, so the tap must reach the logo through
        // the bar's layout.
        drag(at[0] + logo.getWidth() / 2, at[1] + logo.getHeight() / 2, at[0] + logo.getWidth() / 2, at[1] + logo.getHeight() / 2);
        assertAt("html-article", 0);
        assertFalse(reader.isFinishing());
        // With no earlier article left, the logo finishes the reader.
        click(view(R.id.bar_index));
        assertTrue(reader.isFinishing());
    }

    @Test
    public void jumpToLinksOpenTheMainScreenOnThatTab() throws Exception {
        String[] links = { "jumpto://feed", "jumpto://library", "jumpto://store" };
        int[] tabs = { R.id.bar_index, R.id.bar_library_bt, R.id.bar_store_bt };
        for (int i = 0; i < links.length; i++) {
            // Reopened each round, since the last link finished the reader.
            open("cover-story", "1");
            // the html item on the cover's second page follows the link
            WebView widget = find(article(0), HtmlView.class, new ArrayList<HtmlView>()).get(0);
            // The client must claim the link by returning true.
            assertTrue(shadowOf(widget).getWebViewClient().shouldOverrideUrlLoading(widget, links[i]));
            frames(100);
            assertTrue(reader.isFinishing());

            Intent next = shadowOf(reader).getNextStartedActivity();
            assertEquals(CarlaChromeCSM.class.getName(), next.getComponent().getClassName());
            // Builds the main screen from the started intent to check which tab it selects.
            CarlaChromeCSM main = Robolectric.buildActivity(CarlaChromeCSM.class, next).setup().get();
            RunningApp.idle();
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }

        // a function the reader does not know leaves it open
        open("cover-story", "1");
        WebView widget = find(article(0), HtmlView.class, new ArrayList<HtmlView>()).get(0);
        // An unknown target is ignored: the reader stays open and starts nothing.
        shadowOf(widget).getWebViewClient().shouldOverrideUrlLoading(widget, "jumpto://nowhere");
        frames(100);
        assertFalse(reader.isFinishing());
        assertNull(shadowOf(reader).getNextStartedActivity());
    }

    @Test
    public void turningTheDeviceShowsTheArticlesOfThatOrientationOnTheMappingArticle() throws Exception {
        open(null, null);
        reader.requestJumpToPage("html-article", 0);
        frames(1000);
        // Switches to landscape and delivers the change to the reader; the reference is refreshed
        // from the controller afterwards.
        RuntimeEnvironment.setQualifiers("+land");
        reader = controller.configurationChange().visible().get();
        frames(1000);
        // No fragments are left over from the portrait pages.
        assertEquals(pager().getChildCount(), reader.getFragmentManager().getFragments().size());
        assertAt("html-article", 0);
        // The reader stays on html-article but now shows its landscape version.
        assertFalse(OrientationType.isPortrait(pager().getCurrentArticle().getOrientation()));
        WebView html = find(article(1), WebView.class, new ArrayList<WebView>()).get(0);
        assertTrue(shadowOf(html).getLastLoadedUrl().endsWith("/1001/html/article-l.html"));

        RuntimeEnvironment.setQualifiers("+port");
        reader = controller.configurationChange().visible().get();
        frames(1000);
        assertAt("html-article", 0);
        assertTrue(OrientationType.isPortrait(pager().getCurrentArticle().getOrientation()));
    }

    private ViewGroup.LayoutParams firstPageImage() {
        SnapPageView snapPage = find(article(0), SnapPageView.class, new ArrayList<SnapPageView>()).get(0);
        return find(snapPage, ImageView.class, new ArrayList<ImageView>()).get(0).getLayoutParams();
    }

    @Test
    public void anIssueOpenedAfterAnotherShowsWithItsOwnScaleAndStretch() throws Exception {
        // Opens 1001; its first image's height must equal its width times 1024 over 768, for
        // example 480 for a width of 360.
        open(null, null);
        // 1001 scales its 768x1024 pages, keeping their shape
        assertEquals(firstPageImage().width * 1024 / 768, firstPageImage().height);
        close();

        // A purchase of issue_1002 is reported and restored into the app, then cleared before 1002
        // is downloaded.
        IInAppBillingService.Stub.reportPurchase("inapp", "issue_1002", "{\"productId\":\"issue_1002\",\"purchaseToken\":\"t2\"}");
        app.main.get().restorePurchases(null, null);
        IInAppBillingService.Stub.clearPurchases();
        app.download("1002");
        controller = app.openIssue("1002", null, null);
        reader = controller.get();
        frames(500);
        // 1002 stretches its page over the whole screen
        assertEquals(CarlaApplication.getInstance().getScreenWidth(), firstPageImage().width);
        assertEquals(CarlaApplication.getInstance().getScreenHeight(), firstPageImage().height);
    }

    @Test
    public void reachingAnArticleWhoseDescriptionIsAnAdvertisementLinkOpensTheAdvertisement() throws Exception {
        open(null, null);
        // Gives the long read an advertisement link as its description; reaching that article must
        // start the ad activity with the link's query values.
        reader.getArticlesForCurrentOrientation().get(2).setTocDescription("afapi://ad?domain=short.sails.test&portId=SP-1&landId=SL-2");
        reader.requestJumpToPage("long-read", 0);
        frames(1000);
        Intent ad = shadowOf(reader).getNextStartedActivity();
        assertEquals(MasAdvertisementActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("short.sails.test", ad.getStringExtra("domain"));
        assertEquals("SP-1", ad.getStringExtra("portId"));
        assertEquals("SL-2", ad.getStringExtra("landId"));
    }

    @Test
    public void anIssueWithOnlyLandscapeArticlesOpensOnThemWhileTheDeviceIsUpright() throws Exception {
        // Deletes the orientation 0 articles from the downloaded issue before opening, after which
        // the reader must request landscape and open on the remaining articles.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(CommandBean.rootPath + "1001/1001.db", null, SQLiteDatabase.OPEN_READWRITE);
        db.delete("article", "orientation = 0", null);
        db.close();

        open(null, null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, reader.getRequestedOrientation());
        assertAt("cover-story", 0);
        assertFalse(OrientationType.isPortrait(pager().getCurrentArticle().getOrientation()));
    }

    /** The issue file an image shows, relative to the issue folder. */
    private static String file(ImageView image) {
        String path = shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath();
        // The text after /1001/, which is six characters long.
        return path.substring(path.indexOf("/1001/") + 6);
    }

    @Test
    public void aReaderCoveredAndUncoveredStepsTheMultistateOnceATap() throws Exception {
        open("cover-story", "0");
        // a dialog over the reader pauses it without stopping it
        controller.pause().resume();
        frames(500);

        // Taps the centre of the button that shows buttons/next.png, once.
        for (ButtonView button : find(article(0), ButtonView.class, new ArrayList<ButtonView>())) {
            if (file(button).equals("buttons/next.png")) {
                int[] at = new int[2];
                button.getLocationInWindow(at);
                drag(at[0] + button.getWidth() / 2, at[1] + button.getHeight() / 2, at[0] + button.getWidth() / 2, at[1] + button.getHeight() / 2);
            }
        }
        MultistateImageSwitcher states = find(article(0), MultistateImageSwitcher.class, new ArrayList<MultistateImageSwitcher>()).get(0);
        // One tap must advance the switcher exactly one state.
        assertEquals("states/green.png", file((ImageView) states.getNextView()));
    }

    @Test
    public void aLongArticleWithoutAScaleFactorIsNotPadded() throws Exception {
        open(null, null);
        // A zero scale factor must leave both paddings at height 0.
        reader.getArticlesForCurrentOrientation().get(2).setScaleFactor(0f);
        reader.requestJumpToPage("long-read", 0);
        frames(1000);
        assertEquals(0, article(2).findViewById(R.id.topPadding).getLayoutParams().height);
        assertEquals(0, article(2).findViewById(R.id.bottomPadding).getLayoutParams().height);
    }
}
