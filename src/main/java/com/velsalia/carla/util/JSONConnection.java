/*
 * Lazily created singleton with no fields of its own that fetches JSON, images and files over
 * HTTP, mostly through NetworkUtil. Every public method catches all failures, logs them and
 * returns null.
 */
package com.velsalia.carla.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * 網路連線元件: JSON, images and files from a URL
 *
 */
public class JSONConnection {

	private static JSONConnection instance;

	private JSONConnection() {
	}

	public static synchronized JSONConnection getInstance() {
		if (instance == null) {
			instance = new JSONConnection();
		}
		return instance;
	}

	/**
	 * 取得JSON資料
	 *
	 * @param url
	 *            網址
	 * @param post
	 *            POST參數; null sends a GET
	 * @return the answer as a JSONObject; null when the call fails or the answer is not a JSON
	 *         object
	 */
	public JSONObject getConnection(String url, HashMap<String, Object> post) {
		try {
			String text;
			if (post == null) {
				text = NetworkUtil.getStringFromUrl(url, "UTF-8");
			} else {
				text = postForm(url, post);
			}
			// The JSONObject constructor throws on an array, on plain text or on an empty answer,
			// and the catch turns that into null.
			return new JSONObject(text);
		} catch (Exception e) {
			Log.e("JSONConnection", "Unable to get JSON from " + url, e);
			return null;
		}
	}

	private String postForm(String url, HashMap<String, Object> post) throws Exception {
		StringBuilder form = new StringBuilder();
		// Fields follow HashMap iteration order, and String.valueOf writes a null value as the
		// text null. Example: key q with value "a b" becomes q=a+b, since URLEncoder writes a
		// space as +.
		for (Map.Entry<String, Object> entry : post.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// The \A delimiter makes the whole body one token; an empty body leaves hasNext false
			// and gives an empty string. An error status makes getInputStream throw, and
			// getConnection then returns null.
			Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			String text = in.hasNext() ? in.next() : "";
			in.close();
			return text;
		} finally {
			// disconnect runs even when writing or reading throws.
			conn.disconnect();
		}
	}

	/**
	 * 取得圖片
	 *
	 * @param url
	 *            網址
	 * @return the image; null when it cannot be had or decoded
	 */
	public Bitmap getImage(String url) {
		try {
			byte[] data = NetworkUtil.getDataFromUrl(url);
			// decodeByteArray returns null rather than throwing when the bytes are not an image.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			Log.e("JSONConnection", "Unable to get image " + url, e);
			return null;
		}
	}

	/**
	 * 下載檔案
	 *
	 * @param url
	 *            網址
	 * @param path
	 *            存檔路徑
	 * @return the saved file; null on failure
	 */
	public Object getFile(String url, String path) {
		try {
			File file = new File(path);
			// Returned as Object, though it is always a File or null.
			NetworkUtil.saveUrlToFile(url, file);
			return file;
		} catch (Exception e) {
			Log.e("JSONConnection", "Unable to get file " + url, e);
			return null;
		}
	}
}
