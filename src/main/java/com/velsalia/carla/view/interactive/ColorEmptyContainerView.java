/*
 * Places an empty container at its scaled rectangle and adds it to the parent, doing nothing when
 * the bean or its rectangle is missing.
 */
package com.velsalia.carla.view.interactive;

import android.content.Context;
import android.view.ViewGroup;

import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.util.RectUtil;
import com.velsalia.carla.view.custom.Container;

public class ColorEmptyContainerView extends Container {

    public ColorEmptyContainerView(Context context, InteractivityBean interactive) {
        super(context, interactive);
    }

    @Override
    public void draw(final Messenger observer, ViewGroup parent, float scaleWidth, float scaleHeight) {
        if (interactive != null && interactive.getRect() != null) {
            setLayoutParams(RectUtil.getFrameLayoutParams(interactive.getRect(), scaleWidth, scaleHeight));
            parent.addView(this);
        }
    }
}
