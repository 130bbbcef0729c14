package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for Google Analytics v3 for Android ({@code GoogleAnalytics}): hands out trackers
 * that keep the hits they are sent and send nothing.
 */
public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private final HashMap<String, Tracker> trackers = new HashMap<String, Tracker>();
	private final Logger logger = new Logger();
	private boolean appOptOut = false;
	private boolean dryRun = false;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/**
	 * Returns the tracker of the given property id, made on first use.
	 */
	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker();
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	public Logger getLogger() {
		return logger;
	}

	public void setAppOptOut(boolean optOut) {
		// Only stored and read back; unlike the library, opting out changes nothing else here.
		this.appOptOut = optOut;
	}

	public boolean getAppOptOut() {
		return appOptOut;
	}
}
