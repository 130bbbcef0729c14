/*
 * Adds one full-size WebView to this frame: a new one gets a plain WebViewClient and JavaScript
 * and loads url, while a handed-over one keeps its page and url is not used.
 */
package com.velsalia.carla.view.interactive;

import android.app.Activity;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Holds the web view of a full-screen page. The first time it makes the web view and loads the
 * url; after a rotation it takes the existing web view over, so the page is not loaded again.
 */
public class FullScreenWebView extends FrameLayout {

	private WebView webView;

	public FullScreenWebView(String url, Activity activity, boolean firstTime, WebView existing) {
		super(activity);
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		if (firstTime) {
			webView = new WebView(activity);
			// Links are followed inside this view instead of in a browser.
			webView.setWebViewClient(new WebViewClient());
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webView.loadUrl(url);
		} else {
			// The caller has detached the web view from its old wrapper before handing it over.
			webView = existing;
		}

		// Set on both kinds, so the web view fills the frame whatever params it had before.
		webView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(webView);
	}

	/**
	 * Gives the web view out so it can be handed to the next wrapper.
	 */
	public WebView getWebView() {
		return webView;
	}
}
