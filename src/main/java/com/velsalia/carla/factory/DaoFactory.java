package com.velsalia.carla.factory;

import android.util.Log;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.database.InteractivityDao;
import com.velsalia.carla.type.InteractivityType;
import com.velsalia.carla.util.LogUtil;

import java.lang.reflect.Constructor;

/**
 * To dynamically create Interactivity DB DAO
 * 
 * The Dao MUST have a constructor with arguments
 * java.lang.String and InteractivityType.
 *  And the Dao MUST be an InteractivityDao.
 */
public class DaoFactory {

    private final static String TAG = "DaoFactory";

    /**
     * To get Interactivity Dao from Factory
     * 
     * @param aInteractivityType
     * @param aTableName
     * @return
     */
    public static InteractivityDao getInteractivityDao(final String aTableName, final InteractivityType aInteractivityType) {
        // Null is returned when no DAO class is registered for the type, when there is no public
        // (String, InteractivityType) constructor, or when construction throws.
        InteractivityDao result = null;
        Class<?> interactiveClass = null;

        try {
            interactiveClass = CarlaApplication.getInstance().getSettings().getInteractiveDaos().get(aInteractivityType);

            Constructor<?> interactiveClassConstructor = interactiveClass.getConstructor(String.class,
                    InteractivityType.class);

            Object object = interactiveClassConstructor.newInstance(aTableName, aInteractivityType);

            // The constructor has already run by this point, so a class that is not a DAO is still
            // built before being dropped.
            result = (object instanceof InteractivityDao) ? (InteractivityDao) object : null;

        } catch (Exception e) {
            Log.e(TAG, "Fail to retrieve the article view from Factory.\n" + e.toString());
            Log.e(TAG, LogUtil.getStackTraceAsString(e));
        }

        return result;
    }
}
