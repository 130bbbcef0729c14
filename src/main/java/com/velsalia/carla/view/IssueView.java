/*
 * Shows a magazine issue as a ViewPager of article pages, where each page view is found by a tag
 * equal to its position as a string. Every touch first passes through a gesture detector, which
 * forwards confirmed single taps to the listener only when a down event armed it. When paging
 * settles to idle, the current page is marked on display, every other DisplayableItem child is
 * dismissed, and the listener is told before and after. Three broadcast receivers, handed out
 * through getters, turn intents into article jumps, URL requests or tap reports. A jump by title
 * looks the title up without regard to case, then retries on a handler until the target page view
 * exists.
 */
package com.velsalia.carla.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velsalia.carla.constants.Constants;
import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.controller.CarlaReaderListener;
import com.velsalia.carla.manager.ModelManager;
import com.velsalia.carla.message.DisplayableItem;
import com.velsalia.carla.model.ArticleBean;
import com.velsalia.carla.util.DisplayableItemUtil;
import com.velsalia.carla.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Issue view displays the whole issue of a magazine in pages.
 */
public class IssueView extends ViewPager {

    private static final String TAG = "IssueView";

    private CarlaReaderListener listener;
    /**
     * Set to ACTIVE on each down event, back to DULL after a confirmed tap, and to INACTIVE by
     * turnOff; only ACTIVE lets a tap reach the listener.
     */
    private State gestureState = State.DULL;
    private final Handler handler = new Handler();
    /**
     * The pending sub-page jump, kept so that a newer jump can cancel an older one still waiting
     * on the handler.
     */
    private Runnable jumpToSubPage = null;

    /**
     * Fed from onInterceptTouchEvent, so it sees touches before the child views handle them.
     */
    private GestureDetector gestureDetector = new GestureDetector(
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {

                    // The listener is not null-checked here, so one must be set before the first
                    // confirmed tap arrives.
                    if (gestureState == State.ACTIVE) {
                        listener.onSingleTapConfirmed(e);
                    }

                    gestureState = State.DULL;

                    return true;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    gestureState = State.ACTIVE;
                    return true;
                }
            });


    public IssueView(Context context) {
        super(context);
        init();
    }

    public IssueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {

        this.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only the idle state, reached once a swipe or a programmatic page change has
                // settled, runs the display and dismiss pass; the dragging and settling states do
                // nothing.
                int position = getCurrentItem();
                if (state == SCROLL_STATE_IDLE) {
                    if (listener != null) {
                        listener.onJumpToArticleBegin(position);
                    }
                    // Because this view is excluded below, it stays out of the dismiss pass. If no
                    // child has the tag, currentChild is null and every DisplayableItem child gets
                    // dismissed.
                    View currentChild = on(position, Constants.DISPLAYABLE_ONDISPLAY);
                    for (int i = 0; i < getChildCount(); i++) {
                        if (currentChild != getChildAt(i)) {
                            if (getChildAt(i) instanceof DisplayableItem) {
                                ((DisplayableItem) (getChildAt(i))).onDismiss();
                            }

                        }
                    }

                    if (listener != null) {
                        listener.onJumpToArticleDone(position);
                    }
                }

            }
        });
    }

    /**
     * Finds the child tagged with the index as a string (page 3 has tag "3") and passes it to
     * DisplayableItemUtil with the state; the view is returned even when it is null.
     */
    public View on(int childIndex, int state) {
        View toRet = findViewWithTag(String.valueOf(childIndex));

        DisplayableItemUtil.on(state, toRet);

        return toRet;
    }

    /**
     * Expects the current page to be an ArticleView with a matching tag; a missing view throws
     * NullPointerException and any other view type throws ClassCastException.
     */
    public int getCurrentChildIndex() {
        ArticleView articleView = (ArticleView) findViewWithTag(String.valueOf(getCurrentItem()));
        return articleView.getCurrentChildPage();
    }

    public ArticleBean getCurrentArticle() {
        ArticleView articleView = (ArticleView) findViewWithTag(String.valueOf(getCurrentItem()));
        return articleView.getArticle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector sees each event first, even when the pager's own interception then throws.
        gestureDetector.onTouchEvent(ev);
        boolean onInterceptTouchEvent = false;
        // If ViewPager's interception throws, the exception is logged and true is returned, so the
        // pager takes the event instead of passing it to the child.
        try {
            onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            Log.i(TAG, LogUtil.getStackTraceAsString(e));
            return true;
        }
        return onInterceptTouchEvent;

    }

    /**
     * Returns -1 when the title is not in the map, and jumpToArticle turns that into page 0.
     */
    private int getIndex(String articleTitle, boolean isPortrait) {

        ModelManager modelManager = CarlaApplication.getInstance().getModel();
        Map<String, Integer> indexMap = modelManager.getIndexMap(isPortrait);
        // The map is rebuilt with lower-cased keys on every call so the lookup ignores case; when
        // two keys differ only in case, the one iterated last wins.
        indexMap = convertToCaseInsensitiveMap(indexMap);

        Integer index = indexMap.get(articleTitle.toLowerCase());
        return index != null ? index : -1;

    }

    private Map<String, Integer> convertToCaseInsensitiveMap(Map<String, Integer> map) {
        Map<String, Integer> convertedMap = new HashMap<String, Integer>();
        for (String key : map.keySet()) {
            convertedMap.put(key.toLowerCase(), map.get(key));
        }
        return convertedMap;
    }

    public void jumpToArticle(int subPageNumber, String articleTitle, boolean articleOrientation) {
        int index = getIndex(articleTitle, articleOrientation);
        jumpToArticle(subPageNumber, index, articleOrientation);
    }

    public void jumpToArticle(final int subPageNumber, final int index, final boolean articleOrientation) {
        // Negative indexes, such as the -1 for an unknown title, fall back to the first page.
        final int item = index < 0 ? 0 : index;
        setCurrentItem(item);
        Log.i(TAG, "index: " + index);

        // Cancels any pending jump, so only the latest request moves to a sub-page.
        if (jumpToSubPage != null) {
            handler.removeCallbacks(jumpToSubPage);
        }
        jumpToSubPage = new Runnable() {
            public void run() {
                // The page view may not exist right after setCurrentItem, so the runnable re-posts
                // itself every 200 ms until a view with the tag appears; a view that is not an
                // ArticleView ends the retries without a jump.
                View child = findViewWithTag(String.valueOf(item));
                if (child == null) {

                    handler.postDelayed(this, 200);
                } else if (child instanceof ArticleView) {

                    ((ArticleView) child).jumpToSubPage(subPageNumber);

                }
            }
        };

        // Posting defers the first lookup until the handler's queue reaches it, after this call
        // returns.
        handler.post(jumpToSubPage);

    }

    /**
     * DULL and INACTIVE both block taps until the next down event; they differ only in which code
     * set them.
     */
    private enum State {
        DULL, ACTIVE, INACTIVE;
    }

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    public BroadcastReceiver getChildViewTappedReceiver() {
        return childViewTappedReceiver;
    }

    public BroadcastReceiver getJumpToUrlReceiver() {
        return jumpToUrlReceiver;
    }

    /**
     * Reads the article title, the sub-page (default 0) and the orientation (default true) from
     * the intent, then jumps by title.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String articleHiddenTitle = intent.getStringExtra(Constants.CURRENT_ARTICLE_PAGE_URI);
            int subPageNumber = intent.getIntExtra(Constants.CURRENT_ARTICLE_SUB_PAGE_NUM, 0);
            boolean articleOrientation = intent.getBooleanExtra(Constants.CURRENT_ARTICLE_ORIENTATION, true);
            jumpToArticle(subPageNumber, articleHiddenTitle, articleOrientation);
        }

    };

    private final BroadcastReceiver jumpToUrlReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String jumpToUrl = intent.getStringExtra(Constants.JUMP_TO_CHROME_URL);
            if (listener != null) {
                listener.onJumpToUrl(jumpToUrl);
            }
        }

    };

    /**
     * Reports a child view's tap to the listener with a null event, so the listener must accept a
     * null MotionEvent.
     */
    private final BroadcastReceiver childViewTappedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (listener != null) {
                listener.onSingleTapConfirmed(null);
            }
        }

    };

    public CarlaReaderListener getListener() {
        return listener;
    }

    public void setListener(CarlaReaderListener listener) {
        this.listener = listener;
    }

    /**
     * Stops the tap in progress from reaching the listener; the next down event re-arms
     * forwarding.
     */
    public void turnOff() {
        gestureState = State.INACTIVE;

    }
}
