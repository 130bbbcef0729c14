/*
 * One jump-to action, run against the web view layout and its hosting activity.
 */
package com.velsalia.carla.jumpto;

import android.app.Activity;

import com.velsalia.carla.view.WebViewLayout;

public interface JumpToProcessor {

    public void process(WebViewLayout layout, Activity act);
}
