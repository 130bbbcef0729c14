/*
 * Mutable holder for the app, device, request and reply values of one handshake step, with every
 * field starting empty, zero or false. The copy constructor and init both go through
 * initWithValues, which covers nineteen of the twenty-two fields. The app version code, device
 * name and package name are always set apart after that call. A new field must therefore be added
 * either to initWithValues or to both trailing blocks, or copies and resets will miss it.
 */
package com.BELRELIO;

/**
 * One step of the tracker's handshake: what ApplicationTracker sends and what XMLParser reads
 * back from the server. Strings start as "" and numbers as 0.
 */
public class WDA {
	private String _returnData = "";
	private String _appID = "";
	private String _appVersionName = "";
	private String _appVersionCode = "";
	private int _currentCall = 0;
	private String _postData = "";
	private String _deviceID = "";
	private String _deviceType = "";
	private String _deviceName = "";
	private String _packageName = "";
	private Boolean _hasData = false;
	private String _headerString = "";
	private int _maxCalls = 0;
	private String _mode = "";
	private String _orderID = "";
	private String _osVersion = "";
	private String _phone = "";
	private String _altURL = "";
	private String _queryString = "";
	private String _storeFront = "";
	private Boolean _thankYou = false;
	private String _URL = "";

	public WDA() {
	}

	/**
	 * Every field is copied; the String and Boolean references are shared, and both types are
	 * immutable.
	 */
	public WDA(WDA w) {
		initWithValues(w._returnData, w._appID, w._appVersionName, w._currentCall, w._postData, w._deviceID,
				w._deviceType, w._hasData, w._headerString, w._maxCalls, w._mode, w._orderID, w._osVersion,
				w._phone, w._altURL, w._queryString, w._storeFront, w._thankYou, w._URL);
		// These three are not among initWithValues's parameters, so they are copied one by one
		// after it.
		_appVersionCode = w._appVersionCode;
		_deviceName = w._deviceName;
		_packageName = w._packageName;
	}

	public void init() {
		// Puts every field back to its starting value: empty strings, zeros and false.
		initWithValues("", "", "", 0, "", "", "", false, "", 0, "", "", "", "", "", "", "", false, "");
		_appVersionCode = "";
		_deviceName = "";
		_packageName = "";
	}

	/**
	 * All arguments are positional, and many are Strings in a row, so two swapped String arguments
	 * still compile and land in the wrong fields.
	 */
	public void initWithValues(String returnData, String appID, String appVersionName, int currentCall,
			String postData, String deviceID, String deviceType, Boolean hasData, String headerString,
			int maxCalls, String mode, String orderID, String osVersion, String phone, String altURL,
			String queryString, String storeFront, Boolean thankYou, String URL) {
		_returnData = returnData;
		_appID = appID;
		_appVersionName = appVersionName;
		// currentCall and maxCalls are plain ints; nothing here keeps currentCall within maxCalls.
		_currentCall = currentCall;
		_postData = postData;
		_deviceID = deviceID;
		_deviceType = deviceType;
		// hasData and thankYou are boxed Booleans, so null can be stored; a caller that unboxes
		// the getter's result would then throw NullPointerException.
		_hasData = hasData;
		_headerString = headerString;
		_maxCalls = maxCalls;
		_mode = mode;
		_orderID = orderID;
		_osVersion = osVersion;
		_phone = phone;
		_altURL = altURL;
		_queryString = queryString;
		_storeFront = storeFront;
		_thankYou = thankYou;
		_URL = URL;
	}

	public void setReturnData(String returnData) {
		_returnData = returnData;
	}

	public String getAppID() {
		return _appID;
	}

	public void setAppID(String appID) {
		_appID = appID;
	}

	public String getAppVersionName() {
		return _appVersionName;
	}

	public void setAppVersionName(String appVersionName) {
		_appVersionName = appVersionName;
	}

	public String getAppVersionCode() {
		return _appVersionCode;
	}

	public void setAppVersionCode(String appVersionCode) {
		_appVersionCode = appVersionCode;
	}

	public int getCurrentCall() {
		return _currentCall;
	}

	public void setCurrentCall(int currentCall) {
		_currentCall = currentCall;
	}

	public String getPostData() {
		return _postData;
	}

	public void setPostData(String postData) {
		_postData = postData;
	}

	public String getDeviceID() {
		return _deviceID;
	}

	public void setDeviceID(String deviceID) {
		_deviceID = deviceID;
	}

	public String getDeviceType() {
		return _deviceType;
	}

	public void setDeviceType(String deviceType) {
		_deviceType = deviceType;
	}

	public String getDeviceName() {
		return _deviceName;
	}

	public void setDeviceName(String deviceName) {
		_deviceName = deviceName;
	}

	public String getPackageName() {
		return _packageName;
	}

	public void setPackageName(String packageName) {
		_packageName = packageName;
	}

	public Boolean getHasData() {
		return _hasData;
	}

	public void setHasData(Boolean hasData) {
		_hasData = hasData;
	}

	public String getHeaderString() {
		return _headerString;
	}

	public void setHeaderString(String headerString) {
		_headerString = headerString;
	}

	public int getMaxCalls() {
		return _maxCalls;
	}

	public void setMaxCalls(int maxCalls) {
		_maxCalls = maxCalls;
	}

	public String getMode() {
		return _mode;
	}

	public void setMode(String mode) {
		_mode = mode;
	}

	public String getOrderID() {
		return _orderID;
	}

	public void setOrderID(String orderID) {
		_orderID = orderID;
	}

	public String getOSVersion() {
		return _osVersion;
	}

	public void setOSVersion(String osVersion) {
		_osVersion = osVersion;
	}

	public String getPhone() {
		return _phone;
	}

	/**
	 * The setter is named setPhoneNumber but writes the same field that getPhone reads.
	 */
	public void setPhoneNumber(String phone) {
		_phone = phone;
	}

	public String getAltURL() {
		return _altURL;
	}

	public void setAltURL(String altURL) {
		_altURL = altURL;
	}

	public String getqueryString() {
		return _queryString;
	}

	public void setqueryString(String queryString) {
		_queryString = queryString;
	}

	public String getStoreFront() {
		return _storeFront;
	}

	public void setStoreFront(String storeFront) {
		_storeFront = storeFront;
	}

	public Boolean getThankYou() {
		return _thankYou;
	}

	public void setThankYou(Boolean thankYou) {
		_thankYou = thankYou;
	}

	public String getURL() {
		return _URL;
	}

	public void setURL(String URL) {
		_URL = URL;
	}
}
