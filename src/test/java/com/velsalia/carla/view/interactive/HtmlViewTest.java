package com.velsalia.carla.view.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsalia.carla.type.InteractivityType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HtmlViewTest {
    private TestPage page;

    @After
    public void tearDown() {
        page.close();
    }

    @Test
    public void chromeLinkGoesToTheReaderAndAnyOtherStaysInThePage() {
        page = new TestPage();
        // Intents sent under jtu are collected into this list.
        List<Intent> urlJumps = page.record("jtu");

        WebView view = (WebView) page.draw(TestPage.bean("9", InteractivityType.INTERACTIVITY_HTML,
                "{\"localUrl\":\"file:///sdcard/Reader/0012/chart.html\"}", 0, 0, 300, 200));

        WebViewClient client = shadowOf(view).getWebViewClient();
        // true means the client handles the link, so the web view does not load it; false lets the
        // web view load the http page itself.
        assertTrue(client.shouldOverrideUrlLoading(view, "jumpto://store"));
        assertFalse(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/more.html"));
        // The jump is delivered only after idling, so the list is checked after this.
        TestPage.idle();

        assertEquals(1, urlJumps.size());
        assertEquals("jumpto://store", urlJumps.get(0).getStringExtra("jumtochromeurl"));
    }

    @Test
    public void fullScreenItemOpensItsPageFullScreenOnTap() {
        page = new TestPage();

        TestPage.tap(page.draw(TestPage.bean("9", InteractivityType.INTERACTIVITY_HTML,
                "{\"url\":\"http://127.0.0.1/chart.html\",\"isFullScreen\":true}", 0, 0, 300, 200)));

        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(FullScreenInteractivity.class.getName(), started.getComponent().getClassName());
        assertEquals("fsw", started.getStringExtra("fullscreenactivitytype"));
        assertEquals("http://127.0.0.1/chart.html", started.getStringExtra("jumptourlurl"));
        // The tap was also taken from the page underneath, as its flag shows.
        assertTrue(page.gestureIntercepted);
    }
}
