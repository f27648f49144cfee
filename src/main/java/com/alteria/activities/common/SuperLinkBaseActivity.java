/*
 * Decides what happens to a link clicked inside a WebView: it is loaded in place, shared to a
 * platform, shown in a picture viewer, passed to DramaWebHandler, or used to start a Weibo login.
 * Share links carry title, content, url and logo as query parameters. parseShareParams copies
 * these into protected fields that the share builders read later, so parsing must come before
 * building. A WeChat share that has a logo first fetches a thumbnail and shares from the image
 * callback. appendCommonParams adds app, city, member and location query parameters that a URL
 * lacks.
 */
package com.alteria.activities.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.android.core.entry.Feed;
import com.android.core.net.http.volley.HttpService;
import com.android.core.util.AppToast;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.wala.WalaPictureActivity;
import com.alteria.model.BaseShareVO;

import java.net.URLDecoder;
import java.util.HashMap;

import unnamed.ColorPalette;
import unnamed.DateUtils;
import unnamed.DramaWebHandler;
import unnamed.FeedRequest;
import unnamed.ResponseCallbacks;
import unnamed.ShareData;
import unnamed.SharePlatformInfo;
import unnamed.ShareHelper;
import unnamed.StringUtil;
import unnamed.ClickThrottle;
import unnamed.UserSession;
import com.android.volley.VolleyError;

/**
 * 包含超链和分享的基类
 */
public abstract class SuperLinkBaseActivity extends ShareBaseActivity {
	protected static final String TAG = SuperLinkBaseActivity.class.getSimpleName();

	protected String shareContent;
	protected String shareTitle;
	protected String shareUrl;
	protected String shareLogo;
	protected Bitmap shareBitmap;
	protected WebView webView;
	protected String url;

	/**
	 * This message is posted three seconds after a WeChat thumbnail request starts and is removed
	 * when the bitmap arrives; the handler's case for it does nothing further.
	 */
	private static final int MSG_WECHAT_DEFAULT_ICON = 100000;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
			case MSG_WECHAT_DEFAULT_ICON:
				break;
			}

		};
	};

	/**
	 * 处理超链接跳转
	 * 
	 * @param view
	 * @param url
	 */
	protected void handleUrl(final WebView view, final String url) {
		// A null or empty URL is ignored, and nothing is loaded.
		if (StringUtil.isEmpty(url)) {
			return;
		}
		
		if (url.contains("appCatch=0")) {
			loadUrl(view, url);
		} else if(url.contains("intent://")){
			loadUrl(view, url);
		}else if (isShareUrl(url)) {
			// In Baidu-source builds, share links are loaded in the WebView instead of being
			// turned into native shares.
			if (!ColorPalette.isBaiduSource()) {
				handleShareUrl(url);
			} else {
				loadUrl(view, url);
			}
		} else if (url.contains("gewara://redpacket.sina")) {
			shareToSinaWeibo();
		} else if (url.contains("gewara://redpacket.timeline")) {
			// Red-packet links parse their parameters but ignore whether all four were present,
			// and they share with isRedPack true.
			parseShareParams(url);
			shareWithPlatform(new SharePlatformInfo(SharePlatformInfo.WECHAT_MOMENTS_NAME, getResources().getString(R.string.share_wxtimeline)), true);
		} else if (url.contains("gewara://redpacket.weixin")) {
			parseShareParams(url);
			shareWithPlatform(new SharePlatformInfo(SharePlatformInfo.WECHAT_NAME, getResources().getString(R.string.share_wx)), true);
		} else if (url.contains("gewaradrama://")) {
			DramaWebHandler.handleUrl(this, view, url, new DramaWebHandler.UrlCallback() {
				@Override
				public void onUrlNotHandled(WebView webView, String data) {
				}
			});
		} else if(url.startsWith("img:")){
			openWalaPicture(url);
		}else {
			loadUrl(view, url);
		}
	}

	private void openWalaPicture(String url) {
		// Dropping the four-character "img:" prefix leaves the payload for the picture screen, so
		// "img:{...}" passes "{...}" as the "pict" extra.
		String json = url.substring(4);
		Intent intent = new Intent(this, WalaPictureActivity.class);
		intent.putExtra("pict",json);
		intent.putExtra("isShow",false);
		startActivity(intent);
	}

	public void loadUrl(WebView view, String url) {
		view.loadUrl(url);
		// WebView.loadUrl only starts the load, so this hook runs right after the request is made,
		// not when the page finishes.
		onUrlLoaded();
	}
	
	protected void onUrlLoaded(){}

	protected boolean isSpecialUrl(String url) {
		return false;
	}

	// 判断是否分享链接
	private boolean isShareUrl(String url) {
		if (StringUtil.isNotEmpty(url)) {
			return url.contains("gewara://share.");
		} else {
			return false;
		}
	}

	// 处理分享链接中的内容
	protected boolean parseShareParams(String shareUrl) {
		// getQueryParameter returns the decoded value, or null when the key is absent. The result
		// is true only when all four fields are non-empty, and the fields are overwritten either
		// way.
		Uri uri = Uri.parse(shareUrl);
		shareTitle = uri.getQueryParameter("title");
		shareContent = uri.getQueryParameter("content");
		this.shareUrl = uri.getQueryParameter("url");
		this.shareLogo = uri.getQueryParameter("logo");
		return (StringUtil.isNotEmpty(shareTitle) && StringUtil.isNotEmpty(shareContent) && StringUtil.isNotEmpty(this.shareUrl) && StringUtil.isNotEmpty(shareLogo));
	}

	protected String appendCommonParams(String oUrl) {
		StringBuffer sb = new StringBuffer(oUrl);
		String appSrc = ColorPalette.isBaiduSource() ? "baiduandroid" : "android";
		if (!oUrl.endsWith("?") && !oUrl.endsWith("&")) {
			if(!oUrl.contains("?")){
				sb.append("?");
			}else{
				sb.append("&");
			}
		}
		if (!oUrl.contains("appsrc")) {
			String cityCode = DateUtils.getCityCode();
			sb.append("appsrc=").append(appSrc).append("&citycode=").append(cityCode);
		}

		if (!oUrl.contains("memberEncode")) {
			// The member code is appended only when the session holds a non-empty one.
			String memberCode = UserSession.getInstance().getMemberEncode();
			if (StringUtil.isNotEmpty(memberCode)) {
				sb.append("&memberEncode=").append(memberCode);
			}
		}
		
		if (!oUrl.contains("appkey")) {
			sb.append("&appkey=").append("androiddrama");
		}
		
		if (!oUrl.contains("appSource")) {
			sb.append("&appSource=").append(ColorPalette.appSource);
		}
		
		if (!oUrl.contains("appVersion")) {
			// The version is read from the app's manifest meta-data under the key "version".
			sb.append("&appVersion=").append(ClickThrottle.getMetaData(AlteRiaApp.getAppContext(), "version"));
		}
		
		if (!oUrl.contains("apptype")) {
			String appType = "drama";
			sb.append("&apptype=").append(appType);
		}
		
		if (!oUrl.contains("osType")) {
			sb.append("&osType=").append("ANDROID");
		}
		
		if (!oUrl.contains("citycode")) {
			sb.append("&citycode=").append(DateUtils.getCityCode());
		}
		
		if(!oUrl.contains("pointx")){
			sb.append("&pointx=").append(DateUtils.getPointX());
		}
		
		if(!oUrl.contains("pointy")){
			sb.append("&pointy=").append(DateUtils.getPointY());
		}
		
		if(!oUrl.contains("from")){
			sb.append("&from=app");
		}
		return sb.toString();
	}

	/**
	 * 处理分享链接
	 * 
	 * @param url
	 */
	public void handleShareUrl(String url) {
		try {
			// Every share needs all four parameters. Without them the user sees "分享内容不合法" and
			// nothing is shared.
			String shareParams = url;
			if (parseShareParams(shareParams)) {
				if (url.contains("gewara://share.sina")) {
					ShareHelper.share(this, buildShare(SharePlatformInfo.SINA_WEIBO_NAME), new SharePlatformInfo(SharePlatformInfo.SINA_WEIBO_NAME, getResources().getString(R.string.share_weibo)), null);
				} else if (url.contains("gewara://share.weixin")) {
					shareWithPlatform(new SharePlatformInfo(SharePlatformInfo.WECHAT_NAME, getResources().getString(R.string.share_wx)), false);
				} else if (url.contains("gewara://share.timeline")) {
					shareWithPlatform(new SharePlatformInfo(SharePlatformInfo.WECHAT_MOMENTS_NAME, getResources().getString(R.string.share_wxtimeline)), false);
				} else if (url.contains("gewara://share.qq") || url.contains("gewara://share.qzone")) {
					// QQ and QZone links both share to QQ.
					ShareHelper.share(this, buildShare(SharePlatformInfo.QQ_NAME), new SharePlatformInfo(SharePlatformInfo.QQ_NAME, getResources().getString(R.string.share_qq)), null);
				} else if (url.contains("gewara://share.message")) {
					// SMS content comes from the subclass through createShareContent, not from the
					// parsed fields.
					ShareHelper.share(this, createShareContent("sms"), new SharePlatformInfo("sms", getResources().getString(R.string.share_sms)), null);
				} else if (url.contains("gewara://share.all")) {
					showNotSupported();
				} else {
					AppToast.ShowToast("暂不支持");
				}
			} else {
				AppToast.ShowToast("分享内容不合法");
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppToast.ShowToast("分享调用失败");
		}
	}

	/**
	 * @param platform
	 * @param isRedPack 是否是红包
	 */
	private void shareWithPlatform(final SharePlatformInfo platform, final boolean isRedPack) {
		// Only WeChat and WeChat Moments with a logo URL take the asynchronous path, where the
		// fetched bitmap becomes the thumbnail.
		if (StringUtil.isNotEmpty(shareLogo) && (SharePlatformInfo.WECHAT_NAME.equalsIgnoreCase(platform.title) || SharePlatformInfo.WECHAT_MOMENTS_NAME.equalsIgnoreCase(platform.title))) {
			HttpService.VOLLEY.startImageRequest(shareLogo, 90, 120, new ResponseCallbacks.ResponseListener() {

				@Override
				public void onResponse(Object vo) {
					onBitmapLoaded((Bitmap) vo);
				}

				public void onErrorResponse(VolleyError error) {

				}

				public void onBitmapLoaded(Bitmap vo) {
					// The pending timer message is cleared because the thumbnail arrived before it
					// fired.
					handler.removeMessages(MSG_WECHAT_DEFAULT_ICON);
					ShareHelper.share(SuperLinkBaseActivity.this, buildShareContent(platform.title, isRedPack, vo), platform, null);
				}

				public void onStart() {

				}
			});
			handler.sendEmptyMessageDelayed(MSG_WECHAT_DEFAULT_ICON, 3000);
		} else {
			// Other platforms, or WeChat without a logo, share at once using either the default
			// icon or the logo URL.
			ShareHelper.share(this, buildShareWithFlag(platform.title, isRedPack), platform, null);
		}
	}

	private ShareData buildShare(String platformName) {
		return buildShareWithFlag(platformName, false);
	}

	private ShareData buildShareWithFlag(String platformName, boolean isRedPack) {
		return buildShareContent(platformName, isRedPack, null);
	}

	/**
	 * The anonymous BaseShareVO reads the share fields when its methods are called, not when it is
	 * created. It therefore returns whatever the last parseShareParams stored.
	 */
	private ShareData buildShareContent(String platformName, boolean isRedPack, Bitmap logo) {
		BaseShareVO shareVO = new BaseShareVO() {
			@Override
			public String buildShareWXTitle() {
				return shareTitle;
			}

			@Override
			public String buildShareWXTLTitle() {
				return shareTitle;
			}

			@Override
			public String buildShareWXTLContent() {
				return shareContent;
			}

			@Override
			public String buildShareWXContent() {
				return shareContent;
			}

			@Override
			public String buildShareUrl() {
				return shareUrl;
			}

			@Override
			public String buildShareSinaContent() {
				// Weibo text is the content and the URL joined by two spaces.
				return shareContent + "  " + shareUrl;
			}

			@Override
			public String buildShareQQTitle() {
				return shareTitle;
			}
			
			@Override
			public String buildShareQQContent() {
				return null;
			}

			@Override
			public String buildShareImage() {
				return null;
			}

		};
		ShareData share = new ShareData<>(shareVO);
		if (SharePlatformInfo.WECHAT_NAME.equalsIgnoreCase(platformName) || SharePlatformInfo.WECHAT_MOMENTS_NAME.equalsIgnoreCase(platformName)) {
			// For WeChat, the thumbnail is chosen in order: the fetched bitmap, then the app icon
			// when there is no logo URL, then the logo URL as the image. cacheEnabled follows the
			// red-packet flag.
			share.cacheEnabled = isRedPack;
			if (null != logo) {
				share.thumbnail = logo;
			} else if((StringUtil.isEmpty(shareLogo))){
				share.thumbnail = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);//默认Icon
			}else{
				share.imageUrl = shareLogo;
			}
		} else {
			share.imageUrl = shareLogo;
		}
		return share;
	}

	protected void showNotSupported() {
		AppToast.ShowToast("暂不支持");
	}

	private void shareToSinaWeibo() {
		Platform sinaWeibo = ShareSDK.getPlatform(getApplicationContext(), SinaWeibo.NAME);
		// A still-valid stored Weibo authorization logs in directly. Otherwise authorization runs
		// first, and login follows only when it completes with a valid platform.
		if (sinaWeibo.isValid()) {
			loginWithWeibo(sinaWeibo);
		} else {
			ShareHelper.authorize(getApplicationContext(), new SharePlatformInfo(SharePlatformInfo.SINA_WEIBO_NAME, null), new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int arg1, Throwable arg2) {
				}

				@Override
				public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
					if (platform == null || !platform.isValid()) {
						return;
					}
					loginWithWeibo(platform);
				}

				@Override
				public void onCancel(Platform platform, int action) {
				}
			});
		}
	}

	private void loginWithWeibo(Platform weibo) {
		final HashMap<String, String> params = new HashMap<String, String>();
		// The Weibo session's expiry, token and user id are sent along with the login method name.
		params.put("expires", String.valueOf(weibo.getDb().getExpiresIn()));
		params.put("token", weibo.getDb().getToken());
		params.put("userid", weibo.getDb().getUserId());
		params.put("method", "com.gewara.mobile.login.shareMemberByWeibo");

		ResponseCallbacks.ResponseListener listener = new ResponseCallbacks.ResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}

			public void onFeedLoaded(Feed feed) {
				
			}

			@Override
			public void onResponse(Object vo) {
				onFeedLoaded((Feed) vo);
			}
		};
		HttpService.VOLLEY.startCashLoad(null, new FeedRequest(3, params, listener), true);
	}

	/**
	 * Unlike buildShareContent, this fills the QQ content and the share image from the fields and
	 * sets no thumbnail or cache flag.
	 */
	protected ShareData buildDefaultShare() {
		BaseShareVO shareVO = new BaseShareVO() {
			@Override
			public String buildShareWXTitle() {
				return shareTitle;
			}

			@Override
			public String buildShareWXTLTitle() {
				return shareTitle;
			}

			@Override
			public String buildShareWXTLContent() {
				return shareContent;
			}

			@Override
			public String buildShareWXContent() {
				return shareContent;
			}

			@Override
			public String buildShareUrl() {
				return shareUrl;
			}

			@Override
			public String buildShareSinaContent() {
				return shareContent + "  " + shareUrl;
			}

			@Override
			public String buildShareQQTitle() {
				return shareTitle;
			}
			
			@Override
			public String buildShareQQContent() {
				return shareContent;
			}

			@Override
			public String buildShareImage() {
				return shareLogo;
			}

		};
		return new ShareData<>(shareVO);
	}
}
