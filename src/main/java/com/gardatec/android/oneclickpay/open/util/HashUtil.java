/*
 * Computes the MD5 digest of a string's bytes and writes it out as hex, two characters per byte.
 */
package com.gardatec.android.oneclickpay.open.util;

import java.security.MessageDigest;

public class HashUtil {
	// Lower-case hex MD5 of the string; "" for null input, null if hashing fails.
	public static String hash(String md5) {
		if (md5 == null)
			return "";

		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };

		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(md5.getBytes());

			byte[] tmp = md.digest();

			char[] str = new char[32];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];
				// The byte is sign-extended before the shift, and the mask keeps only the high
				// nibble, so 0xAB gives 'a' then 'b'.
				str[k++] = hexDigits[byte0 >>> 4 & 0x0f];
				str[k++] = hexDigits[byte0 & 0x0f];
			}

			return new String(str);
		} catch (Exception e) {
			return null;
		}
		
	}
}
