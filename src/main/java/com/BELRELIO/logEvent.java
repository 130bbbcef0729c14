/*
 * Sends one application event to a tracking endpoint as an HTTP GET on its own thread, so the
 * caller goes on while the request runs.
 */
package com.BELRELIO;

import java.net.URLEncoder;

import org.apache.http.client.CookieStore;

//------------------------------------------------------------------------------
//< WDA Log Event Class >
//------------------------------------------------------------------------------

// Logs an application event to the tracking server over GET in a separate thread

class logEvent extends Thread {
	CookieStore m_CookieStore;
	Boolean _staging;
	String _userAgent;
	String orderID = null;
	String _id;
	String Message =null;
	String Title = null;
	int type;
	Double price;

	/**
	 * Only stores the values; nothing is sent until start() runs run() on the new thread.
	 */
	logEvent(Boolean Staging, String UA, String oid, String appid, String msg, String title, int typ, Double pric) {
		_staging = Staging;
		_userAgent = UA;
		orderID = oid;
		_id = appid;
		Message = msg;
		Title = title;
		type = typ;
		price = pric;
	}

	public void run() {
		try {
			HTTPUtility ht = new HTTPUtility(m_CookieStore, _staging, _userAgent);
			// Message and price are URL-encoded, but appid, title and orderid are inserted as
			// given. Any exception, including one from a null message or price, is swallowed here.
			ht.sendGetRequest("http://api.tracker.example/public/apptracker/v6.0/applicationtracking.asmx/LogApplicationEvent?appid=" + _id + "&title=" + this.Title + "&orderid=" + this.orderID + "&type=" + this.type + "&message=" + URLEncoder.encode(this.Message, "UTF-8") + "&stage=" + _staging.toString() + "&price=" + URLEncoder.encode(this.price.toString(), "UTF-8"), "", "", false, 1);
		} catch (Exception e) {
		}
	}

}
