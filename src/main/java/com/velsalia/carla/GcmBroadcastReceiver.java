package com.velsalia.carla;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public class GcmBroadcastReceiver extends BroadcastReceiver {
	static final String TAG = "GCMD";
	public static final int NOTIFICATION_ID = 1;
	Context ctx;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored so sendNotification can reach the context.
		ctx = context;
		
		Bundle bundle = intent.getExtras();
		// Only a broadcast with a "message" extra is notified; others (such as deleted-messages
		// or control broadcasts) carry none.
		if (bundle != null && bundle.get("message") != null) {
			String message = bundle.get("message").toString();
			sendNotification(message);
		}
		setResultCode(Activity.RESULT_OK);
	}

	private NotificationManager mNotificationManager;

	// Put the message into a notification and post it.
	private void sendNotification(String msg) {
		mNotificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);

        //Build the intent which triggered when the user tapped the notification
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
				new Intent(ctx, CarlaChrome.class), 0);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle("GCM Notification").setContentText(msg);

		mBuilder.setContentIntent(contentIntent);
		// The fixed ID makes each new message replace the previous notification rather than add
		// another.
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.getNotification());
	}
}
