/*
 * Stand-in for Google Play services' GoogleCloudMessaging (the push service's token source),
 * which cannot be had here: register gives a token made from the app's package and the sender
 * ids, the same for each call, and contacts no server.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging(context.getApplicationContext());
		}
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("MISSING_SENDER");
		}
		return "standin-" + context.getPackageName() + "-" + String.join("-", senderIds);
	}
}
