package com.velsalia.carla.util.analytics;

/* Analytics events tracked by the Chrome app. */
public interface ChromeAnalyticsManager   {
    /* Tracks an upgrade to print subscription */
    public void trackPrintUpgrade();

    /* Tracks an in-app purchase */
    public void trackPurchase(String transactionId,
            String affiliation,
            Double revenue,
            Double tax,
            String currencyCode,
            String priceTag,
            String productId,
            String packageName);

    /* Tracks a magazine download */
    public void trackMagazineDownload(String magazineTitle, 
            String issue, String volume);

    /* Tracks a magazine view */
    public void trackMagazineView(String magazineTitle,
            String issue, String volume);
    
    /* Tracks when the app is started */
    public void trackAppStart();
}
