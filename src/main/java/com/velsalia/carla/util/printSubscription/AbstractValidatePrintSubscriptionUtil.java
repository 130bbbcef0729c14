/*
 * Holds the app-wide print-subscription checker: a subclass is registered through
 * initPrintSubscriptionUtil and read back with getInstance. isMagazineSubscripted answers from an
 * in-memory set of magazine ids. It fills the set on demand, from the subclass's server check when
 * online or from a hash-checked copy in shared preferences when offline. Subclasses build the
 * request, call postJson, refill the set and persist it with saveSubscripedMagazineId, so the
 * offline copy follows the last successful online result.
 */
package com.velsalia.carla.util.printSubscription;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonObject;
import com.velsalia.carla.util.CommandBean;
import com.velsalia.carla.util.NetworkUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;

public abstract class AbstractValidatePrintSubscriptionUtil {
    /**
     * Null until initPrintSubscriptionUtil runs. getInstance returns whatever was registered last.
     */
    private static AbstractValidatePrintSubscriptionUtil instance = null;
    public static void initPrintSubscriptionUtil(AbstractValidatePrintSubscriptionUtil subUtil){
    	instance = subUtil;
    }
    
    public static AbstractValidatePrintSubscriptionUtil getInstance(){
    	return instance;
    }
    
    /**
     * Once the set holds any id, isMagazineSubscripted never refills it.
     */
    protected HashSet<String> subscriptedMagazineId = new HashSet<String>();
    
    /**
     * Static, so the three-minute throttle is shared by all instances. It is set after every
     * refill attempt, whether the attempt succeeded or not.
     */
    public static Calendar lastCallTime = null;
    
    protected Context context = null;
    
    public AbstractValidatePrintSubscriptionUtil(Context context){
    	this.context = context;
    }
    
    /**
     * Synchronized so concurrent callers don't refill the set together. Example: the set is empty
     * and the last attempt was at 10:00. A call at 10:02 skips the refill and returns false, while
     * a call at 10:04 refills first. magJson is used only on the online path.
     */
    public synchronized boolean isMagazineSubscripted(String magazineId, JSONArray magJson){    	 
    	 Calendar threeMinuteBefore = Calendar.getInstance();
    	 threeMinuteBefore.add(Calendar.MINUTE, -3);
    	 
    	 //call web service if subscriptedMagazineId is not populated and last call was more than 3 minutes ago
    	 if(subscriptedMagazineId.size() == 0
    			 && (lastCallTime == null || lastCallTime.before(threeMinuteBefore))){
    		 if (NetworkUtil.checkNetWork(context))
    		 {
    			 populateSubscriptiedMagazineId(magJson);
    		 }
    		 else
    		 {
    			 // When offline, the set is replaced only if the stored hash matches the stored
    			 // list. Otherwise the set keeps its current contents.
    			 getOfflineSubscriptedMagazineId();
    		 }
    		 lastCallTime = Calendar.getInstance();
    	 }
    	 
    	 if(subscriptedMagazineId.contains(magazineId)){
    		 return true;
    	 }
    	 else{
    		 return false;
    	 }
    }

    abstract public void populateSubscriptiedMagazineId(JSONArray magJson);
    
    protected void saveSubscripedMagazineId(String subscriptionIdStr)
    {
    	// Stores the joined id list and its HMAC side by side in the package-named prefs file, and
    	// the offline reader accepts the list only when both still agree.
    	SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString("printSubscripted", subscriptionIdStr);
	    editor.putString("printSubscriptedHash", getHash(subscriptionIdStr));
	    editor.commit();    	
    }
    
    private void getOfflineSubscriptedMagazineId()
    {
    	SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    	String printSubscripted = prefs.getString("printSubscripted", "");
    	String printSubscriptedHash = prefs.getString("printSubscriptedHash", "");
    	
    	// validate the hashcode
    	if (getHash(printSubscripted).equals(printSubscriptedHash))
    	{
    		subscriptedMagazineId.clear();
    		// Example: a stored "12,34" yields the ids "12" and "34".
    		subscriptedMagazineId.addAll(Arrays.asList(printSubscripted.split(",")));
    	}
    }
    
    private final static byte[] salt = "PLACEHOLDER_HMAC_SALT".getBytes();
    
    /**
     * Returns a Base64-encoded string of a HMAC SHA-256 hashed salt/message pair.
     *
     * @param password Input HMAC message to generate hash from
     * @return String String of Base64-encoded "byte-string"
     */
    protected static String getHash(String password) {
        Mac sha256_HMAC;
        String digestString = null;
        
        try {
                // Any failure returns null instead of throwing. Base64.DEFAULT appends a line
                // break, and this happens for both the stored hash and the recomputed one, so they
                // still compare equal.
                sha256_HMAC = Mac.getInstance("HmacSHA256");
                
            // hard-coded salt
            SecretKeySpec secret_key = new SecretKeySpec(salt, "HmacSHA256");
            sha256_HMAC.init(secret_key);
            byte[] digest = sha256_HMAC.doFinal(password.getBytes());
            digestString =  Base64.encodeToString(digest, Base64.DEFAULT);
        }
        catch(Exception e)
        {
        	// ignore
        }

        return digestString;        
    }
    
    protected static String postJson(JsonObject jsonObj) throws Exception
    {
	    // Any network or HTTP error surfaces as an exception to the subclass, which logs it.
	    URL url = new URL(CommandBean.printSubscriptionVerifyUrl);
	    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	    connection.setDoOutput(true);
	    connection.setDoInput(true);
	    connection.setUseCaches(false);
	    connection.setRequestMethod("POST");
	    connection.setRequestProperty("Content-Type", "application/json");
	    DataOutputStream output = new DataOutputStream(connection.getOutputStream());
		output.write(jsonObj.toString().getBytes());
	    output.flush();
	    output.close();
	
	    DataInputStream input = new DataInputStream(connection.getInputStream());
	    StringBuilder sb = new StringBuilder();
	    String str;
	    // readLine drops line endings, so each line gets a newline again, and a non-empty result
	    // always ends with one.
	    while((str = input.readLine()) != null)
	    {
	    	sb.append(str).append("\n");	    
	    }
	    input.close();
	    return sb.toString();
    }
    
    protected String getAccountInfo()
    {
    	SharedPreferences prefs = context.getSharedPreferences("userId", Context.MODE_PRIVATE);
    	String userId = prefs.getString("userId", null);
    	
    	Log.i("userId", "existing userId: "+ userId);
    	
    	// The first call generates a random UUID and persists it, so later calls return the same
    	// alias. dataChanged asks the backup service to schedule a backup.
    	if (userId == null)
    	{
    		userId = UUID.randomUUID().toString();
    		SharedPreferences.Editor editor = prefs.edit();
    		editor.putString("userId", userId);
    		editor.commit();
    		
    		Log.i("userId", "new userId: "+ userId);
    		
    		BackupManager backupMan = new BackupManager(context);
    		backupMan.dataChanged();
    	}
        
        return userId;
    }
}
