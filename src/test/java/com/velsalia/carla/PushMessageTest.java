/*
 * Sends the push service's RECEIVE broadcasts to the app and reads the result from the shadow
 * NotificationManager. A deleted_messages notice must post nothing under
 * GcmBroadcastReceiver.NOTIFICATION_ID. A message extra must become the notification's text, and
 * the notification's content intent must open the main screen on the feed tab. The app is started
 * first, so the feed URL points at its server, and it is stopped afterwards.
 */
package com.velsalia.carla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private RunningApp app;

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    @Test
    public void aPushMessageIsNotifiedAndOpensTheMainScreen() throws Exception {
        app = RunningApp.start();
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // the push service's notice of deleted messages carries no message
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(context.getPackageName()).putExtra("message_type", "deleted_messages"));
        // idle runs the queued broadcast delivery before the lookup; without it, the null check
        // would pass whatever the receiver did.
        RunningApp.idle();
        assertNull(shadowOf(manager).getNotification(GcmBroadcastReceiver.NOTIFICATION_ID));

        // A message extra must post a notification under the same id, carrying that text.
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(context.getPackageName()).putExtra("message", "A new issue is out"));
        RunningApp.idle();

        Notification notification = shadowOf(manager).getNotification(GcmBroadcastReceiver.NOTIFICATION_ID);
        assertEquals("A new issue is out", shadowOf(notification).getContentText());

        // getSavedIntent returns the intent wrapped in the PendingIntent; building a CarlaChrome
        // from it checks where tapping the notification leads.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        CarlaChrome main = Robolectric.buildActivity(CarlaChrome.class, open).setup().get();
        assertTrue(main.findViewById(R.id.bar_index).isSelected());
        // homeLayout is static, so this reads the web view of the screen just built.
        assertEquals(app.url("feed/index.html"), shadowOf(CarlaChrome.homeLayout.getMainWebView()).getLastLoadedUrl());
    }
}
