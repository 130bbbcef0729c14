/*
 * Starts the app under Robolectric and checks what the launch sets up: the splash image for the
 * current orientation, the registered resource manager, the settings, the subscription SKUs and
 * the print-subscription validator, and then the first page of the main screen. Each test keeps
 * its own RunningApp, which the @After method stops. lastUrl reads the static homeLayout, so it is
 * only meaningful once a main activity has been built. The offline test removes both network types
 * before it builds the main activity.
 */
package com.velsalia.carla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bravirel.android.plugin.ValidateCSMPrintSubscription;
import com.bravirel.android.reader.CarlaChromeCSM;
import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.manager.HzCarlaResourceManager;
import com.velsalia.carla.resourcemanager.CarlaRegistry;
import com.velsalia.carla.util.CommandBean;
import com.velsalia.carla.util.printSubscription.AbstractValidatePrintSubscriptionUtil;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    /**
     * Set by each test. It stays null if the launch throws, which is why stop checks it first.
     */
    private RunningApp app;

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    /**
     * Reads the last address loaded into the static home layout's web view. The result belongs to
     * whichever main activity was built most recently.
     */
    private static String lastUrl() {
        return shadowOf(CarlaChrome.homeLayout.getMainWebView()).getLastLoadedUrl();
    }

    /**
     * Returns the drawable resource id that the splash image view was created from, so
     * orientation-specific splash art can be compared by resource id.
     */
    private static int splashImage(RunningApp app) {
        ImageView image = (ImageView) app.splash.get().findViewById(R.id.image);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void splashOpensTheMainScreenOnTheFeed() throws Exception {
        app = RunningApp.launch();
        // The default portrait configuration picks the _p splash drawable.
        assertEquals(R.drawable.splash_android_p, splashImage(app));
        assertTrue(CarlaRegistry.getInstance().getResourceManager() instanceof HzCarlaResourceManager);
        assertTrue(CarlaApplication.getInstance().getSettings() != null);
        assertEquals(Arrays.asList("csmw_monthly"), CommandBean.subscriptionSkuList);
        assertTrue(AbstractValidatePrintSubscriptionUtil.getInstance() instanceof ValidateCSMPrintSubscription);

        // Moving on must finish the splash activity, load the feed page and leave the bar_index
        // view selected.
        CarlaChrome main = app.toMainScreen();
        assertTrue(app.splash.get().isFinishing());
        assertEquals(app.url("feed/index.html"), lastUrl());
        assertTrue(main.findViewById(R.id.bar_index).isSelected());

        // the app's URL filter takes the feed's print subscription link and opens the sign-in page
        WebView web = CarlaChrome.homeLayout.getMainWebView();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "afapi://printsub?action=login"));
        // With 0, nextStarted takes the intent started by the link without waiting. The page
        // address travels in the OriginalUrl extra.
        Intent page = app.nextStarted(0);
        assertEquals(WebpageDisplayActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/login.html", page.getStringExtra("OriginalUrl"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsItsSplashAndTheLandscapeFeedWhenSet() throws Exception {
        app = RunningApp.launch();
        // The land qualifier switches resources, so the splash comes from the _l drawable. With no
        // landscape home page set, the main screen still opens the plain feed.
        assertEquals(R.drawable.splash_android_l, splashImage(app));
        app.toMainScreen();
        assertEquals(app.url("feed/index.html"), lastUrl());

        // The setting is checked by building a fresh CarlaChromeCSM after it is set. The query
        // suffix is what tells the two feed addresses apart in the assertion.
        CarlaChromeApplication.getCommandBeanInstance().homePageLandscape = app.url("feed/index.html?land");
        Robolectric.buildActivity(CarlaChromeCSM.class).setup();
        assertEquals(app.url("feed/index.html?land"), lastUrl());
    }

    @Test
    public void offlineTheMainScreenShowsTheSavedHomePage() throws Exception {
        app = RunningApp.start();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null network info for both mobile and Wi-Fi leaves no connection, so the next main
        // activity shows the home page saved under rootPath instead of the served feed.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);

        Robolectric.buildActivity(CarlaChromeCSM.class).setup();
        assertEquals("file://" + CommandBean.rootPath + "home/home.html", lastUrl());
    }
}
