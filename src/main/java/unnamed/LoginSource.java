package unnamed;

/**
 * 第三方登录来源，登录时作为 source 参数传给服务端，并随自动登录账号保存。
 */
public final class LoginSource {

	public static final String QQ = "qq";

	public static final String WEIBO = "sina";

	public static final String WEIXIN = "weixin";

	private LoginSource() {
	}
}
