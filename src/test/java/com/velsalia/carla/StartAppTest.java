package com.velsalia.carla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    private RunningApp app;

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    @Test
    public void splashOpensTheMainScreenOnTheFeed() throws Exception {
        app = RunningApp.start();
        CarlaChrome main = app.main.get();
        WebView web = CarlaChrome.homeLayout.getMainWebView();
        assertEquals(app.url("feed/index.html"), shadowOf(web).getLastLoadedUrl());
        assertTrue(main.findViewById(R.id.bar_index).isSelected());
    }
}
