/*
 * Tracks in-app purchases and subscriptions. Prices are fetched from the billing service into an
 * in-memory map on a background thread. Purchases are remembered locally as HMAC hashes in a
 * preferences file named after the package. Subscriptions are confirmed by posting JSON to
 * subscriptionVerifyUrl, and the server's answer fills the shared subscriptionSkus set and is
 * saved with its hash for loadSubscriptionFromDevice. Subscriptions that cannot be posted are
 * queued and replayed by the next getAllSubscriptedSkus call.
 */
package com.velsalia.carla.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsalia.carla.CarlaChromeApplication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class InAppBillingUtils {
	/**
	 * Holds the SKUs the server last reported as subscribed; isSkuSubscripted reads it, and the
	 * server calls and loadSubscriptionFromDevice replace its contents.
	 */
	private static HashSet<String> subscriptionSkus = new HashSet<String>();
	/**
	 * Maps product id to the billing service's price string; getSkuPrice yields null until
	 * populatePriceMap's thread has stored that id.
	 */
	private static HashMap<String, String> skuPricesMap = new HashMap<String, String>();

	public static String getSkuPrice(String sku) {
		return skuPricesMap.get(sku);
	}

	/**
	 * Runs on a new thread and returns at once. It queries billing API version 3, first for the
	 * "inapp" products in storeJson and then for the "subs" products from
	 * CommandBean.subscriptionSkuList; a response code of 0 means success. Any exception ends the
	 * thread, so a failing first query also skips the subscription prices.
	 */
	public static void populatePriceMap(final Context context, final IInAppBillingService mService, final JSONArray storeJson) {
		new Thread() {
			public void run() {
				try {
					ArrayList<String> skulist = new ArrayList<String>();
					if (storeJson != null) {
						for (int i = 0; i < storeJson.length(); i++) {
							JSONObject magObj = storeJson.getJSONObject(i);
							String sku = MagazineListJsonHelper.getProductId(magObj);
							if (sku != null && sku.length() > 0) {
								// Only the part before the first "|" is kept, e.g. "mag1|extra" is
								// queried as "mag1"; isSkuPurchased strips ids the same way.
								if (sku.contains("|")) {
									sku = sku.split("\\|")[0];
								}
								skulist.add(sku);
							}
						}
					}

					Bundle querySkus = new Bundle();
					querySkus.putStringArrayList("ITEM_ID_LIST", skulist);

					Bundle skuDetails = mService.getSkuDetails(3, context.getPackageName(), "inapp", querySkus);

					int response = skuDetails.getInt("RESPONSE_CODE");

					Log.d("Populate Price Map: sku details: ", skuDetails.toString());

					Log.d("Populate Price Map: response code = ", response + "");
					// if request response good then fill skuPricesMap
					if (response == 0) {
						ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
						for (String thisResponse : responseList) {
							JSONObject object = new JSONObject(thisResponse);
							String sku = object.getString("productId");
							String price = object.getString("price");
							Log.d("Populate Price Map: sku = ", sku);
							Log.d("Populate Price Map: price = ", price);
							skuPricesMap.put(sku, price);
						}
					}

					Bundle querySkus1 = new Bundle();
					querySkus1.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(CommandBean.subscriptionSkuList));

					skuDetails = mService.getSkuDetails(3, context.getPackageName(), "subs", querySkus1);

					response = skuDetails.getInt("RESPONSE_CODE");
					if (response == 0) {
						ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
						for (String thisResponse : responseList) {
							JSONObject object = new JSONObject(thisResponse);
							String sku = object.getString("productId");
							String price = object.getString("price");
							skuPricesMap.put(sku, price);
						}
					}

				} catch (Exception ex) {
					Log.e("InAppBilling", "Unable to get price from google play.", ex);
				}
			}
		}.start();
	}

	/**
	 * Returns a user id cached in the "userId" preferences file. On the first call it takes the
	 * first device account whose name matches the email pattern, stores it, and asks BackupManager
	 * to back the preferences up. If no account matches, null is stored, which removes the key, so
	 * the lookup runs again next time.
	 */
	public static String getAccountInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("userId", context.MODE_PRIVATE);
		String userId = prefs.getString("userId", null);
		Log.i("userId", "existing userId: " + userId);
		if (userId == null) {
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			AccountManager manager = AccountManager.get(context);
			Account[] accounts = manager.getAccounts();
			for (Account account : accounts) {
				if (emailPattern.matcher(account.name).matches()) {
					userId = account.name;
					break;
				}
			}

			Editor editor = prefs.edit();
			editor.putString("userId", userId);
			editor.commit();
			Log.i("userId", "new userId: " + userId);
			BackupManager bm = new BackupManager(context);
			bm.dataChanged();
		}
		return userId;
	}

	/**
	 * Runs on a new thread. With a network, it posts the token under service "subAndroid" with
	 * every SKU in skuList marked "false". The SKUs the server marks "true" replace
	 * subscriptionSkus and are saved with their hash. With no network, or if the post or parsing
	 * fails, the sku and token are queued for reSaveSubscription.
	 */
	public static void recordSubscription(final String sku, final String token, final Context context, final List<String> skuList) {
		new Thread() {
			public void run() {
				if (NetworkUtil.checkNetWork(context)) {
					JsonObject jobj = new JsonObject();
					jobj.addProperty("tenant", Integer.toString(CarlaChromeApplication.getCommandBeanInstance().tenantId));
					jobj.addProperty("device", Integer.toString(CarlaChromeApplication.getCommandBeanInstance().deviceId));
					jobj.addProperty("version", "1");
					jobj.addProperty("service", "subAndroid");
					jobj.addProperty("alias", getAccountInfo(context));
					jobj.addProperty("transactionId", sku);
					jobj.addProperty("token", token);
					jobj.addProperty("accountId", context.getPackageName());

					JsonObject jobjMag = new JsonObject();
					for (String magsku : skuList) {
						jobjMag.addProperty(magsku, "false");
					}

					jobj.add("productIds", jobjMag);

					try {
						String jsonResponseStr = postJson(jobj);
						JsonObject responseJson = (JsonObject) new JsonParser().parse(jsonResponseStr);
						Log.i("in-app-billing", "response json: " + responseJson);

						subscriptionSkus.clear();
						JsonObject magJson = responseJson.getAsJsonObject("productIds");
						for (Map.Entry<String, JsonElement> skuEntry : magJson.entrySet()) {
							if ("true".equals(skuEntry.getValue().getAsString())) {
								subscriptionSkus.add(skuEntry.getKey());
							}
						}
						String subscriptionSkusStr = StringUtil.join(subscriptionSkus, ",");
						SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
						Editor editor = prefs.edit();
						editor.putString("subscripted", subscriptionSkusStr);
						editor.putString("subscriptedHash", getHash(subscriptionSkusStr));
						editor.commit();
					} catch (Exception ex) {
						Log.e("in-app-billing", "unable to save subscription", ex);
						logUnsavedSubscription(context, sku, token);
					}
				} else {
					logUnsavedSubscription(context, sku, token);
				}
			}
		}.start();
	}

	/**
	 * Appends to the "unsaveSub" queue as sku=token entries joined by "|"; e.g. "a=t1" becomes
	 * "a=t1|b=t2" after queuing b with t2.
	 */
	private static void logUnsavedSubscription(Context context, String sku, String token) {
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
		String unsave = prefs.getString("unsaveSub", null);
		if (unsave != null && unsave.trim().length() != 0) {
			unsave += "|" + sku + "=" + token;
		} else {
			unsave = sku + "=" + token;
		}
		Editor editor = prefs.edit();
		editor.putString("unsaveSub", unsave);
		editor.commit();
	}

	/**
	 * The queue is removed before replaying so entries are not sent twice. Each replay starts its
	 * own recordSubscription thread, and any replay that fails again re-queues itself.
	 */
	private static void reSaveSubscription(Context context, List<String> skuList) {
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
		String unsave = prefs.getString("unsaveSub", null);

		Editor editor = prefs.edit();
		editor.remove("unsaveSub");
		editor.commit();

		if (unsave != null && unsave.trim().length() > 0) {
			String[] saves = unsave.split("\\|");
			for (String keyValuePair : saves) {
				String key = keyValuePair.split("=")[0];
				String value = keyValuePair.split("=")[1];
				recordSubscription(key, value, context, skuList);
			}
		}
	}

	/**
	 * Marks a one-time purchase by storing the sku's HMAC under the sku itself, which
	 * isSkuPurchased later compares.
	 */
	public static void recordPurchase(String sku, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(sku, getHash(sku));
		editor.commit();
	}

	public static boolean isSkuPurchased(String sku, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
		Log.d("InAppBillingUtil", "incoming sku: " + sku);

		if (sku.contains("|")) {
			sku = sku.split("\\|")[0];
			Log.d("InAppBillingUtil", "checking sku has |: " + sku);
		} else {
			Log.d("InAppBillingUtil", "checking sku: " + sku);
		}
		// A key never written reads as "", which never equals a Base64 digest, so an unpurchased
		// SKU gives false.
		boolean toRet = prefs.getString(sku, "").equals(getHash(sku));
		Log.d("InAppBillingUtil", "canDownload? " + toRet);
		return toRet;
	}

	/**
	 * Holds the time of the last refresh started by isSkuSubscripted, which uses it to throttle
	 * server calls.
	 */
	public static Calendar lastCallTime = null;

	/**
	 * Blocks the calling thread on network I/O. It first replays queued subscriptions. Then, if a
	 * network and subscriptionVerifyUrl are present, it asks service "subAndroidVerify" which SKUs
	 * in skuList are subscribed and stores the answer as recordSubscription does. A failure before
	 * the response is parsed leaves the set and the saved values unchanged.
	 */
	public static void getAllSubscriptedSkus(List<String> skuList, final Context context) {
		reSaveSubscription(context, skuList);
		if (NetworkUtil.checkNetWork(context)) {
			if (CarlaChromeApplication.getCommandBeanInstance().subscriptionVerifyUrl != null) {
				JsonObject jobj = new JsonObject();
				jobj.addProperty("tenant", Integer.toString(CarlaChromeApplication.getCommandBeanInstance().tenantId));
				jobj.addProperty("device", Integer.toString(CarlaChromeApplication.getCommandBeanInstance().deviceId));
				jobj.addProperty("version", "1");
				jobj.addProperty("service", "subAndroidVerify");
				jobj.addProperty("alias", getAccountInfo(context));

				jobj.addProperty("accountId", context.getPackageName());

				JsonObject jobjMag = new JsonObject();
				for (String sku : skuList) {
					jobjMag.addProperty(sku, "false");
				}

				jobj.add("productIds", jobjMag);

				try {
					String jsonResponseStr = postJson(jobj);
					Log.i("in-app-billing", "response json:" + jsonResponseStr);
					JsonObject responseJson = (JsonObject) new JsonParser().parse(jsonResponseStr);
					subscriptionSkus.clear();
					JsonObject magJson = responseJson.getAsJsonObject("productIds");

					for (Map.Entry<String, JsonElement> skuJson : magJson.entrySet()) {
						if ("true".equals(skuJson.getValue().getAsString())) {
							subscriptionSkus.add(skuJson.getKey());
						}
					}
					String subscriptionSkusStr = StringUtil.join(subscriptionSkus, ",");
					SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
					Editor editor = prefs.edit();
					editor.putString("subscripted", subscriptionSkusStr);
					editor.putString("subscriptedHash", getHash(subscriptionSkusStr));
					editor.commit();
				} catch (Exception ex) {
					Log.e("in-app-billing", "unable to get subscription", ex);
				}
			}
		}
	}

	/**
	 * Returns the response text with "\n" after each line. On an error status, HttpURLConnection
	 * throws from getInputStream, so callers see an exception.
	 */
	private static String postJson(JsonObject jsonObj) throws Exception {
		String subscriptionVerifyUrl = CarlaChromeApplication.getCommandBeanInstance().subscriptionVerifyUrl;
		URL url = new URL(subscriptionVerifyUrl);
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

		Log.i("in-app-billing", "post json: " + jsonObj.toString());

		DataInputStream input = new DataInputStream(connection.getInputStream());
		StringBuilder sb = new StringBuilder();
		for (String line; (line = input.readLine()) != null; sb.append(line).append("\n"))
			;
		input.close();

		return sb.toString();
	}

	/**
	 * Refreshes only when the set is empty and no refresh started in the last three minutes; e.g.
	 * an empty set checked two minutes after a refresh just returns false. lastCallTime is set
	 * even if the refresh fails, and a non-empty set is never refreshed here.
	 */
	public static boolean isSkuSubscripted(String sku, List<String> magSkuList, Context context) {
		Calendar threeMinuteBefore = Calendar.getInstance();
		threeMinuteBefore.add(Calendar.MINUTE, -3);
		if (subscriptionSkus.size() == 0 && (lastCallTime == null || lastCallTime.before(threeMinuteBefore))) {
			getAllSubscriptedSkus(magSkuList, context);
			lastCallTime = Calendar.getInstance();
		}
		return subscriptionSkus.contains(sku);
	}

	/**
	 * Key bytes for getHash; stored hashes verify only against digests made with this same key.
	 */
	private static final byte[] salt = "HMAC_SALT_PLACEHOLDER".getBytes();

	/**
	 * Returns the Base64 HMAC-SHA256 of the string's bytes, or null if the Mac cannot be set up.
	 */
	public static String getHash(String password) {
		String digest = null;
		try {
			Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
			SecretKeySpec secret_key = new SecretKeySpec(salt, "HmacSHA256");
			sha256_HMAC.init(secret_key);

			digest = Base64.encodeToString(sha256_HMAC.doFinal(password.getBytes()), Base64.DEFAULT);

		} catch (Exception e) {
		}

		return digest;
	}

	/**
	 * Restores subscriptionSkus only when the saved list matches its saved hash; otherwise the set
	 * is left unchanged.
	 */
	public static void loadSubscriptionFromDevice(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
		String subscripted = prefs.getString("subscripted", "");
		String subscriptedHash = prefs.getString("subscriptedHash", "");
		if (subscriptedHash.equals(getHash(subscripted))) {
			subscriptionSkus.clear();
			subscriptionSkus.addAll(Arrays.asList(subscripted.split(",")));
		}
	}
}
