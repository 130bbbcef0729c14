/*
 * Static helpers that match each InteractivityBean's numeric type against an InteractivityType
 * code to filter a list, test for presence and pick a default multistate image, plus a
 * field-by-field copy of an ArticleBean. The list helpers only read the list they are given, and a
 * bean whose code matches no enum constant is never selected.
 */
package com.velsalia.carla.util;

import com.velsalia.carla.model.ArticleBean;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.type.InteractivityType;

import java.util.ArrayList;
import java.util.List;

public class BeanUtil  {

	/**
	 * Returns a new list of the beans whose code equals the type's, in input order; a null input
	 * gives null rather than an empty list, while an empty input gives an empty list.
	 */
	public static List<InteractivityBean> getInteractivesOfType(final List<InteractivityBean> interactives, 
			final InteractivityType type ) {
		List<InteractivityBean> toRet = null;
		if ( interactives == null ) {
			toRet = null;
		} else {
			
			toRet = new ArrayList<>();
			for (final InteractivityBean child : interactives) {
				if ( child.getType() == type.getType() ) {
					toRet.add(child);
				}
			}
		}
		
		return toRet;
	}
	
	/**
	 * Picks the first multistate-image bean whose isDefault is true, else the first
	 * multistate-image bean, else null; for example, with [A image, B image marked default] the
	 * loop first holds A, then replaces it with B and stops, and a null isDefault counts as not
	 * default.
	 */
	public static InteractivityBean getDefaultState( final List<InteractivityBean> interactives ) {
		if ( interactives == null || interactives.size() == 0 ) { return null; }
		
		InteractivityBean toRet = null;
		
		for (final InteractivityBean bean : interactives) {
			
			if ( toRet == null 
				&& InteractivityType.INTERACTIVITY_MULTISTATE_IMG.getType() == bean.getType() ) {
				toRet = bean;
			}
			
			if ( bean.getIsDefault() != null && bean.getIsDefault() 
				&& InteractivityType.INTERACTIVITY_MULTISTATE_IMG.getType() == bean.getType() ) {
				toRet = bean;
				break;
			}
		}
		
		return toRet;
	}
	
	/**
	 * Stops at the first bean with the code; a null or empty list gives false.
	 */
	public static boolean hasInteractivity( final List<InteractivityBean> interactives, final InteractivityType type ) {
		boolean hasType = false;
		
		if ( interactives != null ) {
			for (final InteractivityBean child : interactives) {
				if ( child.getType() == type.getType() ) {
					hasType = true;
					break;
				}
			}
		}
		
		return hasType;
	}
	
	/**
	 * Not the negation of hasInteractivity: for a null list both return false, while an empty list
	 * makes this one true.
	 */
	public static boolean hasNoInteractivity( final List<InteractivityBean> interactives, final InteractivityType type ) {
		// a null list yields false
		boolean hasNone = false;
		
		if ( interactives != null ) {
			hasNone = true;
			for (final InteractivityBean child : interactives) {
				if ( child.getType() == type.getType() ) {
					hasNone = false;
					break;
				}
			}
		}
		
		return hasNone;
	}

	/**
	 * Trims the given {@link ArticleBean ArticleBean} object 
	 * @param article The {@link ArticleBean ArticleBean} object to be trimmed
	 * @return the trimmed {@link ArticleBean ArticleBean} object
	 */
	public static ArticleBean trimArticle(final ArticleBean article) {
		// Only the fields set below reach the fresh ArticleBean; any other property keeps the
		// value a new ArticleBean starts with, and the argument must not be null.
		ArticleBean clone = new ArticleBean();
		clone.setArticlePath(article.getArticlePath());
		clone.setArticleUri(article.getArticleUri());
		clone.setId(article.getId());
		clone.setIsFlattened(article.getIsFlattened());
		clone.setMappingArticleUri(article.getMappingArticleUri());
		clone.setName(article.getName());
		clone.setOrientation(article.getOrientation());
		clone.setPageNumber(article.getPageNumber());
		clone.setPageType(article.getPageType());
		clone.setParentId(article.getParentId());
		clone.setParentType(article.getParentType());
		clone.setScaleFactor(article.getScaleFactor());
		clone.setSelectedTocImage(article.getSelectedTocImage());
		clone.setShouldBeFlattened(article.getShouldBeFlattened());
		clone.setThumbnail(article.getThumbnail());
		clone.setTocDescription(article.getTocDescription());
		clone.setTocGroup(article.getTocGroup());
		clone.setTocImage(article.getTocImage());
		clone.setTocSection(article.getTocSection());
		clone.setType(article.getType());
		return clone;
	}
}
