/*
 * Pinyin initials of Chinese text, for searching city lists by typed letters ("北京" gives "BJ").
 * Characters are placed by their GB2312 code: the level-1 characters are ordered by pinyin, so
 * the code of the first character of each initial bounds its range. Latin letters and digits are
 * kept (letters upper-cased); other characters, including the rarer level-2 ones, are skipped.
 */
package com.android.core.util;

import java.io.UnsupportedEncodingException;

public class AppTools {

	/** GB2312 area-position code of the first character of each initial, then the level-1 end. */
	private static final int[] BOUNDS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final char[] INITIALS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N',
			'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };

	private AppTools() {
	}

	public static String getInitials(String text) {
		StringBuilder sb = new StringBuilder();
		if (text == null) {
			return "";
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 128) {
				if (Character.isLetterOrDigit(c)) {
					sb.append(Character.toUpperCase(c));
				}
				continue;
			}
			char initial = initialOf(c);
			if (initial != 0) {
				sb.append(initial);
			}
		}
		return sb.toString();
	}

	/** The pinyin initial of a level-1 GB2312 character, or 0. */
	private static char initialOf(char c) {
		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
		if (bytes.length != 2) {
			return 0;
		}
		int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		for (int i = 0; i < INITIALS.length; i++) {
			if (code >= BOUNDS[i] && code < BOUNDS[i + 1]) {
				return INITIALS[i];
			}
		}
		return 0;
	}
}
