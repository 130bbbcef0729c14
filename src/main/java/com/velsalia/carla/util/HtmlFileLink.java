/*
 * Immutable pair of strings, set once in the constructor and only read afterwards; JsoupManager
 * returns one for each distinct image of a cached page.
 */
package com.velsalia.carla.util;

/**
 * A file that a cached page links to: where to fetch it and the local file name the page now
 * uses for it.
 *
 */
public class HtmlFileLink {

	private String href;
	private String filename;

	public HtmlFileLink(String href, String filename) {
		this.href = href;
		this.filename = filename;
	}

	/**
	 * The absolute URL of the file
	 */
	public String getHref() {
		return href;
	}

	/**
	 * The file name, relative to the folder of the cached page
	 */
	public String getFilename() {
		return filename;
	}
}
