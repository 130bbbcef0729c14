/*
 * Opens the library page for an AFAPI request: the activity must be a CarlaChrome, its
 * download-progress callback is cleared, then the shared layout loads its library page.
 */
package com.velsalia.carla.afapi;

import android.app.Activity;

import com.velsalia.carla.CarlaChrome;
import com.velsalia.carla.view.WebViewLayout;

import java.util.HashMap;

/**
 * Library API
 *
 */
public class Library {
	
	/**
	 * Open Library Page
	 *
	 */
	public static class OpenLibrary implements Processor{
	
		@Override
		public void process(WebViewLayout webViewLayout, HashMap<String, String> map, Activity activity){
			CarlaChrome chrome = (CarlaChrome)activity;
			chrome.setJsDownloadProgressCallback(null);
			webViewLayout.loadPage(webViewLayout.getLibraryPage());
		}
		
	}
}
