/* Stand-in for the Tenpay one-click-pay SDK's native Encrypt (no registry serves that SDK, and its native library is
 * not here): a() and b() stand for encrypting and decrypting a request text; the stand-in leaves the text as it is. */
package com.gardatec.android.jni;

public class Encrypt {
	public String a(int type, String text) {
		return text;
	}

	public String b(int type, String text) {
		return text;
	}
}
