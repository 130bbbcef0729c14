package com.velsalia.carla.view.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FullScreenInteractivityTest {

    @Test
    public void keepsItsPageOnRotationWithoutLoadingItAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenInteractivity.class);
        intent.putExtra("fullscreenactivitytype", "fsw");
        intent.putExtra("jumptourlurl", "http://127.0.0.1/offer.html");
        ActivityController<FullScreenInteractivity> controller = Robolectric.buildActivity(FullScreenInteractivity.class, intent).setup();
        FullScreenInteractivity activity = controller.get();

        WebView webView = activity.fullScreenWebView.getWebView();

        // A rotation hosts the same web view in a new wrapper, without loading it again.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertSame(webView, activity.fullScreenWebView.getWebView());
        assertSame(activity.fullScreenWebView, webView.getParent());
        assertEquals("http://127.0.0.1/offer.html", shadowOf(webView).getLastLoadedUrl());
    }
}
