/*
 * Public entry point of the tracking library. Every constructor funnels into Setup, which stores
 * the settings, reads the device's WebView user agent and builds an ApplicationTracker that shares
 * this object's cookie store. After that, start() hands control to the tracker, and most getters
 * and setters simply forward to it. logEvent maps the EventType to a numeric code and sends it on
 * a new logEvent thread, but only once the instance is valid and has an order ID. The URL builders
 * add the tracking ID, order ID and staging flag to directory and file requests.
 */
package com.BELRELIO;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

public class WDAMain {
	private ApplicationTracker appt;

	private Exception _currentException;

	private Boolean _hasError = false;
	String _userAgent = "";
	private Boolean _staging;

	private Context _c;
	private String _id;
	private Boolean _openBrowser;
	private String _storeFront;
	String orderID;

	/**
	 * Setup leaves this false and this class never sets it true. Until it is true, logEvent sends
	 * nothing.
	 */
	Boolean _isValid;

	/**
	 * Created once per instance and kept across RestartWDA, so cookies gathered by one tracker
	 * survive into the next.
	 */
	CookieStore m_CookieStore = new BasicCookieStore();

	/**
	 * Constructors without OpenBrowser pass true, and those without StagingMode pass false. The
	 * Activity and WallpaperService forms use their base context.
	 */
	public WDAMain(String TrackingID, String StoreFront, Activity a) {
		Setup(TrackingID, StoreFront, true, a.getBaseContext(), false);
	}

	public WDAMain(String TrackingID, String StoreFront, Activity a, Boolean StagingMode) {
		Setup(TrackingID, StoreFront, true, a.getBaseContext(), StagingMode);
	}

	public WDAMain(String TrackingID, String StoreFront, Context c) {
		Setup(TrackingID, StoreFront, true, c, false);
	}

	public WDAMain(String TrackingID, String StoreFront, Context c, Boolean StagingMode) {
		Setup(TrackingID, StoreFront, true, c, StagingMode);
	}

	public WDAMain(String TrackingID, String StoreFront, WallpaperService a) {
		Setup(TrackingID, StoreFront, true, a.getBaseContext(), false);
	}

	public WDAMain(String TrackingID, String StoreFront, WallpaperService a, Boolean StagingMode) {
		Setup(TrackingID, StoreFront, true, a.getBaseContext(), StagingMode);
	}

	public WDAMain(String TrackingID, String StoreFront, Boolean OpenBrowser, Activity a) {
		Setup(TrackingID, StoreFront, OpenBrowser, a.getBaseContext(), false);
	}

	public WDAMain(String TrackingID, String StoreFront, Boolean OpenBrowser, Activity a, Boolean StagingMode) {
		Setup(TrackingID, StoreFront, OpenBrowser, a.getBaseContext(), StagingMode);
	}

	public WDAMain(String TrackingID, String StoreFront, Boolean OpenBrowser, Context c) {
		Setup(TrackingID, StoreFront, OpenBrowser, c, false);
	}

	public WDAMain(String TrackingID, String StoreFront, Boolean OpenBrowser, Context c, Boolean StagingMode) {
		Setup(TrackingID, StoreFront, OpenBrowser, c, StagingMode);
	}

	public WDAMain(String TrackingID, String StoreFront, Boolean OpenBrowser, WallpaperService a) {
		Setup(TrackingID, StoreFront, OpenBrowser, a.getBaseContext(), false);
	}

	public WDAMain(String TrackingID, String StoreFront, Boolean OpenBrowser, WallpaperService a, Boolean StagingMode) {
		Setup(TrackingID, StoreFront, OpenBrowser, a.getBaseContext(), StagingMode);
	}

	/**
	 * Makes the URL carry the tracker's current order ID as oid. Any existing "oid=" is renamed to
	 * "old_oid=" so the new value wins. For example, "a?oid=5" becomes "a?old_oid=5&oid=X",
	 * "a?x=1" becomes "a?x=1&oid=X", and "a" becomes "a?oid=X".
	 */
	public String appendOrderIDtoURL(String url) {
		if (url.contains("oid=")) {
			url = url.replace("oid=", "old_oid=");
			url = url + "&oid=" + appt.getOrderID();
		} else {
			if (url.contains("?"))
				url = url + "&oid=" + appt.getOrderID();
			else
				url = url + "?oid=" + appt.getOrderID();
		}

		return url;
	}

	public void clearOpenBrowserURL() {
		appt.ClearOpenBrowserURL();
	}

	public Exception CurrentException() {
		return _currentException;
	}

	/**
	 * Percent-encodes everything except ASCII letters, digits and "-._~", one char at a time. Each
	 * char's UTF-8 bytes are written as uppercase hex: a space gives "%20" and 'é' gives "%C3%A9".
	 * Null gives "", and if UTF-8 is unavailable the error is recorded and the input is returned
	 * unchanged.
	 */
	public String encodeURLComponent(String src) {
		String res = null;
		if (src != null) {
			res = src;
			try {
				StringBuilder encoded = new StringBuilder();
				for (int i = 0; i < src.length(); i++) {
					char C = src.charAt(i);
					if ((C >= 'A' && C <= 'Z') || (C >= 'a' && C <= 'z') || (C >= '0' && C <= '9') || C == '-'
							|| C == '.' || C == '_' || C == '~') {
						encoded.append(C);
					} else {
						byte[] utf8 = ("" + C).getBytes("UTF-8");
						for (byte b : utf8) {
							encoded.append('%');
							// The byte is signed, so the mask after the shift is needed: 0xC3 is
							// -61, shifting gives -4, and masking with 0xf gives 0xC.
							int upper = (b >> 4) & 0xf;
							encoded.append(Integer.toHexString(upper).toUpperCase(Locale.US));
							int lower = b & 0xf;
							encoded.append(Integer.toHexString(lower).toUpperCase(Locale.US));
						}
					}
				}

				res = encoded.toString();

			} catch (UnsupportedEncodingException uee) {
				_hasError = true;
				_currentException = uee;
			}
		} else
			res = "";

		return res;
	}

	public Context getContext() {
		return _c;
	}

	/**
	 * Creates a throwaway WebView only to read its default user-agent string, then destroys it.
	 */
	private String getDeviceUserAgent() {
		try {
			// Looper.prepare throws if this thread already has a Looper, such as the main thread.
			// That case is logged and ignored so the WebView can still be built.
			Looper.prepare();
		} catch (Exception ex) {
			Log.w("WDAMain", "Exception ex=" + ex.getMessage());
		}
		WebView wv = new WebView(_c.getApplicationContext());
		WebSettings ws = wv.getSettings();

		String userAgent = ws.getUserAgentString();
		wv.destroy();

		return userAgent;
	}

	/**
	 * The path is percent-encoded, and stage is the text "true" or "false" from _staging. orderID
	 * must already be set, or the literal "null" is sent.
	 */
	public String getDirListingURL(String Path) {
		return "http://api.service.example/public/apptracker/listdirectory.asmx/v6.0/GetDirectoryListing?app_id="
				+ _id + "&order_id=" + orderID + "&path=" + encodeURLComponent(Path) + "&stage=" + _staging.toString();
	}

	public String getFileURL(String Path) {
		// Replace &amp; and & with the word amperseand
		String tmpPath = encodeURLComponent(Path.replace("&amp;", "amperseand").replace("&", "amperseand")).replace(
				" ", "%20");

		return "http://api.service.example/public/apptracker/v6.0/getfile.ashx?app_id=" + _id + "&order_id="
				+ orderID + "&path=" + tmpPath + "&stage=" + _staging.toString();

	}

	public String getIMEI() {
		return appt.getIMEI();
	}

	public String getMacAddress() {
		return appt.getMacAddress();
	}

	public String getOpenBrowserURL() {
		return appt.GetOpenBrowserURL();
	}

	public String getOpenUDID() {
		return appt.getOpenUDID();
	}

	public String getSecureID() {
		return appt.getSecureID();
	}

	public String getSerialID() {
		return appt.getSerialID();
	}

	public String getUserID() {
		return appt.getUserID();
	}

	public Boolean hasFailed() {
		return _hasError;
	}

	public Boolean isReady() {
		return _isValid;
	}

	/**
	 * Background, Foreground, InAppPurchase and ID each map to a fixed code. Custom becomes 10
	 * when the title is exactly "Application Close" and 4 otherwise. Nothing is sent unless the
	 * instance is valid and orderID is non-empty.
	 */
	public void logEvent(EventType e, String Title, String Message, Double price) {
		if (_isValid) {
			int type = 0;
			String evttype = "";
			switch (e) {
			case Background:
				type = 11;
				evttype = "Background";
				break;

			case Foreground:
				type = 12;
				evttype = "Foreground";
				break;

			case InAppPurchase:
				type = 9;
				evttype = "In-App Purchase";
				break;
			case ID:
				type = 18;
				evttype = "ID";
				break;
			default:
				if ("Application Close".equals(Title)) {
					type = 10;
					evttype = "Application Close";
				} else {
					type = 4;
					evttype = "Custom";
				}
				break;
			}
			if (type > 0) {
				try {

					// A null price throws here in staging mode; the catch below records that as
					// the current error and no event is sent.
					if (_staging)
						Log.i("WDA", "Sending " + evttype + " Event with Title " + Title + " with Message " + Message
								+ " with Price " + price.toString());

					if (!TextUtils.isEmpty(orderID)) {
						// logEvent URL-encodes the message itself; the title goes into the URL with only its spaces encoded
						new logEvent(_staging, _userAgent, orderID, _id, Message, Title.replaceAll(" ", "%20"), type, price).start();
					}

				} catch (Exception ex) {
					_hasError = true;
					_currentException = ex;
				}
			}
		}
	}

	/**
	 * Builds a fresh tracker from the stored settings, which resets _isValid and the error flag,
	 * and then starts it.
	 */
	public void RestartWDA() {
		Setup(_id, _storeFront, _openBrowser, _c, _staging);
		start();
	}

	public void setID(String name, String ID, Boolean HashOnly) {
		appt.setID(name, ID, HashOnly);
	}

	public void setIMEI(String IMEI, Boolean HashOnly) {
		appt.setIMEI(IMEI, HashOnly);
	}

	public void setMacAddress(String macAddress, Boolean HashOnly) {
		appt.setMacAddress(macAddress, HashOnly);
	}

	public void setOpenUDID(String OpenUDID, Boolean HashOnly) {
		appt.setOpenUDID(OpenUDID, HashOnly);
	}

	public void setSecureID(String SecureID, Boolean HashOnly) {
		appt.setSecureID(SecureID, HashOnly);
	}

	public void setSerialID(String SerialID, Boolean HashOnly) {
		appt.setSerialID(SerialID, HashOnly);
	}

	/**
	 * Must run before any method that uses appt. The user agent is read first so it can be given
	 * to the new tracker.
	 */
	protected void Setup(String TrackingID, String StoreFront, Boolean OpenBrowser, Context c, Boolean StagingMode) {
		_id = TrackingID;
		_storeFront = StoreFront;
		_openBrowser = OpenBrowser;
		_c = c;
		_staging = StagingMode;
		_isValid = false;
		_hasError = false;

		_userAgent = getDeviceUserAgent();

		appt = new ApplicationTracker(_id, _storeFront, _openBrowser, _c, this, _staging, m_CookieStore);
		appt._userAgent = _userAgent;
	}

	public void setUserID(String userID, Boolean HashOnly) {
		appt.setUserID(userID, HashOnly);
	}

	/**
	 * Copies any error the tracker reports during start into this object's fields. An earlier
	 * error is never cleared here.
	 */
	public void start() {
		appt.start();
		if (appt.HasError()) {
			_hasError = true;
			_currentException = appt.CurrentException();
		}
	}

	/**
	 * Sends a Custom event titled "Application Close" with the order ID as message and price 0.0,
	 * which logEvent maps to code 10.
	 */
	public void stop() {
		logEvent(EventType.Custom, "Application Close", appt.getOrderID(), 0.0);
	}

	public enum EventType {
		Background, Custom, Foreground, InAppPurchase, ID
	};

}
