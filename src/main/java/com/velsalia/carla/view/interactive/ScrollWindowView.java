/*
 * Shows a clipped window over a set of images and lets a drag pan them. draw sizes the view from
 * the item's scaled rect, adds one ImageView per scroll-window image child, works out how far that
 * content reaches past the window, and builds a gesture detector whose callbacks read those limits
 * and the item's axis flags. onTouchEvent feeds every touch to that detector, so draw must have
 * run on an item with a rect before touches arrive. Scrolling moves the view's own scroll offsets,
 * so the children keep their layout positions and only the drawn region shifts.
 */
package com.velsalia.carla.view.interactive;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.type.InteractivityType;
import com.velsalia.carla.util.BeanUtil;
import com.velsalia.carla.util.ImageUtil;
import com.velsalia.carla.util.RectUtil;
import com.velsalia.carla.view.custom.Container;

import java.util.List;

/**
 * Window the size of the item's rect over its images, laid out at their rects. A drag scrolls the
 * images horizontally and/or vertically, as the item allows, up to their edges. While it is
 * dragged the page pager does not take the swipe.
 */
public class ScrollWindowView extends Container {
    /**
     * Created in draw and used by onTouchEvent; its listener captures the observer, the axis flags
     * and this view.
     */
    private GestureDetector gestureDetector;
    /**
     * Largest scroll offsets in scaled pixels; they stay 0 when the item has no images, which pins
     * that axis at its origin.
     */
    private int maxScrollX = 0, maxScrollY = 0;

    public ScrollWindowView(Context context, InteractivityBean interactive) {
        super(context, interactive);
    }

    @Override
    public void draw(final Messenger observer, ViewGroup parent, float scaleWidth, float scaleHeight) {
        // Without a rect nothing is added to the parent and no detector is built.
        if (interactive != null && interactive.getRect() != null) {
            // params.width and params.height are also the window size that the scroll limits
            // subtract below.
            FrameLayout.LayoutParams params = RectUtil.getFrameLayoutParams(interactive.getRect(), scaleWidth, scaleHeight);
            setLayoutParams(params);
            parent.addView(this);

            List<InteractivityBean> images = BeanUtil.getInteractivesOfType(interactive.getInteractivities(), InteractivityType.INTERACTIVITY_SCROLL_WIN_IMG);
            if (images != null && images.size() > 0) {
                for (InteractivityBean image : images) {
                    FrameLayout.LayoutParams imageParams = RectUtil.getFrameLayoutParams(image.getRect(), scaleWidth, scaleHeight);
                    ImageView imageView = new ImageView(getContext());
                    imageView.setLayoutParams(imageParams);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Decodes at the scaled layout size, so the bitmap matches what FIT_XY draws.
                    ImageUtil.setImageView(imageView, image.getDefaultImage(), imageParams.width, imageParams.height);
                    addView(imageView);
                }

                // The images' rects are relative to the window; the scroll stops where their
                // union ends. For example, a 300 high window over images 1000 high scrolls 700.
                Rect content = RectUtil.getUnionRect(images);
                // The union is in unscaled units, so it is scaled before the window size is taken
                // away; for example a right edge of 500 at scale 2 gives 1000, and a 600 wide
                // window leaves 400. Content narrower than the window gives 0, not a negative
                // limit.
                maxScrollX = Math.max(0, (int) (content.right * scaleWidth) - params.width);
                maxScrollY = Math.max(0, (int) (content.bottom * scaleHeight) - params.height);
            }

            // Null flags count as false.
            final boolean horizontal = Boolean.TRUE.equals(interactive.getScrollHorizontally());
            final boolean vertical = Boolean.TRUE.equals(interactive.getScrollVertically());

            gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // The observer is told on every touch-down, before any movement shows whether
                    // the user scrolls.
                    observer.interceptGesture();
                    // Keeps the pager from intercepting the rest of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning true makes onTouchEvent claim the down, so the following move
                    // events come to this view.
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // distanceX is the last position minus the new one, so a finger moving left
                    // gives a positive step that raises scrollX and brings content further right
                    // into view. For example, scrollX 380 plus 50 with a limit of 400 clamps to
                    // 400. An axis the item does not allow keeps its current offset.
                    int x = horizontal ? clamp(getScrollX() + (int) distanceX, maxScrollX) : getScrollX();
                    int y = vertical ? clamp(getScrollY() + (int) distanceY, maxScrollY) : getScrollY();
                    scrollTo(x, y);
                    return true;
                }
            });
        }
    }

    /**
     * Bounds value to 0..max; max is never negative here because both limits are floored at 0.
     */
    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        return gestureDetector.onTouchEvent(me);
    }
}
