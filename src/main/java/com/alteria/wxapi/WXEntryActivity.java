/*
 * Receives callbacks from the WeChat SDK for shares and logins and turns them into a short
 * notification or a broadcast. Both onCreate and onNewIntent hand the current intent to
 * handleIntent, which calls back onReq or onResp. Each of those ends by finishing the activity.
 */
package com.alteria.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import unnamed.ShareHelper;
import unnamed.StringUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp == null) {
			finish();
			return;
		}
		String message = "";
		if (resp instanceof SendMessageToWX.Resp) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				message = "认证失败";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				message = "分享取消";
				break;
			case BaseResp.ErrCode.ERR_OK:
				message = "分享成功";
				// The extra broadcast goes out only while ShareHelper.sharing is true, but the
				// success notification is shown either way.
				if(ShareHelper.sharing){
					sendBroadcast(new Intent("NOTICE_REDPACK_WX"));
				}
				break;
			default:
				message = "未知错误";
				break;
			}
			ShareHelper.showNotification(1000L, message);
		} else if (resp instanceof SendAuth.Resp) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				message = "认证失败";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				message = "登陆取消";
				break;
			case BaseResp.ErrCode.ERR_OK:
				// A successful login shows no notification, because message stays empty and the
				// isNotEmpty check below skips it. Instead, the code, URL and state are broadcast
				// to receivers in this app's package.
				SendAuth.Resp authResp = (SendAuth.Resp) resp;
				Intent intent = new Intent("AUTH_SUCCESS_FROM_WX");
				intent.putExtra("AUTH_CODE", authResp.code);
				intent.putExtra("AUTH_URL", authResp.url);
				intent.putExtra("AUTH_STATE", authResp.state);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				break;
			default:
				message = "未知错误";
				break;
			}
			if (StringUtil.isNotEmpty(message))
				ShareHelper.showNotification(1000L, message);
		} else {
			// Any response type other than a share or a login gets a fixed notification.
			ShareHelper.showNotification(1000L, "类型错误");
		}
		finish();
	}

}
