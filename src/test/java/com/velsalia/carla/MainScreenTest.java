/*
 * Robolectric tests that drive the main screen of a RunningApp started fresh for each test. They
 * click views and check the URL last loaded in the main web view, the activities that get started,
 * billing records and files written under rootPath. Each test keeps its RunningApp in the app
 * field, so the @After method can stop its server. The tap helper checks the bar selection after
 * every click, so a test fails at the first tap that leaves two buttons selected, or none.
 */
package com.velsalia.carla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.bravirel.android.reader.CarlaChromeCSM;
import com.velsalia.carla.factory.LocalMessageFactory;
import com.velsalia.carla.util.CommandBean;
import com.velsalia.carla.util.InAppBillingUtils;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Every bottom-bar button; tap requires exactly one of these to be selected after each click.
     */
    private static final int[] BAR = { R.id.bar_index, R.id.bar_library_bt, R.id.bar_store_bt,
            R.id.bar_bookmark_bt, R.id.bar_setting_bt };

    private RunningApp app;

    @After
    public void stop() {
        // Purchases are cleared through a static call on the billing stub, so a purchase reported
        // in one test is not seen by the next.
        IInAppBillingService.Stub.clearPurchases();
        // app stays null when RunningApp.start throws, and this guard keeps a NullPointerException
        // from hiding that failure.
        if (app != null) {
            app.stop();
        }
    }

    private static String lastUrl() {
        // Reads CarlaChrome's static homeLayout, so it reflects whichever main screen was set up
        // last, not a screen passed in.
        return shadowOf(CarlaChrome.homeLayout.getMainWebView()).getLastLoadedUrl();
    }

    /** Taps the bar button and checks which one is then the only one selected. */
    private static void tap(CarlaChrome main, int button, int selected) {
        main.findViewById(button).performClick();
        // Each bar id must be selected exactly when it equals the expected one; for example,
        // tapping bar_store_bt must also clear the selection left on bar_library_bt.
        for (int id : BAR) {
            assertEquals(id == selected, main.findViewById(id).isSelected());
        }
    }

    @Test
    public void barButtonsLoadTheirPagesAndShowWhichIsOpen() throws Exception {
        app = RunningApp.start();
        CarlaChrome main = app.main.get();
        View menu = main.findViewById(R.id.setting_subwindow);

        tap(main, R.id.bar_library_bt, R.id.bar_library_bt);
        assertEquals("file://" + CommandBean.rootPath + "library.html", lastUrl());
        tap(main, R.id.bar_store_bt, R.id.bar_store_bt);
        assertEquals("file://" + CommandBean.rootPath + "store.html", lastUrl());
        tap(main, R.id.bar_bookmark_bt, R.id.bar_bookmark_bt);
        assertEquals("file://" + CommandBean.rootPath + "bookmark.html", lastUrl());

        // Settings opens the setting_subwindow overlay instead of loading a page, so its
        // visibility is checked rather than lastUrl.
        tap(main, R.id.bar_setting_bt, R.id.bar_setting_bt);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // a second tap closes the menu and marks the tab it was opened on again
        tap(main, R.id.bar_setting_bt, R.id.bar_bookmark_bt);
        assertEquals(View.GONE, menu.getVisibility());

        tap(main, R.id.bar_index, R.id.bar_index);
        assertEquals(app.url("feed/index.html"), lastUrl());
    }

    @Test
    public void aReaderLinkOpensTheMainScreenOnItsTab() throws Exception {
        app = RunningApp.start();
        // The issue must be downloaded first, because openIssue points the reader at files under
        // rootPath + "1001/".
        app.download("1001");
        MagazineReader reader = app.openIssue("1001", null, null).get();
        // what a page's jump-to-URL item sends
        LocalMessageFactory.sendJumpToUrlMessage(reader, "jumpto://library");
        // idle lets the reader handle the posted message before isFinishing is checked.
        RunningApp.idle();
        assertTrue(reader.isFinishing());

        // With millis 0 this only takes an activity start that was already recorded during idle;
        // it does not wait.
        Intent started = app.nextStarted(0);
        // The intent is built into a new CarlaChromeCSM, so the intent alone must select the
        // library tab and load its page.
        CarlaChrome main = Robolectric.buildActivity(CarlaChromeCSM.class, started).setup().get();
        assertEquals("file://" + CommandBean.rootPath + "library.html", lastUrl());
        assertTrue(main.findViewById(R.id.bar_library_bt).isSelected());
        assertFalse(main.findViewById(R.id.bar_index).isSelected());
    }

    @Test
    public void settingsMenuOpensTheHelpPagesWhoseCloseButtonFinishes() throws Exception {
        app = RunningApp.start();
        CarlaChrome main = app.main.get();
        int[] buttons = { R.id.setting_howto_bt, R.id.setting_faq_bt, R.id.setting_privacy_bt, R.id.setting_terms_bt };
        String[] pages = { "how-to", "faq", "privacy-policy", "terms" };
        for (int i = 0; i < buttons.length; i++) {
            // The menu is reopened on every pass because choosing an item closes it, as the next
            // assertion checks.
            main.findViewById(R.id.bar_setting_bt).performClick();
            main.findViewById(buttons[i]).performClick();
            assertEquals(View.GONE, main.findViewById(R.id.setting_subwindow).getVisibility());
            Intent started = app.nextStarted(0);
            assertEquals(WebpageDisplayActivity.class.getName(), started.getComponent().getClassName());
            String url = "file://" + CommandBean.rootPath + "info-htmls/" + pages[i] + ".html";
            // The page URL travels as the OriginalUrl extra, and the WebpageDisplayActivity built
            // from the intent must load exactly that URL.
            assertEquals(url, started.getStringExtra("OriginalUrl"));

            WebpageDisplayActivity page = Robolectric.buildActivity(WebpageDisplayActivity.class, started).setup().get();
            assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
            // In the page activity, bar_index acts as the close button and finishes it.
            page.findViewById(R.id.bar_index).performClick();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void withoutShowFAQTheMenuHasNoFAQ() throws Exception {
        app = RunningApp.start();
        // The flag is set after start, so only the CarlaChromeCSM built afterwards reads it; the
        // null lookups show the FAQ button and its separator are left out of the layout, not
        // merely hidden.
        CarlaChromeApplication.getCommandBeanInstance().showFAQ = false;
        CarlaChrome main = Robolectric.buildActivity(CarlaChromeCSM.class).setup().get();
        assertNull(main.findViewById(R.id.setting_faq_bt));
        assertNull(main.findViewById(R.id.setting_faq_bt_line));
    }

    @Test
    public void restoreRecordsOnlyWhatTheStoreReportsOwned() throws Exception {
        app = RunningApp.start();
        CarlaChrome main = app.main.get();
        main.findViewById(R.id.bar_setting_bt).performClick();
        // With no purchase reported, restore must record nothing, so issue_1002 stays unpurchased.
        main.findViewById(R.id.setting_restore_bt).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.setting_subwindow).getVisibility());
        assertFalse(InAppBillingUtils.isSkuPurchased("issue_1002", main));

        // Only after a second restore does isSkuPurchased see this purchase, which shows restore
        // copies what the store reports into the app's own record.
        IInAppBillingService.Stub.reportPurchase("inapp", "issue_1002", "{\"productId\":\"issue_1002\"}");
        main.findViewById(R.id.bar_setting_bt).performClick();
        main.findViewById(R.id.setting_restore_bt).performClick();
        assertTrue(InAppBillingUtils.isSkuPurchased("issue_1002", main));
    }

    @Test
    public void theFeedPageIsCachedWithItsImagesWithoutHoldingTheScreen() throws Exception {
        app = RunningApp.start();
        CarlaChrome main = app.main.get();
        File home = new File(CommandBean.rootPath, "home");
        // The images are deleted first, so their reappearance proves the tab cached them.
        new File(home, "cover.png").delete();
        new File(home, "banner.png").delete();

        // the feed tab of a process that has not cached the feed yet caches it again
        CarlaChrome.homePageCached = false;
        main.findViewById(R.id.bar_index).performClick();
        // the screen's own thread is left alone while the images come down and are saved
        for (int i = 0; i < 250 && !(new File(home, "cover.png").isFile() && new File(home, "banner.png").isFile()); i++) {
            Thread.sleep(20);
        }
        assertTrue(new File(home, "cover.png").isFile());
        assertTrue(new File(home, "banner.png").isFile());
    }
}
