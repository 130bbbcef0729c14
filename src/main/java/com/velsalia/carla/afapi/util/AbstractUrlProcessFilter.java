package com.velsalia.carla.afapi.util;

import android.app.Activity;

import com.velsalia.carla.view.WebViewLayout;

/**
 * Implement AbstractUrlProcessFilter to add processors of urls that are intercepted.
 * 
 */
public interface AbstractUrlProcessFilter {
	/**
	 * for different types of url to be processed, shouldProcessRequest
	 * @param requestURLStr
	 * @return true when this filter handles the url
	 */
    abstract boolean shouldProcessRequest(String requestURLStr);
    
    /**
     * with different kind of url, give different kind of handlers
     * @param webViewLayout
     * @param activity
     */
    abstract void processRequest(WebViewLayout webViewLayout, 
            Activity activity);
}
