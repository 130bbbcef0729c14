/*
 * Walks an interactivity tree to list and resolve its resource references. getResourceId appends
 * each non-null image or local URL of a bean, then those of its children, to the caller's list,
 * and registers each one in the shared CarlaResourceConverter as its own clean key.
 * populateInteractivity later swaps those values for the ones found in a ResourceHandle. Both
 * methods recurse through ResourceManagerFactory for each child. The key store must exist before
 * population, because getValue returns null for every field while the converter has none.
 */
package com.velsalia.carla.resourcemanager;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.factory.ResourceManagerFactory;
import com.velsalia.carla.model.InteractivityBean;

import java.util.List;

/**
 * ResourceManager for Interactive Resources
 */
public class InteractiveResourceManager {
	/**
	 * Interactivity whose resources are managed.
	 */
	protected InteractivityBean interactive;
	
	public InteractiveResourceManager( InteractivityBean interactive ) {
		this.interactive = interactive;
	}
	
	/**
	 * Adds the resource identifiers of the interactivity and its children to
	 * idList.
	 */
	public void getResourceId(List<String> idList, int pageNumber, int childPageNumber) {
		// The bean id must parse as an int; a non-numeric or null id throws before anything is
		// added.
		int interactivityId = Integer.parseInt(interactive.getId());
		// Fields are visited in a fixed order, and a name used by two fields is appended twice;
		// e.g. id 7 on page 2, child 0 stores key 2_0_7_a.png mapping to a.png.
		updateResourceKey(pageNumber, childPageNumber, interactive.getActiveImage(), interactivityId, idList);
		updateResourceKey(pageNumber, childPageNumber, interactive.getCloseImage(), interactivityId, idList);
		updateResourceKey(pageNumber, childPageNumber, interactive.getDefaultImage(), interactivityId, idList);
		updateResourceKey(pageNumber, childPageNumber, interactive.getFullscreenImage(), interactivityId, idList);
		updateResourceKey(pageNumber, childPageNumber, interactive.getHotspotImage(), interactivityId, idList);
		updateResourceKey(pageNumber, childPageNumber, interactive.getLocalUrl(), interactivityId, idList);
		updateResourceKey(pageNumber, childPageNumber, interactive.getPopupImage(), interactivityId, idList);
		updateResourceKey(pageNumber, childPageNumber, interactive.getSelectedImage(), interactivityId, idList);

		if (interactive.getInteractivities() != null) {
			InteractiveResourceManager manager;
			for (InteractivityBean child : interactive.getInteractivities()) {
				manager = ResourceManagerFactory.getResourceManager(child);
				// Children append to the same list, so a parent's names come before those of its
				// descendants.
				manager.getResourceId(idList, pageNumber, childPageNumber);
			}
		}
	}
	
	/**
	 * Replaces the resource values of the interactivity and its children with
	 * the ones found in sourceData.
	 */
	public void populateInteractivity(InteractivityBean interactive, ResourceHandle sourceData, int pageNumber, int childPageNumber) {
		if (interactive != null) {
			// Works on the bean passed in rather than on the constructor's bean.
			int interactivityId = Integer.parseInt(interactive.getId());
			CarlaResourceConverter converter = CarlaApplication.getInstance().getRegistry().getResourceConverter();
			// Each getValue looks up the clean key, takes the handle's value and re-keys the
			// store; e.g. a.png with value local-a becomes local-a, stored as 2_0_7_local-a
			// mapping to a.png. A name absent from the handle stays as it is.
			interactive.setActiveImage(converter.getValue(sourceData, pageNumber, childPageNumber, interactive.getActiveImage(), interactivityId));
			interactive.setCloseImage(converter.getValue(sourceData, pageNumber, childPageNumber, interactive.getCloseImage(), interactivityId));
			interactive.setDefaultImage(converter.getValue(sourceData, pageNumber, childPageNumber, interactive.getDefaultImage(), interactivityId));
			interactive.setFullscreenImage(converter.getValue(sourceData, pageNumber, childPageNumber, interactive.getFullscreenImage(), interactivityId));
			interactive.setHotspotImage(converter.getValue(sourceData, pageNumber, childPageNumber, interactive.getHotspotImage(), interactivityId));
			interactive.setLocalUrl(converter.getValue(sourceData, pageNumber, childPageNumber, interactive.getLocalUrl(), interactivityId));
			interactive.setPopupImage(converter.getValue(sourceData, pageNumber, childPageNumber, interactive.getPopupImage(), interactivityId));
			interactive.setSelectedImage(converter.getValue(sourceData, pageNumber, childPageNumber, interactive.getSelectedImage(), interactivityId));

			if (interactive.getInteractivities() != null) {
				InteractiveResourceManager manager;
				for (InteractivityBean child : interactive.getInteractivities()) {
					manager = ResourceManagerFactory.getResourceManager(child);
					manager.populateInteractivity(child, sourceData, pageNumber, childPageNumber);
				}
			}
		}
	}
	
	private void updateResourceKey(int pageNumber, int childPageNumber, String asset, int interactiveId, List<String> idList) {
		if (asset != null) {
			idList.add(asset);
			CarlaResourceConverter converter = CarlaApplication.getInstance().getRegistry().getResourceConverter();
			// Passing the asset as active, old and new path removes its own key and then re-adds
			// it, leaving the name mapped to itself.
			converter.updateResourceKey(pageNumber, childPageNumber, asset, asset, asset, interactiveId);
		}			
	}
}
