/*
 * Runs the whole app on a 360 by 640 dp screen, opens the downloaded sample issue in
 * MagazineReader and taps its items where they are drawn. Each test checks what the items do to
 * the pager, the media player, the images shown and the activities started. The helpers find views
 * only inside the article the pager shows, and name images by the issue file their bitmap was
 * decoded from. Time moves by idling the main looper in 100 ms steps while drawing the window.
 * stop closes the reader and the app after each test.
 */
package com.velsalia.carla.view.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.velsalia.carla.MagazineReader;
import com.velsalia.carla.R;
import com.velsalia.carla.RunningApp;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.view.IssueView;
import com.velsalia.carla.view.custom.MultistateImageSwitcher;
import com.velsalia.carla.view.custom.SingletonMediaPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/**
 * The items of the sample issue's cover story in the running reader, tapped where they are drawn:
 * page 1 holds the multistate, its buttons, the audio and the jumps; page 2 the other items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ReaderItemsTest {
    private RunningApp app;
    private ActivityController<MagazineReader> reader;

    @After
    public void stop() {
        // Closing the reader takes its receivers off the local broadcasts, which outlive a test.
        if (reader != null) {
            reader.pause().stop().destroy();
        }
        if (app != null) {
            app.stop();
        }
    }

    /** Opens the cover story of the downloaded sample issue on the page (0 or 1), as shown. */
    private void open(String pageNo) throws Exception {
        // settle(1000) lets the reader open and draw before the test looks at it.
        app = RunningApp.start();
        app.download("1001");
        reader = app.openIssue("1001", "cover-story", pageNo);
        settle(1000);
    }

    private View root() {
        return reader.get().getWindow().getDecorView();
    }

    /** The views of the type in the article shown (the pager keeps the ones beside it too). */
    private <T extends View> List<T> all(Class<T> type) {
        IssueView pager = reader.get().findViewById(R.id.pager);
        // Each article's view is tagged with its pager position as a string, so the tag for
        // getCurrentItem picks the article shown.
        return collect(pager.findViewWithTag(String.valueOf(pager.getCurrentItem())), type, new ArrayList<T>());
    }

    /**
     * Walks depth first, parent before children, so the list follows the view tree's order. The
     * tests rely on this when they take get(0) or expect green before blue.
     */
    private static <T extends View> List<T> collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** The issue file a drawable was decoded from, relative to the issue folder. */
    private static String image(Drawable drawable) {
        String path = shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromPath();
        // 6 is the length of "/1001/", so what remains is the path inside the issue folder.
        return path.substring(path.indexOf("/1001/") + 6);
    }

    /**
     * Buttons are found by the image they show now, which changes with their state (red-on vs
     * red). The test fails when no button in the shown article matches.
     */
    private ButtonView button(String image) {
        for (ButtonView button : all(ButtonView.class)) {
            if (image(button.getDrawable()).equals(image)) {
                return button;
            }
        }
        throw new AssertionError("no button showing " + image);
    }

    /** Robolectric's ViewAnimator keeps its own index, so the image set last is in getNextView. */
    private String state() {
        // The first switcher in the shown article is taken as the multistate.
        MultistateImageSwitcher states = all(MultistateImageSwitcher.class).get(0);
        return image(((ImageView) states.getNextView()).getDrawable());
    }

    /**
     * Lets the clock run, drawing the window as the screen would: the pager's scroll to another
     * article advances only as it is drawn.
     */
    private void settle(long millis) throws InterruptedException {
        // The canvas is sized to the configured screen, and each 100 ms idle is followed by one
        // draw: 1000 ms gives ten idles and ten draws.
        Canvas screen = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        for (long time = 0; time < millis; time += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root().draw(screen);
        }
        // Runs whatever the last draw posted.
        RunningApp.idle();
    }

    /** A finger's path through the window, from the first point to the last. */
    private void touch(float... xy) throws InterruptedException {
        long time = SystemClock.uptimeMillis();
        // xy holds x, y pairs, and last is the index of the final pair. Two pairs give a down and
        // an up; four pairs add two moves between them.
        int last = xy.length / 2 - 1;
        for (int i = 0; i <= last; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are 20 ms apart and share one down time.
            root().dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, action, xy[2 * i], xy[2 * i + 1], 0));
        }
        // A tap is confirmed once no second tap can follow.
        settle(ViewConfiguration.getDoubleTapTimeout() + 100);
    }

    private void tap(View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates, pressed and lifted at the same point.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        touch(x, y, x, y);
    }

    /**
     * The tests rely on getInstance giving the same player for the same id as the page's audio
     * item, so a bean carrying only the id is enough.
     */
    private static MediaPlayer player(String audioId) {
        InteractivityBean audio = new InteractivityBean();
        audio.setId(audioId);
        return SingletonMediaPlayer.getInstance(audio);
    }

    @Test
    public void buttonSendsItsActionsAndShowsItsTargetOn() throws Exception {
        // Every media source reports a length of 60000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        open("0");
        // The default state, red, is on when the page shows.
        ButtonView red = button("buttons/red-on.png");

        // Moving to the next state turns the red button off; tapping red brings back both the red
        // state and its on image.
        tap(button("buttons/next.png"));
        assertEquals("buttons/red.png", image(red.getDrawable()));
        tap(red);
        assertEquals("buttons/red-on.png", image(red.getDrawable()));

        // The audio item starts the shared player when tapped, and the stop button stops that same
        // player.
        tap(all(AudioView.class).get(0));
        assertEquals(State.STARTED, shadowOf(player("409")).getState());
        tap(button("buttons/stop.png"));
        assertEquals(State.STOPPED, shadowOf(player("409")).getState());
    }

    @Test
    public void audioPlaysPausesAndStopsWhenThePageIsLeft() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        open("0");
        AudioView audio = all(AudioView.class).get(0);

        // Taps toggle the player: play, then pause, then play again.
        tap(audio);
        MediaPlayer player = player("409");
        assertEquals(State.STARTED, shadowOf(player).getState());
        tap(audio);
        assertEquals(State.PAUSED, shadowOf(player).getState());
        tap(audio);
        assertEquals(State.STARTED, shadowOf(player).getState());

        // Swipes up to page 2.
        touch(180, 600, 180, 450, 180, 300, 180, 150);
        // Four points from y 600 to 150, 150 px apart every 20 ms, make a fast upward swipe; the
        // longer settle lets the pager reach page index 1.
        settle(2000);
        assertEquals(1, reader.get().getCurrentPageIndex());
        // Leaving the page stops the player rather than pausing it.
        assertEquals(State.STOPPED, shadowOf(player).getState());
    }

    @Test
    public void multistateButtonsMoveItToTheNextPreviousAndNamedState() throws Exception {
        open("0");
        View next = button("buttons/next.png");
        View previous = button("buttons/prev.png");
        View red = button("buttons/red-on.png");
        // The multistate starts at its default state, red.
        assertEquals("states/red.png", state());

        tap(next);
        assertEquals("states/green.png", state());
        tap(previous);
        assertEquals("states/red.png", state());
        // Steps go round past either end.
        tap(previous);
        // Red is the first state and blue the last, so previous from red gives blue, and next from
        // blue gives red.
        assertEquals("states/blue.png", state());
        tap(next);
        assertEquals("states/red.png", state());
        // The red button names its state.
        tap(previous);
        // The state is blue at this point, so going to red here is a named jump, not a step.
        tap(red);
        assertEquals("states/red.png", state());
    }

    @Test
    public void jumpToPageItemsJumpToTheirArticleAndPage() throws Exception {
        open("0");

        // The first jump item on page 1 goes to the long-read article.
        tap(all(JumpToPageView.class).get(0));
        settle(1000);
        assertEquals("long-read", reader.get().getCurrentArticleUri());

        // Scrolls the long page to its end, where its item jumps back to the cover's page 2.
        ScrollView longPage = all(ScrollView.class).get(0);
        // ScrollView clamps the scroll at its end, which brings the bottom jump item into view so
        // that get(0) finds it and the tap lands on it.
        longPage.scrollTo(0, longPage.getChildAt(0).getHeight());
        settle(100);
        tap(all(JumpToPageView.class).get(0));
        // The longer settle gives the pager time to return to the cover story, at page index 1,
        // its second page.
        settle(2000);
        assertEquals("cover-story", reader.get().getCurrentArticleUri());
        assertEquals(1, reader.get().getCurrentPageIndex());
    }

    @Test
    public void jumpToUrlOpensTheOutsidePageFullScreenUntilClosed() throws Exception {
        open("0");

        tap(all(JumpToUrlView.class).get(0));

        // The tap only asks for the activity, so the test builds it from the started intent. Its
        // last child, the close button, then finishes it.
        Intent started = app.nextStarted(1000);
        assertEquals(FullScreenInteractivity.class.getName(), started.getComponent().getClassName());
        FullScreenInteractivity fullScreen = Robolectric.buildActivity(FullScreenInteractivity.class, started).setup().get();
        assertEquals("http://example.com/", shadowOf(fullScreen.fullScreenWebView.getWebView()).getLastLoadedUrl());
        ViewGroup content = (ViewGroup) fullScreen.fullScreenWebView.getParent();
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertTrue(fullScreen.isFinishing());
    }

    @Test
    public void htmlItemShowsItsPageWhoseNavtoLinkJumps() throws Exception {
        open("1");
        HtmlView html = all(HtmlView.class).get(0);
        String page = shadowOf(html).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/1001/html/widget.html"));

        // The link on the page, followed as the web view follows a tapped link.
        Matcher link = Pattern.compile("href=\"(navto://[^\"]+)\"").matcher(new String(Files.readAllBytes(Paths.get(page.replace("file://", "")))));
        assertTrue(link.find());
        shadowOf(html).getWebViewClient().shouldOverrideUrlLoading(html, link.group(1));
        settle(1000);
        assertEquals("long-read", reader.get().getCurrentArticleUri());
    }

    @Test
    public void scrollWindowScrollsItsImagesOnlyWhereTheItemSays() throws Exception {
        open("1");
        ScrollWindowView window = all(ScrollWindowView.class).get(0);
        int[] at = new int[2];
        window.getLocationInWindow(at);
        // Pressing 60 and 80 px in from the window's corner keeps the whole drag inside it.
        float x = at[0] + 60;
        float y = at[1] + 80;

        // Drags up and left by 60 px within the window: the page keeps still, the images move up.
        touch(x, y, x - 30, y - 30, x - 60, y - 60, x - 60, y - 60);
        // The last point repeats the one before it, so the finger lifts at rest. Only the vertical
        // scroll follows: scrollX stays 0 even though the finger also moved 60 px left, and the
        // page stays at index 1.
        assertEquals(0, window.getScrollX());
        assertEquals(60, window.getScrollY());
        assertEquals(1, reader.get().getCurrentPageIndex());

        // Images 600 high in a window 200 high scroll 400 at most, at the page's scale (360 / 768).
        touch(x, y, x, y - 300, x, y - 600, x, y - 600);
        // Worked: 600 × 360 / 768 = 281.25, which becomes 281. Minus the window's height this is
        // the largest scrollY, and the 600 px drag stops there.
        assertEquals((int) (600 * 360 / 768f) - window.getHeight(), window.getScrollY());
    }

    @Test
    public void popupSlideshowSequenceVideoAndZoomableShowTheirColours() throws Exception {
        open("1");

        // Popup, slideshow and image sequence: half-transparent black containers.
        List<ColorContainerView> containers = all(ColorContainerView.class);
        // The popup, slideshow and image sequence, in tree order.
        assertEquals(3, containers.size());
        for (ColorContainerView container : containers) {
            // The black is opaque in the colour, and the half transparency comes from the view's
            // own alpha.
            assertEquals(0xFF000000, ((ColorDrawable) container.getBackground()).getColor());
            assertEquals(0.5f, container.getAlpha(), 0f);
        }
        // Video (layer 4) and zoomable window (layer 5): coloured by layer, green and blue.
        List<ColorWidgetView> widgets = all(ColorWidgetView.class);
        assertEquals(2, widgets.size());
        // collect's depth-first order puts the video's green before the zoomable window's blue.
        assertEquals(0xFF00FF00, ((ColorDrawable) widgets.get(0).getBackground()).getColor());
        assertEquals(0xFF0000FF, ((ColorDrawable) widgets.get(1).getBackground()).getColor());
    }
}
