/*
 * Draws a half-transparent coloured block whose colour comes from its layer, and highlights it
 * while pressed. The constructor picks red, green or blue from the layer, and draw scales and adds
 * the view, then builds a gesture detector. Touch-down turns it yellow at 0.95 alpha and claims
 * the gesture through the messenger; a confirmed single tap restores the layer colour at 0.5
 * alpha.
 */
package com.velsalia.carla.view.interactive;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.util.RectUtil;
import com.velsalia.carla.view.custom.Widget;

public class ColorWidgetView extends Widget {
    private static final float normalAlpha = 0.5f;
    private static final float pressedAlpha = 0.95f;
    private int normal;
    private GestureDetector gestureDetector;

    public ColorWidgetView(Context context, InteractivityBean interactive) {
        super(context, interactive);
        // For example, layer 4 gives 1 and green; layer 3 gives 0 and red.
        int mod = interactive.getLayer() % 3;

        switch (mod) {
            case 0:
                normal = 0xFFFF0000;
                break;
            case 1:
                normal = 0xFF00FF00;
                break;
            // Remainder 2 and any negative remainder, such as -1 for layer -1, both fall here and
            // give blue.
            default:
                normal = 0xFF0000FF;
        }
    }

    @Override
    public void draw(final Messenger observer, ViewGroup parent, float scaleWidth, float scaleHeight) {
        if (interactive != null && interactive.getRect() != null) {
            setLayoutParams(RectUtil.getFrameLayoutParams(interactive.getRect(), scaleWidth, scaleHeight));
            setBackgroundColor(normal);
            setAlpha(normalAlpha);
            parent.addView(this);

            // Created only inside draw, because the down handler needs the messenger passed in
            // here.
            gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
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
                    // Besides the highlight, the messenger is told that this view has taken the
                    // gesture.
                    observer.interceptGesture();
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        return gestureDetector.onTouchEvent(me);
    }
}
