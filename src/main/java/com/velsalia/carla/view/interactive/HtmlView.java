package com.velsalia.carla.view.interactive;

import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsalia.carla.constants.Constants;
import com.velsalia.carla.factory.LocalMessageFactory;
import com.velsalia.carla.jumpto.util.JumpToLinkHelper;
import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.type.OrientationType;
import com.velsalia.carla.util.RectUtil;
import com.velsalia.carla.view.custom.HtmlWidget;

/**
 * Shows the item's local or remote page in its rect. A navto:// link jumps to the article it
 * names and a jumpto:// link to that chrome URL. A full-screen item opens its page full screen on
 * tap.
 */
public class HtmlView extends HtmlWidget {
    private GestureDetector gestureDetector;

    public HtmlView(Context context, InteractivityBean interactive) {
        super(context, interactive);
    }

    @Override
    public void draw(final Messenger observer, ViewGroup parent, float scaleWidth, float scaleHeight) {
        // Without an item or a rect nothing is set up and the view is never added.
        if (interactive != null && interactive.getRect() != null) {
            setLayoutParams(RectUtil.getFrameLayoutParams(interactive.getRect(), scaleWidth, scaleHeight));

            // The orientation is read once at draw and sent with every navto jump.
            final boolean isPortrait = OrientationType.isPortrait(observer.getArticle().getOrientation());
            // html link loading method
            setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("navto://")) {
                        String target = url.substring(8); // get rid of 'navto://'
                        LocalMessageFactory.sendJumpToPageMessage(getContext(), target, 0, isPortrait);
                        // true keeps the web view from loading the link itself; false below lets
                        // it load in place.
                        return true;
                    }
                    if (JumpToLinkHelper.isJumpToLink(url)) {
                        LocalMessageFactory.sendJumpToUrlMessage(getContext(), url);
                        return true;
                    }
                    return false;
                }
            });
            getSettings().setJavaScriptEnabled(true);

            // A non-empty remote URL wins; otherwise the local page is shown.
            loadUrl(getPageUrl());
            parent.addView(this);

            if (Boolean.TRUE.equals(interactive.getIsFullScreen())) {
                // Only a full-screen item gets a detector; otherwise gestureDetector stays null
                // and the page takes its touches.
                gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        Intent intent = new Intent(getContext(), FullScreenInteractivity.class);
                        intent.putExtra(Constants.FULL_SCREEN_ACTIVITY_TYPE, Constants.FULL_SCREEN_WEBVIEW);
                        intent.putExtra(Constants.JUMP_TO_URL_URL, getPageUrl());
                        // Both the chosen page and the local url go to the full-screen activity.
                        intent.putExtra(Constants.JUMP_TO_URL_LOCAL_URL, interactive.getLocalUrl());
                        getContext().startActivity(intent);
                        return true;
                    }

                    @Override
                    public boolean onDown(MotionEvent e) {
                        // onDown must return true for the detector to see the rest of the gesture
                        // and confirm the tap.
                        observer.interceptGesture();
                        return true;
                    }
                });
            }
        }
    }

    private String getPageUrl() {
        // An empty remote url counts as none; with both missing the result is null.
        return (interactive.getUrl() != null && interactive.getUrl().length() > 0) ? interactive.getUrl() : interactive.getLocalUrl();
    }

    /**
     * A full-screen item takes every touch itself, so its page is opened rather than used in
     * place; any other item's page handles its touches as a web page does.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(me);
        }
        return super.onTouchEvent(me);
    }
}
