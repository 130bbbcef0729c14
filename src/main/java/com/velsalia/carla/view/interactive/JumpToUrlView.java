/*
 * draw places the hotspot and builds the gesture detector that takes every touch. A confirmed tap
 * runs jump, which picks the url, sends chrome links straight to the reader and otherwise reads
 * the two flags, asking first when confirmation is required. open then builds the intent: the
 * full-screen web view for in-app links, a plain view intent for the rest.
 */
package com.velsalia.carla.view.interactive;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velsalia.carla.R;
import com.velsalia.carla.constants.Constants;
import com.velsalia.carla.factory.LocalMessageFactory;
import com.velsalia.carla.jumpto.util.JumpToLinkHelper;
import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.util.RectUtil;
import com.velsalia.carla.view.custom.ImageWidget;

/**
 * Hotspot, drawn with its image if it has one, that follows the item's URL on tap. A chrome link
 * (jumpto://) goes to the reader; any other URL opens full screen in the app or in a browser, after
 * a confirmation when the item asks for one.
 */
public class JumpToUrlView extends ImageWidget {
    private GestureDetector gestureDetector;

    public JumpToUrlView(Context context, InteractivityBean interactive) {
        super(context, interactive);
    }

    @Override
    public void draw(final Messenger observer, ViewGroup parent, float scaleWidth, float scaleHeight) {
        if (interactive != null && interactive.getRect() != null) {
            setLayoutParams(RectUtil.getFrameLayoutParams(interactive.getRect(), scaleWidth, scaleHeight));
            setScaleType(ImageView.ScaleType.FIT_XY);
            parent.addView(this);

            // Touches reach this detector through onTouchEvent; onDown returning true lets it see
            // the rest of the gesture.
            gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    jump();
                    return true;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    observer.interceptGesture();
                    playSoundEffect(SoundEffectConstants.CLICK);
                    return true;
                }
            });
        }
    }

    private void jump() {
        // A non-empty remote URL wins; otherwise the local one is used.
        final String url = (interactive.getUrl() != null && interactive.getUrl().length() > 0) ? interactive.getUrl() : interactive.getLocalUrl();
        // No url at all, remote empty and local null, does nothing.
        if (url == null) {
            return;
        }

        // Chrome links skip the confirmation and both flags.
        if (JumpToLinkHelper.isJumpToLink(url)) {
            LocalMessageFactory.sendJumpToUrlMessage(getContext(), url);
            return;
        }

        // Null flags count as false.
        final boolean openInApp = Boolean.TRUE.equals(interactive.getOpenInApp());
        final boolean requireNavConfirm = Boolean.TRUE.equals(interactive.getRequireNavConfirm());

        if (requireNavConfirm) {
            // The dialog's text says whether the url opens in the app; cancel just closes it, as
            // its listener is null.
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.url_popup_title)
                    .setMessage(openInApp ? R.string.url_popup_inapp_content : R.string.url_popup_content)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The same open as without a confirmation, with the flags read before
                            // the dialog.
                            open(url, openInApp, requireNavConfirm);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            open(url, openInApp, requireNavConfirm);
        }
    }

    private void open(String url, boolean openInApp, boolean requireNavConfirm) {
        Intent intent;
        if (openInApp) {
            // In-app urls open in FullScreenInteractivity as a full-screen web view, with the
            // local url and both flags sent along.
            intent = new Intent(getContext(), FullScreenInteractivity.class);
            intent.putExtra(Constants.FULL_SCREEN_ACTIVITY_TYPE, Constants.FULL_SCREEN_WEBVIEW);
            intent.putExtra(Constants.JUMP_TO_URL_URL, url);
            intent.putExtra(Constants.JUMP_TO_URL_LOCAL_URL, interactive.getLocalUrl());
            // FullScreenInteractivity reads both flags as text.
            intent.putExtra(Constants.JUMP_TO_URL_OPEN_IN_APP, String.valueOf(openInApp));
            intent.putExtra(Constants.JUMP_TO_URL_REQUIRE_NAV_CONFIRM, String.valueOf(requireNavConfirm));
        } else {
            // A view intent leaves the choice of app to the system, a browser for an http url.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        getContext().startActivity(intent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Every touch goes to the detector built in draw.
        return gestureDetector.onTouchEvent(me);
    }
}
