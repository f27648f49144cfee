package unnamed;

/**
 * 分享/授权渠道：渠道名（ShareSDK 平台名，见 {@link SharePlatformInfo} 的常量）和显示名。
 */
public class ShareChannel extends SharePlatformInfo {

	public ShareChannel(String name, String title) {
		super(name, title);
	}
}
