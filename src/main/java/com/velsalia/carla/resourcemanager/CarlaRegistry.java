/*
 * Gives process-wide access to shared services: the resource converter, application context,
 * resource manager and analytics manager. getInstance builds the single instance on its first call
 * and runs init, so the converter is present from the start. The other three stay null until their
 * setters are called.
 */
package com.velsalia.carla.resourcemanager;

import android.content.Context;

import com.velsalia.carla.manager.AnalyticsManager;

public class CarlaRegistry {
	private static CarlaRegistry singleton = null;
	
	/**
	 * Resource Converter used for managing downloaded resources.
	 */
	private CarlaResourceConverter resourceConverter = null;
	
	/**
	 * Application context.
	 */
	private Context applicationContext;
	
	/**
	 * The ResourceManager instance to be used for managing downloaded 
	 * resources.
	 */
	private ResourceManager resourceManager = null;
	
	/**
	 * Analytics Object to use for recording Magazine Analytics
	 */
	private AnalyticsManager analyticsManager = null;
	
	public static CarlaRegistry getInstance() {
		if (null == singleton) {
			singleton = new CarlaRegistry();
			// Runs init before returning, so the first caller already gets a converter.
			singleton.init();
		}
		return singleton;
	}
	
	/**
	 * Calling init again replaces the converter, dropping the key and id tables the previous one
	 * held.
	 */
	public void init() {
		setResourceConverter(new CarlaResourceConverter());
	}
	
	public CarlaResourceConverter getResourceConverter() {
		return resourceConverter;
	}

	public void setResourceConverter(CarlaResourceConverter resourceConverter) {
		this.resourceConverter = resourceConverter;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	public void setResourceManager(ResourceManager resourceManager) {
		this.resourceManager = resourceManager;
	}

	public AnalyticsManager getAnalyticsManager() {
		return analyticsManager;
	}

	public void setAnalyticsManager(AnalyticsManager analyticsManager) {
		this.analyticsManager = analyticsManager;
	}
}
