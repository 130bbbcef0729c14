/*
 * Abstract base whose one method maps page, child page, issue, volume and resource ids to a
 * ResourceHandle.
 */
package com.velsalia.carla.resourcemanager;

import java.util.Collection;

/**
 * Resolves the resource ids of a page to the files that hold them.
 */
public abstract class ResourceManager {

	public abstract ResourceHandle getResource(long currentPage, long currentChildPage, long issueId,
			long volumeId, Collection<String> resourceIds);

}
