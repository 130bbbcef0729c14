/*
 * Builds a plain-text ACTION_SEND intent from a web view's title and URL and starts it through the
 * system chooser.
 */
package com.velsalia.carla.jumpto;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.velsalia.carla.R;
import com.velsalia.carla.view.WebViewLayout;

public class Share {

    /**
     * Shares the title and URL of the page the link was followed on through a chooser: the
     * activity's own web page where it has one, else the main web view.
     */
    public static class shareWebview implements JumpToProcessor {

        @Override
        public void process(WebViewLayout layout, Activity act) {
            WebView page = (WebView) act.findViewById(R.id.webview);
            // The fallback is not checked for null, so the layout must supply a main web view
            // whenever the activity has none with this id.
            if (page == null) {
                page = layout.getMainWebView();
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, page.getTitle());
            shareIntent.putExtra(Intent.EXTRA_TEXT, page.getUrl());
            // The page title serves as both the subject and the chooser's heading.
            act.startActivity(Intent.createChooser(shareIntent, page.getTitle()));
        }
    }
}
