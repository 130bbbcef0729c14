package com.velsalia.carla.util;

import android.os.Environment;
import android.util.Log;

import com.velsalia.carla.CarlaChromeApplication;
import com.velsalia.carla.R;
import com.velsalia.carla.controller.CarlaApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import xmlwise.Plist;

/**
 * 
 * The Command Bean class contains the properties that exist in the .plist resource-file.
 * 
 */
public class CommandBean {

	/**
	 * Static fields are shared by every CommandBean; init overwrites appName, rootPath, GcmRegUrl
	 * and disable_inapp_billing for all of them.
	 */
	public static String subscriptionVerifyUrl = null;
	public static String printSubscriptionVerifyUrl = null;

	/**
	 * Whether to show the share button
	 */
	public boolean showShareButton = true;
	
	/**
	 * The app's name
	 */
	public static String appName = "";
	
	/**
	 * Whether to show the back logo
	 */
	public boolean showBackLogo = false;
	
	/**
	 * Whether to supress the in-app billing functionality
	 */
	public static boolean disable_inapp_billing = false;

	/**
	 * Whether to show FAQ
	 */
	public boolean showFAQ = true;
	
	/**
	 * Whether to show linkedin button
	 */
	public boolean showLinkedinButton = true;
	
	/**
	 * The in-app product id list
	 */
	public static List<String> subscriptionSkuList = Collections.emptyList();
	
	/**
	 * The in-app product description list
	 */
	public static List<String> subscriptionDescriptionList = Collections.emptyList();
	
	/**
	 * The in-app product duration list
	 */
	public static List<String> subscriptionDurationList = Collections.emptyList();

	/**
	 * URL to the feed file
	 */
	public String homePage = "http://www.publisher.example";
	
	/**
	 * URL to the feed file in landscape
	 */
	public String homePageLandscape = null;

	/**
	 * URL to the available magazines file
	 */
	public String storePage = "http://m.mobile.s3.amazonaws.com/availablemagazines_android_test.json";

	/**
	 * Current tenant ID
	 */
	public int tenantId = 0;
	
	/**
	 * Current device ID
	 */
	public int deviceId = 6;
	
	/**
	 * Sender ID used to register for GCM
	 */
	public String GcmSenderId = "";
	/**
	 * Filled by init as a URL ending in "token=", ready for a token to be appended.
	 */
	protected static String GcmRegUrl = "";

	/**
	 * Whether to show FeedPageInSameWebview
	 */
	public boolean showFeedPageInSameWebview = false;

	/**
	 * Whether to enable WDA
	 */
	public boolean useWDA = false;

	/**
	 * Whether to use staging url
	 */
	public boolean isStaging = false;

	/**
	 * Whether to finish the webpage activity
	 */
	public boolean finishWebpageActivity = false;
	
	/**
	 * Url for how-to.html
	 */
	public String howToUrl = "";
	
	/**
	 * Url for faq.html
	 */
	public String supportUrl = "";
	
	/**
	 * Url for privacy-policy.html
	 */
	public String privacyPolicyUrl = "";

	/**
	 * Url for terms.html
	 */
	public String termsConditionsUrl = "";
	
	/**
	 * About-us Url
	 */
	public String aboutUsUrl = "";

	/**
	 * LoginCDS Url
	 */
	public String LoginCDSUrl = "";

	/**
	 * ActivateUrl Url
	 */
	public String ActivateUrl = "";

	/**
	 * Book Url
	 */
	public String BookUrl = "";
	
	/**
	 * the webpage activity class
	 */
	public String WebpageActivityClass = "";

	/**
	 * the Carla Chrome activity class
	 */
	public String CarlaChromeActivityClass = "";
	
	/**
	 * the Google analytics account
	 */
	public String googleAnalyticsAccount = "";
	
	/**
	 * The WDA analytics account
	 */
	public String wdaAnalyticsAccount = "";
	
	/**
	 * The cached root path 
	 */
	public static String rootPath = "";

	private Map<String,Object> plistProps = null;
	
	/**
	 * Instantiates a new CommandBean object
	 */
	public CommandBean() {
		// do nothing
	}
	
	/**
	 * Inits the CommandBean instance from the settings plist
	 */
	public void init() {
		try {
			final String plistXML = readPList(R.raw.settings);
			plistProps = (Map<String,Object>)Plist.objectFromXml(plistXML);
			
			// FeedUrl, MasterMagazineURL, TenantID, ShowShareButton, HaveBackLogo and AppName are
			// required. A missing key throws, the catch swallows it, and every later field keeps
			// its default.
			homePage = plistProps.get("FeedUrl").toString();
			// The landscape feed is kept only when present and non-empty; otherwise it stays null.
			if(plistProps.get("FeedUrlLandscape")!=null ){
				if(plistProps.get("FeedUrlLandscape").toString().length()>0){
					homePageLandscape = plistProps.get("FeedUrlLandscape").toString();
				}
			}
			storePage = plistProps.get("MasterMagazineURL").toString();
			// TenantID must be an integer in the plist; any other type fails the cast and aborts
			// init.
			tenantId = (Integer)plistProps.get("TenantID");
			
			if (plistProps.get("GcmSenderId")!=null){
				GcmSenderId = plistProps.get("GcmSenderId").toString();
			}
			
			if (plistProps.get("GcmRegUrl")!=null) {
				// Must run after TenantID is read. DFAppId is required whenever GcmRegUrl is set.
				// Device is fixed at 6, matching the deviceId default. E.g. tenant 5 gives
				// "...?tenant=5&device=6&appId=...&token=".
				GcmRegUrl = plistProps.get("GcmRegUrl").toString() + "?tenant=" + tenantId
						+ "&device=6&appId=" + plistProps.get("DFAppId").toString() + "&token="; 
			}
			
			showShareButton = (Boolean)plistProps.get("ShowShareButton");
			showBackLogo = (Boolean)plistProps.get("HaveBackLogo");
			
			if (plistProps.get("DisableInappBilling") != null) {
				disable_inapp_billing = (Boolean)plistProps.get("DisableInappBilling");
			}
			
			if (plistProps.get("ShowFAQ") != null) {
				showFAQ = (Boolean)plistProps.get("ShowFAQ");
			}
			
			if (plistProps.get("ShowLinkedinButton") != null) {
				showLinkedinButton = (Boolean)plistProps.get("ShowLinkedinButton");
			}
			
			if (plistProps.get("ShowFeedPageInSameWebview") != null) {
				showFeedPageInSameWebview = (Boolean)plistProps.get("ShowFeedPageInSameWebview");
			}
			
			if (plistProps.get("UseWDA") != null) {
				useWDA = (Boolean)plistProps.get("UseWDA");
			}
			
			if (plistProps.get("IsStaging") != null) {
				isStaging = (Boolean)plistProps.get("IsStaging");
			}
			
			appName = plistProps.get("AppName").toString();
			// Always ends with a slash, e.g. AppName "Mag" gives the external storage directory
			// followed by "/Mag/".
			rootPath = Environment.getExternalStorageDirectory() + "/" + appName + "/";
			
			// finishWebpageActivity is true only when a non-empty class name is configured.
			if (plistProps.get("WebpageActivityClass")!=null 
					&& plistProps.get("WebpageActivityClass").toString().length()>0){
				WebpageActivityClass = plistProps.get("WebpageActivityClass").toString();
				finishWebpageActivity = true;
			} else {
				finishWebpageActivity = false;
			}
			
			if (plistProps.get("CarlaChromeActivityClass")!=null 
					&& plistProps.get("CarlaChromeActivityClass").toString().length()>0){
				CarlaChromeActivityClass = plistProps.get("CarlaChromeActivityClass").toString();
			} 
			
			// Must run after appName is set, because the local fallbacks build their paths from
			// it.
			setHowToUrl();
			setSupportUrl();
			setPrivacyPolicyUrl();
			setTermsConditionsUrl();
			setLoginCDSUrl();
			setActivateUrl();
			setGoogleAnalyticsAccount();
			setWDAAnalyticsAccount();
			setBookUrl();
		} catch (Exception e) {
			// The settings read so far stay; the rest keep their defaults.
			Log.e("CommandBean", "Unable to read the settings.", e);
		}
	}
	
/**
 * Set HowToUrl
 */
private void setHowToUrl(){
	if (plistProps.get("HowToUrl")!=null){
		if (plistProps.get("HowToUrl").toString().equals("")){
			String path=String.valueOf(Environment.getExternalStorageDirectory());
			path = path + "/" + CarlaChromeApplication.getCommandBeanInstance().appName;
			howToUrl="file://"+path+"/info-htmls/how-to.html";
		} else {
			howToUrl = plistProps.get("HowToUrl").toString();
		}
	}
}

/**
 * Set SupportUrl
 */
private void setSupportUrl(){
	if (plistProps.get("SupportUrl")!=null){
		if (plistProps.get("SupportUrl").toString().equals("")){
			String path=String.valueOf(Environment.getExternalStorageDirectory());
			path = path + "/" + CarlaChromeApplication.getCommandBeanInstance().appName;
			supportUrl="file://"+path+"/info-htmls/faq.html";
		} else {
			supportUrl = plistProps.get("SupportUrl").toString();
		}
	}
}

/**
 * Set PrivacyPolicyUrl
 */
private void setPrivacyPolicyUrl(){
	if (plistProps.get("PrivacyPolicyUrl")!=null){
		if (plistProps.get("PrivacyPolicyUrl").toString().equals("")){
			String path=String.valueOf(Environment.getExternalStorageDirectory());
			path = path + "/" + CarlaChromeApplication.getCommandBeanInstance().appName;
			privacyPolicyUrl="file://"+path+"/info-htmls/privacy-policy.html";
		} else {
			privacyPolicyUrl = plistProps.get("PrivacyPolicyUrl").toString();
		}
	}
}
	
/**
 * Set TermsConditionsUrl
 */
private void setTermsConditionsUrl(){
	if (plistProps.get("TermsConditionsUrl")!=null){
		if (plistProps.get("TermsConditionsUrl").toString().equals("")){
			String path=String.valueOf(Environment.getExternalStorageDirectory());
			path = path + "/" + CarlaChromeApplication.getCommandBeanInstance().appName;
			termsConditionsUrl="file://"+path+"/info-htmls/terms.html";
		} else {
			termsConditionsUrl = plistProps.get("TermsConditionsUrl").toString();
		}
	}
}
	
/**
 * Set LoginCDSUrl
 */
private void setLoginCDSUrl(){
	// Unlike the info-page setters, an empty value leaves the field unchanged, with no local
	// fallback.
	if (plistProps.get("LoginCDSUrl")!=null){
		if (!plistProps.get("LoginCDSUrl").toString().equals("")){
			LoginCDSUrl = plistProps.get("LoginCDSUrl").toString();
		}
	}
}

/**
 * Set ActivateUrl
 */
private void setActivateUrl(){
	if (plistProps.get("ActivateUrl")!=null){
		if (!plistProps.get("ActivateUrl").toString().equals("")){
			ActivateUrl = plistProps.get("ActivateUrl").toString();
		}
	}
}

/**
 * Set GoogleAnalyticsAccount
 */
private void setGoogleAnalyticsAccount(){
	if (plistProps.get("GoogleAnalyticsAccount")!=null){
		if (!plistProps.get("GoogleAnalyticsAccount").toString().equals("")){
			googleAnalyticsAccount = plistProps.get("GoogleAnalyticsAccount").toString();
		}
	}
}

/**
 * Set WDAAnalyticsAccount
 */
private void setWDAAnalyticsAccount(){
	if (plistProps.get("WDAAnalyticsAccount")!=null){
		if (!plistProps.get("WDAAnalyticsAccount").toString().equals("")){
			wdaAnalyticsAccount = plistProps.get("WDAAnalyticsAccount").toString();
		}
	}
}

/**
 * Set BookUrl
 * 
 */
private void setBookUrl(){
	if (plistProps.get("BookUrl")!=null){
		if (!plistProps.get("BookUrl").toString().equals("")){
			BookUrl = plistProps.get("BookUrl").toString();
		}
	}
}

/**
 * Read the given raw resource and return the xml content in a string value
 * @throws UnsupportedEncodingException
 */
private String readPList(int resourceId) throws UnsupportedEncodingException{
      final InputStream is =
    	  CarlaApplication.getInstance().getResources().openRawResource(resourceId);
      final BufferedReader br = 
    	  new BufferedReader(new InputStreamReader(is,"UTF8"));
      // Lines are joined without separators, so newlines inside plist text values are lost.
      final StringBuffer fileData = new StringBuffer(1024);
      try 
      {
          while (true) 
          {
        	  final String readData = br.readLine();
        	  if (readData == null) { break; }
  	          fileData.append(readData);
          }
          is.close();
          br.close();
      } 
      catch (IOException e) 
      {
          // On a read error, only the lines read so far are returned, which can make parsing fail
          // in init.
          e.printStackTrace();
      }
      return fileData.toString();
  }
  
	
}
