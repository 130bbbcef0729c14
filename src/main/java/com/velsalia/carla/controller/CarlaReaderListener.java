package com.velsalia.carla.controller;

import android.view.MotionEvent;

/**
 * An interface to provide an external implementation of {@link CarlaReader#listener}
 * to act as a callback delegate into which the {@link CarlaReader} can notify
 * if there are any change to its current state
 *
 */
public interface CarlaReaderListener {
	
	/**
	 * 
	 * @param articleIndex
	 * 		the index of the article to be begin jump to
	 */
	void onJumpToArticleBegin(int articleIndex);


	/**
	 * 
	 * @param articleIndex
	 * 		the index of the article where the page mapping occur to
	 */
	void onJumpToArticleDone(int articleIndex);
	
	/**
	 * 
	 * @param url
	 * 		the URL that the user wants to jumped to 
	 */
	void onJumpToUrl(String url);
	
	/**
	 * Notification that the user's tap was confirmed as a single tap
	 */
	void onSingleTapConfirmed(MotionEvent event);

}
