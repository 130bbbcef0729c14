/*
 * Sets up a Robolectric activity whose content is one FrameLayout and points CarlaApplication at
 * it. A test builds an InteractivityBean from attribute JSON, draws it as a view, taps it and runs
 * the main looper until queued work is done. Receivers from record and from register, the
 * Messenger hook handed to each item's draw, share one list, so a single close unregisters all of
 * them.
 */
package com.velsalia.carla.view.interactive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.database.json.InteractivityJao;
import com.velsalia.carla.factory.InteractivityFactory;
import com.velsalia.carla.message.Message;
import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.message.SelfDisplayableItem;
import com.velsalia.carla.model.ArticleBean;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.type.InteractivityType;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A portrait page in a running activity that interactive items are drawn on, as the reader's
 * article pages do, with the local broadcasts it registers and records.
 */
class TestPage implements Messenger {
    final Activity activity;
    final FrameLayout layout;
    final ArticleBean article = new ArticleBean();
    /**
     * Set by interceptGesture and never reset, so it tells whether any item called it since the
     * page was made.
     */
    boolean gestureIntercepted = false;
    private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

    TestPage() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CarlaApplication.getInstance().setActivityContext(activity);
        layout = new FrameLayout(activity);
        activity.setContentView(layout);
        article.setOrientation(0);
    }

    /** Builds the item's view through the factory and draws it on the page at scale 1. */
    View draw(InteractivityBean bean) {
        SelfDisplayableItem item = InteractivityFactory.getInteractiveView(activity, bean);
        // This page is passed as the Messenger, so any receiver the item registers lands in
        // receivers and is dropped by close.
        item.draw(this, layout, 1f, 1f);
        // Runs what the item posted while drawing before the test inspects the view.
        idle();
        // Every item the factory returns must be a View; any other item would throw
        // ClassCastException here.
        return (View) item;
    }

    /** An item as the issue database gives it: attribute JSON and its rect. */
    static InteractivityBean bean(String id, InteractivityType type, String attribute, int x, int y, int width, int height) {
        // For example, x 10, y 20, width 30, height 40 give
        // {"rect":{"x":10,"y":20,"width":30,"height":40}} as the second argument, with the
        // attribute JSON as the first.
        InteractivityBean bean = InteractivityJao.getInteractivity(attribute,
                "{\"rect\":{\"x\":" + x + ",\"y\":" + y + ",\"width\":" + width + ",\"height\":" + height + "}}",
                InteractivityBean.class);
        // Id and type come from the arguments, with type stored as InteractivityType.getType().
        bean.setId(id);
        bean.setType(type.getType());
        return bean;
    }

    /** Collects the local broadcasts sent with the action. */
    List<Intent> record(String action) {
        // The list fills as intents arrive; LocalBroadcastManager.sendBroadcast delivers through
        // the main looper, so a test must idle before reading it.
        final List<Intent> received = new ArrayList<Intent>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        receivers.add(receiver);
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(action));
        return received;
    }

    /** Drops every receiver registered through this page. */
    void close() {
        for (BroadcastReceiver receiver : receivers) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
    }

    static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        // Down and up land at (5, 5) in the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The up comes 50 ms after the down, well under the long-press timeout, so it reads as a
        // tap; with the default 300 ms double-tap timeout the looper then idles 350 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The tap is confirmed once no second tap can follow.
        idleFor(ViewConfiguration.getDoubleTapTimeout() + 50);
    }

    static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Moves the main looper's clock forward and runs the tasks that fall due, so delayed posts
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Override
    public void register(Message message) {
        // The action is the receiver; keeping it here lets close unregister it.
        receivers.add(message.getAction());
        LocalBroadcastManager.getInstance(activity).registerReceiver(message.getAction(), message.getTargetFilter());
    }

    @Override
    public void interceptGesture() {
        gestureIntercepted = true;
    }

    @Override
    public ArticleBean getArticle() {
        // Always the same bean, so items read the orientation set in the constructor.
        return article;
    }
}
