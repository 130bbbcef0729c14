/*
 * draw alone does the work: it sizes the view to the item's rect scaled by scaleWidth and
 * scaleHeight, stretches the image to fill it and adds the view to the parent; it sets up no
 * gesture or message.
 */
package com.velsalia.carla.view.interactive;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.util.RectUtil;
import com.velsalia.carla.view.custom.ImageWidget;

/**
 * One state image of a multistate item, shown on its own in its rect. Inside a MultistateView
 * the states are shown through its image switcher instead.
 */
public class MultistateImageView extends ImageWidget {

    public MultistateImageView(Context context, InteractivityBean interactive) {
        super(context, interactive);
    }

    @Override
    public void draw(final Messenger observer, ViewGroup parent, float scaleWidth, float scaleHeight) {
        // Without an item or a rect the view is never added.
        if (interactive != null && interactive.getRect() != null) {
            setLayoutParams(RectUtil.getFrameLayoutParams(interactive.getRect(), scaleWidth, scaleHeight));
            setScaleType(ImageView.ScaleType.FIT_XY);
            parent.addView(this);
        }
    }
}
