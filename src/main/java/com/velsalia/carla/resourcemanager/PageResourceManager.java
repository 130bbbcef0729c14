/*
 * Lists and resolves the resource references of one page. getResourceId gathers the page image,
 * the thumbnail and each asset image into a new list, registering each in the shared converter. It
 * then lets the managers of the top-level interactivities append theirs. populatePage replaces the
 * same values from a ResourceHandle in the same order. Page and asset entries are keyed with the
 * page id, and interactivity entries with their own ids.
 */
package com.velsalia.carla.resourcemanager;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.factory.ResourceManagerFactory;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.model.PageAsset;
import com.velsalia.carla.model.PageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * ResourceManager for Page Resources
 */
public class PageResourceManager {
	/**
	 * Page whose resources are managed.
	 */
	protected PageBean page;
	
	public PageResourceManager( PageBean page ) {
		this.page = page;
	}
	
	/**
	 * @return the resource identifiers of the page, its assets and its
	 * interactivities.
	 */
	public List<String> getResourceId(int pageNumber, int childPageNumber) {
		List<String> toRet = new ArrayList<String>();
		// page.getId() must parse as an int, otherwise a NumberFormatException ends collection.
		updateResourceKey(pageNumber, childPageNumber, page.getImage(), Integer.parseInt(page.getId()), toRet);
		updateResourceKey(pageNumber, childPageNumber, page.getThumbnailImage(), Integer.parseInt(page.getId()), toRet);
		
		if (page.getPageAssets() != null) {
			for (PageAsset pageAsset : page.getPageAssets()) {
				// Assets without an image are skipped; their order in the result follows the
				// page's asset list.
				if (pageAsset.getImage() != null) {
					updateResourceKey(pageNumber, childPageNumber, pageAsset.getImage(), Integer.parseInt(page.getId()), toRet);					
				}
			}
		}
		
		if (page.getInteractivities() != null) {
			InteractiveResourceManager manager;
			for (InteractivityBean child : page.getInteractivities()) {
				manager = ResourceManagerFactory.getResourceManager(child);
				manager.getResourceId( toRet, pageNumber, childPageNumber);
			}
		}
		return toRet;
	}
	
	private void updateResourceKey(int pageNumber, int childPageNumber, String asset, int pageId, List<String> idList) {
		if (asset != null) {
			idList.add(asset);
			CarlaResourceConverter converter = CarlaApplication.getInstance().getRegistry().getResourceConverter();
			// Maps the name to itself under the key page_child_pageId_name, e.g. 3_0_12_cover.jpg
			// to cover.jpg.
			converter.updateResourceKey(pageNumber, childPageNumber, asset, asset, asset, pageId);
		}			
	}
	
	public void populatePage(ResourceHandle sourceData, int pageNumber, int childPageNumber) {
		// A null page leaves everything untouched; otherwise each field is overwritten with
		// getValue's result, which is null if the converter has no key store yet.
		if (page != null) {
			CarlaResourceConverter converter = CarlaApplication.getInstance().getRegistry().getResourceConverter();
			page.setImage(converter.getValue(sourceData, pageNumber, childPageNumber, page.getImage(), Integer.parseInt(page.getId())));
			page.setThumbnailImage(converter.getValue(sourceData, pageNumber, childPageNumber, page.getThumbnailImage(), Integer.parseInt(page.getId())));
			
			if (page.getPageAssets() != null) {
				for (PageAsset asset : page.getPageAssets()) {
					asset.setImage(converter.getValue(sourceData, pageNumber, childPageNumber, asset.getImage(), Integer.parseInt(page.getId())));
				}
			}
			
			if (page.getInteractivities() != null) {
				InteractiveResourceManager manager;
				for (InteractivityBean child : page.getInteractivities()) {
					manager = ResourceManagerFactory.getResourceManager(child);
					manager.populateInteractivity(child, sourceData, pageNumber, childPageNumber);
				}
			}
		}
	}
}
