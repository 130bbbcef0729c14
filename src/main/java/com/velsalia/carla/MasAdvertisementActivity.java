/*
 * Shows an AdBanner set up from the launching Intent's "domain", "landId" and "portId" extras,
 * with a close button that finishes the activity. onCreate configures everything once. In portrait
 * it also moves the close button to the parent's top-right corner.
 */
package com.velsalia.carla;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.elrilor.view.AdBanner;

public class MasAdvertisementActivity extends Activity implements
		View.OnClickListener {

	private AdBanner banner;
	private RelativeLayout adWrapper;
	private ImageButton closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertisement_layout);

		banner = (AdBanner) findViewById(R.id.adBanner);
		closeButton = (ImageButton) findViewById(R.id.close_button);

		Intent intent = getIntent();
		String domainString = intent.getStringExtra("domain");
		String landIdString = intent.getStringExtra("landId");
		String portIdString = intent.getStringExtra("portId");

		banner.setDomain(domainString);
		banner.setFadeDuration(0);
		banner.setAdChangeInterval(0);
		closeButton.setOnClickListener(this);

		// Both branches pass the same ids. Only the portrait branch replaces the close button's
		// layout from XML.
		if (isPortrait()) {
			banner.setLuid(landIdString);
			banner.setPuid(portIdString);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// setMargins takes raw pixels, so the 120-pixel top offset looks different on screens
			// of different density.
			lp.setMargins(0, 120, 5, 0);
			closeButton.setLayoutParams(lp);
		} else {
			banner.setLuid(landIdString);
			banner.setPuid(portIdString);
		}

	}

	/**
	 * Only delegates to the superclass, so the close button keeps the position chosen in onCreate.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Any orientation other than portrait, including square or undefined, returns false.
	 */
	public boolean isPortrait() {

		Context context = getApplicationContext();
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			return true;
		}
		return false;

	}

	@Override
	public void onClick(View v) {
		
		// Clicks from any other view are ignored.
		if(v.getId()==R.id.close_button){
			this.finish();
		}
	}
}
