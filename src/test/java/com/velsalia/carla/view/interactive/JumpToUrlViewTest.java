package com.velsalia.carla.view.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.velsalia.carla.R;
import com.velsalia.carla.type.InteractivityType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JumpToUrlViewTest {
    private TestPage page;

    @After
    public void tearDown() {
        page.close();
    }

    @Test
    public void chromeLinkGoesToTheReader() {
        page = new TestPage();
        List<Intent> jumps = page.record("jtu");

        TestPage.tap(page.draw(TestPage.bean("8", InteractivityType.INTERACTIVITY_JUMP_TO_URL,
                "{\"url\":\"jumpto://library\",\"openInApp\":true}", 0, 0, 100, 40)));

        assertEquals(1, jumps.size());
        assertEquals("jumpto://library", jumps.get(0).getStringExtra("jumtochromeurl"));
        // openInApp is true here too, yet a jumpto link starts no activity.
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }

    @Test
    public void confirmedOutsideUrlOpensFullScreenInTheApp() {
        page = new TestPage();

        TestPage.tap(page.draw(TestPage.bean("8", InteractivityType.INTERACTIVITY_JUMP_TO_URL,
                "{\"url\":\"http://127.0.0.1/offer.html\",\"openInApp\":true,\"requireNavConfirm\":true}", 0, 0, 100, 40)));

        // Nothing opens before the reader confirms.
        assertNull(shadowOf(page.activity).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the in-app text resource. Only its positive button starts the screen,
        // once idling has run the click's work.
        assertEquals(page.activity.getString(R.string.url_popup_inapp_content), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestPage.idle();

        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(FullScreenInteractivity.class.getName(), started.getComponent().getClassName());
        assertEquals("fsw", started.getStringExtra("fullscreenactivitytype"));
        assertEquals("http://127.0.0.1/offer.html", started.getStringExtra("jumptourlurl"));
    }

    @Test
    public void outsideUrlNotForTheAppOpensInABrowser() {
        page = new TestPage();

        TestPage.tap(page.draw(TestPage.bean("8", InteractivityType.INTERACTIVITY_JUMP_TO_URL,
                "{\"url\":\"http://127.0.0.1/offer.html\",\"openInApp\":false}", 0, 0, 100, 40)));

        Intent started = shadowOf(page.activity).getNextStartedActivity();
        // With openInApp false, the URL goes out as the data of an ACTION_VIEW intent for the
        // system to pass to an app that can show it.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://127.0.0.1/offer.html", started.getDataString());
    }
}
