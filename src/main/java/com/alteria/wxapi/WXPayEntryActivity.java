/*
 * Receives payment results from the WeChat SDK and rebroadcasts them inside this app. The layout's
 * progress bar and web view are hidden at once. The intent from onCreate or onNewIntent is passed
 * to handleIntent, and onResp sends WX_PAY_BROADCAST carrying the result, then finishes.
 */
package com.alteria.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {

	/**
	 * These are the action and extra key for the pay result. The extra holds the SDK's int errCode
	 * as delivered, not one of the WX_PAY_ codes below.
	 */
	public static final String WX_PAY_BROADCAST = "WX_PAY_BROADCAST";
	public static final String WX_PAY_RESULT = "WX_PAY_RESULT";
	public static final int WX_PAY_SUCCESS = 1001;
	public static final int WX_PAY_FAIL = 1002;
	public static final int WX_PAY_CANCEL = 1003;

	private IWXAPI wxApi;

	private View vPb;
	private View vWebView;

	@Override
	protected int getContentView() {
		return R.layout.activity_pay_view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vPb = findViewById(R.id.pay_pb);
		vWebView = findViewById(R.id.pay_view);
		vPb.setVisibility(View.GONE);
		vWebView.setVisibility(View.GONE);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (wxApi != null)
			wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of any other type neither broadcast nor finish, so the activity stays open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent();
			intent.setAction(WX_PAY_BROADCAST);
			intent.putExtra(WX_PAY_RESULT, resp.errCode);
			// setPackage limits delivery to receivers inside this app.
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			finish();
		}
	}

	private TextView title;
	private View btnBack;
	private View btnNext;

}
