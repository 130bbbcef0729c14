/*
 * Wraps a single Google Analytics tracker in static state so any code can send lifecycle,
 * magazine, article and purchase events. initializeGa must run first: it creates the tracker from
 * the configured account, or opts the app out when no account is set, and then fixes the enabled
 * flag that every send checks. Each track method supplies a fixed category, action and formatted
 * label and goes through trackEvent. Purchases go through a transaction hit instead. Send failures
 * are printed and swallowed, so analytics never throws into callers.
 */
package com.velsalia.carla.util.analytics.google;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.velsalia.carla.CarlaChromeApplication;

public class GoogleAnalyticsManager  {
	private static Tracker mTracker;
	private static GoogleAnalytics mGa;
	/**
	 * Starts true, so sends made before initializeGa still run with mTracker null, throw inside
	 * the try, and are only printed.
	 */
	private static boolean enabled = true;
	
	// GA logging: Choose Logger.LogLevel.VERBOSE for local debugging
	private static final Logger.LogLevel GA_LOG_VERBOSITY = Logger.LogLevel.INFO;
	
	/**
	 * When true, the SDK builds hits but does not dispatch them.
	 */
	private static final boolean GA_IS_DRY_RUN = false;
	
	public static void initializeGa(Context context){
		// GA Instance
    	mGa = GoogleAnalytics.getInstance(context);
    	
        // if there is analytics account set up. initialize Google Analytics process
        String account = CarlaChromeApplication.getCommandBeanInstance().googleAnalyticsAccount;
        // A null or empty account creates no tracker and opts the app out, which makes enabled
        // false below.
        if(account != null && account.length() > 0){
	        // GA Tracker
	    	mTracker = mGa.getTracker(account);

	        mGa.setDryRun(GA_IS_DRY_RUN);
        	mGa.getLogger().setLogLevel(GA_LOG_VERBOSITY);

        }
        else {
        	mGa.setAppOptOut(true);
        }
        
        // Whichever branch ran, enabled is false whenever the SDK reports opt-out.
        enabled = !(mGa == null || mGa.getAppOptOut());
	}
	
	public static Tracker getGaTracker(){
		return mTracker;
	}
	
	public static GoogleAnalytics getGaInstance(){
		return mGa;
	}
	
	/**
	 * A null label or value leaves that field off the hit. Every helper below passes a null value.
	 */
	public static void trackEvent(String category, String action, String label,Long value){
		if(!enabled)
			return;
		
		try{
			mTracker.send(MapBuilder
				      .createEvent(category,     // Event category (required)
				                   action,  // Event action (required)
				                   label,   // Event label
				                   value)            // Event value
				      .build());
		}
		catch (Exception ex){
			ex.printStackTrace();			
		}
	}
	
	public static void trackAppStart(){
		trackEvent("AppLifeCycle", //category
				"StartApp", //action
				null, //label 
				null); //value
    }
	
	public static void trackMagazineDownload(String magazineTitle, 
			String issue, String volume){
		// For issue "5", volume "2" and title "Spring", the label is "Issue 5, Volume 2, Title
		// Spring".
		trackEvent("AppEvent", //category
				"DownloadMagazine", //action
				String.format("Issue %s, Volume %s, Title %s", issue, volume, magazineTitle), //Issue and volume 
				null); //value
    }

	public static void trackMagazineView(String magazineTitle,
			String issue, String volume){
		trackEvent("AppEvent", //category
				"ViewMagazine", //action
				String.format("Issue %s, Volume %s, Title %s", issue, volume, magazineTitle), //Issue and volume 
				null); //value
    }
	
	public static void trackPrintUpgrade(){
		trackEvent("AppEvent", //category
				"PrintUpgrade", //action
				null, //label
				null); //value
	}

	public static void trackArticleView(String issue, String volume, int articleIndex, String articleTitle){
		trackEvent("ViewMagazine", //category
				"ViewArticle", //action
				String.format("Issue %s, Volume %s, ArticleIndex %d, ArticleTitle %s", issue, volume, articleIndex,articleTitle), //Issue and volume 
				null); //value
	}

	public static void trackPurchase(String transactionId,
            String affiliation,
            Double revenue,
            Double tax,
            String currencyCode){
		
		if(!enabled)
			return;
				
		try{
			// Shipping is always sent as 0.0, and no item hits follow, so only the transaction
			// totals are recorded.
			MapBuilder transaction = MapBuilder.createTransaction(transactionId,
		            affiliation,
		            revenue,
		            tax,
		            0.0,
		            currencyCode);
			
			mTracker.send(transaction.build());
		}
		catch (Exception ex){
			ex.printStackTrace();			
		}
	}
}
