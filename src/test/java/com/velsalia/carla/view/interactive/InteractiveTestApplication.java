package com.velsalia.carla.view.interactive;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.resourcemanager.CarlaRegistry;

/**
 * The reader's application for tests of interactive items, with the plain registry.
 */
public class InteractiveTestApplication extends CarlaApplication {

    @Override
    protected CarlaRegistry getCarlaRegistry() {
        return CarlaRegistry.getInstance();
    }
}
