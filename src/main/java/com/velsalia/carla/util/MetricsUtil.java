/*
 * Forwards page views and events to the analytics manager held by CarlaRegistry, adding the
 * current issue and volume from the application model and the screen orientation type. Both
 * methods do nothing when the registry or its analytics manager is null, so callers need not check
 * whether analytics is set up.
 */
package com.velsalia.carla.util;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.resourcemanager.CarlaRegistry;
import com.velsalia.carla.type.OrientationType;

/**
 * Utility Class used for tracking metrics.
 * 
 *
 */
public class MetricsUtil {
	
	/**
	 * Track page view
	 * 
	 * @param pageName
	 * @param pageNbr
	 * @param childPageNbr
	 */
	public static void trackPageView(String pageName, int pageNbr,
			int childPageNbr) {	
		CarlaRegistry registry = CarlaRegistry.getInstance();
		// The null check covers only the registry and its manager; the application instance, its
		// model and the orientation are dereferenced without checks inside this branch.
		if (registry != null && registry.getAnalyticsManager() != null) {
			OrientationType orientation = CarlaApplication.getInstance().getScreenOrientation();
            long currentIssue = CarlaApplication.getInstance().getModel().getCurrentIssue();
            long currentVolume = CarlaApplication.getInstance().getModel().getCurrentVolume();
			registry.getAnalyticsManager().trackPageView(pageName, currentIssue, currentVolume, pageNbr, childPageNbr, orientation.getType());		
		}
	}
	
	/**
	 * Track event
	 * 
	 * @param category
	 * @param action
	 * @param label
	 * @param pageNbr
	 * @param childPageNbr
	 */
	public static void trackEvent(String category, String action, String label, int pageNbr, int childPageNbr) {
		CarlaRegistry registry = CarlaRegistry.getInstance();
		if (registry != null && registry.getAnalyticsManager() != null) {
			OrientationType orientation = CarlaApplication.getInstance().getScreenOrientation();			
            long currentIssue = CarlaApplication.getInstance().getModel().getCurrentIssue();
            long currentVolume = CarlaApplication.getInstance().getModel().getCurrentVolume();
			// The argument order matches trackPageView, with category, action and label placed in
			// front.
			registry.getAnalyticsManager().trackEvent(category, action, label, currentIssue, currentVolume, pageNbr, childPageNbr, orientation.getType());
		}
	}
	

}
