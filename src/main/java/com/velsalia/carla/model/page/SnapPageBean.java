/*
 * Snap page variant of PageBean whose getResourceManager reports the base PageResourceManager
 * class.
 */
package com.velsalia.carla.model.page;

import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.resourcemanager.PageResourceManager;

public class SnapPageBean extends PageBean {
	@Override
	public Class<? extends PageResourceManager> getResourceManager() {
		return PageResourceManager.class;
	}
}
