package com.elrilor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad network's banner view {@code com.elrilor.view.AdBanner}: keeps the ad
 * server domain, the portrait and landscape ad unit ids and the timings it is given, and shows
 * no ad.
 */
public class AdBanner extends View {
	private String domain;
	private String puid;
	private String luid;
	private int fadeDuration;
	private int adChangeInterval;

	public AdBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setFadeDuration(int fadeDuration) {
		this.fadeDuration = fadeDuration;
	}

	public void setAdChangeInterval(int adChangeInterval) {
		this.adChangeInterval = adChangeInterval;
	}

	/** Sets the portrait ad unit id. */
	public void setPuid(String puid) {
		this.puid = puid;
	}

	/** Sets the landscape ad unit id. */
	public void setLuid(String luid) {
		this.luid = luid;
	}

	public String getDomain() {
		return domain;
	}

	public String getPuid() {
		return puid;
	}

	public String getLuid() {
		return luid;
	}
}
