/*
 * draw places the hotspot at the item's rect and builds the gesture detector that every touch goes
 * to; a confirmed single tap sends a jump message for the item's article uri and sub-page.
 */
package com.velsalia.carla.view.interactive;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velsalia.carla.factory.LocalMessageFactory;
import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.type.OrientationType;
import com.velsalia.carla.util.RectUtil;
import com.velsalia.carla.view.custom.ImageWidget;

/**
 * Hotspot, drawn with its image if it has one, that jumps to the item's article and sub-page on
 * tap.
 */
public class JumpToPageView extends ImageWidget {
    private GestureDetector gestureDetector;

    public JumpToPageView(Context context, InteractivityBean interactive) {
        super(context, interactive);
    }

    @Override
    public void draw(final Messenger observer, ViewGroup parent, float scaleWidth, float scaleHeight) {
        if (interactive != null && interactive.getRect() != null) {
            setLayoutParams(RectUtil.getFrameLayoutParams(interactive.getRect(), scaleWidth, scaleHeight));
            // FIT_XY stretches the image to fill the rect, whatever its aspect.
            setScaleType(ImageView.ScaleType.FIT_XY);
            parent.addView(this);

            // The target article is looked up in the orientation of the article this item is on.
            final boolean isPortrait = OrientationType.isPortrait(observer.getArticle().getOrientation());

            gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                // A single tap is confirmed only once no second tap follows within the double-tap
                // time.
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // An item without a sub-page goes to the article's first page.
                    int subPage = interactive.getSubPageNumber() == null ? 0 : interactive.getSubPageNumber();
                    LocalMessageFactory.sendJumpToPageMessage(getContext(), interactive.getArticleUri(), subPage, isPortrait);
                    return true;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    // observer.interceptGesture is called at every touch down, tap or not.
                    observer.interceptGesture();
                    // The click sound plays at touch down, before the tap is confirmed.
                    playSoundEffect(SoundEffectConstants.CLICK);
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Every touch goes to the detector built in draw; the view's own touch handling is not
        // used.
        return gestureDetector.onTouchEvent(me);
    }
}
