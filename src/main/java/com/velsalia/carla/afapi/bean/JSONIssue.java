/*
 * Bean of ten strings and five flags that builds a new org.json JSONObject on each toJSON call.
 * Apart from toJSON, only productId and canDownload can be read back, through their getters.
 */
package com.velsalia.carla.afapi.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An issue as the library and store pages list it. The JSON keys are the property names.
 */
public class JSONIssue {

	/**
	 * The string fields start null and stay out of the JSON until set, since org.json drops a key
	 * whose value is null.
	 */
	private String issueId;
	private String issue;
	private String volume;
	private String title;
	private String shortDesc;
	private String longDesc;
	private String coverImageUrl;
	private String displayPrice;
	private String issueDate;
	private String productId;
	/**
	 * The flags are primitives that start false, so all five are always in the JSON, even when
	 * never set.
	 */
	private boolean downloaded;
	private boolean downloading;
	private boolean hasPreview;
	private boolean canDownload;
	private boolean hasUpdate;

	public void setIssueId(String issueId) {
		this.issueId = issueId;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public void setLongDesc(String longDesc) {
		this.longDesc = longDesc;
	}

	public void setCoverImageUrl(String coverImageUrl) {
		this.coverImageUrl = coverImageUrl;
	}

	public void setDisplayPrice(String displayPrice) {
		this.displayPrice = displayPrice;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public void setHasPreview(boolean hasPreview) {
		this.hasPreview = hasPreview;
	}

	public boolean isCanDownload() {
		return canDownload;
	}

	public void setCanDownload(boolean canDownload) {
		this.canDownload = canDownload;
	}

	public void setHasUpdate(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

	/**
	 * Example: a new issue with only setTitle("A") yields the key title with "A", the five flags
	 * as false, and no other keys.
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("issueId", issueId);
			json.put("issue", issue);
			json.put("volume", volume);
			json.put("title", title);
			json.put("shortDesc", shortDesc);
			json.put("longDesc", longDesc);
			json.put("coverImageUrl", coverImageUrl);
			json.put("displayPrice", displayPrice);
			json.put("issueDate", issueDate);
			json.put("productId", productId);
			// The flags go in as JSON true or false, not as strings.
			json.put("downloaded", downloaded);
			json.put("downloading", downloading);
			json.put("hasPreview", hasPreview);
			json.put("canDownload", canDownload);
			json.put("hasUpdate", hasUpdate);
		} catch (JSONException e) {
			// Thrown only for a null key, and every key here is a constant.
		}
		return json;
	}
}
