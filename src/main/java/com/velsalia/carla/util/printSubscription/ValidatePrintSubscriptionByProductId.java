/*
 * Checks print subscriptions by product id. Every catalog entry with a product id is sent as a key
 * set to "false". Magazines whose ids come back "true" are recorded as subscribed and saved for
 * offline use. Product ids are converted to the server's form on the way out and back on the way
 * in, which changes only their case and only for tenant 100. Unlike the date check, the request
 * carries no alias.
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class ValidatePrintSubscriptionByProductId extends
		AbstractValidatePrintSubscriptionUtil {
	
	protected HashMap<String, String> additionalJsonKeyMap = new HashMap<String, String>();

	public ValidatePrintSubscriptionByProductId(Context context) {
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
		
		    // Extra keys are written after the fixed ones and replace any fixed key of the same
		    // name.
		    for(String additionalKey : additionalJsonKeyMap.keySet()){
		      jobj.addProperty(additionalKey, additionalJsonKeyMap.get(additionalKey));
		    }
		
		    JsonObject jobjMag = new JsonObject();
		
		    for(int i = 0; i < magJson.length(); i++){ 
		      JSONObject mag = magJson.getJSONObject(i);
		      String productId = MagazineListJsonHelper.getProductId(mag);
		      if(!StringUtil.isBlank(productId)){ 
		        // Duplicate product ids collapse into one key, because a later addProperty
		        // replaces the earlier one.
		        jobjMag.addProperty(getIosProductIdFromAndroidProductId(productId), "false");
		      }
		    }
		
		    jobj.add("productIds", jobjMag);
	      
	        String jsonResponseStr = postJson(jobj);
	      
			Log.i("Validate Print Subscription By Product Id", "response json: " + jsonResponseStr);
		
		      JsonObject responseJson = (JsonObject) new JsonParser().parse(jsonResponseStr); 
		
		      // The set is cleared after parsing, so a malformed response keeps the previous ids,
		      // while a response missing productIds empties them.
		      subscriptedMagazineId.clear();
		
		      HashSet<String> productIdSet = new HashSet<String>();
		
		      JsonObject returnJson = responseJson.getAsJsonObject("productIds"); 
		
		      for(Map.Entry<String, JsonElement> productIdEntry : returnJson.entrySet()){ 
		        if("true".equals(productIdEntry.getValue().getAsString())){
		          // Returned keys are mapped back before matching. For tenant 100, "ISSUE_7" is
		          // sent and returned, then stored as "issue_7". The comparison below is exact, so
		          // under tenant 100 only all-lower-case catalog ids can match.
		          productIdSet.add(getAndroidProductIdFromIosProductId(productIdEntry.getKey())); 
		        }
		      }
		
		      for(int i = 0; i < magJson.length(); i++){ 
		        JSONObject mag = magJson.getJSONObject(i);
		        if(productIdSet.contains(MagazineListJsonHelper.getProductId(mag))){
		          subscriptedMagazineId.add(MagazineListJsonHelper.getMagazineId(mag)); 
		        }
		      }
		
		      //save to shared pref in case user is offline
		      String subscriptionIdStr = StringUtil.join(subscriptedMagazineId, ",");
		      saveSubscripedMagazineId(subscriptionIdStr);

		  }catch (Exception ex){
		    Log.e("print sub", "unable to get subscription", ex);
		  }
        }
	}
	
	/**
	 * Only tenant 100 changes case. Locale.US keeps the case mapping the same whatever the device
	 * locale is.
	 */
	private String getAndroidProductIdFromIosProductId(String iosProductId){
		return CarlaChromeApplication.getCommandBeanInstance().tenantId == 100
				? iosProductId.toLowerCase(Locale.US)
				: iosProductId;
	}
	
	private String getIosProductIdFromAndroidProductId(String androidProductId){
		return CarlaChromeApplication.getCommandBeanInstance().tenantId == 100 
				? androidProductId.toUpperCase(Locale.US)
				: androidProductId;
	}
}
