package com.velsalia.carla.controller;

import android.os.Bundle;

import com.velsalia.carla.constants.Constants;

/**
 * The bean to keep track of the current information of the magazine reader
 *
 */
public class MagazineReaderBean {

	/**
	 * Uniquely specify an active page from a set of active pages
	 */
	private String articleUri;
	
	/**
	 * Uniquely specify a specific version of an article
	 */
	private String mappingUri;

	/**
	 * the index of sub page of the given article page
	 */
	private int subPageIndex;
	
	/**
	 * currently active orientation
	 */
	private boolean portrait;
	
	public MagazineReaderBean() {
		// Nulls and -1 mark a bean with no article, no mapping and no sub page chosen yet.
		// Portrait defaults to false.
		update(null, null, -1, false);
	}

	/**
	 * Update the bean with the given article uri , mapping uri, subpage index and portrait mode 
	 */
	public void update(String articleUri, String mappingUri, int subPageIndex, boolean isPortrait) {
		setArticleUri(articleUri);
		setMappingUri(mappingUri);
		setSubPageIndex(subPageIndex);
		setPortrait(isPortrait);
	}
	
	/**
	 * Store the state to recover it after configuration change like orientation
	 */
	public void store(Bundle outState){
		// These four keys must match the ones read in update(Bundle), or a restored state loses
		// the field silently.
		outState.putInt(Constants.CURRENT_ARTICLE_SUB_PAGE_NUM, this.getSubPageIndex());
		outState.putString(Constants.CURRENT_ARTICLE_PAGE_URI, this.getArticleUri());
		outState.putString(Constants.CURRENT_ARTICLE_PAGE_M_URI, this.getMappingUri());
		outState.putBoolean(Constants.CURRENT_ARTICLE_ORIENTATION, this.isPortrait());
	}

	/**
	 * Recover the state after configuration change like orientation
	 */
	public void update(Bundle savedInstanceState) {
		// savedInstanceState must not be null. A missing key restores null for the strings, false
		// for portrait and 0 for the sub page, not the -1 the constructor uses.
		this.update(
				savedInstanceState.getString(Constants.CURRENT_ARTICLE_PAGE_URI),
				savedInstanceState.getString(Constants.CURRENT_ARTICLE_PAGE_M_URI),
				savedInstanceState.getInt(Constants.CURRENT_ARTICLE_SUB_PAGE_NUM),
				savedInstanceState.getBoolean(Constants.CURRENT_ARTICLE_ORIENTATION)
		);
	}
	
	/**
	 * @return
	 * 		the article uri
	 */
	public String getArticleUri() { return articleUri;	}
	public void setArticleUri(String articleUri) { this.articleUri = articleUri; }

	/**
	 * @return
	 * 		the mapping uri
	 */
	public String getMappingUri() {	return mappingUri; }
	public void setMappingUri(String mappingUri) { this.mappingUri = mappingUri; }

	/**
	 * @return
	 * 		the article sub page index
	 */
	public int getSubPageIndex() { return subPageIndex;	}
	public void setSubPageIndex(int subPageIndex) {	this.subPageIndex = subPageIndex; }
	
	/**
	 * @return
	 * 		the current orientation of the reader
	 */
	public boolean isPortrait() { return portrait; }
	public void setPortrait(boolean portrait) {	this.portrait = portrait; }
}
