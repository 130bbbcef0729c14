/*
 * Full-screen splash activity that picks a portrait or landscape image from the current
 * configuration and locks the activity to the sensor-driven variant of that orientation.
 */
package com.velsalia.carla;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class CarlaSplashActivity extends Activity {

	public static final int SPLASH_TIME = 5000;
	private ImageView imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash);
		// Sensor variants still allow the reversed form of the chosen orientation, so the shown
		// image keeps matching.
		setRequestedOrientation(isPortrait() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		imageView = (ImageView) findViewById(R.id.image);
		imageView
				.setImageResource(isPortrait() ? R.drawable.splash_android_p
						: R.drawable.splash_android_l);
	}

	public boolean isPortrait() {
		// Reads the application-wide configuration; landscape, square or undefined all count as
		// not portrait.
		int orientation = getApplicationContext().getResources()
				.getConfiguration().orientation;

		boolean isPortrait = false;

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortrait = true;
		}

		return isPortrait;
	}
}
