/*
 * Drives a single static WDAMain tracker. setupWDA builds it once from the configured account and
 * device identifiers and starts it. Every public track method formats a name and label and hands
 * them to track. track sends only when the tracker exists and reports ready, restarting it first
 * when it reports failure, so events raised before setup or while it is not ready are dropped, not
 * queued. Failures in setup or sending are logged and never reach the caller.
 */
package com.velsalia.carla.util.analytics.wda;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.BELRELIO.WDAMain;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.velsalia.carla.CarlaChromeApplication;

import java.io.IOException;

public class WDAAnalyticsManager {
    /**
     * Null until setupWDA succeeds, and reset to null when setup throws. This is the only shared
     * state.
     */
    private static WDAMain appTracker;
    private static final String LoggingTag = "WDA Tracking";

    //Set up WDA, get the IDs and then start WDA.
    public static void setupWDA(Activity context) {
        try {
            // After one successful setup, later calls do nothing.
            if (appTracker == null) {
                appTracker = new WDAMain(CarlaChromeApplication.getCommandBeanInstance().wdaAnalyticsAccount, "Google", context, false);
                Log.i(LoggingTag, "Starting setting up WDA lib");
                TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                //Grab IMEI string id and set it to WDA app tracker
                String imei = null;
                try {
                    imei = telephonyManager.getDeviceId();
                } catch (SecurityException e) {
                    // without the phone permission the tracker starts with no IMEI
                }
                appTracker.setIMEI(imei, false);
                WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);
                WifiInfo wifiInf = wifiMan.getConnectionInfo();
                String androidID = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                appTracker.setSecureID(androidID, false);
                String macAdd = wifiInf.getMacAddress();
                appTracker.setMacAddress(macAdd, false);//set the mac address
                AdvertisingIdClient.Info adInfo = null;
                // An IOException is swallowed just like missing Play Services, so a transient
                // failure also starts the tracker without an advertising id.
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (IOException e) {
                } catch (GooglePlayServicesNotAvailableException e) {
                }
                // advertising id is unavailable without Play Services
                if (adInfo != null) {
                    String adID = adInfo.getId();
                    String platform = "androidadvertisingid";
                    appTracker.setID(platform, adID, false);
                }
                appTracker.setUserID("testing", false);

                //start the wda service
                appTracker.start();
                Log.i(LoggingTag, "Setup Done. ");
            }
        } catch (Exception e) {
            Log.i(LoggingTag, "Exception while setting up WDA library :");
            // the next start sets it up again
            appTracker = null;
        }
    }

    /**
     * eValue is the event amount, and every non-purchase event passes 0d. Nothing is sent unless
     * the tracker exists and reports ready.
     */
    static void track(WDAMain.EventType eventType, String name, String info,
                      Double eValue) {
        try {
            //Send event to WDA if it is instantiated and ready
            if (appTracker != null && appTracker.isReady()) {
                // restart session if WDA failed
                if (appTracker.hasFailed()) {
                    Log.i(LoggingTag, " WDA hasFailed=true." + name + " : " + info);
                    appTracker.RestartWDA();
                    // Both flags are checked again because RestartWDA may leave the tracker
                    // unready or still failed. In that case the event is dropped without a log
                    // line and is not retried.
                    if (appTracker.isReady() && !appTracker.hasFailed()) {
                        appTracker.logEvent(eventType, name,
                                info, eValue);
                        Log.i(LoggingTag, " Tracking done after restart: " + name + " : " + info);
                    }
                } else {
                    appTracker.logEvent(eventType, name,
                            info, eValue);
                    Log.i(LoggingTag, " Tracking done normal. " + name + " : " + info);
                }
            }
        } catch (Exception e) {
            // Send failures are only logged at info level. Callers never see them.
            Log.i(LoggingTag, "Exception while sending WDA event :" + e.getMessage() + " :" + eventType + " :" + name + " :" + info);
        }
    }

    public static void trackAppStart() {
        // App start is a Foreground event instead of Custom, and it uses the same text as both
        // name and label.
        track(WDAMain.EventType.Foreground, "StartApp", "StartApp", 0d);
    }

    public static void trackMagazineDownload(String magazineTitle, String issue, String volume) {
        track(WDAMain.EventType.Custom,
                "DownloadMagazine",
                String.format("Issue %s, Volume %s, Title %s", issue, volume, magazineTitle),
                0d);
    }

    public static void trackMagazineView(String magazineTitle,String issue, String volume) {
            track(WDAMain.EventType.Custom,
                    "ViewMagazine",
                    String.format("Issue %s, Volume %s, Title %s", issue, volume, magazineTitle),
                    0d);
    }

    public static void trackPrintUpgrade() {
        track(WDAMain.EventType.Custom, "PrintUpgrade", "", 0d);
    }

    public static void trackArticleView(String issue,
                                        String volume,
                                        int articleIndex,
                                        String articleTitle) {

        // The label matches the Google one: issue "5", volume "2", index 3 and title "Intro" give
        // "Issue 5, Volume 2, ArticleIndex 3, ArticleTitle Intro".
        track(WDAMain.EventType.Custom,
                "ViewArticle",
                String.format("Issue %s, Volume %s, ArticleIndex %d, ArticleTitle %s", issue, volume, articleIndex, articleTitle),
                0d);

    }

    /**
     * Unlike the other events, the value is the purchase revenue instead of 0d, and the name is
     * always "Subscribed".
     */
    public static void trackInAppPurchase(Double revenue,
                                          String priceTag, String productId, String packageName) {
        // productId and packageName must be non-null, because contains on null throws here,
        // outside track's try block, so the exception reaches the caller.
        String message = buildMessage(priceTag, productId, packageName);
        Log.d(LoggingTag, message);

        //Send event to WDA if it is instantiated and ready
        track(WDAMain.EventType.InAppPurchase, "Subscribed", message, revenue);
    }

    /**
     * The checks run in order and are case-sensitive, so an id containing both "month" and "year"
     * is labelled Monthly. Example: priceTag "$4.99", productId "sub_month" and packageName
     * "app.domestic" give "Monthly: sub_month - Country: Domestic - PriceTag: $4.99".
     */
    private static String buildMessage(String priceTag, String productId, String packageName){
        StringBuilder message = new StringBuilder();

        //Messaging is Monthly/Annual/Single Issue|product ID|domestic/international|price tag
        if (productId.contains("month"))
            message.append("Monthly: ");
        else if (productId.contains("year"))
            message.append("Annual: ");
        else
            message.append("Single Issue: ");

        message.append(productId + " - " + "Country: ");

        // Any package name without "domestic" counts as International.
        if (packageName.contains("domestic"))
        {
            message.append("Domestic");
        }
        else{
            message.append("International");
        }

        message.append(" - " + "PriceTag: ");
        message.append(priceTag);

        return message.toString();
    }
}
