/*
 * Application subclass that fills the shared CarlaRegistry with the context, a resource manager
 * and an analytics manager, and holds one CommandBean that other code reaches through a static
 * accessor; onTerminate clears it.
 */
package com.velsalia.carla;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.manager.HzCarlaResourceManager;
import com.velsalia.carla.resourcemanager.CarlaRegistry;
import com.velsalia.carla.util.CommandBean;
import com.velsalia.carla.util.analytics.CarlaAnalyticsManager;

public class CarlaChromeApplication extends CarlaApplication {

	private CommandBean commandBean;

	@Override
	public void onTerminate() {
		super.onTerminate();
		// throw away the singleton
		setCommandBean(null);
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	protected CarlaRegistry getCarlaRegistry() {
		// A null registry is returned as is with no setup; otherwise init runs before the
		// collaborators are attached.
		CarlaRegistry toRet = CarlaRegistry.getInstance();
		if (toRet != null) {
			toRet.init();
			toRet.setApplicationContext(getApplicationContext());
			toRet.setResourceManager(new HzCarlaResourceManager());
			toRet.setAnalyticsManager(new CarlaAnalyticsManager());
		}
		return toRet;
	}

	public static CommandBean getCommandBeanInstance() {
		// The cast needs the running application object to be this subclass.
		return ((CarlaChromeApplication) getInstance()).getCommandBean();
	}

	public CommandBean getCommandBean() {
		return commandBean;
	}

	public void setCommandBean(CommandBean commandBean) {
		this.commandBean = commandBean;
	}
}
