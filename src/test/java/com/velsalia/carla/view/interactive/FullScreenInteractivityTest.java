/*
 * Starts FullScreenInteractivity with the extras that pick its kind (fsw for a web page, fsv for a
 * video) and its URL, then checks what survives a rotation or a recreation. For a page, the same
 * WebView moves into a new wrapper and the old wrapper and close button are dropped. A local URL
 * is resolved against the issue folder held by the model. For a video, the position passes to the
 * new VideoView on rotation, and through the saved state when the activity is destroyed and built
 * again.
 */
package com.velsalia.carla.view.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.VideoView;

import com.velsalia.carla.controller.CarlaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class FullScreenInteractivityTest {

    @Test
    public void keepsItsPageOnRotationWithoutLoadingItAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenInteractivity.class);
        intent.putExtra("fullscreenactivitytype", "fsw");
        intent.putExtra("jumptourlurl", "http://127.0.0.1/offer.html");
        // setup takes the activity through create, start and resume until it is visible, so the
        // page is loaded before the test reads it.
        ActivityController<FullScreenInteractivity> controller = Robolectric.buildActivity(FullScreenInteractivity.class, intent).setup();
        FullScreenInteractivity activity = controller.get();

        WebView webView = activity.fullScreenWebView.getWebView();

        // A rotation hosts the same web view in a new wrapper, without loading it again.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The same web view object, now a child of the current wrapper, still holds the URL it was
        // given.
        assertSame(webView, activity.fullScreenWebView.getWebView());
        assertSame(activity.fullScreenWebView, webView.getParent());
        assertEquals("http://127.0.0.1/offer.html", shadowOf(webView).getLastLoadedUrl());
        // The old wrapper and close button give way: the page and one close button remain.
        ViewGroup container = (ViewGroup) activity.fullScreenWebView.getParent();
        assertEquals(2, container.getChildCount());
        // The page comes first and the close button is the last child, so the button is drawn on
        // top.
        assertSame(activity.fullScreenWebView, container.getChildAt(0));
        assertTrue(container.getChildAt(1) instanceof Button);
    }

    @Test
    public void opensALocalPageFromTheIssueFolder() {
        // The issue folder that the local URL is joined to.
        CarlaApplication.getInstance().getModel().setCurrentFileFolder("/mnt/sdcard/Reader/1001/");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenInteractivity.class);
        intent.putExtra("fullscreenactivitytype", "fsw");
        intent.putExtra("jumptourllocalurl", "html/offer.html");
        FullScreenInteractivity activity = Robolectric.buildActivity(FullScreenInteractivity.class, intent).setup().get();

        assertEquals("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/Reader/1001/html/offer.html",
                shadowOf(activity.fullScreenWebView.getWebView()).getLastLoadedUrl());
    }

    private static ViewGroup container(FullScreenInteractivity activity) {
        // The content view's first child, the layout that holds the full-screen view and its close
        // button.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The video of the full-screen video view, the container's first child. */
    private static VideoView video(FullScreenInteractivity activity) {
        return (VideoView) ((ViewGroup) container(activity).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void aVideoGoesOnFromWhereItWasWhenRotatedOrRecreated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenInteractivity.class);
        intent.putExtra("fullscreenactivitytype", "fsv");
        intent.putExtra("jumptourllocalurl", "/sdcard/Reader/1001/media/clip.mp4");
        // vcp is the position the video starts at, in the milliseconds VideoView counts: the first
        // view begins at 5000.
        intent.putExtra("vcp", 5000);
        ActivityController<FullScreenInteractivity> controller = Robolectric.buildActivity(FullScreenInteractivity.class, intent).setup();
        FullScreenInteractivity activity = controller.get();
        VideoView first = video(activity);
        assertEquals(5000, first.getCurrentPosition());
        // the reader moves on through the clip
        first.seekTo(12000);

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The rotation must carry 12000, the position the reader reached, not the 5000 from the
        // intent.
        controller.configurationChange(landscape);
        // one video, with its close button, goes on at 12 s; the first one is stopped
        assertEquals(2, container(activity).getChildCount());
        assertTrue(container(activity).getChildAt(1) instanceof Button);
        VideoView rotated = video(activity);
        assertEquals(12000, rotated.getCurrentPosition());
        // The first VideoView is stopped, so only the new one plays.
        assertEquals(ShadowVideoView.STOP, shadowOf(first).getCurrentVideoState());

        // the system ends the screen and later makes it again from its saved state
        rotated.seekTo(20000);
        Bundle state = new Bundle();
        // The state is saved after pause and stop, as before a destroy. The new activity is built
        // from the same intent, which still says 5000, yet it must start at the saved 20000.
        controller.pause().stop().saveInstanceState(state).destroy();
        FullScreenInteractivity again = Robolectric.buildActivity(FullScreenInteractivity.class, intent).setup(state).get();
        assertEquals(20000, video(again).getCurrentPosition());
    }
}
