/*
 * Routes one share request to a channel. QQ, QZone and Sina Weibo go through ShareSDK platforms,
 * the two WeChat scenes go through the WeChat open API on a background task, and SMS opens the
 * system composer. Given a BitmapProvider, share first renders and saves a picture on an AsyncTask
 * and then calls itself again without the provider. All state is static: the last context, the
 * WeChat API object and the sharing flag. share must therefore run before shareToWechat,
 * showNotification or messageCallback use appContext. Platform results come back as Messages
 * handled by messageCallback. The class also offers authorization and cached-user lookups.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.core.util.AppToast;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * <br>Discription:
 *         <br>分享基类，提供统一分享模块，用于对外接口，屏蔽具体分享实现
 *         <br>分享范围：  微信对话，微信朋友圈，QQ，QQ空间，短信，新浪微博
 *         <br>微信使用官方接口分享，其他渠道通过ShareSDK分享。
 *
 */
public class ShareHelper {

	/**
	 * Rebuilt by shareToWechat and isWechatInstalled; WechatShareTask sends through whichever
	 * instance was made last.
	 */
	private static IWXAPI wxApi = null;
	
	private static int notificationIcon = R.drawable.headlogo_mini;
	private static String appName = "票务助手";
	private static String wxAppId = "YOUR_WECHAT_APP_ID";

	/**
	 * 分享共通接口，选择渠道进行分享二维码， 图片或者文本信息
	 * 
	 * @param context
	 * @param shareData
	 *            分享内容
	 * @param shareChannel
	 *            分享到渠道如：QQ，新浪
	 * @param bitmapProvider
	 *            不为空时先异步获取图片再分享
	 */
	public static void share(Context context, ShareData shareData,
			SharePlatformInfo shareChannel, BitmapProvider bitmapProvider) {

		// Checked before the channel because buildShareParams and the SMS branch dereference
		// shareData.
		if (shareData == null) {
			AppToast.ShowToast("分享数据有误");
			return;
		}

		// Reset on every call; only a new WechatShareTask sets it again, to the payload's
		// cacheEnabled value.
		sharing = false;
		if (shareChannel == null || StringUtil.isEmpty(shareChannel.title)) { 
			AppToast.ShowToast("无效类型");
			return;
		}

		// Kept in a static so later callbacks can still reach a Context after this call returns:
		// notifications, toasts, broadcasts and the WeChat task. It holds whatever context the
		// last caller passed.
		appContext = context;

		// Titles are compared case-insensitively. A title matching none of the branches falls
		// through with no toast or notification.
		if (bitmapProvider == null) { //无需获取图片，直接分享
			if (SharePlatformInfo.QQ_NAME.equalsIgnoreCase(shareChannel.title)) {

				Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
				qq.setPlatformActionListener(shareListener);
				qq.share(buildShareParams(shareChannel, shareData));
				// The notice is posted as soon as the request is handed off, not when it
				// completes. The delay is how long it stays before removal: 4000 ms for Weibo and
				// 2000 ms for the others.
				showNotification(2000L, "正在分享到QQ...");

			} else if (SharePlatformInfo.QZONE_NAME.equalsIgnoreCase(shareChannel.title)) {

				Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
				qzone.setPlatformActionListener(shareListener);
				qzone.share(buildShareParams(shareChannel, shareData));
				showNotification(2000L, "正在分享到Qzone...");

			} else if (SharePlatformInfo.SINA_WEIBO_NAME
					.equalsIgnoreCase(shareChannel.title)) {

				Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
				weibo.setPlatformActionListener(shareListener);
				weibo.share(buildShareParams(shareChannel, shareData));
				showNotification(4000L, "正在分享到新浪微博...");

			} else if (SharePlatformInfo.WECHAT_NAME
					.equalsIgnoreCase(shareChannel.title)) {

				// Both WeChat scenes share this path; buildShareParams returns Wechat or
				// WechatMoments params, and WechatShareTask picks the scene from that type.
				shareToWechat(buildShareParams(shareChannel, shareData),
						shareData.cacheEnabled);
				showNotification(2000L, "正在分享到微信...");

			} else if (SharePlatformInfo.WECHAT_MOMENTS_NAME
					.equalsIgnoreCase(shareChannel.title)) { 

				shareToWechat(buildShareParams(shareChannel, shareData),
						shareData.cacheEnabled);
				showNotification(2000L, "正在分享到微信朋友圈...");
				 
			} else if ("sms".equalsIgnoreCase(shareChannel.title)) {

				// SMS reuses the QQ body text and posts no notification or result message.
				sendSms(shareData.shareData.buildShareQQContent(), context);

			}
		} else {
			//异步获取图片资源
			getInstance().new ShareImageTask(context, shareData, shareChannel,
					bitmapProvider).execute();
		}
	}

	/**
	 * 分享到微信
	 * 
	 * @param shareParams
	 * @param cacheEnabled
	 */
	private static void shareToWechat(Platform.ShareParams shareParams,
			boolean cacheEnabled) {

		// A fresh API object is built and registered from the stored appContext on each WeChat
		// share, before the installed check.
		wxApi = WXAPIFactory.createWXAPI(appContext, wxAppId, false);
		wxApi.registerApp(wxAppId);

		if (wxApi.isWXAppInstalled()) {
			getInstance().new WechatShareTask(cacheEnabled)
					.execute(shareParams);
		} else {
			// Only a toast is shown here; share still posts its "sharing to WeChat" notification
			// after this returns.
			AppToast.ShowToast("您未安装最新版微信，是否现在就下载安装呢？");
		}
	}

	/**
	 * Appends the current millisecond time to the prefix. With a clock of 12345, "webpage" becomes
	 * "webpage12345"; a null prefix gives "12345" alone.
	 */
	private String createTransactionId(String req) {
		return req == null ? String.valueOf(System.currentTimeMillis()) : req
				+ System.currentTimeMillis();
	}
	
	public static boolean sharing = false;
	private static Context appContext;
	private static ShareHelper instance;
	/**
	 * Lazily creates the single outer object that the inner AsyncTask classes need to be
	 * instantiated.
	 */
	private static ShareHelper getInstance() {
		if (instance == null)
			instance = new ShareHelper();
		return instance;
	}

	private ShareHelper() {};
	
	/**
	 * Attached to the QQ, QZone and Weibo shares. Each callback sends a what-2 message with arg1
	 * set to 2 for an error, 1 for completion and 3 for a cancel, and arg2 holding the platform
	 * action.
	 */
	private static PlatformActionListener shareListener = new PlatformActionListener() {
		public void onError(Platform platform, int action, Throwable t) {
			t.printStackTrace();
			
			// obj carries the Throwable and the bundle carries the platform name, because the
			// failure branch of messageCallback reads the exception's class name and, for QZone,
			// its message.
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 2;
			msg.arg2 = action;
			msg.obj = t;
			
			Bundle data = new Bundle();
			data.putString("platform", platform.getName());
			msg.setData(data);
			
			MessageSender.sendMessage(msg, messageCallback);
			
			// 失败的回调
			ShareSDK.logDemoEvent(4, platform);
		}
		
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			
			// 成功的回调

			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 1;
			msg.arg2 = action;
			// On success and cancel, obj is the Platform rather than a Throwable, so only error
			// messages may use arg1 2.
			msg.obj = platform;
			
			MessageSender.sendMessage(msg, messageCallback);
		}
		public void onCancel(Platform platform, int action) {
			
			// 取消的回调
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = platform;
			
			MessageSender.sendMessage(msg, messageCallback);
		}
	};

	/**
	 * 成功后提示分享成功并发出微信广播消息
	 */
	private static PlatformActionListener platformListener = new PlatformActionListener() {

		// A success sends arg1 4, which messageCallback answers with a success notice plus the
		// WeChat broadcast; errors are only logged and cancels ignored.
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			// 成功的回调
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 4;
			msg.arg2 = action;
			msg.obj = platform;
			MessageSender.sendMessage(msg, messageCallback);
		}

		public void onError(Platform platform, int action, Throwable t) {
			// 失败的回调
			ShareSDK.logDemoEvent(4, platform);
		}

		public void onCancel(Platform platform, int action) {
			// 取消的回调
		}
	};

	/**
	 * Handles every message this class sends. what 1 toasts obj as text; what 2 reports a share
	 * result chosen by arg1; what 3 cancels the notification whose id is in arg1, using the
	 * NotificationManager in obj. Null messages and unknown codes are ignored.
	 */
	private static Handler.Callback messageCallback = new Handler.Callback() {
		
		public boolean handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 1:
					String text = String.valueOf(msg.obj);
					// Needs appContext to have been stored by share.
					Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					switch (msg.arg1) {
					case 1:  
						// 成功
						showNotification(2000L, "分享成功");
						if (appContext != null) {
							// The broadcast is sent only once share has stored a context.
							appContext.sendBroadcast(new Intent("SHARE_SUCCESS_ACTION"));
						}
						break;
						
					case 2: 
						// 失败
						Object obj = msg.obj;
						// obj is read as a Throwable here, which holds only for messages built by
						// onError.
						String className = obj.getClass().getSimpleName();
						String plat = msg.getData().getString("platform");
						Throwable t = (Throwable) msg.obj;

						if ("WechatClientNotExistException".equals(className)	// 根据异常类名判断客户端是否存在
								|| "WechatTimelineNotSupportedException".equals(className) 
								|| "WechatFavoriteNotSupportedException".equals(className)) {
							AppToast.ShowToast("没有检测到微信客户端");
							showNotification(1000L, "没有检测到微信客户端");
						} else if ("QQClientNotExistException".equals(className)) { 
							AppToast.ShowToast("没有检测到QQ客户端");
							showNotification(1000L, "没有检测到QQ客户端");
						} else if ("QZone".equals(plat) && t.getMessage() != null &&
								t.getMessage().contains("response={\"ret\":0}")) { 
							// QZone返回ret为0时视为分享成功
							showNotification(2000L, "分享成功");
						} else {
							AppToast.ShowToast("分享失败");
							showNotification(1000L, "分享失败");
						}
						break;

					case 3:  
						// 取消
						showNotification(1000L, "分享已取消");
						break;
					case 4: 
						// 微信广播消息
						showNotification(2000L, "分享成功");
						appContext.sendBroadcast(new Intent("NOTICE_REDPACK_WX"));
						break;
					}
					break;
				case 3: 
					//移除通知
					NotificationManager nm = (NotificationManager) msg.obj;
					if (nm != null) {
						nm.cancel(msg.arg1);
					}
					break;
				default:
					break;
				}
			}
			return false;
		}
	};

	/**
	 * 存文件到本地
	 * 
	 * @param bitmap
	 * 
	 * @return 文件路径，失败时为null
	 */
	public static String saveBitmapToFile(Bitmap bitmap) { 
		// No picture (the editors' share picture is built only by goShare): no file, as for a failed write.
		if (bitmap == null) {
			return null;
		}

		// The name carries the current millisecond time, so a clock of 12345 yields
		// .../sharetemp/tempshare12345.png. Repeated shares produce separate files, and nothing in
		// this class deletes them.
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/sharetemp/tempshare" + System.currentTimeMillis() + ".png";

		File f = new File(path);

		try {
			// 保存快照
			if (!f.getParentFile().exists()) {
				// The mkdirs result is not checked. If the folder is still missing, createNewFile
				// throws IOException and the method returns null.
				f.getParentFile().mkdirs();
			}
			f.createNewFile();
			FileOutputStream out = new FileOutputStream(f);
			try {
				// The quality value is ignored for PNG, which is lossless.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				// Closed in finally so the stream is released even if compress or flush throws;
				// that IOException still reaches the outer catch, giving null.
				out.close();
			}

		} catch (IOException e) {
			path = null;
			e.printStackTrace();
		}

		return path;
	}

	/**
	 * 显示分享反馈消息
	 *
	 */
	public static void showNotification(long delayTime, String msg) { 

		try {
			
				// Any failure is caught and only printed, including a null appContext before the
				// first share, so callers never see an exception.
				NotificationManager nm = (NotificationManager) appContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				
				// Every notice reuses one fixed id. Cancelling before notifying replaces the
				// previous share notice instead of stacking them.
				nm.cancel(165191050);//先取消，然后展示

				// 定义Notification的各种属性
				Notification notice = new Notification(notificationIcon, msg, System.currentTimeMillis());
				PendingIntent intent = PendingIntent.getActivity(appContext, 0, new Intent(), 0);
				notice.setLatestEventInfo(appContext, appName, msg, intent); // 定义下拉通知栏时要展现的内容信息
				// Auto-cancel removes the notice when the user taps it.
				notice.flags = Notification.FLAG_AUTO_CANCEL;
				nm.notify(165191050, notice);
				
				// A positive delay schedules a what-3 message that cancels the same id, so 2000
				// removes it after two seconds. Zero or less leaves the notice until it is tapped
				// or replaced.
				if (delayTime > 0) {
					// 延时移除通知
					Message removeMsg = new Message();
					removeMsg.what = 3;
					removeMsg.obj = nm;
					removeMsg.arg1 = 165191050;
					
					MessageSender.sendMessageDelayed(removeMsg, delayTime, messageCallback);
				}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the composer with an empty smsto recipient and the body pre-filled through the
	 * sms_body extra; the user picks the number and sends.
	 */
	private static void sendSms(String smsBody, Context context) {

		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,smsToUri);
		intent.putExtra("sms_body", smsBody);
		context.startActivity(intent);

	}

	/**
	 * 构造分享参数
	 * 
	 * @param shareChannel
	 * @param shareData
	 * @return 不支持的渠道返回null
	 */
	private static Platform.ShareParams buildShareParams(SharePlatformInfo shareChannel, ShareData shareData) {

		// Stays null for a title no branch matches; share calls this only inside a matching
		// branch.
		Platform.ShareParams sp = null;

		if (SharePlatformInfo.QQ_NAME.equalsIgnoreCase(shareChannel.title)) {

			sp = new QQ.ShareParams();
			((QQ.ShareParams) sp).title = shareData.shareData.buildShareQQTitle(); // 默认图文，所有都有默认title和content
			((QQ.ShareParams) sp).text = shareData.shareData.buildShareQQContent(); // 默认图文，所有都有默认title和content

			// Image priority: a local imagePath wins, otherwise content is used as an image URL;
			// with neither, no picture is set.
			if (StringUtil.isNotEmpty(shareData.imagePath)) {
				((QQ.ShareParams) sp).imagePath = shareData.imagePath; // 本地
			} else if (StringUtil.isNotEmpty(shareData.content)) {
				((QQ.ShareParams) sp).imageUrl = shareData.content; // 网络
			} 
			((QQ.ShareParams) sp).titleUrl = shareData.shareData.buildShareUrl();

		} else if (SharePlatformInfo.QZONE_NAME
				.equalsIgnoreCase(shareChannel.title)) {

			sp = new QZone.ShareParams();
			((QZone.ShareParams) sp).setUrl("http://m.ticketshow.example");
			((QZone.ShareParams) sp).title = shareData.shareData.buildShareQQTitle(); // 默认图文，所有都有默认title和content
			((QZone.ShareParams) sp).text = shareData.shareData.buildShareQQContent(); // 默认图文，所有都有默认title和content
			((QZone.ShareParams) sp).titleUrl = shareData.shareData.buildShareUrl();

			((QZone.ShareParams) sp).site = appName;
			((QZone.ShareParams) sp).siteUrl = "http://m.ticketshow.example";
			
			if (StringUtil.isNotEmpty(shareData.imagePath)) {
				((QZone.ShareParams) sp).imagePath = shareData.imagePath; // 本地
			} else if (StringUtil.isNotEmpty(shareData.content)) {
				((QZone.ShareParams) sp).imageUrl = shareData.content; // 网络
			} 
			
		} else if (SharePlatformInfo.SINA_WEIBO_NAME
				.equalsIgnoreCase(shareChannel.title)) {

			sp = new SinaWeibo.ShareParams();
			// the comment shares hand no share content: their text stands in imageUrl
			((SinaWeibo.ShareParams) sp).text = shareData.shareData == null ? shareData.imageUrl
					: shareData.shareData.buildShareSinaContent(); // 默认图文，所有都有默认title和content
			if (StringUtil.isNotEmpty(shareData.imagePath)) {
				((SinaWeibo.ShareParams) sp).imagePath = shareData.imagePath; // 本地
			} else if (StringUtil.isNotEmpty(shareData.content)) {
				((SinaWeibo.ShareParams) sp).imageUrl = shareData.content; // 网络
			}

			// Coordinates are attached only when both strings are non-empty. A non-numeric value
			// throws NumberFormatException out of buildShareParams.
			if (StringUtil.isNotEmpty(shareData.shareText) && StringUtil.isNotEmpty(shareData.platformName)) {
				((SinaWeibo.ShareParams) sp).latitude = Float.parseFloat(shareData.platformName); 
				((SinaWeibo.ShareParams) sp).longitude = Float.parseFloat(shareData.shareText);
			}
			
		} else if (SharePlatformInfo.WECHAT_NAME
				.equalsIgnoreCase(shareChannel.title)) {

			// Type 4 with a url makes a web-page share. An empty built URL is replaced by a fixed
			// default page here, but not in the Moments branch.
			sp = new Wechat.ShareParams();

			((Wechat.ShareParams) sp).text = shareData.shareData
					.buildShareWXContent();
			((Wechat.ShareParams) sp).title = shareData.shareData
					.buildShareWXTitle();
			((Wechat.ShareParams) sp).shareType = 4; // 网页分享
			((Wechat.ShareParams) sp).url = StringUtil.isEmpty(shareData.shareData
					.buildShareUrl()) ? "http://m.ticketshow.example"
					: shareData.shareData.buildShareUrl();

			// The branches are exclusive, so imageData is set only when there is no imagePath or
			// content. WechatShareTask reads only imageData and otherwise falls back to the app
			// icon.
			if (StringUtil.isNotEmpty(shareData.imagePath)) {
				((Wechat.ShareParams) sp).imagePath = shareData.imagePath; // 本地
			} else if (StringUtil.isNotEmpty(shareData.content)) {
				((Wechat.ShareParams) sp).imageUrl = shareData.content; // 网络
			} else if (shareData.thumbnail != null) {
				((Wechat.ShareParams) sp).imageData = shareData.thumbnail;
			}

		} else if (SharePlatformInfo.WECHAT_MOMENTS_NAME
				.equalsIgnoreCase(shareChannel.title)) {

			sp = new WechatMoments.ShareParams();

			((WechatMoments.ShareParams) sp).text = shareData.shareData
					.buildShareWXTLContent();
			((WechatMoments.ShareParams) sp).title = shareData.shareData
					.buildShareWXTLTitle();
			((WechatMoments.ShareParams) sp).shareType = 4; // 网页分享
			((WechatMoments.ShareParams) sp).url = shareData.shareData.buildShareUrl();

			if (StringUtil.isNotEmpty(shareData.imagePath)) {
				((WechatMoments.ShareParams) sp).imagePath = shareData.imagePath; // 本地
			} else if (StringUtil.isNotEmpty(shareData.content)) {
				((WechatMoments.ShareParams) sp).imageUrl = shareData.content; // 网络
			} else if (shareData.thumbnail != null) {
				((WechatMoments.ShareParams) sp).imageData = shareData.thumbnail;
			}

		}

		return sp;
	}

	/**
	 * 通用授权接口
	 * 
	 * @param context
	 * @param platform 授权第三方
	 * @param listener
	 */
	public static AuthUser getAuthUser(Context context, Platform platform,
			PlatformActionListener listener) {

		// With a valid session and a stored user id, the cached user is returned at once. A valid
		// session without a user id is cleared first. Otherwise showUser(null) asks the platform
		// for the user and null is returned, with the answer arriving through listener.
		if (platform != null) {

			if (platform.isValid()) {
				
				if (StringUtil.isNotEmpty(platform.getDb().getUserId())) {

					AuthUser userInfo = new AuthUser();
					// AuthUser fields are reused: imageUrl holds the token, url the user id,
					// content the nickname and title the platform name.
					userInfo.imageUrl = platform.getDb().getToken();
					userInfo.url = platform.getDb().getUserId();
					userInfo.content = platform.getDb().get("nickname"); // 一般使用nickname获取用户名
					userInfo.title = platform.getName();

					return userInfo;
				} else {
					platform.removeAccount();
				} 
			}

			platform.setPlatformActionListener(listener);

			platform.showUser(null);
		}

		return null;
	}

	/**
	 * 根据渠道获取已授权用户信息，未授权则请求用户信息
	 * @param context
	 * @param channel
	 * @param listener
	 * @return
	 */
	public static AuthUser getAuthUserByChannel(Context context,
			String channel, PlatformActionListener listener) {

		// An empty channel toasts but does not return. None of the names match, so the else branch
		// toasts too and null is returned.
		if (StringUtil.isEmpty(channel)) {
			AppToast.ShowToast("无效的类型");
		}
		if (SharePlatformInfo.QQ_NAME.equalsIgnoreCase(channel)
				|| SharePlatformInfo.QZONE_NAME.equalsIgnoreCase(channel)
				|| SharePlatformInfo.SINA_WEIBO_NAME.equalsIgnoreCase(channel)) {

			// The channel string itself is passed as the ShareSDK platform name, so it must equal
			// that name apart from case; only the three ShareSDK channels are accepted.
			Platform platform = ShareSDK.getPlatform(context, channel);

			if (platform.isValid()) {
				if (StringUtil.isNotEmpty(platform.getDb().getUserId())) {

					AuthUser userInfo = new AuthUser();
					userInfo.imageUrl = platform.getDb().getToken();
					userInfo.url = platform.getDb().getUserId();
					userInfo.content = platform.getDb().get("nickname"); // 一般使用nickname获取用户名
					// title is the channel string as given, not platform.getName().
					userInfo.title = channel;

					return userInfo;
				} else {
					platform.removeAccount();
				}
			}
			platform.setPlatformActionListener(listener);
			platform.showUser(null);

		} else {
			AppToast.ShowToast("无效的类型");
		}

		return null;
	}

	/**
	 * 使用已有授权，无授权弹出提示语
	 * @param context
	 * @param channel
	 * @return
	 */
	public static AuthUser getExistingAuthUser(Context context,
			String channel) {
		
		AuthUser userInfo;
		if (StringUtil.isEmpty(channel)) {
			AppToast.ShowToast("无效的类型");
		} else if (SharePlatformInfo.QQ_NAME.equalsIgnoreCase(channel)
				|| SharePlatformInfo.QZONE_NAME.equalsIgnoreCase(channel)
				|| SharePlatformInfo.SINA_WEIBO_NAME.equalsIgnoreCase(channel)
				|| SharePlatformInfo.WECHAT_NAME.equalsIgnoreCase(channel)
				|| SharePlatformInfo.WECHAT_MOMENTS_NAME.equalsIgnoreCase(channel)) {

			Platform platform = ShareSDK.getPlatform(context, channel);

			// Never starts authorization, and unlike the methods above it also accepts WeChat
			// channels and does not require a stored user id.
			if (platform != null && platform.isValid()) {

				userInfo = new AuthUser();
				userInfo.imageUrl = platform.getDb().getToken();
				userInfo.url = platform.getDb().getUserId();
				userInfo.content = platform.getDb().get("nickname"); // 一般使用nickname获取用户名
				userInfo.title = channel;

				return userInfo;
			}
			AppToast.ShowToast("您还没有授权");
		} else {
			AppToast.ShowToast("无效的类型");
		}

		return null;
	}

	public static void authorize(Context context,
			SharePlatformInfo shareChannel, PlatformActionListener listener) {

		// Only QQ, QZone and Weibo are handled; any other title, WeChat included, does nothing. A
		// null listener keeps whatever listener the platform already has.
		if (shareChannel == null || StringUtil.isEmpty(shareChannel.title)) {
			AppToast.ShowToast("无效类型");
			return;
		}

		if (SharePlatformInfo.QQ_NAME.equalsIgnoreCase(shareChannel.title)) {

			Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
			if (listener != null) {
				qq.setPlatformActionListener(listener);
			}
			qq.authorize();

		} else if (SharePlatformInfo.QZONE_NAME
				.equalsIgnoreCase(shareChannel.title)) {

			Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
			if (listener != null) {
				qzone.setPlatformActionListener(listener);
			}
			qzone.authorize();

		} else if (SharePlatformInfo.SINA_WEIBO_NAME
				.equalsIgnoreCase(shareChannel.title)) {

				Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
			if (listener != null) {
				weibo.setPlatformActionListener(listener);
			}
			weibo.authorize();

		} 
	}
	
	/**
	 * 判断微信安装了吗
	 * @return
	 */
	public static boolean isWechatInstalled(){
		// Uses the application context, so it works before any share has stored appContext; the
		// API is created but not registered.
		wxApi = WXAPIFactory.createWXAPI(AlteRiaApp.getAppContext(), wxAppId, false);
		return wxApi != null ? wxApi.isWXAppInstalled() : false;
	}
	
	/**
	 * 是否安装了某个应用，通过包名来查找
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		boolean isInstalled = true;
		try {
		  // getPackageInfo throws for an unknown package name; any exception is read as not
		  // installed.
		  packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
		  isInstalled = false;
		}
		return isInstalled;
	}
	
	/**
	 * 捕获特定view截图转换成bitmap
	 * @param view
	 * @param width
	 * @param height
	 * @return
	 */
	 public static Bitmap captureView(View view, int width, int height) {
		 Bitmap bmp = null;
		 try {
			 // The view is drawn at its current layout onto a canvas of the given size, then
			 // round-tripped through JPEG at quality 100 and decoded again. The result is
			 // therefore a new decoded copy without alpha. Non-positive sizes make createBitmap
			 // throw, and that exception is not caught here.
			 bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
			 Canvas canvas = new Canvas(bmp);
	         view.draw(canvas);
	         ByteArrayOutputStream os = new ByteArrayOutputStream();
	         bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
	         ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
	         bmp = BitmapFactory.decodeStream(is, null,null);
	         Log.i("bitmap", "bitmap w:" + bmp.getWidth() + " h:" + bmp.getHeight()+"size:"+os.toByteArray().length);
	     	} catch (OutOfMemoryError e) {
				e.printStackTrace();
				// Only OutOfMemoryError is caught; it yields null.
				bmp = null;
			}
	    	return bmp;
	    }
	 
	 /**
	  * getBitmap is called from ShareImageTask's background thread, not the main thread.
	  */
	 public interface BitmapProvider {
		 public Bitmap getBitmap();
	 }

	 // 先获取图片并保存到本地，再进行分享
	 class ShareImageTask extends AsyncTask<Void, Void, Integer> {
		 
		 private Context context;
		 private ShareData shareData;
		 private SharePlatformInfo shareChannel;
		 private BitmapProvider bitmapProvider;
			
		 public ShareImageTask(Context context, ShareData shareData, SharePlatformInfo shareChannel, BitmapProvider bitmapProvider) {
			 this.shareData = shareData;
			 this.shareChannel = shareChannel;
			 this.context = context;
			 this.bitmapProvider = bitmapProvider;
		 }

		/**
		 * On a background thread: fetches the picture, stores it as the thumbnail, saves it and
		 * records the path (null if saving failed). It then re-enters share without a provider so
		 * the normal channel branch runs. shareData is changed in place. Any exception returns -1,
		 * shown as a toast in onPostExecute; success returns null.
		 */
		@Override
		protected Integer doInBackground(Void... arg0) {
			
			Integer errorCode = null; 
			
			if (bitmapProvider != null) {
				try {
					Bitmap bitmap = this.bitmapProvider.getBitmap();
					this.shareData.thumbnail = bitmap;
					this.shareData.imagePath = saveBitmapToFile(bitmap);
					share(context, shareData, shareChannel, null);
				} catch (Exception e) {
					e.printStackTrace();
					errorCode = -1;
				}
			}
			
			return errorCode;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			showShareError(result);
		}
		
		protected void showShareError(Integer result) {
			if (result != null && result.intValue() == -1) {
				AppToast.ShowToast("分享数据有误");
			}
		}
	 }
	 
	 /**
	  * Builds a WeChat web-page message on a background thread and sends it through the wxApi made
	  * in shareToWechat; the constructor copies cacheEnabled into the static sharing flag.
	  */
	 class WechatShareTask extends AsyncTask<Platform.ShareParams, Void, Integer> {
		 
		 public WechatShareTask(boolean cacheEnabled) {
			 sharing = cacheEnabled;
		 }

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Platform.ShareParams... shareParams) {
			return sendToWechat(shareParams);
		}
		
		protected Integer sendToWechat(Platform.ShareParams... shareParams) {
			
			try {
				
				if ( shareParams == null || shareParams.length == 0 ) {
					return -1;
				}
				
				Platform.ShareParams params = shareParams[0];
				
				WXWebpageObject webpage = new WXWebpageObject();
				
				// The scene follows the runtime type of the params: Wechat params go to a chat,
				// WechatMoments params to the timeline, and any other type returns -1.
				if (params instanceof Wechat.ShareParams) {					//微信好友分享
					 Wechat.ShareParams sp = (Wechat.ShareParams) params;
					 webpage.webpageUrl = sp.url;
					 WXMediaMessage msg = new WXMediaMessage(webpage);
					 msg.title = sp.title;
					 msg.description = sp.text;
					 // Only imageData feeds the thumbnail; without it the app icon resource is
					 // decoded instead.
					 Bitmap bitmap = sp.imageData;
					
					 if (bitmap == null) {
						 bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.icon);	// app图标
					 }
					
					 msg.setThumbImage(bitmap);
					 SendMessageToWX.Req req = new SendMessageToWX.Req();
					 req.transaction = createTransactionId("webpage");
					 req.message = msg;
					 req.scene = SendMessageToWX.Req.WXSceneSession;	//API说明：WXSceneTimeline代表朋友圈 WXSceneSession代表会话 WXSceneFavorite代表收藏
					 // The boolean from sendReq is not checked, so 0 is returned once the request
					 // is passed on, whatever the client does next.
					 wxApi.sendReq(req);
				} else if (params instanceof WechatMoments.ShareParams){		//微信朋友圈分享
					WechatMoments.ShareParams sp = (WechatMoments.ShareParams) params;
					webpage.webpageUrl = sp.url;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = sp.title;
					msg.description = sp.text;
			 		Bitmap bitmap = sp.imageData;
					 
					if (bitmap == null) {
						 bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.icon);	// app图标
					}
					msg.setThumbImage(bitmap);
					
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = createTransactionId("webpage");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;		//WXSceneTimeline代表朋友圈
					wxApi.sendReq(req);	
				} else {
					return -1;	//无效参数
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			
			return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			showShareResult(result);
		}
		
		/**
		 * 处理分享结果
		 * @param result
		 */
		protected void showShareResult(Integer result) {
			// sendToWechat always returns 0 or -1, so any non-zero value here means -1 and shows
			// the failure toast.
			if (result.intValue() != 0) {
				AppToast.ShowToast("分享失败");
			}
		}
	 }
}
