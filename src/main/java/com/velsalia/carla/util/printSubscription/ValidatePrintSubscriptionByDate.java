/*
 * Checks print subscriptions by issue date. It posts every issue date that has a product id to the
 * verify service, then marks every magazine whose issue date comes back true as subscribed. The
 * request carries tenant, device, version and a per-install alias, plus any extra keys from
 * additionalJsonKeyMap. The refreshed id set is then saved for offline use.
 */
package com.velsalia.carla.util.printSubscription;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsalia.carla.CarlaChromeApplication;
import com.velsalia.carla.util.CommandBean;
import com.velsalia.carla.util.MagazineListJsonHelper;
import com.velsalia.carla.util.NetworkUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class ValidatePrintSubscriptionByDate extends AbstractValidatePrintSubscriptionUtil {
	
	protected HashMap<String, String> additionalJsonKeyMap = new HashMap<String, String>();

	public ValidatePrintSubscriptionByDate(Context context) {
		super(context);
	}

	@Override
	public void populateSubscriptiedMagazineId(JSONArray magJson) {
		
	 // only check print subscription when online and a verify url is configured
	   if (NetworkUtil.checkNetWork(context) && CommandBean.printSubscriptionVerifyUrl != null)
	   	{
	    try {
	  	  JsonObject jobj = new JsonObject();
	
	  	  jobj.addProperty("tenant", Integer.toString(CarlaChromeApplication.getCommandBeanInstance().tenantId));
	  	  jobj.addProperty("device",Integer.toString(CarlaChromeApplication.getCommandBeanInstance().deviceId)); 
	  	  jobj.addProperty("version", "1");
	  	  jobj.addProperty("alias", getAccountInfo());
	
        // Extra keys are added after the fixed ones, so an extra key named "tenant" replaces the
        // fixed value.
        for(String additionalKey : additionalJsonKeyMap.keySet()){
          jobj.addProperty(additionalKey, additionalJsonKeyMap.get(additionalKey));
        }
	
	
	  	  JsonObject jobjMag = new JsonObject();
	
	  	  for(int i = 0; i < magJson.length(); i++){ 
	  		  JSONObject mag = magJson.getJSONObject(i);
	  		  if(!StringUtil.isBlank(MagazineListJsonHelper.getProductId(mag))){ 
	  			String releaseDate = MagazineListJsonHelper.getIssueDate(mag);
	  			// Dates are JSON keys, so issues that share a date collapse into one entry, and
	  			// each entry starts as "false".
	  			jobjMag.addProperty(releaseDate, "false");
	  		  }
	  	  }
	
	  	  jobj.add("productIds", jobjMag);
	  		  
		  String jsonResponseStr = postJson(jobj);
	  		  
	      JsonObject responseJson = (JsonObject) new JsonParser().parse(jsonResponseStr); 
	  		  
	      // The set is cleared only after parsing succeeds, so an unparseable response leaves the
	      // previous set intact. A response without productIds fails after the clear and leaves
	      // the set empty.
	      subscriptedMagazineId.clear();
	  			
	      HashSet<String> subscriptionDates = new HashSet<String>();
	  			
	      JsonObject returnJson = responseJson.getAsJsonObject("productIds"); 
	  		  
		  for(Map.Entry<String, JsonElement> dateEntry : returnJson.entrySet()){ 
		    // getAsString turns both a JSON true and the string "true" into "true", so either form
		    // marks the date.
		    if("true".equals(dateEntry.getValue().getAsString())){
		      subscriptionDates.add(dateEntry.getKey());
		      Log.i("sub", "print sub date: " + dateEntry.getKey());
		    }
		  }
	
		  for(int i = 0; i < magJson.length(); i++){ 
		    JSONObject mag = magJson.getJSONObject(i);
		    // Every magazine is checked, including those sent without a product id, so a date that
		    // comes back true marks every issue carrying it.
		    if(subscriptionDates.contains(MagazineListJsonHelper.getIssueDate(mag))){
		      subscriptedMagazineId.add(MagazineListJsonHelper.getMagazineId(mag)); 
		    }
		  }
		
	  	  //save to shared pref in case user is offline
		  String subscriptionIdStr = StringUtil.join(subscriptedMagazineId, ",");
		  
		  // Example: the ids "12" and "34" are saved as "12,34", in the set's iteration order.
		  saveSubscripedMagazineId(subscriptionIdStr);
	    }catch (Exception ex){
		    Log.e("print sub", "unable to get subscription", ex);
		}
	  }
	 }
}
