/*
 * Collects unrelated static helpers: bitmap scaling to the device density, two-decimal money
 * formatting and parsing, whole-file text reading and writing, and hex conversion in both
 * directions. It also holds a check for an su binary, an 18-character ID check-character test and
 * regex matching. None keeps state, and several turn failures into null, false or a skipped action
 * instead of throwing.
 */
package com.gardatec.android.oneclickpay.open.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class NetworkUtil {

	/**
	 * Returns the character's position in the upper-case digit string, so callers must upper-case
	 * first, as hexToBytes does.
	 */
	private static byte hexCharToByte(char ch) {
		return (byte) "0123456789ABCDEF".indexOf(ch);
	}

	// Scales the bitmap from a display density of 1.5 to the device's density.
	public static Bitmap scaleBitmap(Context ctx, Bitmap src) {
		float density = ctx.getResources().getDisplayMetrics().density;

		if (density == 1.5)
			return src;

		// At density 2.0 a 90-pixel-wide bitmap becomes 90*2/1.5 = 120 pixels, and at 1.0 it
		// becomes 60, with fractions truncated.
		return Bitmap.createScaledBitmap(src, (int) ((src.getWidth() * density / 1.5)),
				(int) ((src.getHeight() * density / 1.5)), true);
	}

	// fmt 0: amount in cents, fmt 1: amount as is, anything else formats 0.
	public static String formatMoney(double data, int fmt) {
		
		if (fmt == 0) {
			data = data / 100;
		} else if (fmt != 1) {
			data = 0;
		}

		// With fmt 0, 123456 becomes 1234.56 and prints as "1,234.56", since this locale groups
		// thousands with commas.
		NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.CHINA);
		numberFormat.setMaximumFractionDigits(2);
		// Equal minimum and maximum force exactly two decimals, so 5 prints as "5.00".
		numberFormat.setMinimumFractionDigits(2);
		return numberFormat.format(data);
	}

	public static String parseMoney(String data, int fmt) {
		String ret = null;
		try {
			double d = 0;
			// "12345" with fmt 0 gives "123.45". Any fmt other than 0 or 1 gives "0.00", and
			// unparsable or null text gives null.
			if (fmt == 0) {
				d = Double.parseDouble(data) / 100;
			} else if (fmt == 1) {
				d = Double.parseDouble(data);
			}
			ret = NetworkUtil.formatMoney(d, 1);
		} catch (Exception e) {
		}
		return ret;
	}

	public static String readFile(String path, String fileName) {
		Logger.info("Utils", "read file path = "
				,path,",filename = ",fileName);
		FileReader fr = null;
		String content = null;
		try {

			// path and fileName are joined without a separator, so path must end with one.
			File file = new File(path + fileName);
			if (!file.exists()) {
				return content;
			}

			fr = new FileReader(file);
			BufferedReader rd = new BufferedReader(fr);
			StringBuffer sbBuffer = new StringBuffer();
			while (true) {
				String line;
				try {
					line = rd.readLine();
				} catch (IOException e) {
					Logger.warn("CFT", "IOException");
					return null;
				}
				if (line == null)
					break;

				// Lines are rejoined with \n and no trailing newline: a file holding "a\nb\n"
				// yields "a\nb", an empty file yields "", and a missing one yields null.
				if (sbBuffer.length() > 0)
					sbBuffer.append("\n");
				sbBuffer.append(line);
			}

			content = sbBuffer.toString();
		} catch (FileNotFoundException e) {
			Logger.warn("CFT", "readFile, file not found");
			content = null;
		} catch (IOException e) {
			Logger.warn("CFT", "IOException");
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
				}
			}
		}
		return content;

	}

	public static String bytesToHex(byte[] buf) {
		String str = "";
		if (buf != null && buf.length > 0) {
			for (int i = 0; i < buf.length; ++i) {
				String s = Integer.toHexString(0xFF & buf[i]).toUpperCase(
						Locale.ENGLISH);
				// Single-digit values get a leading zero, so {0x0A, (byte)0xFF} becomes "0AFF";
				// null or empty input gives null.
				if (s.length() < 2)
					str += 0;
				str += s;
			}
			return str;
		}
		return null;
	}

	public static void deleteFile(String path) {
		File aFile = new File(path);
		// Failures while deleting are ignored, and a missing path is left alone.
		if (aFile != null && aFile.exists()) {
			try {
				aFile.delete();
			} catch (Exception e) {
			}
		}
	}

	public static void writeFile(String path, String fileName, String content) {

		Logger.info("Utils", "save file path = "
				, path, ",filename = ", fileName);

		FileWriter fw = null;
		try {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File f = new File(path + fileName);
			// false replaces any existing file instead of appending; a missing directory is
			// created first, and write errors are only logged.
			fw = new FileWriter(f, false);
			fw.write(content);

		} catch (IOException e) {
			Logger.warn("CFT", "writeFile, IOException");
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					Logger.warn("CFT", "writeFile, IOException on close");
				}
			}
		}

	}

	// Looks for an "su" binary in the usual system directories.
	public static boolean isRooted(Context context) {
		try {
			String[] places = { "/system/bin/", "/system/xbin/",
					"/system/sbin/", "/sbin/", "/vendor/bin/" };

			// Any exception while probing counts as not rooted.
			for (String where : places) {
				if (new File(where + "su").exists()) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	// 15-character numbers are accepted as they are; 18-character numbers must match their check character.
	public static boolean isValidIdCard(String idCard) {
		boolean rtVal = false;
		if (idCard != null) {

			// Input of 15 characters is accepted without looking at its characters.
			if (idCard.length() == 15) {
				rtVal = true;
			} else if (idCard.length() == 18) {
				// Weights for the first 17 digits. The weighted sum mod 11 indexes validationCode,
				// so a remainder of 3 requires '9' as the last character.
				int[] validity = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5,
						8, 4, 2 };

				char[] validationCode = { '1', '0', 'X', '9', '8', '7', '6',
						'5', '4', '3', '2' };

				try {
					int expectedCode = 0;
					for (int i = 0; i < idCard.length() - 1; i++) {
						// A non-digit among the first 17 characters makes parseInt throw, which
						// yields false.
						int j = Integer.parseInt(idCard.substring(i, i + 1));
						expectedCode += (j * validity[i]);
					}

					expectedCode = expectedCode % 11;
					// Remainder 2 maps to X, and here lower-case x is accepted as well.
					if (expectedCode == 2) {
						if ((idCard.charAt(17) == 'X')
								|| (idCard.charAt(17) == 'x')) {
							rtVal = true;
						}

					} else {
						if (idCard.charAt(17) == validationCode[expectedCode]) {
							rtVal = true;
						}
					}

				} catch (NumberFormatException e) {
					rtVal = false;
				}
			} else {
				rtVal = false;
			}

		}

		return rtVal;
	}

	public static boolean matchRegex(String str, String regex) {
		boolean rtVal = false;
		try {
			// A null regex gives false, and an invalid pattern or a null str is caught and also
			// gives false.
			if (regex != null) {				
				Pattern pattern = Pattern.compile(regex);
				// matches() requires the whole string to match, not just a part of it.
				rtVal = pattern.matcher(str).matches();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return rtVal;
	}

	public static byte[] hexToBytes(String hexStr) {
		if (hexStr == null || hexStr.equals("")) {
			return null;
		}
		hexStr = hexStr.toUpperCase(Locale.ENGLISH);
		// Odd-length input drops its last character: "0aff" gives {0x0A, (byte)0xFF}, and "abc"
		// gives the single byte 0xAB.
		byte[] bytes = new byte[hexStr.length() / 2];
		char[] hexChars = hexStr.toCharArray();
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) ((hexCharToByte(hexChars[2 * i]) << 4) | hexCharToByte(hexChars[2 * i + 1]));
		}
		return bytes;
	}

}
