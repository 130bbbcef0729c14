/*
 * Sends each app analytics event to the Google Analytics helper and, when the command bean's
 * useWDA flag is on, to the WDA helper as well, so callers use one interface for both back ends.
 * Both helpers are static. This class holds no state and reads the flag again on every call, so
 * changing the flag affects the next event. Numeric issue and volume ids become strings before
 * they reach either helper.
 */
package com.velsalia.carla.util.analytics;

import com.velsalia.carla.CarlaChromeApplication;
import com.velsalia.carla.manager.AnalyticsManager;
import com.velsalia.carla.util.analytics.google.GoogleAnalyticsManager;
import com.velsalia.carla.util.analytics.wda.WDAAnalyticsManager;

public class CarlaAnalyticsManager implements AnalyticsManager, ChromeAnalyticsManager {

	@Override
	public void trackEvent(String category, String action, String label, long issueId,
			long volumeId, int pageNbr, int articleIndex, int orientation) {
	}
	
	@Override
	public void trackPageView(String articleTitle, long issueId, long volumeId, int pageNbr, int index,
			int orientation) {
		// Only the issue, volume, page number and title are passed on. index and orientation reach
		// neither back end.
		GoogleAnalyticsManager.trackArticleView(String.valueOf(issueId), 
				String.valueOf(volumeId), pageNbr, articleTitle);
		if(CarlaChromeApplication.getCommandBeanInstance().useWDA){
	        WDAAnalyticsManager.trackArticleView(String.valueOf(issueId), 
	        		String.valueOf(volumeId), pageNbr,articleTitle);
		}
	}
		
	@Override
	public void trackAppStart() {
		GoogleAnalyticsManager.trackAppStart();
        if(CarlaChromeApplication.getCommandBeanInstance().useWDA)
            WDAAnalyticsManager.trackAppStart();
	}

	@Override
	public void trackMagazineDownload(String magazineTitle, String issue, String volume) {
		GoogleAnalyticsManager.trackMagazineDownload(magazineTitle, issue, volume);
        if(CarlaChromeApplication.getCommandBeanInstance().useWDA)
            WDAAnalyticsManager.trackMagazineDownload(magazineTitle, issue, volume);
	}

	@Override
	public void trackMagazineView(String magazineTitle, String issue, String volume) {
		GoogleAnalyticsManager.trackMagazineView(magazineTitle, issue, volume);
        if(CarlaChromeApplication.getCommandBeanInstance().useWDA)
            WDAAnalyticsManager.trackMagazineView(magazineTitle, issue, volume);
	}

	@Override
	public void trackPrintUpgrade() {
		GoogleAnalyticsManager.trackPrintUpgrade();
        if(CarlaChromeApplication.getCommandBeanInstance().useWDA)
            WDAAnalyticsManager.trackPrintUpgrade();
	}

	@Override
	public void trackPurchase(String transactionId, String affiliation, Double revenue,
			Double tax, String currencyCode, String priceTag, String productId, String packageName) {
		
		// Google gets the transaction fields, while WDA gets the revenue plus the price tag,
		// product id and package name it builds its label from. Each back end never sees the
		// other's extra arguments.
		GoogleAnalyticsManager.trackPurchase(transactionId, affiliation, revenue, tax, currencyCode);
		
	    if(CarlaChromeApplication.getCommandBeanInstance().useWDA){
	    	WDAAnalyticsManager.trackInAppPurchase(revenue, priceTag, productId, packageName);
	    }
	}

}
