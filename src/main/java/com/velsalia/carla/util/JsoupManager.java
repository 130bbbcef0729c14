/*
 * Rewrites a page's img sources to flat local names, with a map keeping one name for each distinct
 * absolute URL, then writes out the HTML.
 */
package com.velsalia.carla.util;

import android.net.Uri;
import android.util.Log;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * HTML處理元件
 *
 */
public class JsoupManager {

	/**
	 * Saves the page at url as dir + fileName for offline use, with its images pointed at local
	 * files in dir. The images themselves are not fetched: the caller fetches each returned link
	 * and saves it under its file name.
	 *
	 * @param url
	 *            網址
	 * @param dir
	 *            存檔目錄
	 * @param fileName
	 *            檔名
	 * @return the images' links, one for each distinct image; null when the page cannot be had
	 *         or saved
	 */
	public static ArrayList<HtmlFileLink> makeHeatMapHtml(String url, String dir, String fileName) {
		try {
			// url is the base URI, so absUrl can resolve relative sources.
			Document doc = Jsoup.parse(NetworkUtil.getStringFromUrl(url, "UTF-8"), url);
			ArrayList<HtmlFileLink> links = new ArrayList<HtmlFileLink>();
			HashMap<String, String> names = new HashMap<String, String>();
			for (Element img : doc.select("img[src]")) {
				String href = img.absUrl("src");
				// absUrl gives an empty string when a source cannot be resolved, and that image
				// keeps its src.
				if (href.length() == 0) {
					continue;
				}
				// A repeat of the same URL reuses its name, so no second link is added.
				String name = names.get(href);
				if (name == null) {
					// the last part of the image's path; a number in front when two images share it
					name = Uri.parse(href).getLastPathSegment();
					// Example: a/x.png then b/x.png give x.png and 1_x.png, the number being the
					// map's size; a first URL with no last segment becomes 0_null.
					if (name == null || names.containsValue(name)) {
						name = names.size() + "_" + name;
					}
					names.put(href, name);
					links.add(new HtmlFileLink(href, name));
				}
				img.attr("src", name);
			}

			new File(dir).mkdirs();
			Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName)), "UTF-8");
			try {
				out.write(doc.outerHtml());
			} finally {
				out.close();
			}
			return links;
		} catch (Exception e) {
			Log.e("JsoupManager", "Unable to cache " + url, e);
			return null;
		}
	}
}
