package com.velsalia.carla.factory;

import android.util.Log;

import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.resourcemanager.InteractiveResourceManager;
import com.velsalia.carla.resourcemanager.PageResourceManager;
import com.velsalia.carla.util.LogUtil;

import java.lang.reflect.Constructor;

/**
 * Factory to dynamically create ResourceManager, PageResourceManager or
 * InteractiveResourceManager.
 * <p>
 * 
 * The ResourceManager MUST have a constructor, which takes and only takes one argument PageBean or InteractivityBean, for the Factory Method
 * to create the instance. And the ResourceManager should be either a PageResourceManager or an InteractiveResourceManager.
 * 
 */
public class ResourceManagerFactory {

    private final static String TAG = "ResourceManagerFactory";

    /**
     * To get Page ResourceManager from Factory, whose class is given by the PageBean.
     * 
     * @param aPage
     * @return
     */
    public static PageResourceManager getResourceManager(final PageBean aPage) {
        // Null is returned when the bean names no class, when the class lacks a public (PageBean)
        // constructor, or when construction throws.
        PageResourceManager result = null;
        Class<? extends PageResourceManager> pageResourceManagerClass = null;

        try {
            // Retrieve the ResourceManager class from the PageBean
            pageResourceManagerClass = aPage.getResourceManager();

            // The ResourceManager should be created by constructor with
            // parameter PageBean
            Constructor<?> pageResourceManagerConstructor = pageResourceManagerClass.getConstructor(PageBean.class);

            // Instantiate a dynamic ResourceManager
            Object pageResourceManager = pageResourceManagerConstructor.newInstance(aPage);

            // Retrieve the generic ResourceManager
            result = (PageResourceManager) pageResourceManager;

        } catch (Exception e) {
            // Errors are logged, not rethrown, so callers only ever see null.
            Log.e(TAG, "Fail to retrieve page resource manager from Factory.\n" + e.toString());
            Log.e(TAG, LogUtil.getStackTraceAsString(e));
        }

        return result;
    }

    /**
     * To get Interactive ResourceManager from Factory, whose class is given by the InteractivityBean.
     * 
     * @param aInteractivity
     * @return
     */
    public static InteractiveResourceManager getResourceManager(final InteractivityBean aInteractivity) {
        // Null is returned when the bean names no class, when the class lacks a public
        // (InteractivityBean) constructor, or when construction throws.
        InteractiveResourceManager result = null;
        Class<? extends InteractiveResourceManager> interactiveResourceManagerClass = null;

        try {
            // Retrieve the ResourceManager class from the InteractivityBean
            interactiveResourceManagerClass = aInteractivity.getResourceManager();

            // The ResourceManager should be created by constructor with
            // parameter InteractivityBean
            Constructor<?> interactiveResourceManagerConstructor = interactiveResourceManagerClass
                    .getConstructor(InteractivityBean.class);

            // Instantiate a dynamic ResourceManager
            Object interactiveResourceManager = interactiveResourceManagerConstructor.newInstance(aInteractivity);

            // Retrieve the generic ResourceManager
            result = (InteractiveResourceManager) interactiveResourceManager;

        } catch (Exception e) {
            // Errors are logged, not rethrown, so callers only ever see null.
            Log.e(TAG, "Fail to retrieve interactive resource manager from Factory.\n" + e.toString());
            Log.e(TAG, LogUtil.getStackTraceAsString(e));
        }

        return result;
    }
}
