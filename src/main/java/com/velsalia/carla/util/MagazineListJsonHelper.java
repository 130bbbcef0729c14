/*
 * Reads fields from one magazine entry of a store listing, held as a JSONObject, and returns each
 * as a string, or null when the lookup throws JSONException (for example, when the key is
 * missing). Top-level fields are read straight from the entry. Store, image and download fields
 * are read from a nested object under the "android" key, so they all come back null when that
 * object is absent. getProductIdList walks a JSONArray of such entries and collects the product
 * ids that are not blank, skipping entries that fail.
 */
package com.velsalia.carla.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class MagazineListJsonHelper {
	
	/**
	 * Keys read directly from the top level of each magazine entry.
	 */
	private static final String TITLE_KEY = "title";
	private static final String SHORT_DESCRIPTION_KEY = "shortDescription";
	private static final String LONG_DESCRIPTION_KEY = "longDescription";
	private static final String ISSUE_KEY = "issue";
	private static final String VOLUME_KEY = "volume";
	private static final String MAGAZINE_ID_KEY = "magazineId";
	private static final String ISSUE_DATE_KEY = "issueDate";
	private static final String APP_VERSION_KEY = "appVersion";
	private static final String LATEST_REVISION_KEY = "latestRevision";
	private static final String DISPLAY_PRICE_KEY = "displayPrice";
	
	/**
	 * Key of the nested per-platform object; every key declared after it is looked up inside that
	 * object, not at the top level of the entry.
	 */
	private static final String DEVICE_KEY = "android";
	private static final String APPSTORE_PRODUCT_ID_KEY = "appStoreProductId";
	private static final String COVER_IMAGE_URL_KEY = "coverImageUrl";
	private static final String THUMBNAIL_IMAGE_URL_KEY = "thumbnailImageUrl";
	private static final String DBURL_KEY = "dbUrl";
	private static final String CONTENT_URL_KEY = "contentUrl";
	private static final String PREVIEW_DBURL_KEY = "previewDbUrl";
	private static final String PREVIEW_URL_KEY = "previewUrl";
	
	
	/**
	 * Every getter here follows the same pattern: start at null, overwrite only if the lookup
	 * succeeds, and swallow JSONException. Callers must therefore treat null as absent and cannot
	 * tell a missing key from a failed read.
	 */
	public static String getTitle(JSONObject magJsonObj) {
		String toRet = null;
		try {
			toRet = magJsonObj.getString(TITLE_KEY);
		}
		catch(JSONException e) {
		}
		
		return toRet;
	}
	
	public static String getShortDescription(JSONObject magJsonObj) {
		String toRet = null;
		try {
			toRet = magJsonObj.getString(SHORT_DESCRIPTION_KEY);
		}
		catch(JSONException e) {
		}
		
		return toRet;
	}
	
	public static String getLongDescription(JSONObject magJsonObj) {
		String toRet = null;
		try {
			toRet = magJsonObj.getString(LONG_DESCRIPTION_KEY);
		}
		catch(JSONException e) {
		}
		
		return toRet;
	}
	
	public static String getIssue(JSONObject magJsonObj) {
		String toRet = null;
		try {
			toRet = magJsonObj.getString(ISSUE_KEY);
		}
		catch(JSONException e) {
		}
		
		return toRet;
	}
	
	public static String getVolume(JSONObject magJsonObj) {
		String toRet = null;
		try {
			toRet = magJsonObj.getString(VOLUME_KEY);
		}
		catch(JSONException e) {
		}
		
		return toRet;
	}
	
	public static String getMagazineId(JSONObject magJsonObj) {
		String toRet = null;
		try {
			toRet = magJsonObj.getString(MAGAZINE_ID_KEY);
		}
		catch(JSONException e) {
		}
		
		return toRet;
	}
	
	public static String getIssueDate(JSONObject magJsonObj) {
		String toRet = null;
		try {
			toRet = magJsonObj.getString(ISSUE_DATE_KEY);
		}
		catch(JSONException e) {
		}
		
		return toRet;
	}
	
	public static String getAppVersion(JSONObject magJsonObj) {
		String toRet = null;
		try {
			toRet = magJsonObj.getString(APP_VERSION_KEY);
		}
		catch(JSONException e) {
		}
		
		return toRet;
	}
	
	public static String getLatestRevision(JSONObject magJsonObj) {
		String toRet = null;
		try {
			toRet = magJsonObj.getString(LATEST_REVISION_KEY);
		}
		catch(JSONException e) {
		}
		
		return toRet;
	}
	
	
	public static String getDisplayPrice(JSONObject magJsonObj) {
		String toRet = null;
		try {
			toRet = magJsonObj.getString(DISPLAY_PRICE_KEY);
		}
		catch(JSONException e) {
		}
		
		return toRet;
	}
	
	/**
	 * Two lookups happen in one expression: getJSONObject throws when the "android" object is
	 * missing, and the catch then returns null, just as it does for a missing product id. The
	 * nested getters below behave the same way.
	 */
	public static String getProductId(JSONObject magJsonObj) {
		String toRet = null;
		try {
			toRet = magJsonObj.getJSONObject(DEVICE_KEY).getString(APPSTORE_PRODUCT_ID_KEY);
		}
		catch(JSONException e) {
		}
		
		return toRet;
	}
	
	public static String getCoverImageUrl(JSONObject magJsonObj) {
		String toRet = null;
		try {
			toRet = magJsonObj.getJSONObject(DEVICE_KEY).getString(COVER_IMAGE_URL_KEY);
		}
		catch(JSONException e) {
		}
		
		return toRet;
	}
	
	public static String getThumbnailImageUrl(JSONObject magJsonObj) {
		String toRet = null;
		try {
			toRet = magJsonObj.getJSONObject(DEVICE_KEY).getString(THUMBNAIL_IMAGE_URL_KEY);
		}
		catch(JSONException e) {
		}
		
		return toRet;
	}
	
	public static String getDbUrl(JSONObject magJsonObj) {
		String toRet = null;
		try {
			toRet = magJsonObj.getJSONObject(DEVICE_KEY).getString(DBURL_KEY);
		}
		catch(JSONException e) {
		}
		
		return toRet;
	}
	
	public static String getContentUrl(JSONObject magJsonObj) {
		String toRet = null;
		try {
			toRet = magJsonObj.getJSONObject(DEVICE_KEY).getString(CONTENT_URL_KEY);
		}
		catch(JSONException e) {
		}
		
		return toRet;
	}
	
	public static String getPreviewDbUrl(JSONObject magJsonObj) {
		String toRet = null;
		try {
			toRet = magJsonObj.getJSONObject(DEVICE_KEY).getString(PREVIEW_DBURL_KEY);
		}
		catch(JSONException e) {
		}
		
		return toRet;
	}
	
	public static String getPreviewUrl(JSONObject magJsonObj) {
		String toRet = null;
		try {
			toRet = magJsonObj.getJSONObject(DEVICE_KEY).getString(PREVIEW_URL_KEY);
		}
		catch(JSONException e) {
		}
		
		return toRet;
	}
	
	/**
	 * Ids are added in array order and the result is never null; an empty array gives an empty
	 * list. For example, three entries where the second has no "android" object yield the ids of
	 * the first and third.
	 */
	public static List<String> getProductIdList(JSONArray storeJson) {
		ArrayList<String> toRet = new ArrayList<String>();
		
		for (int i = 0; i < storeJson.length(); i++) {
			try {
				// getJSONObject throws when element i is not an object; the surrounding catch
				// skips that element and the loop goes on with the next one.
				JSONObject mag = storeJson.getJSONObject(i);
				
				String sku = MagazineListJsonHelper.getProductId(mag);
				// jsoup's StringUtil.isBlank treats null, empty and whitespace-only strings as
				// blank, so entries whose id is null or missing are dropped here.
				if (!StringUtil.isBlank(sku)){
					toRet.add(MagazineListJsonHelper.getProductId(mag));
				}
			}
			catch (Exception e) {
			}
		}
		return toRet;
	}

}
