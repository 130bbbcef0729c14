/*
 * Sends the web view to its store page and ignores every request argument.
 */
package com.velsalia.carla.afapi;

import android.app.Activity;

import com.velsalia.carla.view.WebViewLayout;

import java.util.HashMap;

public class Store {
	/**
	 * Opens the store page in the web view.
	 */
	public static class OpenStore implements Processor{

		@Override
		public void process(final WebViewLayout webViewLayout,
				HashMap<String,String> request, Activity activity) {
			webViewLayout.loadPage(webViewLayout.getStorePage());
		}

	}

}
