/*
 * Plain holder pairing an id, a BroadcastReceiver and an IntentFilter; it registers nothing itself
 * and only stores and returns what it is given.
 */
package com.velsalia.carla.message;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * A receiver an item registers with the page's messenger, with the filter of the broadcasts it
 * listens to; the id keeps one registration per item.
 */
public class Message {

	private String id;

	/**
	 * Null until setAction; the receiver and the filter are set separately, so a caller must set
	 * both before using them to register.
	 */
	private BroadcastReceiver action;

	private IntentFilter targetFilter;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public BroadcastReceiver getAction() {
		return action;
	}

	public void setAction(BroadcastReceiver action) {
		this.action = action;
	}

	public IntentFilter getTargetFilter() {
		return targetFilter;
	}

	public void setTargetFilter(IntentFilter targetFilter) {
		this.targetFilter = targetFilter;
	}
}
