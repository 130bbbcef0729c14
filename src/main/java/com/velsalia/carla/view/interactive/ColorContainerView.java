/*
 * Draws a coloured, half-transparent container that lights up while pressed and builds its child
 * items inside itself. draw scales and adds the container, then hands its children to
 * DisplayableItemUtil with the same scale. Touches go through a gesture detector that turns the
 * background yellow at 0.95 alpha on touch-down and restores black at 0.5 alpha only when a single
 * tap is confirmed.
 */
package com.velsalia.carla.view.interactive;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.util.DisplayableItemUtil;
import com.velsalia.carla.util.RectUtil;
import com.velsalia.carla.view.custom.Container;

public class ColorContainerView extends Container {
    private static final float normalAlpha = 0.5f;
    private static final float pressedAlpha = 0.95f;
    private int normal = 0xFF000000;
    /**
     * Built in a field initializer, so it exists even if draw never adds the view.
     */
    private GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            setBackgroundColor(normal);
            setAlpha(normalAlpha);
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            setBackgroundColor(0xFFFFFF00);
            setAlpha(pressedAlpha);
            // Returning true from onDown is what lets the detector receive the rest of the gesture
            // and report the tap.
            return true;
        }
    });

    public ColorContainerView(Context context, InteractivityBean interactive) {
        super(context, interactive);
    }

    @Override
    public void draw(final Messenger observer, ViewGroup parent, float scaleWidth, float scaleHeight) {
        if (interactive != null && interactive.getRect() != null) {
            setLayoutParams(RectUtil.getFrameLayoutParams(interactive.getRect(), scaleWidth, scaleHeight));
            setBackgroundColor(normal);
            setAlpha(normalAlpha);
            parent.addView(this);
            // Children are populated after this container is added, using the same scale factors,
            // so they lay out inside it.
            DisplayableItemUtil.populateInteractivity(observer, this, scaleWidth, scaleHeight, interactive.getInteractivities());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        return gestureDetector.onTouchEvent(me);
    }
}
