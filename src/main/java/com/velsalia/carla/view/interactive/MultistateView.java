/*
 * draw collects the states, builds the switcher, shows the default state, adds the item's buttons
 * and registers a receiver for actions. A received action goes through handleAction or straight to
 * changeState, which shows the new state and announces it to the buttons. Auto-play is a runnable
 * that reposts itself on handler and changes state each period; onDisplay announces the state and
 * may start it, and onDismiss stops it. currentIndex and autoPlay are the shared state these steps
 * keep up to date.
 */
package com.velsalia.carla.view.interactive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velsalia.carla.constants.Constants;
import com.velsalia.carla.factory.LocalMessageFactory;
import com.velsalia.carla.message.Message;
import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.type.InteractivityType;
import com.velsalia.carla.util.BeanUtil;
import com.velsalia.carla.util.DisplayableItemUtil;
import com.velsalia.carla.util.ImageUtil;
import com.velsalia.carla.util.RectUtil;
import com.velsalia.carla.view.custom.Container;
import com.velsalia.carla.view.custom.MultistateImageSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of its state images at a time through a MultistateImageSwitcher. Actions sent to the
 * item change, step, auto-play, reset or stop it; a change-state action may also name one of its
 * states directly. Every change is announced to the buttons, so those aimed at the state now on
 * show it.
 */
public class MultistateView extends Container {
    private MultistateImageSwitcher imageSwitcher;
    private List<InteractivityBean> states;
    private int defaultIndex = 0;
    private int currentIndex = 0;
    /**
     * Kept from draw so showState can size each state's image.
     */
    private float scaleWidth, scaleHeight;
    /**
     * Made with the view, so the auto-play steps run on the thread that built it.
     */
    private final Handler handler = new Handler();
    /**
     * Not null while a step is pending; cleared when stopped or when auto-play ends at the last
     * state.
     */
    private Runnable autoPlay = null;

    public MultistateView(Context context, InteractivityBean interactive) {
        super(context, interactive);
    }

    @Override
    public void draw(final Messenger observer, ViewGroup parent, float scaleWidth, float scaleHeight) {
        if (interactive != null && interactive.getRect() != null) {
            this.scaleWidth = scaleWidth;
            this.scaleHeight = scaleHeight;
            setLayoutParams(RectUtil.getFrameLayoutParams(interactive.getRect(), scaleWidth, scaleHeight));
            parent.addView(this);

            // A state's place in this list is its index everywhere below.
            states = BeanUtil.getInteractivesOfType(interactive.getInteractivities(), InteractivityType.INTERACTIVITY_MULTISTATE_IMG);
            imageSwitcher = MultistateImageSwitcher.getMultistateImageSwitcher(getContext(), interactive, scaleWidth, scaleHeight);
            // Without a state there is nothing to show or switch.
            if (imageSwitcher == null) {
                return;
            }
            addView(imageSwitcher);

            defaultIndex = states.indexOf(BeanUtil.getDefaultState(interactive.getInteractivities()));
            currentIndex = defaultIndex;
            showState(currentIndex);

            // Buttons inside the item are drawn over its states.
            DisplayableItemUtil.populateInteractivity(observer, this, scaleWidth, scaleHeight,
                    BeanUtil.getInteractivesOfType(interactive.getInteractivities(), InteractivityType.INTERACTIVITY_BUTTON));

            // Registered last, so an action only arrives once the states and the switcher are in
            // place.
            registerMultistate(observer);
        }
    }

    /**
     * Actions come aimed either at the item itself (type MULTISTATE) or, to change to a named
     * state, at one of its states (type MULTISTATE_IMG).
     */
    private void registerMultistate(Messenger observer) {
        Message message = new Message();
        // The message id is the item's id and type joined by an underscore.
        message.setId(interactive.getId() + "_" + interactive.getType());

        message.setAction(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String targetId = intent.getStringExtra(Constants.TARGETID);
                int actionType = intent.getIntExtra(Constants.ACTION_TYPE, -1);

                // Both filters carry actions for other items too, so a broadcast without a target
                // or with another item's id is ignored.
                if (targetId == null) {
                    return;
                }

                // Aimed at the item, any action is handled; aimed at one of its states, only a
                // change to that state.
                if (interactive.getId().equals(targetId)) {
                    handleAction(actionType);
                } else if (actionType == Constants.ACTION_TYPE_CHANGESTATE) {
                    for (int i = 0; i < states.size(); i++) {
                        if (targetId.equals(states.get(i).getId())) {
                            changeState(i);
                            break;
                        }
                    }
                }
            }
        });

        IntentFilter filter = new IntentFilter(InteractivityType.INTERACTIVITY_MULTISTATE.getTypeInString());
        filter.addAction(InteractivityType.INTERACTIVITY_MULTISTATE_IMG.getTypeInString());
        message.setTargetFilter(filter);
        observer.register(message);
    }

    private void handleAction(int actionType) {
        switch (actionType) {
            case Constants.ACTION_TYPE_NEXTSTATE:
                changeState(currentIndex + 1);
                break;
            case Constants.ACTION_TYPE_PREVSTATE:
                changeState(currentIndex - 1);
                break;
            case Constants.ACTION_TYPE_AUTOPLAY_MS:
                // Auto-play asked for by an action starts at once, its first step one period away.
                startAutoPlay(0);
                break;
            case Constants.ACTION_TYPE_RESET_MS:
                stopAutoPlay();
                // Auto-play stops first so it cannot step away from the default state.
                changeState(defaultIndex);
                break;
            case Constants.ACTION_TYPE_SLEEP_MS:
                // Auto-play stops; the state on stays on.
                stopAutoPlay();
                break;
            default:
                break;
        }
    }

    /**
     * Steps wrap around, so the state after the last is the first and the one before the first is
     * the last.
     */
    private void changeState(int index) {
        // With 3 states, 3 gives (3 + 3) % 3 = 0 and -1 gives 2 % 3 = 2.
        currentIndex = (index + states.size()) % states.size();
        showState(currentIndex);
        announceState();
    }

    private void showState(int index) {
        InteractivityBean state = states.get(index);
        FrameLayout.LayoutParams params = RectUtil.getFrameLayoutParams(state.getRect(), scaleWidth, scaleHeight);
        // The image is sized to the state's own rect, scaled as in draw.
        ImageUtil.setImageView(imageSwitcher, state.getDefaultImage(), params.width, params.height);
    }

    /**
     * Buttons listen on their own type: the state on is sent as the target, with a change-state
     * action, and every other state as "not me".
     */
    private void announceState() {
        InteractivityBean current = states.get(currentIndex);
        List<String> others = new ArrayList<String>();
        for (InteractivityBean state : states) {
            // The state on is skipped by reference, not by id.
            if (state != current) {
                others.add(state.getId());
            }
        }
        LocalMessageFactory.sendAction(getContext(), InteractivityType.INTERACTIVITY_BUTTON, Constants.ACTION_TYPE_CHANGESTATE,
                current.getId(), others.toArray(new String[others.size()]));
    }

    /**
     * Moves to the next state every auto transition duration (seconds). An item that stops at its
     * last state does so; any other goes round until stopped.
     */
    private void startAutoPlay(long delayMillis) {
        // Any run already pending is cancelled, so only one auto-play runs at a time.
        stopAutoPlay();
        // Seconds to milliseconds: a duration of 1.5 gives 1500.
        final long period = (long) (interactive.getAutoTransitionDuration() * 1000.0);
        autoPlay = new Runnable() {
            public void run() {
                // Checked before each step: from state 0 of 3 the item steps to 1 and 2, then
                // stops without wrapping to 0.
                if (Boolean.TRUE.equals(interactive.getAutoPlayStopAtLast()) && currentIndex == states.size() - 1) {
                    autoPlay = null;
                    return;
                }
                changeState(currentIndex + 1);
                // The same runnable is reposted, so stopAutoPlay's removeCallbacks removes it.
                handler.postDelayed(this, period);
            }
        };
        // The first step comes after the delay plus one period: a delay of 2000 and a period of
        // 1500 change state at 3500 ms.
        handler.postDelayed(autoPlay, delayMillis + period);
    }

    private void stopAutoPlay() {
        if (autoPlay != null) {
            handler.removeCallbacks(autoPlay);
            autoPlay = null;
        }
    }

    @Override
    public void onDisplay() {
        super.onDisplay();
        // Nothing to announce or play when draw made no switcher.
        if (imageSwitcher == null) {
            return;
        }
        // Tells the buttons which state is on now that the page shows.
        announceState();
        if (Boolean.TRUE.equals(interactive.getIsAutoPlay())) {
            // The start delay is in seconds; null means no delay.
            long delay = interactive.getAutoStartDelay() == null ? 0 : (long) (interactive.getAutoStartDelay() * 1000.0);
            startAutoPlay(delay);
        }
    }

    @Override
    public void onDismiss() {
        // The pending step is removed so the states stop changing once the page is gone.
        stopAutoPlay();
        super.onDismiss();
    }
}
