/*
 * AES-encrypts a UTF-8 string and returns the cipher bytes as lowercase hex, two digits a byte.
 */
package com.BELRELIO;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the handshake body with AES under a 16-character key; the result is written as hex so
 * it can travel in a form body.
 */
public class SimpleCrypto {

	public static String encrypt(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key's bytes go in as they are, so a UTF-8 length other than 16, 24 or 32 bytes makes
		// init throw.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < encrypted.length; i++) {
			// Adding 0x100 forces three hex digits, so byte 0x0A becomes 10a and substring(1)
			// keeps 0a.
			sb.append(Integer.toString((encrypted[i] & 0xff) + 0x100, 16).substring(1));
		}
		return sb.toString();
	}
}
