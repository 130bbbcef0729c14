package com.velsalia.carla;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.manager.HzCarlaResourceManager;
import com.velsalia.carla.resourcemanager.CarlaRegistry;

/**
 * The reader application for tests while CarlaChromeApplication cannot be built: it sets up the
 * registry as CarlaChromeApplication.getCarlaRegistry does, without the analytics manager.
 */
public class TestCarlaApplication extends CarlaApplication {

	@Override
	protected CarlaRegistry getCarlaRegistry() {
		CarlaRegistry toRet = CarlaRegistry.getInstance();
		toRet.init();
		toRet.setApplicationContext(getApplicationContext());
		toRet.setResourceManager(new HzCarlaResourceManager());
		return toRet;
	}
}
