package com.bravirel.android.plugin;

import android.app.Activity;
import android.content.SharedPreferences;

import com.velsalia.carla.CarlaChrome;
import com.velsalia.carla.CarlaChromeApplication;
import com.velsalia.carla.afapi.util.AFAPILinkHelper;
import com.velsalia.carla.afapi.util.AbstractUrlProcessFilter;
import com.velsalia.carla.resourcemanager.CarlaRegistry;
import com.velsalia.carla.util.analytics.CarlaAnalyticsManager;
import com.velsalia.carla.util.printSubscription.AbstractValidatePrintSubscriptionUtil;
import com.velsalia.carla.view.WebViewLayout;

/*
 * This class is used to represent a Url Process Filter.  A Url Process Filter
 * applies an operation to a particular request when navigating to the url in 
 * question.  <p> More specifically, when deciding whether or not the 
 * WebViewClient should navigate to a certain url, we should check to make 
 * sure that the implementer does not want to invoke a different action
 * when the url is being processed.  
 * 
 * <p> The two types of urls handled here are AFAPI and AFAPIXHR.
 */
public class UrlProcessFilterItem implements AbstractUrlProcessFilter
{
	/**
	 * Holds the URL from the last shouldProcessRequest call that returned true. processRequest
	 * acts on this URL, so it must follow such a call on the same instance.
	 */
	private String shouldProcessUrl;
	
	/*
	 * Checks the url to determine whether it is AFAPI or AFAPIXHR and
	 * whether it requests the printsub function, which needs additional work.
	 */
	/** {@inheritDoc} */
	public boolean shouldProcessRequest(String url)
	{
		boolean processFlag = false;
		
		// process AFAPI
		if(AFAPILinkHelper.isAFAPI(url))
		{			
			AFAPILinkHelper afapiLinkHelper = new AFAPILinkHelper();
			afapiLinkHelper.parseAFAPILink(url);
			// Only AFAPI links whose function is printsub are claimed. All other links return
			// false and are left to the normal handling.
			if(afapiLinkHelper.getFunction().equals("printsub"))
			{
				processFlag = true;
				shouldProcessUrl = url;
			}
		}
		
		// process AFAPIXHR
		if(AFAPILinkHelper.isAFAPIXHR(url))
		{			
			AFAPILinkHelper afapiLinkHelper = new AFAPILinkHelper();
			afapiLinkHelper.parseAFAPIXHRLink(url);
			if(afapiLinkHelper.getFunction().equals("printsub"))
			{
				processFlag = true;
				shouldProcessUrl = url;
			}
		}
		       		
		return processFlag;
	}

	/** {@inheritDoc} */
	public void processRequest(WebViewLayout layout, Activity activity) 
	{	
		AFAPILinkHelper afapiLinkHelper = new AFAPILinkHelper();
	
		// handle AFAPI
		if(AFAPILinkHelper.isAFAPI(shouldProcessUrl))
		{	
			afapiLinkHelper.parseAFAPILink(shouldProcessUrl);
			
			// When a link has both keys, "action" wins over "id". An unknown action does nothing.
			if(afapiLinkHelper.getAFAPIPair().containsKey("action"))
			{
				if(afapiLinkHelper.getAFAPIPair().get("action").equals("login"))
				{
					displayPrintSubWebpage((Activity) layout.m_Context);
	        	}else if(afapiLinkHelper.getAFAPIPair().get("action").equals("activate"))
	        	{
	        		displayPrintSubActWebpage((Activity) layout.m_Context);
	        	}else if(afapiLinkHelper.getAFAPIPair().get("action").equals("restore"))
	        	{
	        		((CarlaChrome) layout.m_Context).restorePurchases(null, null);
	        	}
			}else if(afapiLinkHelper.getAFAPIPair().containsKey("id"))
			{
				String subscriptionId = (String)afapiLinkHelper.getAFAPIPair().get("id");
				
				// store the id and perform original print processing logic
				storeSubscriptionId(activity,subscriptionId);					
				// The previous call time is cleared before the new validator is installed. Order
				// matters here: the validator's constructor reads the subscription id from
				// preferences, so the id must be stored first.
				AbstractValidatePrintSubscriptionUtil.lastCallTime = null;
				AbstractValidatePrintSubscriptionUtil.initPrintSubscriptionUtil(new ValidateCSMPrintSubscription(activity.getBaseContext()));
				
				layout.loadPage(layout.getStorePage());
				// The store page is loaded before this activity is closed.
				activity.finish();
			}
		}
		
		// handle AFAPIXHR
		if(AFAPILinkHelper.isAFAPIXHR(shouldProcessUrl))
		{	
			afapiLinkHelper.parseAFAPIXHRLink(shouldProcessUrl);
			if(afapiLinkHelper.getAFAPIPair().containsKey("action"))
			{
				if(afapiLinkHelper.getAFAPIPair().get("action").equals("login"))
				{
					displayPrintSubWebpage((Activity) layout.m_Context);
	        	}else if(afapiLinkHelper.getAFAPIPair().get("action").equals("activate"))
	        	{
	        		displayPrintSubActWebpage((Activity) layout.m_Context);
	        	}else if(afapiLinkHelper.getAFAPIPair().get("action").equals("restore"))
	        	{
	        		((CarlaChrome) layout.m_Context).restorePurchases(null, null);
	        	}
			}else if(afapiLinkHelper.getAFAPIPair().containsKey("id"))
			{
				String subscriptionId = (String)afapiLinkHelper.getAFAPIPair().get("id");
				// store the id and perform original print processing logic
				storeSubscriptionId(activity,subscriptionId);					
				AbstractValidatePrintSubscriptionUtil.lastCallTime = null;
				AbstractValidatePrintSubscriptionUtil.initPrintSubscriptionUtil(new ValidateCSMPrintSubscription(activity.getBaseContext()));
				
				layout.loadPage(layout.getStorePage());
				activity.finish();
			}
		}
	}

	private void displayPrintSubWebpage(Activity activity) 
	{
		CarlaChrome act = (CarlaChrome)activity;
		String loginCDSUrl = CarlaChromeApplication.getCommandBeanInstance().LoginCDSUrl;
		
		act.displayWebpage(loginCDSUrl);
	}
	
	private void displayPrintSubActWebpage(Activity activity) 
	{
		CarlaChrome act = (CarlaChrome)activity;
		String activateUrl = CarlaChromeApplication.getCommandBeanInstance().ActivateUrl;
		act.displayWebpage(activateUrl);
	}
	
	private void storeSubscriptionId(Activity activity,String Id) 
	{
		// The file name and the key must match what ValidateCSMPrintSubscription reads back.
		SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), 0);
    	SharedPreferences.Editor editor = prefs.edit();

    	editor.putString("SubscriptionId", Id);
		// commit changes
		editor.commit();
		((CarlaAnalyticsManager)CarlaRegistry.getInstance().getAnalyticsManager()).trackPrintUpgrade();
	}
}
