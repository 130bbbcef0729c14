/*
 * Contract for adding an interactivity item's child view to a parent, given the item's
 * size-to-full-screen ratio on each axis.
 */
package com.velsalia.carla.displaymanager;

import android.view.ViewGroup;

import com.velsalia.carla.model.InteractivityBean;

public interface DisplayManager {
    void addChildToParentView(ViewGroup parentView, ViewGroup childView, InteractivityBean interactivityBean, float sizeToFullScreenRatioX, float sizeToFullScreenRatioY);
}
