/*
 * Base frame view for one article: the constructor reads the article from the messenger, sets both
 * scale factors to 1, lets the subclass calibrate them, and then calls populate. populate clears
 * the container and fills every page of the article with resources. For each page it looks up a
 * resource ID list by orientation, article page number and sub-page number, and generates and
 * stores the list when none is found. It then fetches a resource handle with that list and hands
 * it back to the converter to fill the page. Display and dismiss are passed as state codes to each
 * child of the container.
 */
package com.velsalia.carla.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velsalia.carla.constants.Constants;
import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.message.DisplayableItem;
import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.model.ArticleBean;
import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.resourcemanager.CarlaResourceConverter;
import com.velsalia.carla.resourcemanager.ResourceHandle;
import com.velsalia.carla.resourcemanager.ResourceManager;
import com.velsalia.carla.util.DisplayableItemUtil;

import java.util.List;

/**
 * An abstract article view implementing <code>DisplayableItem</code> and containing some
 * common behaviors/properties.
 * 
 */
public abstract class ArticleView extends FrameLayout implements DisplayableItem {

	public static final String TAG = "ArticleView";
	
	protected ArticleBean article;
	
	protected LayoutInflater inflater;

	/** 
	 * A content container that holds pages and subpages within an article.
	 **/
	protected ViewGroup container = null;
	
	protected float scaleWidth;
	
	protected float scaleHeight;
	
	/**
	 * Calls super constructor with a reference to the application's context,
	 * sets local references, then calibrates and populates <code>this</code>.
	 * @param inflater
	 * @param messenger
	 */
	public ArticleView(LayoutInflater inflater, Messenger messenger) {
		// calibrate and populate run inside this superclass constructor, so a subclass's own field
		// initializers and constructor body have not run yet when they execute; calibrate comes
		// first so populate builds views with the final scale values.
		super(CarlaApplication.getInstance().getApplicationContext());
		article = messenger.getArticle();
		this.inflater = inflater;
		this.scaleWidth = 1;
		this.scaleHeight = 1;
		calibrate();
		populate(messenger);
	}

	/**
	 * Removes all container children if <code>container</code> is not null, then populates
	 * the article's pages with resources.
	 * @see CarlaResourceConverter, ResourceManager
	 */
	protected void populate(Messenger messenger) {
		// The container is null by default, so clearing is skipped until a subclass assigns one.
		if(container != null) {
			container.removeAllViews();
		}
		resourceConverter();
	} 

	/**
	 * Turns on all children.
	 * @see #onDisplay()
	 * @param subPageNumber
	 */
	public void jumpToSubPage(int subPageNumber) {
		// subPageNumber is not used; every child is turned on whichever sub-page was requested.
		onDisplay();
	}

	/**
	 * Calibrates according to the scaling value. 
	 */
	public abstract void calibrate();

	/**
	 * @return the current page number of the child that currently displaying.
	 */
	public abstract int getCurrentChildPage();

	/**
	 * Populates each page's content with resources.
	 * @see CarlaResourceConverter
	 */
	private void resourceConverter() {
		CarlaResourceConverter resourceConverter = CarlaApplication.getInstance().
				getRegistry().getResourceConverter();
		
		ResourceManager resourceManager = CarlaApplication.getInstance().getRegistry().
				getResourceManager();
		int orientation = CarlaApplication.getInstance().getScreenOrientation().getType();
		PageBean page;
		for (int i=0; i < article.getPages().size(); i++) {
			
			// A null page entry is skipped without stopping the remaining pages.
			if (article.getPages().get(i) == null) {
				continue;
			}

			page = article.getPages().get(i);
			// A page without a sub-page number is treated as sub-page 0, so it shares its lookup
			// key with an explicit sub-page 0.
			int subPageNumber = 0;
			if (page.getSubPageNumber() == null){
				subPageNumber = 0;
			} else {
				subPageNumber = page.getSubPageNumber(); 
			}


			// The article's page number is used for every page in the loop, so lookups differ only
			// by sub-page number and orientation.
			List<String> resourceIDList = resourceConverter.getIdList(orientation, 
				this.article.getPageNumber(), subPageNumber
			);
			
			// On a miss the list is generated from the page and stored, so the next populate in
			// the same orientation reuses it.
			if(resourceIDList == null) {
				resourceIDList = resourceConverter.
					generateIdList(
							this.article.getPageNumber(), subPageNumber, page);
				
				resourceConverter.storeIdList(orientation, 
						this.article.getPageNumber(), subPageNumber, resourceIDList);
			} 
			
			ResourceHandle sourceData = resourceManager.
					getResource(
							article.getPageNumber(), 
							subPageNumber,
							-1L, 
							-1L, 
							resourceIDList);
			
			// With no resource handle the page is left unfilled instead of failing the whole
			// article.
			if(sourceData != null) {
				resourceConverter.populatePage(
						article.getPageNumber(), subPageNumber, page, sourceData);
			}
		}

	}

	@Override
	public void onDisplay() {
		on(Constants.DISPLAYABLE_ONDISPLAY);

	}
	
	/**
	 * Turns on all children of <code>container</code>.
	 * @param state
	 */
	protected void on(int state) {
		// With no container nothing happens; otherwise every child receives the same state code
		// through DisplayableItemUtil.
		if (container != null){
			for (int i=0; i<container.getChildCount(); i++){
				DisplayableItemUtil.on(state, container.getChildAt(i));
				
			}
			
		}
	}

	@Override
	public void onDismiss() {
		on(Constants.DISPLAYABLE_ONDISMISS);	
		
	}

	public ArticleBean getArticle() {
		return article;
	}


}
