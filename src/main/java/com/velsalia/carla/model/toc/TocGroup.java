/*
 * Holds one table-of-contents group: a title, the articles it lists, thumbnail image sources and
 * display attributes. Articles are added through the Bean addChild hook, which creates the list on
 * first use and appends in call order. getArticles stays null until a first article arrives or
 * setArticles is called.
 */
package com.velsalia.carla.model.toc;

import com.velsalia.carla.model.ArticleBean;
import com.velsalia.carla.model.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds information regarding group in Toc.
 * 
 */
public class TocGroup extends Bean {

	private String title;

	/**
	 * Null until the first addChild or setArticles call; setArticles stores the caller's list
	 * itself, so later additions go into that list.
	 */
	private List<ArticleBean> articles;

	// Source to image depicting a unselected grouping list row image
	private String tocThumbnailUrl;

	// Source to image depicting a selected grouping list row image
	private String tocSelectedThumbnailUrl;

	// Type of group that is marked for the toc
	private String tocThumbnailType;

	private String sectionId;

	/**
	 * Boxed Integer, so it may be null, unlike the primitive sorting in TocSection.
	 */
	private Integer sorting;

	private Integer orientation;

	public List<ArticleBean> getArticles() {
		return articles;
	}

	public void setArticles(List<ArticleBean> articles) {
		this.articles = articles;
	}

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

	public String getTocSelectedThumbnailUrl() {
		return tocSelectedThumbnailUrl;
	}

	public void setTocSelectedThumbnailUrl(String tocSelectedThumbnailUrl) {
		this.tocSelectedThumbnailUrl = tocSelectedThumbnailUrl;
	}

	public String getTocThumbnailType() {
		return tocThumbnailType;
	}

	public void setTocThumbnailType(String tocThumbnailType) {
		this.tocThumbnailType = tocThumbnailType;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public Integer getSorting() {
		return sorting;
	}

	public void setSorting(Integer sorting) {
		this.sorting = sorting;
	}

	public Integer getOrientation() {
		return orientation;
	}

	public void setOrientation(Integer orientation) {
		this.orientation = orientation;
	}

	@Override
	public void addChild(Bean child) {
		// Anything that is not an ArticleBean, including null, is ignored without error.
		if (child != null && child instanceof ArticleBean) {
			if (getArticles() == null) {
				setArticles(new ArrayList<ArticleBean>());
			}
			getArticles().add((ArticleBean) child);
		}
	}

}
