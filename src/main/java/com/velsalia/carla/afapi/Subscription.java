/*
 * Provides a print-subscription processor whose process method is empty, so the request is
 * accepted and nothing happens.
 */
package com.velsalia.carla.afapi;

import android.app.Activity;

import com.velsalia.carla.view.WebViewLayout;

import java.util.HashMap;

public class Subscription {
    public static class PrintSubscription implements Processor {
        // Does nothing.
        @Override
        public void process(WebViewLayout webViewLayout, HashMap<String, String> request,
                Activity activity) {
        }
    }
}
