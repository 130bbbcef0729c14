/*
 * Test helper that starts the app the way the launcher does and keeps handles to its server and
 * screens. The constructor resets CarlaChrome's static download and store state, points the
 * subscription checks at the PublisherServer, binds a billing stub and sets up StartActivity.
 * toMainScreen then waits for the activity the splash starts and builds the main screen from it.
 * Tests must call start, or launch followed by toMainScreen, before download, openIssue or
 * storeEntry, and call stop at the end to free the server's port.
 */
package com.velsalia.carla;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.android.vending.billing.IInAppBillingService;
import com.bravirel.android.reader.CarlaChromeCSM;
import com.bravirel.android.reader.StartActivity;
import com.velsalia.carla.util.CommandBean;
import com.velsalia.carla.util.DBConnection;

import java.time.Duration;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import standin.PublisherServer;

/**
 * Starts the app as Android would: the publisher stand-in serving, StartActivity launched, the
 * splash run its course into the main screen. The app's settings name the stand-in on port 8765;
 * a server on another port is named in the settings the app has read.
 */
public final class RunningApp {

    public final PublisherServer server;
    public final ActivityController<StartActivity> splash;
    /**
     * main stays null until toMainScreen runs, and download and openIssue dereference it.
     */
    public ActivityController<CarlaChromeCSM> main;

    private RunningApp(PublisherServer server) {
        this.server = server;
        // These are static fields on CarlaChrome, so they are reset here; building a new activity
        // would not reset them.
        CarlaChrome.StoreJson = null;
        CarlaChrome.downloading_issue = "";
        CarlaChrome.downloadflag = false;
        // the subscription checks ask the stand-in, which refuses them, instead of the outside host
        CommandBean.subscriptionVerifyUrl = url("dfs/validateSubscription");
        CommandBean.printSubscriptionVerifyUrl = url("dfs/validateSubscription");
        // the store's billing service, answering unpaid
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), new IInAppBillingService.Stub());
        // setup takes StartActivity through create, start and resume, so the splash starts running
        // here, and the server must already be listening.
        splash = Robolectric.buildActivity(StartActivity.class).setup();
    }

    /** Launches StartActivity with the stand-in on any free port; the splash is showing. */
    public static RunningApp launch() throws Exception {
        // Port 0 lets PublisherServer choose a free port, which url then reads back.
        return launch(0);
    }

    public static RunningApp launch(int port) throws Exception {
        return new RunningApp(PublisherServer.start(port));
    }

    /** The app launched and its splash run its course into the main screen, which is returned. */
    public static RunningApp start() throws Exception {
        RunningApp app = launch();
        app.toMainScreen();
        return app;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + "/" + path;
    }

    /** Waits for the screen the current one starts, up to the given time of the app's clock. */
    public Intent nextStarted(long millis) throws InterruptedException {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        Intent next = application.getNextStartedActivity();
        // Each pass sleeps 10 ms of real time and advances the looper clock by 100 ms, so millis
        // counts app time: 10000 means up to 100 passes, about one real second; with 0 the loop
        // never runs.
        for (long waited = 0; next == null && waited < millis; waited += 100) {
            Thread.sleep(10);
            // idleFor moves the main looper's clock forward, which fires delayed posts such as a
            // splash timer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = application.getNextStartedActivity();
        }
        return next;
    }

    public CarlaChromeCSM toMainScreen() throws InterruptedException {
        Intent next = nextStarted(10000);
        if (next == null) {
            throw new IllegalStateException("the splash did not open the main screen");
        }
        // The shared CommandBean gets the home and store pages before the main screen is built, so
        // its first loads go to the server.
        CommandBean bean = CarlaChromeApplication.getCommandBeanInstance();
        bean.homePage = url("feed/index.html");
        bean.storePage = url("store.json");
        main = Robolectric.buildActivity(CarlaChromeCSM.class, next).setup();
        // idle gives the main screen's start-up work time to post its results.
        idle();
        return main.get();
    }

    /** Runs what the main thread has queued, giving background work time to post its results. */
    public static void idle() throws InterruptedException {
        // Twenty passes of 10 ms sleep and a full idle, about 200 ms of real time; the clock is
        // not advanced, so delayed posts stay queued.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The store's entry for the issue, as the main screen keeps the store list. */
    public JSONObject storeEntry(String key) throws Exception {
        // StoreJson is null until the main screen has fetched the store list, and calling this
        // before then throws a NullPointerException.
        for (int i = 0; i < CarlaChrome.StoreJson.length(); i++) {
            if (CarlaChrome.StoreJson.getJSONObject(i).getString("magazineId").equals(key)) {
                return CarlaChrome.StoreJson.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("no issue " + key + " in the store list");
    }

    /** Downloads the issue as the library page's download does and waits until it is installed. */
    public void download(String key) throws Exception {
        WebView web = CarlaChrome.homeLayout.getMainWebView();
        // Passes the afapi download link straight to the web view client, as a tap on the library
        // page would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "afapi://issue?action=download&issueId=" + key);
        DBConnection db = new DBConnection(main.get());
        // Polls up to 300 times, each pass 20 ms of real time and 200 ms of looper clock, until
        // MagazineInfo shows downloadflag "1"; if that never happens it returns anyway, and the
        // caller's next step fails.
        for (int i = 0; i < 300 && !"1".equals(db.queryString("select downloadflag from MagazineInfo where key = '" + key + "'")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        idle();
    }

    /** Opens a downloaded issue in the reader as the library's read does, with extra intent extras. */
    public ActivityController<MagazineReader> openIssue(String key, String articleUri, String pageNo) throws Exception {
        // CarlaChromeReader only relays here: its setup starts MagazineReader, whose intent
        // nextStarted returns and which is then built.
        Intent intent = new Intent(main.get(), CarlaChromeReader.class);
        // zipPath is the issue's folder with a trailing slash, such as rootPath + "1001/", and
        // dbPath is then "1001.db".
        intent.putExtra("zipPath", CommandBean.rootPath + key + "/");
        intent.putExtra("dbPath", key + ".db");
        intent.putExtra("key", key);
        // Passing null puts null extras, which getStringExtra returns as null.
        intent.putExtra("articleuri", articleUri);
        intent.putExtra("pageno", pageNo);
        Robolectric.buildActivity(CarlaChromeReader.class, intent).setup();
        Intent next = nextStarted(10000);
        ActivityController<MagazineReader> reader = Robolectric.buildActivity(MagazineReader.class, next).setup();
        idle();
        return reader;
    }

    public void stop() {
        // Frees the server's port, which lets a later RunningApp launch on the same fixed port.
        server.stop();
    }

    public static Activity current(ActivityController<? extends Activity> controller) {
        return controller.get();
    }
}
