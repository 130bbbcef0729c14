/*
 * Bridges web-page purchase requests to the native billing layer and reports outcomes by loading
 * javascript: URLs that call the page's named callbacks. Each processor reads callback names (and,
 * for buying, a product id) from the request map and hands control to the hosting CarlaChrome
 * activity. Restore and buy refuse to start without network. Their results arrive later through
 * the callback interfaces nested in each processor, and an exception thrown while starting is sent
 * to the fail callback with its message. Subscription listing runs synchronously from the shared
 * CommandBean lists.
 */
package com.velsalia.carla.afapi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velsalia.carla.CarlaChrome;
import com.velsalia.carla.CarlaChromeApplication;
import com.velsalia.carla.util.CommandBean;
import com.velsalia.carla.util.InAppBillingUtils;
import com.velsalia.carla.util.NetworkUtil;
import com.velsalia.carla.view.WebViewLayout;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All purchase related afapis
 */
public class Purchase {
    public static class Restore implements Processor {
        @Override
        public void process(final WebViewLayout webViewLayout, HashMap<String, String> request,
                Activity activity) {
            // The cast assumes the hosting activity is a CarlaChrome; any other activity throws
            // ClassCastException before the network check and outside the try block.
            CarlaChrome act = (CarlaChrome) activity;
            final String successCallBack = request.get("success");
            final String failedCallBack = request.get("fail");
            // With no network the fail callback gets a fixed reason, e.g. a fail name of onFail
            // loads "javascript:onFail('No Network')", and nothing native is started.
            if (!NetworkUtil.checkNetWork(activity)) {
                webViewLayout.loadPage("javascript:" + failedCallBack + "('No Network')");
                return;
            }
            try {
                // The result arrives later through RestoreCallBack; the try only covers failures
                // thrown while the restore is being started.
                act.restorePurchases(null, new RestoreCallBack() {
                    @Override
                    public void doSuccessCallBack() {
                        webViewLayout.loadPage("javascript:" + successCallBack + "(null)");
                    }

                    @Override
                    public void doFailedCallBack(String failedReason) {
                        webViewLayout.loadPage("javascript:" + failedCallBack + "('"
                                + failedReason + "')");
                    }
                });
            } catch (Exception err) {
                Log.e("Purchase", "Error with Purchase-Restore.");
                webViewLayout.loadPage("javascript:" + failedCallBack + "('" + err.getMessage() + "')");
            }
        }

        public static interface RestoreCallBack {
            void doSuccessCallBack();

            void doFailedCallBack(String failedReason);
        }
    }

    public static class Buy implements Processor {
        @Override
        public void process(final WebViewLayout webViewLayout, HashMap<String, String> request,
                Activity activity) {
            CarlaChrome act = (CarlaChrome) activity;
            final String productId = request.get("productId");
            final String successCallBack = request.get("success");
            final String failedCallBack = request.get("fail");
            if (!NetworkUtil.checkNetWork(activity)) {
                webViewLayout.loadPage("javascript:" + failedCallBack + "('No Network')");
                return;
            }
            try {
                // The product id goes to doPurchases exactly as the page sent it; a missing
                // "productId" key passes null.
                act.doPurchases(productId, new PurchaseCallBack() {
                    @Override
                    public void doSuccessCallBack() {
                        // The success callback runs first, then the web view navigates to the
                        // store page, replacing the page that made the call.
                        webViewLayout.loadPage("javascript:" + successCallBack + "('"
                                + productId + "')");
                        webViewLayout.loadPage(webViewLayout.getStorePage());
                    }

                    @Override
                    public void doFailedCallBack(String failedReason) {
                        webViewLayout.loadPage("javascript:" + failedCallBack + "('"
                                + failedReason + "')");
                    }
                });
            } catch (Exception err) {
                Log.e("Purchase", "Error with Purchase-Buy.");
                webViewLayout.loadPage("javascript:" + failedCallBack + "('"
                        + err.getMessage() + "')");
            }
        }

        public static interface PurchaseCallBack {
            void doSuccessCallBack();

            void doFailedCallBack(String failedReason);
        }
    }

    public static class GetSubscription implements Processor {
        @Override
        public void process(WebViewLayout webViewLayout, HashMap<String, String> request,
                Activity activity) {
            try {
                JSONArray subscriptionList = new JSONArray();
                boolean isAllPurchased = false;
                // The loop stops at the first purchased SKU, so owning any one subscription marks
                // every entry below as purchased.
                for (int i = 0; i < CommandBean.subscriptionSkuList.size(); i++) {
                    String currentSku = CommandBean.subscriptionSkuList.get(i);
                    if (InAppBillingUtils.isSkuPurchased(currentSku, activity)) {
                        isAllPurchased = true;
                        break;
                    }
                }
                // For tenantId 105, a stored "SubscriptionId" preference also counts as purchased,
                // whatever the billing check found.
                if (CarlaChromeApplication.getCommandBeanInstance().tenantId == 105) {
                    SharedPreferences settings = activity.getSharedPreferences(activity
                            .getPackageName(), Context.MODE_PRIVATE);
                    String subId = settings.getString("SubscriptionId", null);
                    if (subId != null)
                        isAllPurchased = true;
                }
                // Duration and description are read by the SKU's index, so those lists must be at
                // least as long as subscriptionSkuList or get throws and the fail path runs.
                for (int i = 0; i < CommandBean.subscriptionSkuList.size(); i++) {
                    String currentSku = CommandBean.subscriptionSkuList.get(i);
                    JSONObject currentSkuInfoObject = new JSONObject();
                    currentSkuInfoObject.put("price", InAppBillingUtils.getSkuPrice(currentSku));
                    currentSkuInfoObject.put("productId", currentSku);
					currentSkuInfoObject.put("duration",
                            CommandBean.subscriptionDurationList.get(i));
                    currentSkuInfoObject.put("description",
                            CommandBean.subscriptionDescriptionList.get(i).replace("'", "\\'"));
                    currentSkuInfoObject.put("purchased", isAllPurchased);
                    subscriptionList.put(currentSkuInfoObject);
                }
                // The payload shape differs. Tenant 105 gets the bare array inside quotes, e.g.
                // onOk('[{...}]'), while others get the object {"subscriptions":[...]} passed
                // directly.
                if (CarlaChromeApplication.getCommandBeanInstance().tenantId == 105) {
                    webViewLayout.loadPage("javascript:" + request.get("success") + "('"
                            + subscriptionList.toString() + "')");
                } else {
                    webViewLayout.loadPage("javascript:" + request.get("success") + "({\"subscriptions\":"
                            + subscriptionList.toString() + "})");
                }
            } catch (Exception e) {
                e.printStackTrace();
                webViewLayout.loadPage("javascript:" + request.get("failed") + "('"
                        + e.getMessage() + "')");
            }
        }
    }
}
