/*
 * Builds the interactive view for an InteractivityBean by reflection. The bean's type string
 * becomes an InteractivityType, which picks a view class from the application settings, and that
 * class is created through its (Context, InteractivityBean) constructor. Every failure is logged
 * and gives null, so callers must handle a null result.
 */
package com.velsalia.carla.factory;

import android.content.Context;
import android.util.Log;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.message.SelfDisplayableItem;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.type.InteractivityType;
import com.velsalia.carla.util.LogUtil;

import java.lang.reflect.Constructor;

public class InteractivityFactory {

    private final static String TAG = "InteractivityFactory";

    /**
     * To get the Interactive View from Factory
     * 
     * @param aContext
     * @param aInteractivityBean
     * @return
     */
    public static SelfDisplayableItem getInteractiveView(final Context aContext, final InteractivityBean aInteractivityBean) {
        SelfDisplayableItem result = null;
        Class<?> interactiveClass = null;

        try {
            /* Retrieve the interactive type */
            InteractivityType type = InteractivityType.getType(aInteractivityBean.getType());

            interactiveClass = CarlaApplication.getInstance().getSettings().getInteractiveViews().get(type);

            // A type with no registered class leaves the result null without throwing.
            if (interactiveClass != null) {
                // The View should be created by constructor with parameters
                // Context and InteractivityBean
                Constructor<?> interactiveClassConstructor = interactiveClass.getConstructor(Context.class,
                        InteractivityBean.class);

                Object interactiveView = interactiveClassConstructor.newInstance(aContext, aInteractivityBean);

                // An object that is not a SelfDisplayableItem is dropped, and null is returned.
                result = (interactiveView instanceof SelfDisplayableItem) ? (SelfDisplayableItem) interactiveView : null;
            }

        } catch (Exception e) {
            // Catches a missing or throwing constructor as well as anything thrown by the lookups
            // above.
            Log.e(TAG, "Failed to get the interactive view from Factory.\n" + LogUtil.getStackTraceAsString(e));
        }

        return result;
    }
}
