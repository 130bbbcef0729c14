/*
 * Page node that keeps its assets and interactivities in two lists, filled either by Gson or one
 * child at a time through addChild.
 */
package com.velsalia.carla.model;

import com.google.gson.annotations.Since;
import com.velsalia.carla.resourcemanager.PageResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of an article, with the assets and interactivities drawn on it.
 */
public class PageBean extends Bean {

	@Since(1.0)
	private String image;

	@Since(1.0)
	private String thumbnailImage;

	/**
	 * Boxed Integers: any of them is null when the JSON lacks it, and unboxing it would then
	 * throw.
	 */
	@Since(1.0)
	private Integer pageWidth;

	@Since(1.0)
	private Integer pageHeight;

	@Since(1.0)
	private Integer subPageNumber;

	@Since(1.0)
	private Integer sort;

	/**
	 * Both lists stay null until the first child of their kind arrives or Gson sets them, so their
	 * getters can return null.
	 */
	@Since(1.0)
	private List<PageAsset> pageAssets;

	@Since(1.0)
	private List<InteractivityBean> interactivities;

	/**
	 * A child that is neither a PageAsset nor an InteractivityBean is dropped without notice.
	 */
	@Override
	public void addChild(Bean child) {
		if (child instanceof PageAsset) {
			if (pageAssets == null) {
				pageAssets = new ArrayList<PageAsset>();
			}
			pageAssets.add((PageAsset) child);
		} else if (child instanceof InteractivityBean) {
			if (interactivities == null) {
				interactivities = new ArrayList<InteractivityBean>();
			}
			interactivities.add((InteractivityBean) child);
		}
	}

	/**
	 * @return the resource manager class that handles this page type
	 */
	public Class<? extends PageResourceManager> getResourceManager() {
		// Always the base PageResourceManager here; a subclass may override this method to name
		// its own manager class.
		return PageResourceManager.class;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getThumbnailImage() {
		return thumbnailImage;
	}

	public void setThumbnailImage(String thumbnailImage) {
		this.thumbnailImage = thumbnailImage;
	}

	public Integer getPageWidth() {
		return pageWidth;
	}

	public void setPageWidth(Integer pageWidth) {
		this.pageWidth = pageWidth;
	}

	public Integer getPageHeight() {
		return pageHeight;
	}

	public void setPageHeight(Integer pageHeight) {
		this.pageHeight = pageHeight;
	}

	public Integer getSubPageNumber() {
		return subPageNumber;
	}

	public void setSubPageNumber(Integer subPageNumber) {
		this.subPageNumber = subPageNumber;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public List<PageAsset> getPageAssets() {
		return pageAssets;
	}

	public List<InteractivityBean> getInteractivities() {
		return interactivities;
	}
}
