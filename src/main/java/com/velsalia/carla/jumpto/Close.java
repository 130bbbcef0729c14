/*
 * Closing jump-to action: process ignores the layout and finishes the activity passed in.
 */
package com.velsalia.carla.jumpto;

import android.app.Activity;

import com.velsalia.carla.view.WebViewLayout;

public class Close {

    public static class closeWebView implements JumpToProcessor {

        public closeWebView() {
            super();
        }

        @Override
        public void process(WebViewLayout layout, Activity act) {
            act.finish();
        }
    }
}
