package com.bravirel.android.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsalia.carla.util.printSubscription.ValidatePrintSubscriptionByDate;

/*
 * This class is used to represent a Boolean check to see whether the 
 * content within the ListView should be locked.  The logic for a 
 * ValidatePrintSubscription should use the implementation for the 
 * api corresponding to the type of validation required.  This class
 * is used by the AbstractValidatePrintSubscriptionUtil class to be 
 * utilized in determining on whether the user has subscribed to the 
 * specific issue or not.
 */
public class ValidateCSMPrintSubscription extends ValidatePrintSubscriptionByDate
{
	/**
	 * The subscription id is read once, here. A changed id takes effect only through a new
	 * instance, which is what processRequest creates.
	 */
	public ValidateCSMPrintSubscription(Context context) 
	{	
		super(context);
		
		// add csm to a custom addition parms with account id
		additionalJsonKeyMap.put("service", "subCds");
		// Before any id has been stored, this puts "" in the map.
		additionalJsonKeyMap.put("accountId", getSubscriptionId()); // first load will not have subscription id 
		
	}
	
	/*
	 * Retrieve the subscription id the user set into the application.
	 */
	private String getSubscriptionId()
	{		
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
    	return prefs.getString("SubscriptionId", "");
	}
}
