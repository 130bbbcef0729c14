/*
 * Carries one article's data: its URIs and path, table-of-contents text and images, page number
 * and type, orientation, flattening flags, scale factor and a list of PageBean pages. Every field
 * is marked @Since(1.0), so Gson includes it when no version is configured or the configured
 * version is at least 1.0. Pages arrive one at a time through addChild or all at once through
 * setPages. Until either runs, getPages returns null, so callers must check before iterating.
 */
package com.velsalia.carla.model;

import com.google.gson.annotations.Since;

import java.util.ArrayList;
import java.util.List;

public class ArticleBean extends Bean {

	@Since(1.0)
	private String name;
	
	@Since(1.0)
	private String articleUri;
	
	@Since(1.0)
	private String mappingArticleUri;
	
	@Since(1.0)
	private String tocDescription;
	
	@Since(1.0)
	private String tocImage;
	
	@Since(1.0)
	private String selectedTocImage;
	
	@Since(1.0)
	private String tocGroup;
	
	@Since(1.0)
	private Integer pageNumber;
	
	@Since(1.0)
	private String tocSection;
	
	@Since(1.0)
	private String articlePath;
	
	/**
	 * Marked deprecated but still read and written by its getter and setter.
	 */
	@Since(1.0)
	@Deprecated
	private String thumbnail;
	
	/**
	 * Starts at 0.75f for every new instance; setScaleFactor may replace it, even with null.
	 */
	@Since(1.0)
	private Float scaleFactor = 0.75f;
	
	/**
	 * Boxed flags and numbers below stay null until set, so null means no value was given,
	 * distinct from false or 0.
	 */
	@Since(1.0)
	private Boolean shouldBeFlattened;
	
	@Since(1.0)
	private Boolean isFlattened;
	
	@Since(1.0)
	private Integer pageType;
	
	@Since(1.0)
	private Integer orientation;
	
	@Since(1.0)
	private List<PageBean> pages;

	/**
	 * Anything other than a non-null PageBean is ignored. The list is created on the first page,
	 * and pages are appended in call order with duplicates kept.
	 */
	@Override
	public void addChild(Bean child) {
		if(child != null && child instanceof PageBean) {
			if(getPages() == null) {
				setPages(new ArrayList<PageBean>());
			}
			getPages().add((PageBean)child);
		}
	}	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArticleUri() {
		return articleUri;
	}

	public void setArticleUri(String articleUri) {
		this.articleUri = articleUri;
	}

	public String getMappingArticleUri() {
		return mappingArticleUri;
	}

	public void setMappingArticleUri(String mappingArticleUri) {
		this.mappingArticleUri = mappingArticleUri;
	}

	public String getTocDescription() {
		return tocDescription;
	}

	public void setTocDescription(String tocDescription) {
		this.tocDescription = tocDescription;
	}

	public String getTocImage() {
		return tocImage;
	}

	public void setTocImage(String tocImage) {
		this.tocImage = tocImage;
	}

	public String getSelectedTocImage() {
		return selectedTocImage;
	}

	public void setSelectedTocImage(String selectedTocImage) {
		this.selectedTocImage = selectedTocImage;
	}

	public String getTocGroup() {
		return tocGroup;
	}

	public void setTocGroup(String tocGroup) {
		this.tocGroup = tocGroup;
	}

	public Integer getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(Integer pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String getTocSection() {
		return tocSection;
	}

	public void setTocSection(String tocSection) {
		this.tocSection = tocSection;
	}

	public String getArticlePath() {
		return articlePath;
	}

	public void setArticlePath(String articlePath) {
		this.articlePath = articlePath;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public Float getScaleFactor() {
		return scaleFactor;
	}

	public void setScaleFactor(Float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	public Boolean getShouldBeFlattened() {
		return shouldBeFlattened;
	}

	public void setShouldBeFlattened(Boolean shouldBeFlattened) {
		this.shouldBeFlattened = shouldBeFlattened;
	}

	public Boolean getIsFlattened() {
		return isFlattened;
	}

	public void setIsFlattened(Boolean isFlattened) {
		this.isFlattened = isFlattened;
	}

	public Integer getPageType() {
		return pageType;
	}

	public void setPageType(Integer pageType) {
		this.pageType = pageType;
	}

	public Integer getOrientation() {
		return orientation;
	}

	public void setOrientation(Integer orientation) {
		this.orientation = orientation;
	}

	public List<PageBean> getPages() {
		// Returns the stored list itself, so changes made through it change this article's pages.
		return pages;
	}

	public void setPages(List<PageBean> pages) {
		// Keeps the caller's list reference, so later addChild calls append into that same list.
		this.pages = pages;
	}
	
}
