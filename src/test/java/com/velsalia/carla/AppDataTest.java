/*
 * Robolectric tests of the main screen's data paths, each starting from RunningApp.start or launch
 * and shut down in stop. Loss of network is simulated by stopping the app's PublisherServer and
 * clearing the connectivity info, then reopening the main activity so it has to fall back to saved
 * copies. Download progress is watched through the library WebView: the page registers a
 * showProgress callback, and callbacks runs the paused main looper one task at a time, collecting
 * each javascript URL the app loads until a final 200 or -1 appears. The download flag is read
 * straight from the app's MagazineInfo table.
 */
package com.velsalia.carla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.bravirel.android.reader.CarlaChromeCSM;
import com.velsalia.carla.util.CommandBean;
import com.velsalia.carla.util.DBConnection;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

import standin.PublisherServer;

/**
 * The main screen's own data: the store list, issue downloads, the cached feed page and the push
 * registration, each from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDataTest {

    private RunningApp app;
    /**
     * A second server that one test starts on the first one's port; stop shuts it down too.
     */
    private PublisherServer again;

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
        if (again != null) {
            again.stop();
        }
    }

    /**
     * Leaves the app with no network info to find, so it behaves as offline.
     */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // neither the mobile nor the wifi network, the two the app asks after
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    /** The main screen opened again, as after the app is started anew. */
    private void reopen() throws Exception {
        // A new CarlaChromeCSM built from the running main screen's intent, then idled so its
        // start-up work finishes before the assertions.
        Robolectric.buildActivity(CarlaChromeCSM.class, app.main.getIntent()).setup();
        RunningApp.idle();
    }

    /**
     * Returns the download flag for an issue key; the tests expect 1 after a finished download and
     * 0 while one is pending or after a failure.
     */
    private String flag(String key) {
        return new DBConnection(app.main.get()).queryString("select downloadflag from MagazineInfo where key = ?",
                new String[] { key });
    }

    /** Sets the library page's progress callback, as the page does through its afapi link. */
    private WebView pageWithProgressCallback() {
        WebView web = CarlaChrome.homeLayout.getMainWebView();
        // Calls the client directly, as if the page had navigated to this link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "afapi://issue?action=setDownloadProgressCallback&updateProgress=showProgress");
        return web;
    }

    /**
     * Runs the main thread task by task until the page is called back with 200 or -1, and returns
     * the values it was called back with, in order.
     */
    private static List<String> callbacks(WebView web) throws InterruptedException {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        List<String> values = new ArrayList<String>();
        String last = shadowOf(web).getLastLoadedUrl();
        // At most 1000 rounds of a 5 ms sleep, so about five seconds of waiting before it gives up
        // and returns whatever it gathered.
        for (int i = 0; i < 1000; i++) {
            Thread.sleep(5);
            while (!looper.isIdle()) {
                // One task at a time, so each intermediate URL is seen before a later task
                // replaces it.
                looper.runOneTask();
                String url = shadowOf(web).getLastLoadedUrl();
                // each load is a new string, so one value loaded twice counts twice
                if (url != last && url.startsWith("javascript:showProgress(")) {
                    // The prefix javascript:showProgress( is 24 characters and the last character
                    // is the closing parenthesis; for example javascript:showProgress(42) yields
                    // 42.
                    values.add(url.substring(24, url.length() - 1));
                }
                last = url;
            }
            if (values.contains("200") || values.contains("-1")) {
                // Runs the rest of the queue so the work that follows the final callback is done
                // before the test checks files.
                RunningApp.idle();
                return values;
            }
        }
        return values;
    }

    @Test
    public void storeListIsFetchedAndKeptForOffline() throws Exception {
        app = RunningApp.start();
        assertEquals("1002", CarlaChrome.StoreJson.getJSONObject(1).getString("magazineId"));

        // With the server down, no network and the in-memory list dropped, the reopened screen can
        // only fill StoreJson from its saved copy.
        app.server.stop();
        offline();
        CarlaChrome.StoreJson = null;
        reopen();
        assertEquals(2, CarlaChrome.StoreJson.length());
        assertEquals("1001", CarlaChrome.StoreJson.getJSONObject(0).getString("magazineId"));
    }

    @Test
    public void issueDownloadsWithProgressUnpacksAndDownloadsAgain() throws Exception {
        app = RunningApp.start();
        WebView web = pageWithProgressCallback();
        String dir = CommandBean.rootPath + "1001/";

        app.main.get().downMessage(app.storeEntry("1001"), null);
        List<String> values = callbacks(web);
        // The last two callbacks must be 100 and then 200, and every earlier value a percentage
        // below 100.
        assertEquals(values.toString(), "200", values.get(values.size() - 1));
        assertEquals(values.toString(), "100", values.get(values.size() - 2));
        for (String value : values.subList(0, values.size() - 2)) {
            int percent = Integer.parseInt(value);
            assertTrue(values.toString(), percent >= 0 && percent < 100);
        }
        assertEquals("1", flag("1001"));
        assertTrue(new File(dir, "1001.db").isFile());
        assertTrue(new File(dir, "zoom/map-p.png").isFile());
        // The archive is deleted once unpacked.
        assertFalse(new File(dir, "1001.zip").exists());
        assertEquals("", CarlaChrome.downloading_issue);

        // downloading it again clears the flag at once and fetches both files anew
        int requests = app.server.getRequests().size();
        app.main.get().downMessage(app.storeEntry("1001"), null);
        // Checked before callbacks runs any task, so downMessage itself clears the flag.
        assertEquals("0", flag("1001"));
        values = callbacks(web);
        assertEquals(values.toString(), "200", values.get(values.size() - 1));
        assertEquals("1", flag("1001"));
        // Only the requests made since the second download began are searched, and the archive
        // must be among them.
        assertTrue(app.server.getRequests().subList(requests, app.server.getRequests().size())
                .contains("/issues/1001/1001.zip"));
        assertFalse(new File(dir, "1001.zip").exists());
    }

    @Test
    public void issueUnpacksOnceWhenTheMainThreadLagsBehindTheDownload() throws Exception {
        app = RunningApp.start();
        WebView web = pageWithProgressCallback();
        app.main.get().downMessage(app.storeEntry("1001"), null);
        // the download ends before the main thread handles any of its progress
        int[] count = app.main.get().load_count;
        // Polls every 20 ms, for up to ten seconds, until load_count's first entry is non-zero and
        // its other two entries together reach it, while the main thread has run none of the
        // queued progress work.
        for (int i = 0; i < 500 && (count[0] == 0 || count[1] + count[2] < count[0]); i++) {
            Thread.sleep(20);
        }
        // Only 100 and then 200 arrive, each once.
        assertEquals("[100, 200]", callbacks(web).toString());
        String last = shadowOf(web).getLastLoadedUrl();
        Thread.sleep(300);
        RunningApp.idle();
        // Identity, not equality: any later load, even of the same URL, is a new string and would
        // fail this.
        assertSame(last, shadowOf(web).getLastLoadedUrl());
        assertEquals("1", flag("1001"));
    }

    @Test
    public void failedDownloadCallsBackAndALaterDownloadStarts() throws Exception {
        app = RunningApp.start();
        WebView web = pageWithProgressCallback();
        app.server.stop();
        app.main.get().downMessage(app.storeEntry("1001"), null);
        // With the server stopped, the only callback is -1 and the flag stays 0.
        assertEquals("[-1]", callbacks(web).toString());
        assertEquals("0", flag("1001"));

        // the publisher back: the store page's download link starts it again
        again = PublisherServer.start(app.server.getPort());
        // Calls the client as the store page's download link would, with a new server on the
        // stopped one's port.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "afapi://issue?action=download&issueId=1001");
        List<String> values = callbacks(web);
        assertEquals(values.toString(), "200", values.get(values.size() - 1));
        assertEquals("1", flag("1001"));
        // Exactly one MagazineInfo row for the issue remains after the retry.
        assertEquals("1", new DBConnection(app.main.get()).queryString(
                "select count(*) from MagazineInfo where key = ?", new String[] { "1001" }));
    }

    @Test
    public void feedPageIsCachedOnlineAndShownOffline() throws Exception {
        CarlaChrome.homePageCached = false; // as in a new process: the first main screen caches the feed
        app = RunningApp.start();
        File home = new File(CommandBean.rootPath, "home");
        // The saved page must keep its text and point at its image by the relative name cover.png,
        // which sits beside it in the home folder.
        String saved = new String(Files.readAllBytes(new File(home, "home.html").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("This week") && saved.contains("src=\"cover.png\""));
        assertTrue(new File(home, "cover.png").isFile());
        assertTrue(new File(home, "banner.png").isFile());

        app.server.stop();
        offline();
        reopen();
        // Offline, the main web view loads the saved page by its file URL.
        assertEquals("file://" + home + "/home.html",
                shadowOf(CarlaChrome.homeLayout.getMainWebView()).getLastLoadedUrl());
    }

    @Test
    public void pushRegistrationReachesThePublisher() throws Exception {
        // launch starts at the splash screen on port 8765; toMainScreen carries it through to the
        // main screen.
        app = RunningApp.launch(8765);
        app.toMainScreen();
        // The request list is printed on failure; the path and query must match exactly.
        assertTrue(app.server.getRequests().toString(), app.server.getRequests().contains(
                "/register?tenant=1&device=6&appId=reader&token=standin-com.bravirel.android.reader-100200300"));
    }
}
