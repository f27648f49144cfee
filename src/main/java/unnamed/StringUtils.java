/*
 * String checks under the name some screens import; each member forwards to StringUtil.
 */
package unnamed;

public class StringUtils {

	private StringUtils() {
	}

	public static boolean isEmpty(String str) {
		return StringUtil.isEmpty(str);
	}

	public static boolean isNotEmpty(String str) {
		return StringUtil.isNotEmpty(str);
	}

	public static boolean isEmailOrPhone(String str) {
		return StringUtil.isEmailOrPhone(str);
	}

	public static boolean isValidPassword(String str) {
		return StringUtil.isValidPassword(str);
	}

	public static String maskPhoneNumber(String phoneNumber) {
		return StringUtil.maskPhoneNumber(phoneNumber);
	}
}
