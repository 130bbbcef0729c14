package com.velsalia.carla.view.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.type.InteractivityType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollWindowViewTest {
    private TestPage page;

    @After
    public void tearDown() {
        page.close();
    }

    @Test
    public void dragScrollsTheImagesOnlyTheWayTheItemSaysAndStopsAtTheirEnd() {
        page = new TestPage();
        InteractivityBean window = TestPage.bean("11", InteractivityType.INTERACTIVITY_SCROLL_WIN,
                "{\"scrollVertically\":true,\"scrollHorizontally\":false}", 20, 20, 200, 300);
        window.addChild(TestPage.bean("12", InteractivityType.INTERACTIVITY_SCROLL_WIN_IMG, "{}", 0, 0, 400, 500));
        window.addChild(TestPage.bean("13", InteractivityType.INTERACTIVITY_SCROLL_WIN_IMG, "{}", 0, 500, 400, 500));
        View view = page.draw(window);

        // Drags up and left by 400 px, then up by another 400 px.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 250, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_MOVE, 50, -150, 0));
        assertEquals(0, view.getScrollX());
        assertEquals(400, view.getScrollY());
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_MOVE, 50, -550, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, 50, -550, 0));

        // 1000 px of images in a 300 px window scroll 700 px at most.
        assertEquals(700, view.getScrollY());
        assertTrue(page.gestureIntercepted);
    }
}
