/*
 * The contract every AFAPI action meets: act using the web view layout, request pairs and
 * activity.
 */
package com.velsalia.carla.afapi;

import android.app.Activity;

import com.velsalia.carla.view.WebViewLayout;

import java.util.HashMap;

public interface Processor {
	public void process(WebViewLayout webViewLayout, HashMap<String, String> map, Activity activity);
}
