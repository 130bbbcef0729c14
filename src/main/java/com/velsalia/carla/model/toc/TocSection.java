/*
 * Holds one table-of-contents section: a title, thumbnail details, a sorting value and its
 * TocGroup list. Groups arrive through addChild, which creates the list lazily and appends in call
 * order.
 */
package com.velsalia.carla.model.toc;

import com.velsalia.carla.model.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds information regarding Section in Toc.
 * 
 */
public class TocSection extends Bean {

	private String title;

	private List<TocGroup> groups;

	private String tocThumbnailUrl;

	private String tocThumbnailType;

	/**
	 * Primitive int, so it reads 0 until set.
	 */
	private int sorting;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTocThumbnailUrl() {
		return tocThumbnailUrl;
	}

	public void setTocThumbnailUrl(String tocThumbnailUrl) {
		this.tocThumbnailUrl = tocThumbnailUrl;
	}

	public String getTocThumbnailType() {
		return tocThumbnailType;
	}

	public void setTocThumbnailType(String tocThumbnailType) {
		this.tocThumbnailType = tocThumbnailType;
	}

	public int getSorting() {
		return sorting;
	}

	public void setSorting(int sorting) {
		this.sorting = sorting;
	}

	public List<TocGroup> getGroups() {
		return groups;
	}

	public void setGroups(List<TocGroup> groups) {
		this.groups = groups;
	}

	@Override
	public void addChild(Bean child) {
		// Only non-null TocGroup children are kept; other beans are silently dropped.
		if (child != null && child instanceof TocGroup) {
			if (getGroups() == null) {
				// Created on first add, so getGroups returns null for a section without groups.
				setGroups(new ArrayList<TocGroup>());
			}
			getGroups().add((TocGroup) child);
		}
	}
}
