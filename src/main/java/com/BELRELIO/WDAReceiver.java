/*
 * Receives install-referrer broadcasts, URL-decodes the referrer and stores it in the app's shared
 * preferences for later reading. Both static helpers name the preferences file as the package name
 * followed by PREFS_FILE_NAME. Because of that, storeReferralParams and retrieveReferralParams
 * always reach the same file, and a new referrer overwrites the one before it.
 */
package com.BELRELIO;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WDAReceiver extends BroadcastReceiver {
	static final String PREFS_FILE_NAME = "ReferralParamsFile";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("WDAReceiver", "BroadcastReciver Started");
		try {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Touch the extras so an unreadable bundle fails here
				extras.containsKey(null);
			}
		} catch (Exception e) {
			return;
		}

		// Capture referrer
		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
			String referrer = intent.getStringExtra("referrer");
			Log.v("WDAReceiver", "ReferrerBeforeDecode=" + referrer);
			// An empty or missing referrer leaves any stored value untouched.
			if (referrer == null || referrer.length() == 0) {
				return;
			}
			try {
				referrer = URLDecoder.decode(referrer, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				// If UTF-8 decoding is unsupported, the referrer is never stored, whichever path
				// through this block runs.
				try {
					URLDecoder.decode(referrer, "x-www-form-urlencoded");
					return;
				} catch (UnsupportedEncodingException e2) {
					return;
				}

			}
			Log.v("WDAReceiver", "ReferrerAfterDecode=" + referrer);
			storeReferralParams(context, referrer);
		}

	}

	/**
	 * Writes the referrer under the key "params", replacing any older value. If the package lookup
	 * fails, the file name is just PREFS_FILE_NAME. commit() writes to disk before returning.
	 */
	public static void storeReferralParams(Context context, String referral_params) {
		String _packageName = "";
		PackageManager manager = context.getPackageManager();

		try {
			// Look up the package name
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			_packageName = info.packageName;
		} catch (Exception ex) {
		}

		SharedPreferences storage = context.getSharedPreferences((_packageName + PREFS_FILE_NAME),
				Context.MODE_PRIVATE);

		// Create SharedPreferences Editor
		SharedPreferences.Editor editor = storage.edit();

		// Save the referrer params
		editor.putString("params", referral_params);

		// Save the value persistently
		editor.commit();
	}

	public static String retrieveReferralParams(Context context) {
		String _packageName = "";
		PackageManager manager = context.getPackageManager();

		try {
			// Look up the package name
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			_packageName = info.packageName;
		} catch (Exception ex) {
		}

		// MODE_MULTI_PROCESS makes the read pick up a value the receiver wrote from another
		// process. With nothing stored, the result is "".
		SharedPreferences storage = context.getSharedPreferences((_packageName + PREFS_FILE_NAME),
				Context.MODE_MULTI_PROCESS);
		String referral_params = storage.getString("params", "");
		Log.v("WDAReciver", "Saved Referrer Params = " + referral_params);

		return referral_params;
	}

}
