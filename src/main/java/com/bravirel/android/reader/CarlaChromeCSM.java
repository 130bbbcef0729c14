/*
 * Opens the reader's main chrome screen and adds nothing to the base activity's creation.
 */
package com.bravirel.android.reader;

import android.os.Bundle;

import com.velsalia.carla.CarlaChrome;

public class CarlaChromeCSM extends CarlaChrome {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
