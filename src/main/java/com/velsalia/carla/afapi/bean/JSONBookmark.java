/*
 * Write-only bean of six strings that builds a new org.json JSONObject on each toJSON call.
 */
package com.velsalia.carla.afapi.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bookmark as the bookmark page lists it. The JSON keys are the property names.
 */
public class JSONBookmark {

	/**
	 * All fields start null; only the setters fill them.
	 */
	private String id;
	private String issue;
	private String volume;
	private String articleId;
	private String title;
	private String thumbnailFilePath;

	public void setId(String id) {
		this.id = id;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setThumbnailFilePath(String thumbnailFilePath) {
		this.thumbnailFilePath = thumbnailFilePath;
	}

	/**
	 * org.json's put with a null value removes the key, so a field never set is left out of the
	 * object rather than written as null.
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("issue", issue);
			json.put("volume", volume);
			json.put("articleId", articleId);
			json.put("title", title);
			json.put("thumbnailFilePath", thumbnailFilePath);
		} catch (JSONException e) {
			// Thrown only for a null key, and every key here is a constant.
		}
		return json;
	}
}
