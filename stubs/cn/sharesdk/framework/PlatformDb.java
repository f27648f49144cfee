/* Stand-in for ShareSDK's PlatformDb (no registry serves ShareSDK): no account is ever stored, so every value is absent. */
package cn.sharesdk.framework;

public class PlatformDb {
	public String getToken() {
		return null;
	}

	public String getUserId() {
		return null;
	}

	public long getExpiresIn() {
		return 0L;
	}

	public String get(String key) {
		return null;
	}
}
