/*
 * Draws an image button that sends its child actions as local messages when tapped, and shows a
 * selected image while one of those actions is active. draw places the image and collects the
 * action children of the bean. It then registers one broadcast receiver per action, and each
 * receiver moves the button between ACTIVE and INACTIVE as matching or non-matching target ids
 * arrive. The image shown always follows currentState through getNormalImage, and the layout
 * params stored in draw give its size.
 */
package com.velsalia.carla.view.interactive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velsalia.carla.constants.Constants;
import com.velsalia.carla.factory.LocalMessageFactory;
import com.velsalia.carla.message.Message;
import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.type.InteractivityType;
import com.velsalia.carla.util.BeanUtil;
import com.velsalia.carla.util.ImageUtil;
import com.velsalia.carla.util.RectUtil;
import com.velsalia.carla.view.custom.ImageWidget;

import java.util.List;

public class ButtonView extends ImageWidget {
    private GestureDetector gestureDetector;
    /**
     * Kept from draw so that later image refreshes in the tap handler and the receivers use the
     * same width and height.
     */
    private FrameLayout.LayoutParams params;
    private ButtonState currentState = ButtonState.INACTIVE;

    public ButtonView(Context context, InteractivityBean interactive) {
        super(context, interactive);
    }

    @Override
    public void draw(final Messenger observer, ViewGroup parent, float scaleWidth, float scaleHeight) {
        if (interactive != null && interactive.getRect() != null) {
            params = RectUtil.getFrameLayoutParams(interactive.getRect(), scaleWidth, scaleHeight);

            setLayoutParams(params);

            setScaleType(ImageView.ScaleType.FIT_XY);

            // Starts on the default image, because currentState begins INACTIVE.
            ImageUtil.setImageView(this, interactive.getDefaultImage(), params.width, params.height);

            parent.addView(this);

            // The same action list is used both to register the receivers and to send messages on
            // tap.
            final List<InteractivityBean> actions = BeanUtil.getInteractivesOfType(interactive.getInteractivities(), InteractivityType.INTERACTIVITY_ACTION);

            registerActions(observer, actions);

            gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Refreshes the image for the current state before sending; the state itself
                    // changes only when a broadcast arrives.
                    ImageUtil.setImageView(ButtonView.this, getNormalImage(), params.width, params.height);
                    if (actions != null) {
                        for (InteractivityBean action : actions) {
                            if (action != null) {
                                // Actions without a target type are skipped, since there would be
                                // no type to send them to.
                                if (action.getTargetType() == null) {
                                    continue;
                                }
                                LocalMessageFactory.sendAction(getContext(), InteractivityType.getType(action.getTargetType()), action.getActionType(),
                                        action.getTargetPid());
                            }
                        }
                    }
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

    private void registerActions(Messenger observer, List<InteractivityBean> actions) {
        if (actions != null) {
            for (InteractivityBean action : actions) {
                // Every action is registered under the multistate-image type string, which only
                // becomes part of the message id.
                registerMessageForType(observer, action, InteractivityType.INTERACTIVITY_MULTISTATE_IMG.getTypeInString());
            }
        }
    }

    private void registerMessageForType(Messenger observer, final InteractivityBean action, final String type) {
        // Actions lacking a target pid or an action type get no receiver, so they can never make
        // the button ACTIVE.
        if (action != null && action.getTargetPid() != null && action.getActionType() != null) {
            Message toRet = new Message();
            toRet.setId(interactive.getId() + action.getId() + type);

            toRet.setAction(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String targetId = intent.getStringExtra(Constants.TARGETID);
                    int actionType = intent.getIntExtra(Constants.ACTION_TYPE, -1);

                    ButtonState prevState = currentState;

                    // A broadcast matches only when both the target id and the action type equal
                    // this action's; a missing action type reads as -1.
                    if (action.getTargetPid().equals(targetId) && action.getActionType() == actionType) {
                        currentState = ButtonState.ACTIVE;
                    } else {
                        // Otherwise the button goes INACTIVE only when its target pid appears in
                        // the non-target id list; if it is absent, or the list is missing, the
                        // state stays as it was.
                        String[] idList = intent.getStringArrayExtra(Constants.NON_TARGETID);

                        if (idList != null) {
                            for (String id : idList) {
                                if (id.equals(action.getTargetPid())) {
                                    currentState = ButtonState.INACTIVE;
                                }
                            }
                        }
                    }

                    // The image is reloaded only when the state actually changed, so repeated
                    // identical broadcasts cost nothing.
                    if (currentState != prevState) {
                        ImageUtil.setImageView(ButtonView.this, getNormalImage(), params.width, params.height);
                    }
                }
            });

            // As in the other views, the filter action is this bean's own type, not the type
            // passed in.
            toRet.setTargetFilter(new IntentFilter(String.valueOf(interactive.getType())));
            observer.register(toRet);
        }
    }

    private String getNormalImage() {
        // ACTIVE shows the selected image, falling back to the default one when none is set;
        // INACTIVE always shows the default.
        return (currentState == ButtonState.ACTIVE) ? 
        		(interactive.getSelectedImage() == null ? interactive.getDefaultImage() : interactive.getSelectedImage()) : interactive.getDefaultImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        return gestureDetector.onTouchEvent(me);
    }

    private enum ButtonState {ACTIVE, INACTIVE}
}
