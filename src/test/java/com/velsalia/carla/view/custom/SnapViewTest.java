package com.velsalia.carla.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A snap article's page stack: three pages of 400 px in a view 400 px high.
 */
@RunWith(RobolectricTestRunner.class)
public class SnapViewTest {

	private Pager pager;
	private SnapView snapView;
	private List<Integer> snappedTo = new ArrayList<Integer>();
	private long downTime;

	/** Stands where the pager stands, and records whether the page stack kept a gesture. */
	private static class Pager extends FrameLayout {
		boolean gestureKeptByChild;

		Pager(Context context) {
			super(context);
		}

		@Override
		public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
			gestureKeptByChild |= disallowIntercept;
			super.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		snapView = new SnapView(activity);
		for (int i = 0; i < 3; i++) {
			snapView.addView(new View(activity), new FrameLayout.LayoutParams(200, 400));
		}
		snapView.addOnScrollListener(new SnapView.OnScrollListener() {
			public void onStartScrolling() {
			}

			public void onScroll(int scrollY) {
			}

			public void onViewScrollFinished(int currentPage) {
			}

			public void onPageSnapCompleted(int currentPage) {
				snappedTo.add(currentPage);
			}
		});
		pager = new Pager(activity);
		pager.addView(snapView, new FrameLayout.LayoutParams(200, 400));
		activity.setContentView(pager);
		ShadowLooper.idleMainLooper();
		downTime = SystemClock.uptimeMillis();
	}

	private void touch(int action, float x, float y, long time) {
		MotionEvent ev = MotionEvent.obtain(downTime, downTime + time, action, x, y, 0);
		pager.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private void settle() {
		ShadowLooper.idleMainLooper(Duration.ofSeconds(1).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	@Test
	public void slowDragSettlesOnNearestPage() {
		// Drags 250 px up, then holds still before lifting: the second page is nearer.
		touch(MotionEvent.ACTION_DOWN, 100, 300, 0);
		touch(MotionEvent.ACTION_MOVE, 100, 250, 500);
		touch(MotionEvent.ACTION_MOVE, 100, 0, 1000);
		touch(MotionEvent.ACTION_UP, 100, 0, 2000);
		settle();

		assertTrue(pager.gestureKeptByChild);
		assertEquals(400, snapView.getScrollY());
		assertEquals(List.of(1), snappedTo);
	}
}
