/*
 * Home jump-to action: clears the activity's JavaScript download progress callback and loads the
 * layout's home page; the activity must be a CarlaChrome or the cast throws.
 */
package com.velsalia.carla.jumpto;

import android.app.Activity;

import com.velsalia.carla.CarlaChrome;
import com.velsalia.carla.view.WebViewLayout;

public class Home {

    public static class OpenHome implements JumpToProcessor {

        public OpenHome() {
            super();
        }

        @Override
        public void process(WebViewLayout layout, Activity act) {
            ((CarlaChrome) act).setJsDownloadProgressCallback(null);
            layout.loadPage(layout.getHomePage());
        }
    }
}
