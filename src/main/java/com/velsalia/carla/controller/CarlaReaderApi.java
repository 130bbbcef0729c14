package com.velsalia.carla.controller;

import android.graphics.Bitmap;

import com.velsalia.carla.model.ArticleBean;
import com.velsalia.carla.model.toc.TocSection;

import java.util.Collection;
import java.util.List;

/**
 * Reader API.
 * Specify the public methods for the magazine reader
 *
 */
public interface CarlaReaderApi {

	/** 
	 * A pair of information about the viewport currently displayed on the screen
	 */
	int getCurrentArticleIndex();
	/**
	 * The page index counts within the article given by getCurrentArticleIndex, the same way as
	 * the pageIndex of requestJumpToPage. Read the two together so they describe the same
	 * viewport.
	 */
	int getCurrentPageIndex();
	
	/**
	 * @return
	 * 		current article description
	 */
	String getCurrentArticleDescription();
	
	/**
	 * @return
	 * 		the uri of the current article
	 */
	String getCurrentArticleUri();
	
	/**
	 * Images of the current page, its thumbnail and the screen
	 */
	Bitmap getCurrentPageImage();
	/**
	 * The page image, thumbnail and screenshot are separate calls. If the reader moves between
	 * calls, they may reflect different pages.
	 */
	Bitmap getCurrentThumbnailPageImage();
	Bitmap getScreenshot();

	/**
	 * @param bmp
	 * 		the image used to decorate the close window button
	 * @see InteractivePopupView
	 */
	void setCloseButtonImage(Bitmap bmp);
	
	/**
	 * @param bmp
	 * 		the image used to decorate the full screen button of a video view
	 * @see InteractiveVideoView
	 */
	void setFullScreenButton(Bitmap bmp);
	
	/**
	 * Returns a collection containing all of the sections found in the magazine
	 */
	Collection<TocSection> getTocSections();
	
	/**
	 * 
	 * @return
	 * 		a list of {@link ArticleBean} matching the current orientation or null
	 */
	List<ArticleBean> getArticlesForCurrentOrientation();
	
	/**
	 * Goto to desired article or page on click
	 * The given index or URI will not be checked against against <em>ModelManager</em>.<br>
	 * An invalid index or URI might set the current article and or page to 'null'
	 * 
	 * @param articleIndex
	 * 		The desired article index that will correspond to {@link CarlaReaderListener#onJumpToArticleBegin(int)} 
	 * and {@link CarlaReaderListener#onJumpToArticleDone(int)}}
	 * @param pageIndex
	 * 		the desired page index to be lock on within the current article range
	 */
	void requestJumpToPage(int articleIndex, int pageIndex);
	
	/**
	 * @param articleUri
	 * 		the desired article uri that will correspond to {@link CarlaReaderListener#onJumpToArticleBegin(int)} 
	 * and {@link CarlaReaderListener#onJumpToArticleDone(int)}
	 * @param pageIndex
	 * 		the desired page index to be lock on within the article
	 */
	void requestJumpToPage(String articleUri, int pageIndex);
	
	/**
	 * @param set
	 * 		the listener to set
	 * 
	 * @see CarlaReaderListener#onJumpToArticleBegin(int)
	 * @see CarlaReaderListener#onJumpToArticleDone(int)
	 * @see CarlaReaderListener#onJumpToUrl(String)
	 */
	void setCarlaReaderListener(CarlaReaderListener set);
}
