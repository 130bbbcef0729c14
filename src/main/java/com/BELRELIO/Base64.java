/*
 * Picks java.util.Base64's MIME encoder, which separates lines with CRLF, or the basic encoder,
 * which adds no line breaks.
 */
package com.BELRELIO;

/**
 * Base64 text of a byte array; with lineSep the text is broken into lines of 76 characters.
 */
public class Base64 {

	public static String encodeToString(byte[] data, boolean lineSep) {
		if (lineSep) {
			return java.util.Base64.getMimeEncoder().encodeToString(data);
		}
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
