/*
 * Lays its children out top to bottom, each directly below the one before, so a page's top is the
 * scroll offset that shows it. Touches go through onInterceptTouchEvent, which decides when a
 * vertical drag starts, then onTouchEvent, which scrolls with the finger and on release picks a
 * page. snapToPage starts the Scroller and mSnapStep steps it once a frame; mCurrentPage holds the
 * target, and listeners hear of every change of scroll through onScrollChanged.
 */
package com.velsalia.carla.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * View group that stacks its pages one under another and scrolls through them vertically. After
 * a drag it settles on the nearest page, after a fling on the next page in the fling's direction,
 * and snapToPage moves to a given page. Horizontal drags are never taken, so the pager around it
 * still turns the articles.
 */
public class SnapView extends ViewGroup {

	/**
	 * Told of the view's scrolling: a drag starting, each scroll position, the page a released
	 * drag goes to, and the page a snap settles on.
	 */
	public interface OnScrollListener {
		void onStartScrolling();

		/**
		 * @param scrollY the vertical scroll offset in pixels
		 */
		void onScroll(int scrollY);

		void onViewScrollFinished(int currentPage);

		void onPageSnapCompleted(int currentPage);
	}

	/**
	 * Length in milliseconds of every snap, however far it goes.
	 */
	private static final int SNAP_DURATION = 300;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private List<OnScrollListener> mListeners = new ArrayList<OnScrollListener>();

	private int mTouchSlop;
	private int mMinimumVelocity;

	private float mDownX;
	private float mDownY;
	private float mLastY;
	private boolean mIsBeingDragged = false;

	/** The page the view is on or snapping to. */
	private int mCurrentPage = 0;

	/**
	 * Steps the snap, then tells the listeners the page it settled on.
	 */
	private final Runnable mSnapStep = new Runnable() {
		public void run() {
			// computeScrollOffset moves the scroller on to the present time and returns false once
			// the snap has ended.
			if (mScroller.computeScrollOffset()) {
				scrollTo(0, mScroller.getCurrY());
				// Posted again each frame until the scroller is done.
				postOnAnimation(this);
			} else {
				for (OnScrollListener listener : mListeners) {
					listener.onPageSnapCompleted(mCurrentPage);
				}
			}
		}
	};

	public SnapView(Context context) {
		super(context);
		init(context);
	}

	public SnapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void addOnScrollListener(OnScrollListener listener) {
		mListeners.add(listener);
	}

	/**
	 * @return the page whose top is nearest the current scroll position
	 */
	public int getCurrentPage() {
		int nearest = 0;
		for (int i = 1; i < getChildCount(); i++) {
			// Distances from the scroll position: tops 0, 800 and 1600 with scrollY 500 give 500,
			// 300 and 1100, so page 1; on a tie the lower page stays, the test being strict.
			if (Math.abs(getChildAt(i).getTop() - getScrollY()) < Math.abs(getChildAt(nearest).getTop() - getScrollY())) {
				nearest = i;
			}
		}
		return nearest;
	}

	/**
	 * @return the page the view last snapped or is snapping to
	 */
	public int getmCurrentPage() {
		return mCurrentPage;
	}

	/**
	 * Scrolls to the top of the page; a page out of range gives the first or the last one.
	 */
	public void snapToPage(int page) {
		if (getChildCount() == 0) {
			return;
		}
		// With 3 pages, page 5 becomes 2 and -1 becomes 0.
		mCurrentPage = Math.max(0, Math.min(page, getChildCount() - 1));

		int startY = getScrollY();
		mScroller.startScroll(0, startY, 0, getChildAt(mCurrentPage).getTop() - startY, SNAP_DURATION);
		// A step already posted is removed so only one runnable drives the scroller.
		removeCallbacks(mSnapStep);
		postOnAnimation(mSnapStep);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both sizes are taken from the specs whatever their mode.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		// Pages keep their own size; a page sized to match the parent fills this view.
		for (int i = 0; i < getChildCount(); i++) {
			measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// top is the running sum of the heights above, so each page starts where the last
			// ended.
			child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
			top += child.getMeasuredHeight();
		}
		// A page asked for before the pages had their places is shown once they have them.
		if (!mIsBeingDragged && mScroller.isFinished() && mCurrentPage < getChildCount()) {
			scrollTo(0, getChildAt(mCurrentPage).getTop());
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (OnScrollListener listener : mListeners) {
			listener.onScroll(t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = mLastY = ev.getY();
			// A touch on a moving page takes it over.
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfVertical(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Returning true takes the gesture from the pages; its later events come to onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker is got on the first event and given back in endDrag.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = mLastY = ev.getY();
			// A touch during a snap stops it where it stands.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
				removeCallbacks(mSnapStep);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				startDragIfVertical(ev);
			}
			if (mIsBeingDragged) {
				int maxY = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getTop();
				// The finger's movement scrolls the other way and stays between the first and last
				// page tops: mLastY 400 and y 370 add 30 to scrollY.
				int y = Math.max(0, Math.min(maxY, getScrollY() + (int) (mLastY - ev.getY())));
				scrollTo(0, y);
				mLastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				// Units of 1000 give pixels per second, the unit of mMinimumVelocity.
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocityY = (int) mVelocityTracker.getYVelocity();
				int page = getCurrentPage();
				// A fling goes one page on from where the drag began; an upward fling shows the
				// next page.
				if (velocityY < -mMinimumVelocity) {
					page = mCurrentPage + 1;
				} else if (velocityY > mMinimumVelocity) {
					page = mCurrentPage - 1;
				}
				page = Math.max(0, Math.min(page, getChildCount() - 1));
				// Listeners learn the target before the snap starts.
				for (OnScrollListener listener : mListeners) {
					listener.onViewScrollFinished(page);
				}
				snapToPage(page);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				// A cancelled drag goes to the nearest page, with no fling.
				snapToPage(getCurrentPage());
			}
			endDrag();
			break;
		}
		// Always true, so once this view has a down event it keeps the gesture.
		return true;
	}

	/**
	 * A move further up or down than across, and beyond the touch slop, starts a drag; the
	 * parents then leave the rest of the gesture to this view.
	 */
	private void startDragIfVertical(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		// dx 20 and dy 15 start no drag, as the move is more across than down.
		if (dy > mTouchSlop && dy > dx) {
			mIsBeingDragged = true;
			// mLastY starts at this event, so the slop already moved is not scrolled in one jump.
			mLastY = ev.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			for (OnScrollListener listener : mListeners) {
				listener.onStartScrolling();
			}
		}
	}

	private void endDrag() {
		mIsBeingDragged = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			// A recycled tracker is not used again, so the field is cleared for the next gesture
			// to get a new one.
			mVelocityTracker = null;
		}
	}
}
