/*
 * Helps article pages work with interactive views: populateInteractivity turns each
 * InteractivityBean into a view through InteractivityFactory and draws it into the given layout at
 * the given size, and on forwards show or hide events to views that implement DisplayableItem.
 */
package com.velsalia.carla.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.factory.InteractivityFactory;
import com.velsalia.carla.message.DisplayableItem;
import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.message.SelfDisplayableItem;
import com.velsalia.carla.model.InteractivityBean;

import java.util.List;

import static com.velsalia.carla.constants.Constants.DISPLAYABLE_ONDISMISS;
import static com.velsalia.carla.constants.Constants.DISPLAYABLE_ONDISPLAY;

/**
 * 文章互動元件工具類
 *
 */
public class DisplayableItemUtil {

    /**
     * 文章互動元件
     *
     * @param observer
     * @param resLayout
     * @param width
     * @param height
     * @param interactives
     */
    public static void populateInteractivity(Messenger observer, ViewGroup resLayout, float width, float height, List<InteractivityBean> interactives) {
        if (interactives != null) {
            // Views are built with the application's current activity context, not with the
            // context of resLayout.
            Context context = CarlaApplication.getInstance().getActivityContext();

            for (InteractivityBean info : interactives) {
                SelfDisplayableItem item = InteractivityFactory.getInteractiveView(context, info);
                // Beans for which the factory gives null are skipped silently; a null list draws
                // nothing.
                if (item != null)
                    item.draw(observer, resLayout, width, height);
            }
        }
    }

    /**
     * 通知View觸發事件 (0=顯示, 1=隱藏)
     *
     * @param view
     *
     */
    public static boolean on(int event, View view) {
        boolean ret = false;
        // Returns true for any DisplayableItem view, even when the event matches neither constant
        // and nothing is called; false for null or any other view.
        if (view != null && view instanceof DisplayableItem) {
            ret = true;
            switch (event) {
                case DISPLAYABLE_ONDISPLAY:
                    ((DisplayableItem) view).onDisplay();
                    break;
                case DISPLAYABLE_ONDISMISS:
                    ((DisplayableItem) view).onDismiss();
                    break;
            }
        }

        return ret;
    }
}
