/*
 * Gets a GCM registration token for the sender id and reports it with a GET to
 * CommandBean.GcmRegUrl.
 */
package com.velsalia.carla.util;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.velsalia.carla.CarlaChromeApplication;

import java.net.URLEncoder;

/**
 * GCM註冊元件
 *
 * Registers the device for push messages and hands the token to the publisher's server.
 *
 */
public class GCMUtil {

	private Context context;

	public GCMUtil(Context context) {
		this.context = context;
	}

	/**
	 * Gets a token for the configured sender id and calls GcmRegUrl with it; CommandBean.init
	 * builds that URL up to "token=".
	 *
	 * @throws Exception
	 *             when no token can be had or the server cannot be reached
	 */
	public void process() throws Exception {
		String senderId = CarlaChromeApplication.getCommandBeanInstance().GcmSenderId;
		// register blocks on the network, so process must run off the main thread.
		String token = GoogleCloudMessaging.getInstance(context).register(senderId);
		// The token is URL-encoded because it ends a query string; the server's answer is
		// discarded.
		NetworkUtil.getStringFromUrl(CommandBean.GcmRegUrl + URLEncoder.encode(token, "UTF-8"), "UTF-8");
	}
}
