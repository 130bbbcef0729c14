/*
 * Draws a grey, half-transparent container that highlights while it is being scrolled, unless its
 * bean describes a slideshow. A slideshow here is a multistate item whose children include both a
 * multistate image and a button; such containers keep no gesture detector, so their touches fall
 * back to the superclass. For the rest, onTouchEvent restores the normal look on finger-up and
 * consumes every event.
 */
package com.velsalia.carla.view.interactive;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.type.InteractivityType;
import com.velsalia.carla.util.RectUtil;
import com.velsalia.carla.view.custom.Container;

public class ColorScrollContainerView extends Container {
    private static final float normalAlpha = 0.5f;
    private static final float pressedAlpha = 0.95f;
    private int normal = 0xFF444444;
    /**
     * Field initializers run after the superclass constructor, so the bean is already available to
     * isSlideshow here.
     */
    private GestureDetector gestureDetector = isSlideshow() ? null :
            new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Claiming the down event is what makes the detector go on to report the
                    // scroll.
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                        float distanceX, float distanceY) {
                    setBackgroundColor(0xFFFFFF00);
                    setAlpha(pressedAlpha);
                    return true;
                }
            });

    public ColorScrollContainerView(Context context, InteractivityBean interactive) {
        super(context, interactive);
    }

    private boolean isSlideshow() {
        return
                interactive.getType() == InteractivityType.INTERACTIVITY_MULTISTATE.getType() && interactive.getInteractivities() != null && hasMSImg() && hasButton();
    }

    private boolean hasMSImg() {
        boolean found = false;
        // Stops at the first child of the multistate-image type.
        for (InteractivityBean child : interactive.getInteractivities()) {
            if (child.getType() == InteractivityType.INTERACTIVITY_MULTISTATE_IMG.getType()) {
                found = true;
                break;
            }
        }

        return found;
    }

    private boolean hasButton() {
        boolean found = false;
        // Stops at the first child of the button type.
        for (InteractivityBean child : interactive.getInteractivities()) {
            if (child.getType() == InteractivityType.INTERACTIVITY_BUTTON.getType()) {
                found = true;
                break;
            }
        }

        return found;
    }

    @Override
    public void draw(final Messenger observer, ViewGroup parent, float scaleWidth, float scaleHeight) {
        if (interactive != null && interactive.getRect() != null) {
            setLayoutParams(RectUtil.getFrameLayoutParams(interactive.getRect(), scaleWidth, scaleHeight));
            setBackgroundColor(normal);
            setAlpha(normalAlpha);
            parent.addView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Slideshow containers take the default touch handling, leaving their children's own touch
        // logic in charge.
        if (gestureDetector == null)
            return super.onTouchEvent(me);
        else {
            // restore the normal look when the finger is lifted
            if (me.getAction() == MotionEvent.ACTION_UP) {
                setBackgroundColor(normal);
                setAlpha(normalAlpha);
            }

            gestureDetector.onTouchEvent(me);
            // Always returns true, so this container keeps every event of a gesture even when the
            // detector did not handle it.
            return true;
        }
    }
}
