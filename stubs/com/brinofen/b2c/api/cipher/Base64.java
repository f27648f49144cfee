/* Stand-in for the CMPay (iPos) SDK's Base64 (no registry serves that SDK), which the app's copy of RSA uses: standard
 * Base64 with padding; decoding skips line breaks. */
package com.brinofen.b2c.api.cipher;

public class Base64 {
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
