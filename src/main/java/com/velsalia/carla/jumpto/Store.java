/*
 * Store jump-to action: clears the download progress callback on the CarlaChrome activity, then
 * loads the layout's store page.
 */
package com.velsalia.carla.jumpto;

import android.app.Activity;

import com.velsalia.carla.CarlaChrome;
import com.velsalia.carla.view.WebViewLayout;

public class Store {
	
    public static class OpenStore implements JumpToProcessor {

        public void process(WebViewLayout layout, Activity act) {
            ((CarlaChrome) act).setJsDownloadProgressCallback(null);
            layout.loadPage(layout.getStorePage());
        }
    }

}
