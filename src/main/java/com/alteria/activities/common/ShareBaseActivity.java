/*
 * Maps a sharing platform name to the content builder for that platform, which each subclass must
 * supply. Matching ignores case. The SMS channel is matched by the literal "sms" rather than a
 * SharePlatformInfo constant.
 */
package com.alteria.activities.common;

import com.alteria.activities.BaseActivity;

import unnamed.ShareData;
import unnamed.SharePlatformInfo;

/**
 * 这里可以做一些helper
 *
 */
public abstract class ShareBaseActivity extends BaseActivity{
	/**
	 * 创建分享
	 * 
	 * @param platform
	 * @return
	 */
	protected ShareData createShareContent(String platform) {
		if (SharePlatformInfo.QQ_NAME.equalsIgnoreCase(platform)) {
			return createQqContent();
		}else if (SharePlatformInfo.QZONE_NAME.equalsIgnoreCase(platform)) {
			return createQzoneContent();
		} else if (SharePlatformInfo.SINA_WEIBO_NAME.equalsIgnoreCase(platform)) {
			return createWeiboContent();
		} else if ("sms".equalsIgnoreCase(platform)) {
			return createSmsContent();
		} else if (SharePlatformInfo.WECHAT_NAME.equalsIgnoreCase(platform)) {
			return createWechatContent();
		} else if (SharePlatformInfo.WECHAT_MOMENTS_NAME.equalsIgnoreCase(platform)) {
			return createWechatTimelineContent();
		}else {
			// Any unrecognised name, including null, ends here, because equalsIgnoreCase on the
			// constants returns false. Callers must handle the null result.
			return null;
		}
	}
	
	public abstract ShareData createQqContent();
	public abstract ShareData createQzoneContent();
	public abstract ShareData createWeiboContent();
	public abstract ShareData createSmsContent();
	public abstract ShareData createWechatContent();
	public abstract ShareData createWechatTimelineContent();
	
}
