/*
 * Runs the whole app and checks which hits reach the Google Analytics tracker; one test also
 * checks the events a local tracker endpoint receives after the WDA handshake. Each test starts a
 * RunningApp and drives it through links in the main web view (follow). It may also download and
 * open an issue and swipe across its pager (turnPage), then read the hits in send order. The
 * tracker's hit list is reached through a static accessor and keeps hits across app starts, so
 * most tests clear it first. stop pauses the reader and stops the app after each test.
 */
package com.velsalia.carla.util.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.velsalia.carla.CarlaChrome;
import com.velsalia.carla.CarlaChromeApplication;
import com.velsalia.carla.CarlaChromeReader;
import com.velsalia.carla.MagazineReader;
import com.velsalia.carla.R;
import com.velsalia.carla.RunningApp;
import com.velsalia.carla.util.CommandBean;
import com.velsalia.carla.util.analytics.google.GoogleAnalyticsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.TrackerHandler;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * The label that both the download and the view event carry for issue 1001; the article event
     * replaces the title with the article index and title.
     */
    private static final String LABEL = "Issue 1, Volume 1, Title Sample Issue One";

    private RunningApp app;
    private ActivityController<MagazineReader> reader;

    @After
    public void stop() {
        if (reader != null) {
            // its page receivers are kept by the process-wide LocalBroadcastManager until it pauses
            reader.pause();
        }
        if (app != null) {
            app.stop();
        }
    }

    @Test
    public void downloadOpeningAndTurningAPageEachSendTheirEvent() throws Exception {
        app = RunningApp.start();
        // The list is live, so clearing it drops the hits of the app's own start, and the indexes
        // below count only what this test does.
        List<Map<String, String>> hits = GoogleAnalyticsManager.getGaTracker().getHits();
        hits.clear();

        app.download("1001");
        // The launch link only makes the main screen start CarlaChromeReader, which is checked by
        // class name; openIssue then opens the reader for the issue directly.
        follow("afapi://issue?action=launch&issueId=1001");
        assertEquals(CarlaChromeReader.class.getName(), app.nextStarted(1000).getComponent().getClassName());
        reader = app.openIssue("1001", null, null);
        turnPage(reader.get());

        // Exactly three hits, in send order, so a repeated view or a missing download fails here
        // before the event checks.
        assertEquals(3, hits.size());
        assertEvent(hits.get(0), "AppEvent", "DownloadMagazine", LABEL);
        assertEvent(hits.get(1), "AppEvent", "ViewMagazine", LABEL);
        assertEvent(hits.get(2), "ViewMagazine", "ViewArticle",
                "Issue 1, Volume 1, ArticleIndex 1, ArticleTitle html-article");
    }

    /**
     * Returns 0 while there is no tracker yet, so the count can be taken before the first start
     * instead of failing.
     */
    private static long starts() {
        if (GoogleAnalyticsManager.getGaTracker() == null) {
            return 0;
        }
        return GoogleAnalyticsManager.getGaTracker().getHits().stream().filter(hit -> "StartApp".equals(hit.get("&ea"))).count();
    }

    /**
     * Not cleared, because earlier hits stay in the list: one start must add exactly one StartApp
     * hit, and it must be the newest hit, with no label.
     */
    @Test
    public void eachStartOfTheAppSendsTheStartEventOnce() throws Exception {
        long before = starts();
        app = RunningApp.start();
        assertEquals(before + 1, starts());
        List<Map<String, String>> hits = GoogleAnalyticsManager.getGaTracker().getHits();
        assertEvent(hits.get(hits.size() - 1), "AppLifeCycle", "StartApp", null);
    }

    @Test
    public void buyingAndAPrintUpgradeSendTheirHits() throws Exception {
        app = RunningApp.start();
        List<Map<String, String>> hits = GoogleAnalyticsManager.getGaTracker().getHits();
        hits.clear();

        follow("afapi://purchase?action=buy&productId=issue_1002&success=bought&fail=failed");
        // the store's answer, as its buy screen gives it
        shadowOf(app.main.get()).callOnActivityResult(1001, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"issue_1002\",\"purchaseToken\":\"tok\","
                        + "\"orderId\":\"GPA.1234\",\"packageName\":\"com.bravirel.android.reader\"}"));
        follow("afapi://printsub?id=CDS-42");

        // Two hits: first a transaction whose &ti is the orderId from the purchase JSON and whose
        // &tr revenue is 0.0, then the PrintUpgrade event. The buy link itself sends nothing.
        assertEquals(2, hits.size());
        assertEquals("transaction", hits.get(0).get("&t"));
        assertEquals("GPA.1234", hits.get(0).get("&ti"));
        assertEquals("0.0", hits.get(0).get("&tr"));
        assertEvent(hits.get(1), "AppEvent", "PrintUpgrade", null);
    }

    @Test
    public void withWDATheHandshakeKeepsTheOrderIdAndTheIssueEventsReachTheTracker() throws Exception {
        String trackingId = "trackingid-0001-2222";
        // The handler answers with this order id; the 2 matches the two handshakes asserted below.
        TrackerHandler tracker = new TrackerHandler("ORD-7731-AX", 2);
        // the install referrer the store hands the app
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dquayside"));
        // Delivers the referrer broadcast before the app starts, so the first handshake can report
        // it.
        RunningApp.idle();
        // the phone permission is not granted: the app never asks for it
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        // the splash's background work is held until the test has started it
        List<Runnable> splashWork = new ArrayList<Runnable>();
        // The splash's AsyncTask work is queued in splashWork instead of run; the override is
        // undone right after launch so later tasks run as usual.
        ShadowPausedAsyncTask.overrideExecutor(splashWork::add);
        app = RunningApp.launch(80);
        ShadowPausedAsyncTask.overrideExecutor(null);
        app.server.addContext("/public/apptracker/", tracker);
        // Only the first held task is run, on its own thread, and the test waits for it to end
        // before setting the command bean.
        Thread work = new Thread(splashWork.get(0));
        work.start();
        work.join();
        // what the settings' UseWDA and WDAAnalyticsAccount give, before the splash finishes
        CommandBean bean = CarlaChromeApplication.getCommandBeanInstance();
        bean.useWDA = true;
        bean.wdaAnalyticsAccount = trackingId;
        // the splash starts the tracker, whose handshake ends while the splash shows
        RunningApp.idle();
        // Joins the tracker's threads, found by class name, so every handshake has ended before
        // the main screen shows.
        joinAll("com.BELRELIO.ApplicationTracker");
        app.toMainScreen();

        // goes on while the tracker answers POST, stops when it answers STOP
        assertEquals(2, tracker.getHandshakes().size());
        // Stage 1 carries the tracking id as appid and the referrer decoded once, with %3D
        // becoming =; then stage 2 follows. The order id from the answer is kept in preferences
        // named WDA plus the tracking id.
        Map<String, String> first = tracker.getHandshakes().get(0);
        assertEquals(trackingId, first.get("appid"));
        assertEquals("1", first.get("stage"));
        assertEquals("utm_source=quayside", first.get("installReferrer"));
        assertEquals("2", tracker.getHandshakes().get(1).get("stage"));
        assertEquals("ORD-7731-AX", app.main.get().getSharedPreferences("WDA" + trackingId, 0).getString("OrderID", ""));

        app.download("1001");
        follow("afapi://issue?action=launch&issueId=1001");
        assertEquals(CarlaChromeReader.class.getName(), app.nextStarted(1000).getComponent().getClassName());
        reader = app.openIssue("1001", null, null);
        turnPage(reader.get());
        // Event sends run on their own threads; joining them makes the tracker's list complete
        // before it is read.
        joinAll("com.BELRELIO.logEvent");

        List<TrackerHandler.Event> events = tracker.getEvents();
        // StartApp comes first with type 12; the three issue events follow in send order, each
        // with the type 4 that assertTrackerEvent checks.
        assertEquals(4, events.size());
        assertEquals("StartApp", events.get(0).title);
        assertEquals("12", events.get(0).type);
        assertTrackerEvent(events.get(1), "DownloadMagazine", LABEL);
        assertTrackerEvent(events.get(2), "ViewMagazine", LABEL);
        assertTrackerEvent(events.get(3), "ViewArticle", "Issue 1, Volume 1, ArticleIndex 1, ArticleTitle html-article");
    }

    /** A link the main screen's page follows. */
    private static void follow(String url) throws InterruptedException {
        WebView web = CarlaChrome.homeLayout.getMainWebView();
        // Calls the client as the web view would for a clicked link, then idles so the work the
        // link posts has run.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        RunningApp.idle();
    }

    /** A swipe from right to left across the reader's pages, then the frames that settle it. */
    private static void turnPage(Activity reader) throws InterruptedException {
        View pager = reader.findViewById(R.id.pager);
        int width = pager.getWidth();
        int y = pager.getHeight() / 2;
        long time = SystemClock.uptimeMillis();
        // The finger goes down at 90% of the width and moves 8% left every 10 ms for ten moves,
        // ending at 10%. It lifts at 120 ms, so it covers 80% of the width in 120 ms.
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, width * 0.9f, y, 0));
        for (int k = 1; k <= 10; k++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + k * 10, MotionEvent.ACTION_MOVE, width * (0.9f - 0.08f * k), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, width * 0.1f, y, 0));
        View decor = reader.getWindow().getDecorView();
        // The pager's scroll advances only as it is drawn, so the decor is drawn onto a
        // window-sized bitmap after each of two one-second idles.
        Canvas screen = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 2; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            decor.draw(screen);
        }
        RunningApp.idle();
    }

    private static void joinAll(String threadClass) throws InterruptedException {
        // Every live thread whose class has exactly this name is joined for up to 20 s; threads
        // that have already ended are not in the set.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().equals(threadClass)) {
                t.join(20000);
            }
        }
    }

    /**
     * Checks a Google Analytics event hit by its keys: &t is the hit type, &ec the category, &ea
     * the action and &el the label. A null label asserts that the hit has none.
     */
    private static void assertEvent(Map<String, String> hit, String category, String action, String label) {
        assertEquals("event", hit.get("&t"));
        assertEquals(category, hit.get("&ec"));
        assertEquals(action, hit.get("&ea"));
        assertEquals(label, hit.get("&el"));
    }

    private static void assertTrackerEvent(TrackerHandler.Event event, String title, String message) {
        assertEquals(title, event.title);
        assertEquals(message, event.message);
        assertEquals("4", event.type);
    }
}
