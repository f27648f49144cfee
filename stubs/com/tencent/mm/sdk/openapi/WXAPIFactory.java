/* Stand-in for the WeChat SDK's WXAPIFactory (no registry serves the WeChat SDK): WeChat is not available here, so the
 * API it makes reports no WeChat app and sends nothing. handleIntent reads an answer that an intent carries in the
 * extras named below and hands it to the handler: a sign-in's (type 1) as a SendAuth.Resp with its code
 * and state, a share's (type 2) as a SendMessageToWX.Resp, another type's (a payment's, 5) as a plain answer of that
 * type; an intent without a type carries no answer. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public final class WXAPIFactory {
	/** The answer's type (int, a ConstantsAPI command). */
	public static final String EXTRA_TYPE = "wx_answer_type";
	/** Its error code (int, a BaseResp.ErrCode; 0 when absent). */
	public static final String EXTRA_ERR_CODE = "wx_answer_errcode";
	/** A sign-in's code and state (strings). */
	public static final String EXTRA_AUTH_CODE = "wx_answer_code";
	public static final String EXTRA_AUTH_STATE = "wx_answer_state";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
					return false;
				}
				BaseResp resp = answer(intent.getIntExtra(EXTRA_TYPE, 0), intent);
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				handler.onResp(resp);
				return true;
			}
		};
	}

	private static BaseResp answer(final int type, Intent intent) {
		switch (type) {
		case ConstantsAPI.COMMAND_SENDAUTH:
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
			auth.state = intent.getStringExtra(EXTRA_AUTH_STATE);
			return auth;
		case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
			return new SendMessageToWX.Resp();
		default:
			return new BaseResp() {
				@Override
				public int getType() {
					return type;
				}
			};
		}
	}
}
