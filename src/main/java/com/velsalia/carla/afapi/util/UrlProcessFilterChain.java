/*
 * Keeps one process-wide, ordered list of URL filters and offers each intercepted URL to them in
 * the order they were added. The first filter that accepts the URL handles it and the search
 * stops. The boolean result tells the caller whether any filter claimed the URL.
 */
package com.velsalia.carla.afapi.util;

import android.app.Activity;

import com.velsalia.carla.view.WebViewLayout;

import java.util.ArrayList;

/**
 * static class, carla loading WebView filterList for url interceptors. Any interceptors and handlers
 * can be added into the chain by addFilter method
 * 
 */
public class UrlProcessFilterChain {
    private static ArrayList<AbstractUrlProcessFilter> filterList = new ArrayList<AbstractUrlProcessFilter>();
    
    public static boolean processChain(String requestUrlStr, WebViewLayout webViewLayout, Activity activity) {
        for (AbstractUrlProcessFilter currentFilter : filterList) {
            if (currentFilter.shouldProcessRequest(requestUrlStr)) {
                currentFilter.processRequest(webViewLayout, activity);
                return true;
            }
        }
        return false;
    }

    public static void addFilter(AbstractUrlProcessFilter filter) {
        filterList.add(filter);
    }
}
