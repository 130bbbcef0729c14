package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics v3's {@code Tracker}: keeps the hits it is sent, sends nothing.
 */
public class Tracker {
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public void send(Map<String, String> params) {
		hits.add(params);
	}

	/**
	 * The hits sent so far, oldest first.
	 */
	public List<Map<String, String>> getHits() {
		return hits;
	}
}
