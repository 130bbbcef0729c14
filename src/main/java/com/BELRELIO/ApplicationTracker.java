/*
 * Reports this app's install and launch to a remote tracking service and tracks an order ID it
 * hands back. The constructor gathers package and device details, counts launches, reads the
 * install referrer and looks up a saved or bundled order ID. run() then runs on its own thread for
 * up to 15 rounds. Each round builds an encrypted payload and posts it through Connect, and the
 * server's reply sets the next mode, stage and order ID. ResponseConnect acts on reply modes such
 * as opening a page or making a follow-up request. Failures are stored in _hasError and
 * _currentException instead of being thrown, and any known order ID is copied into the WDAMain
 * object through SetMainOrder.
 */
package com.BELRELIO;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;

import org.apache.http.client.CookieStore;

public class ApplicationTracker extends Thread {
	private static final String API_VERSION="6.1.7";
	/**
	 * Null until ResponseConnect sees the server echo back the current order ID, so getSucceeded
	 * can return null.
	 */
	private Boolean Succeeded;
	private String _appID="";
	private String _appVersionName="";
	/**
	 * Ends with "appid=" because Connect appends the app ID directly to form the POST URL.
	 */
	private String _baseURL="http://api.tracker.example/public/apptracker/v6.0/post/apptracker.ashx?appid=";
	private String _orderID="";
	private String _deviceID="";
	private String _deviceType="";
	private String _phone="";
	private String _deviceOS="";
	private String _bundleName="";
	private Boolean _hasError=false;
	/**
	 * Stage counter sent as "stage"; after each POST it is replaced with the call number the
	 * server returns.
	 */
	private int _current=1;
	private WDAMain _main;
	/**
	 * Mode for the next round, set from server replies; "STOP" makes run skip every remaining
	 * round.
	 */
	private String _method="POST";
	private int _launchNum=0;
	private Boolean _staging=false;
	private String _storeFront="";
	private String _deviceName="";
	private String _packageName="";
	private String _appVersionCode="";
	private String _ThankYouURL="";
	private String _IMEI="";
	private String _userID="";
	private String _macAddress="";
	private String _secureID="";
	private String _openUDID="";
	private String _serial="";
	private String _IMEI_MD5="";
	private String _userID_MD5="";
	private String _macAddress_MD5="";
	private String _secureID_MD5="";
	private String _openUDID_MD5="";
	private String _serial_MD5="";
	private String _IMEI_SHA1="";
	private String _userID_SHA1="";
	private String _macAddress_SHA1="";
	private String _secureID_SHA1="";
	private String _openUDID_SHA1="";
	private String _serial_SHA1="";
	private String _IMEI_sha2_256="";
	private String _userID_sha2_256="";
	private String _macAddress_sha2_256="";
	private String _secureID_sha2_256="";
	private String _openUDID_sha2_256="";
	private String _serial_sha2_256="";
	private Boolean _openBrowser;
	private HashMap<String,String> _extraParams=new HashMap<String,String>();
	private Context _context;
	private String _installReferrer;
	private SharedPreferences  _settings;
	private SharedPreferences.Editor _editor;
	private Exception _currentException;
	/**
	 * Stays null until an order ID is found in preferences or the bundled asset, or learned from
	 * the server.
	 */
	private Boolean _isValid;
	String _userAgent="";
	CookieStore m_CookieStore;

	public ApplicationTracker(String id,String storeFront,Boolean openBrowser,Context c,WDAMain main, Boolean staging,CookieStore cookiestore) {
		this._appID=id;
		this._storeFront=storeFront;
		this._openBrowser=openBrowser;
		this._context=c;
		this._staging=staging;
		this._main=main;
		this.m_CookieStore=cookiestore;
		
		PackageManager manager = _context.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this._context.getPackageName(),0);
			this._appVersionName=info.versionName;
			this._deviceName=Build.MODEL;
			this._packageName=info.packageName;
			this._appVersionCode=String.valueOf(info.versionCode);
			this._deviceOS=Build.VERSION.RELEASE;
		} catch (PackageManager.NameNotFoundException e1) {
			this._hasError=true;
			this._currentException=e1;
		}
			
		_bundleName=_context.getPackageName();
		
		// Preferences are per app ID, so two trackers with different IDs keep separate launch
		// counts and order IDs.
		this._settings = c.getSharedPreferences("WDA"+ _appID, Context.MODE_MULTI_PROCESS);
	    this._editor = this._settings.edit();
	    this._launchNum=this._settings.getInt("WDALaunchCount", 0);
	    	    
	    // The stored count is incremented once per tracker built, so the first launch reports 1.
	    this._launchNum++;
	    this._installReferrer=retrieveReferralParams(_context.getApplicationContext());
	    
	    
	    // Only on a first launch with no usable referrer, polls up to ten times at 10 ms
	    // intervals. Setting i to 10 ends the loop as soon as any non-empty value appears.
	    if (this._launchNum==1 && this._installReferrer.length()<2){
	    	for (int i=0;i<10;i++) {
	    		try {
				    Thread.sleep(10);
				    this._installReferrer=retrieveReferralParams(this._context.getApplicationContext());
				    if (this._installReferrer.length()>0) {i=10;}
	    		} catch (InterruptedException e) {
			         Log.i("com.BELRELIO.ApplicaionTracker","Was unable to get installReferrer. Maybe not installed from Google Play.");
			    }
	    	}
	    }
	    
	    
	    this._editor.putInt("WDALaunchCount", _launchNum);
	    if(this._editor.commit()){
	         this._settings.contains("WDALaunchCount");
	    }
	    
	    
		// A saved order ID takes priority; the bundled asset is read only when preferences have
		// none.
		this._orderID=this._settings.getString("OrderID", "");
		
		if (this._orderID.equals("")) {
			//First check if there is a large orderID in the APK.
			AssetManager a=c.getAssets();
			InputStream i = null;
			try {
				i=a.open("wda/parameters/orderid/orderid.txt");
			} catch (IOException e) {	}
			
			if (i !=null) {
				//then we found it, open up the stream
				
				BufferedReader reader = null;
				StringBuilder sb = new StringBuilder();
				try {
					try {
						// The large buffer lets the whole asset be read in few reads; each line is
						// rejoined with "\n" and the result trimmed, so a one-line file yields its
						// bare contents.
						reader = new BufferedReader(new InputStreamReader(i, "UTF-8"),1000000);
					} catch (UnsupportedEncodingException e) { }
			       String line = null;
			       while ((line = reader.readLine()) != null) {
			    	   sb.append(line).append("\n");
			       }
				} catch (IOException e) {
			       
				} finally {
			       try {
			    	   i.close();
			       } catch (IOException e) {
			       
			       }
				}
				
				this._orderID=sb.toString().trim();
				// Validity is set only when the asset opened; if it is missing, _isValid stays
				// null and WDAMain is not updated here.
				this._isValid=true;
				SetMainOrder();
			}
		} else {
			this._isValid=true;
			SetMainOrder();
		}
	}
	/**
	 * Resets the recorded thank-you URL to empty, so GetOpenBrowserURL returns "" until a later
	 * reply sets it again.
	 */
	public void ClearOpenBrowserURL() {
		if(this._ThankYouURL!="")
		     this._ThankYouURL="";
	}
	public String GetOpenBrowserURL() {
		return this._ThankYouURL;
	}
	public Exception CurrentException()
	{ return this._currentException; }
	
	public Boolean getIsValid() { return _isValid;}

	
	/**
	 * With HashOnly true, only the three digests are stored and the raw field keeps its previous
	 * value, which starts as "". A null input makes each hash method catch the failure and return
	 * "". The same pattern holds for the other set methods below.
	 */
	public void setOpenUDID(String openUDID,Boolean HashOnly) {
		if(!HashOnly){
		     this._openUDID = openUDID;
		}
	    this._openUDID_MD5 = MD5Hash(openUDID);
	    this._openUDID_SHA1=SHAHash(openUDID);
	    this._openUDID_sha2_256=sha256(openUDID);
	}
	public String getOpenUDID(){return this._openUDID;}
	
	public void setIMEI(String IMEI, Boolean HashOnly) {
		if (!HashOnly) {
			this._IMEI = IMEI;
		}
		this._IMEI_MD5 = MD5Hash(IMEI);
		this._IMEI_SHA1=SHAHash(IMEI);
		this._IMEI_sha2_256=sha256(IMEI);
	}
	public String getIMEI() {
		return this._IMEI;
	}
	public void setUserID(String userID,Boolean HashOnly) {
		if(!HashOnly){
		      this._userID = userID;
		}
		this._userID_MD5 = MD5Hash(userID);
		this._userID_SHA1=SHAHash(userID);
		this._userID_sha2_256=sha256(userID);
	}
	public String getUserID(){return this._userID;}
	
	public void setMacAddress(String macAddress, Boolean HashOnly) {
		if (!HashOnly) {
			this._macAddress = macAddress;
		}
		this._macAddress_MD5 = MD5Hash(macAddress);
		this._macAddress_SHA1=SHAHash(macAddress);
		this._macAddress_sha2_256=sha256(macAddress);
	}
	public String getMacAddress() {return this._macAddress;}
	
	public void setSecureID(String SecureID, Boolean HashOnly) {
		if(!HashOnly) {
			this._secureID = SecureID;
		}
		this._secureID_MD5 = MD5Hash(SecureID);
		this._secureID_SHA1=SHAHash(SecureID);
		this._secureID_sha2_256=sha256(SecureID);
	}
	public void setSerialID(String SerialID,Boolean HashOnly){
		if(!HashOnly) {
		     this._serial = SerialID;
		}
		this._serial_MD5 = MD5Hash(SerialID);
		this._serial_SHA1=SHAHash(SerialID);
		this._serial_sha2_256=sha256(SerialID);
	}
	
	/**
	 * Adds four entries to the extra-parameter map: name, name_MD5, name_SHA1 and name_sha2_256.
	 * Reusing a name overwrites the earlier values. Every entry is appended to each later payload.
	 */
	public void setID(String name,String value, Boolean HashOnly) {
		if(!HashOnly) {
		     this._extraParams.put(name, value);
		}
		this._extraParams.put(name+"_MD5", MD5Hash(value));
		this._extraParams.put(name+"_SHA1", SHAHash(value));
		this._extraParams.put(name+"_sha2_256", sha256(value));
	}
	
	public String getSecureID(){return this._secureID;}
	public String getOrderID(){return this._orderID;}
	public String getAppID(){return this._appID;}
	public String getSerialID() {return this._serial;}
	public Boolean getSucceeded() {return this.Succeeded;}
	public Boolean HasError() {return this._hasError;}

	/**
	 * Reads the referrer from a preferences file named after the package plus
	 * "ReferralParamsFile", key "params". If the package lookup fails, the prefix is empty.
	 * Returns "" when nothing was stored.
	 */
	public static String retrieveReferralParams(Context context)
	{
	    String _packageName="";
	    PackageManager manager = context.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(context.getPackageName(),0);
			_packageName=info.packageName;
		} catch (Exception e) {
		}

		SharedPreferences  settings = context.getSharedPreferences(_packageName+"ReferralParamsFile", Context.MODE_MULTI_PROCESS);
	    String referrerParams = settings.getString("params", "");
	    Log.v("ApplicaionTracker", "referrerParamas="+referrerParams);
	    return referrerParams;
	}
	
	/**
	 * Publishes the current order ID and validity into fields of the shared WDAMain object.
	 */
	public void SetMainOrder() {
		this._main.orderID=this._orderID;
		this._main._isValid=this._isValid;
	}
	
	public void run() {
		try {
			WDA temp=new WDA();
			
			if (TextUtils.isEmpty(this._deviceOS)) {this._deviceOS="";}
			if (TextUtils.isEmpty(this._deviceID)) {this._deviceID="";}
			this._deviceType="android";

			// The base URL passed here is later joined with the app ID in Connect.
			temp.initWithValues("", this._appID, this._appVersionName,
								1, "", this._IMEI,this._deviceType,Boolean.valueOf(false), "", 12, this._method,
								 this._orderID, this._deviceOS, this._phone,"","","", this._openBrowser, this._baseURL);
			
			// The query string is built again inside the loop, so this first value matters only if
			// the first round is skipped.
			temp.setqueryString(CreateWDAQueryString(temp));
			temp.setAppVersionCode(_appVersionCode);
			temp.setDeviceName(_deviceName);
			temp.setPackageName(_packageName);
			temp.setStoreFront(_storeFront);
	
			// At most 15 rounds. Each round sends only while the mode is not "STOP", and each
			// reply can change _method, _current and _orderID for the next round.
			for (int i=0;i<15;i++) {
				if (!"STOP".equals(this._method)){
					temp.setMode(this._method);
					temp.setCurrentCall(this._current);
					temp.setOrderID(this._orderID);
					// Each CreateWDAQueryString call picks a new random letter, so the query
					// string and post data carry different prefixes and keys.
					temp.setqueryString(CreateWDAQueryString(temp));
					temp.setPostData(CreateWDAQueryString(temp));
					Connect(temp);
				}
				// Publishes early, on the second round, so WDAMain can see a server-assigned order
				// ID before all 15 rounds finish.
				if(i==1 && !this._orderID.equals("")){
					this._isValid=true;
					SetMainOrder();
				}
			}	
			if (!this._orderID.equals("")){
				this._isValid=true;
				SetMainOrder();
			}
		} catch (Exception e) {
			this._hasError=true;
			this._currentException=e;
		}
	}
	/**
	 * Builds the plain "key=value&..." text, prefixes a random letter, Base64-encodes it and
	 * encrypts it with SimpleCrypto. The key is the first 15 characters of the app ID plus that
	 * same letter. The result is "data=" followed by the letter and the ciphertext, so the
	 * receiver can rebuild the key. Example: app ID "ABCDEFGHIJKLMNOPQ" and letter 'k' give key
	 * "ABCDEFGHIJKLMNOk". An app ID shorter than 15 characters makes substring throw, and the
	 * method then returns "" with the error recorded.
	 */
	private String CreateWDAQueryString(WDA w) {
		String result = "";
		String ty = "YES";
		if (!w.getThankYou()) {
			ty = "NO";
		}
		
		char ch=doRandomCharacters();
		
		try {
			result = "data=" + ch + SimpleCrypto.encrypt((ch+ Base64.encodeToString(("deviceID=&appVersion=" + w.getAppVersionName()
					                      + "&deviceos=" + w.getOSVersion()
								          + "&appVersionCode=" + w.getAppVersionCode()
								          + "&deviceName=" + w.getDeviceName()
								          + "&packageName=" + w.getPackageName()
								          + "&storefront=" + w.getStoreFront()
								          + "&appid=" + w.getAppID()
								          + "&stage=" + Integer.toString(w.getCurrentCall())
								          + "&deviceType=" + w.getDeviceType()
								          + "&phoneNumber=" + w.getPhone()
								          + "&ThankYou=" + ty
								          + "&orderid=" + w.getOrderID()
								          + "&bundleName=" + this._bundleName
								          + "&launchNum=" + Integer.toString(this._launchNum)
								          + "&staging=" + _staging.toString()
								          + "&apiVersion=" + ApplicationTracker.API_VERSION
								          + "&secureDeviceID=" + this._secureID
				                          + "&uid=" + this._userID
				                          + "&mac=" + this._macAddress
				                          + "&imei=" + w.getDeviceID()
								          + "&secureDeviceID_MD5=" + this._secureID_MD5
				                          + "&uid_MD5=" + this._userID_MD5
				                          + "&mac_MD5=" + this._macAddress_MD5
				                          + "&imei_MD5=" + this._IMEI_MD5
				                          + "&secureDeviceID_SHA1=" + this._secureID_SHA1
				                          + "&uid_SHA1=" + this._userID_SHA1
				                          + "&mac_SHA1=" + this._macAddress_SHA1
				                          + "&imei_SHA1=" + this._IMEI_SHA1
				                          + "&udid_MD5=" + ""
				                          + "&udid_SHA1=" + ""
				                          + "&installReferrer=" + this._installReferrer
				                          + "&openUDID=" + this._openUDID
				                          + "&openUDID_MD5=" + this._openUDID_MD5
				                          + "&openUDID_SHA1=" + this._openUDID_SHA1
				                          + "&serialid=" + this._serial
			                              + "&serialid_MD5=" + this._serial_MD5
			                              + "&serialid_SHA1=" + this._serial_SHA1
			                              + "&serialid_sha2_256=" + this._serial_sha2_256
				                          + "&uid_sha2_256=" + this._userID_sha2_256
				                          + "&mac_sha2_256=" + this._macAddress_sha2_256
				                          + "&imei_sha2_256=" + this._IMEI_sha2_256
				                          + "&secureDeviceID_sha2_256=" + this._secureID_sha2_256
				                          + "&openUDID_sha2_256=" +this._openUDID_sha2_256
				                          + getQueryStringForExtraParams()
								           ).getBytes(),false)), w.getAppID().substring(0, 15) + ch);
		} catch (Exception e) {
			// On failure the returned payload is empty, but the caller still sends it.
			this._hasError=true;
			this._currentException=e;
		}

		return result;
	}
	
	/**
	 * Pairs the i-th key with the i-th value by index. This relies on keySet and values of one
	 * unmodified HashMap iterating in the same order. A null value stored by setID makes toString
	 * throw, which empties the whole payload in CreateWDAQueryString.
	 */
	private String getQueryStringForExtraParams() {
		String result="";
		for (int i=0;i<this._extraParams.size();i++) {
			result+= "&"+this._extraParams.keySet().toArray()[i].toString()+"="+this._extraParams.values().toArray()[i].toString();
		}
		return result;
	}
	
	/**
	 * Acts on one server reply. "WEB" opens the URL in a browser, "GET" and "POST" make one
	 * follow-up request, and "URL" only records the thank-you URL. Each of these leaves the next
	 * mode as "GET", except that "POST" sets "POST" first and then "GET". Any other mode leaves
	 * _method unchanged. A reply without data does nothing beyond the success check.
	 */
	private void ResponseConnect(WDA w) {
			// Connect again
			if (w.getOrderID().equals(this._orderID) && this._orderID.length()>10) {
				// The length check means order IDs of ten characters or fewer never count as
				// success.
				this.Succeeded=true;
			}
	
			WDA tempWDA = new WDA();
			tempWDA.init();
	
			if (w.getHasData()){
				if (w.getMode().equals("WEB")) {
					// Open a web page
					_ThankYouURL = w.getURL();
					this.OpenBrowser(w.getURL());
					tempWDA.setCurrentCall(this._current);
					this._method = "GET";
				} else if (w.getMode().equals("GET")) {
					this._method = "GET";
					// connect
					try {
						if (this._staging == true) {
							Log.i("WDA", "Attempting to connect to WDA ");
						}
						HTTPUtility _ht = new HTTPUtility(this.m_CookieStore,this._staging,this._userAgent);
						
						// The response is copied into a new WDA and stamped with this tracker's
						// identity fields; a transport error from HTTPUtility is recorded rather
						// than thrown.
						Object o = _ht.sendGetRequest(w.getURL(),w.getqueryString() , w.getHeaderString(), false, 1);
						tempWDA = new WDA((WDA) o);
						if (_ht.HasError()) {
							this._hasError=true;
							this._currentException=_ht.CurrentException();
						}
	
					} catch (Exception e) {
						this._hasError=true;
						this._currentException=e;
					}
	
					tempWDA.setCurrentCall(this._current);
					tempWDA.setAppID(this._appID);
					tempWDA.setAppVersionName(this._appVersionName);
					tempWDA.setThankYou(w.getThankYou());
					tempWDA.setDeviceID(this._deviceID);
					tempWDA.setOSVersion(this._deviceOS);
					tempWDA.setPhoneNumber(this._phone);
					tempWDA.setOrderID(this._orderID);
					tempWDA.setDeviceType(this._deviceType);
	
				} else if (w.getMode().equals("POST")) {
					this._method = "POST";
					// connect
	
					StringReader s = new StringReader(w.getPostData());						
					try {
						URL u = new URL(w.getURL());
						try {
							HTTPUtility _ht = new HTTPUtility(m_CookieStore,this._staging,this._userAgent);
							
							tempWDA = new WDA(
									(WDA) _ht.sendPostRequest(s, u,
											                  w.getHeaderString(),
							                                  false, 1,
									                          Integer.toString(w.getPostData().length())));
							if (_ht.HasError()) {
								this._hasError=true;
								this._currentException=_ht.CurrentException();
							}								
													
						} catch (Exception e) {
							this._hasError=true;
							this._currentException=e;
						}
	
					} catch (MalformedURLException e1) {
						this._hasError=true;
						this._currentException=e1;
					}
	
					tempWDA.setCurrentCall(this._current);
					tempWDA.setAppID(this._appID);
					tempWDA.setAppVersionName(this._appVersionName);
					tempWDA.setThankYou(w.getThankYou());
					tempWDA.setDeviceID(this._deviceID);
					tempWDA.setOSVersion(this._deviceOS);
					tempWDA.setPhoneNumber(this._phone);
					tempWDA.setOrderID(this._orderID);
					tempWDA.setDeviceType(this._deviceType);
	
					// Change the call mode to GET
					this._method = "GET";
				
				} else if (w.getMode().equals("URL")) {
					this._ThankYouURL = w.getURL();
					this._method = "GET";
				} 			

				// An alternate URL is handled by repeating the same mode against it. It is cleared
				// before recursing, so the chain goes at most one level deeper; a "WEB" reply with
				// an alternate URL opens two pages.
				if (!w.getAltURL().equals("")) {
					w.setURL(w.getAltURL());
					w.setAltURL("");
					this.ResponseConnect(w);
				}
			}
	}

	private void OpenBrowser(String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(url));
		// The context may not be an Activity, and Android then requires FLAG_ACTIVITY_NEW_TASK to
		// start an activity from it.
		browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this._context.startActivity(browserIntent);
	}
	
	/**
	 * Sends one round. Nothing happens once the current call exceeds the maximum. "STOP" only
	 * records the mode, which halts run's loop. "POST" sends the payload and takes the next stage,
	 * mode and any non-empty order ID from the reply. Modes other than "STOP" and "POST" leave
	 * returnWDA as the result of init().
	 */
	private void Connect(WDA w) {
		WDA returnWDA = new WDA();
		HTTPUtility _ht;
		try {
			returnWDA.init();

			if (w.getCurrentCall() <= w.getMaxCalls()) {
				if (w.getMode().equals("STOP")) {
					this._method = "STOP"; 
				} else if (w.getMode().equals("POST")) {
					this._method = "POST";  
					if (this._staging == true) {
						Log.i("WDA", "Attempting to connect to WDA ");
					}
		
					StringReader s = new StringReader(w.getPostData());
	
					// The base URL ends with "appid=", so the app ID completes the query.
					URL u = new URL(w.getURL()+w.getAppID());
					_ht = new HTTPUtility(m_CookieStore,this._staging,this._userAgent);
	
					returnWDA = new WDA((WDA) _ht.sendPostRequest(s, u,
							                                      w.getHeaderString(), true, 1,
							                                      Integer.toString(w.getPostData().length())));
					// The server drives the sequence: its returned call number and mode replace
					// the local ones before the next round.
					this._current = returnWDA.getCurrentCall();
					w.setCurrentCall(this._current);
					w.setMode(returnWDA.getMode());
					this._method = returnWDA.getMode();
	
					returnWDA.setAppID(this._appID);
					returnWDA.setAppVersionName(this._appVersionName);
					returnWDA.setThankYou(w.getThankYou());
					returnWDA.setDeviceID(this._deviceID);
					returnWDA.setOSVersion(this._deviceOS);
					returnWDA.setPhoneNumber(this._phone);
					returnWDA.setDeviceType(this._deviceType);
					if (!returnWDA.getOrderID().equals("")) {
						this._orderID = returnWDA.getOrderID();
					}
					
					// Persists the order ID so later launches take the saved branch in the
					// constructor and skip reading the asset.
					if ((this._settings.getString("OrderID", "")!=this._orderID)) {
					     this._editor.putString("OrderID", this._orderID);
					
					    if (this._editor.commit()) { this._settings.contains("OrderID");}
					}

					if (_ht.HasError()) {
						this._hasError=true;
						this._currentException=_ht.CurrentException();
					}
	
				} 

				// Only replies carrying a URL go on to ResponseConnect for a browser page or
				// follow-up request.
				if(!returnWDA.getURL().equals(""))
				{ //if the URL is empty then we don't need to do anything.
					//we should have a return from _ht but if we don't it isn't the end of the world.
					this.ResponseConnect(returnWDA);
				}
			}
		} catch (Exception e) {
			this._hasError=true;
			this._currentException=e;
		}

	}
	
	
	/**
	 * Each draw maps [0,1) onto [97,123), and truncation gives 'a' to 'z'; for example 0.5 gives
	 * 110.0, which is 'n'. Only the last of the ten draws is kept.
	 */
	private char doRandomCharacters() {
		char ch = 0;
		
		for (int i=0;i<10;i++) {
			double randomNumber = Math.random();
			
			double randomNumberSetup = (97 + (randomNumber * 26));
			
			ch = (char)randomNumberSetup;
		}
		return ch;
	}
	
	/**
	 * "SHA" selects SHA-1, giving 20 bytes and 40 hex characters. Adding 0x100 forces three hex
	 * digits, and substring(1) keeps the low two with a leading zero; byte 0x0a becomes "10a",
	 * then "0a". Any failure, including a null input, returns "".
	 */
	public String SHAHash(String value){
		String s="";
		try {
			MessageDigest md = MessageDigest.getInstance("SHA");
			md.update(value.getBytes("UTF8"));
			byte[] byteData = md.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < byteData.length; i++) {
			     sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			
		}
		return s;
	}    

	/**
	 * Pads single-digit bytes with '0' by hand, so the result is always 64 hex characters; failure
	 * or null input returns "".
	 */
	public static String sha256(String base) {
		String s="";
		try{
		    MessageDigest digest = MessageDigest.getInstance("SHA-256");
		    byte[] hash = digest.digest(base.getBytes("UTF-8"));
		    StringBuffer hexString = new StringBuffer();

		    for (int i = 0; i < hash.length; i++) {
		        String hex = Integer.toHexString(0xff & hash[i]);
		        if(hex.length() == 1) hexString.append('0');
		        hexString.append(hex);
		    }

		    return hexString.toString();
		} catch(Exception ex){
		}
		return s;
	}
	
	public String MD5Hash(String value) {
		String s="";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
		    md.reset();
		    byte[] b = value.getBytes("UTF-8");
		    md.update(b);
		    byte[] digest = md.digest();
		    // Signum 1 keeps the digest positive, but toString(16) drops leading zeros, so the
		    // loop pads the result back to 32 characters; a digest starting 0x00 0x1f would
		    // otherwise lose its first two characters.
		    BigInteger bigInt = new BigInteger(1,digest);
		    s = bigInt.toString(16);
		
			while(s.length() < 32 ){
		          s = "0"+s;
		    }
			
			return s;
		} catch (Exception e) {
			
		}
		
		return s;
	}
}
