package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;

/**
 * Stand-in for Google Play services' {@code AdvertisingIdClient}. Play services are not on this
 * device, so no advertising id can be had: every call throws
 * {@link GooglePlayServicesNotAvailableException}.
 */
public class AdvertisingIdClient {
	/** Play services' ConnectionResult.SERVICE_MISSING */
	private static final int SERVICE_MISSING = 1;

	public static Info getAdvertisingIdInfo(Context context) throws IOException, GooglePlayServicesNotAvailableException {
		throw new GooglePlayServicesNotAvailableException(SERVICE_MISSING);
	}

	/**
	 * The advertising id the service gives; never made here.
	 */
	public static class Info {
		private String id;

		public String getId() {
			return id;
		}
	}
}
