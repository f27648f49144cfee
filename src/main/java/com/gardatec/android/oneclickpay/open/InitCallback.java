package com.gardatec.android.oneclickpay.open;

import com.gardatec.android.oneclickpay.open.request.ResultListener;

import org.json.JSONObject;

/**
 * Answer of the initial pay-info request: shows it on the UI thread.
 */
class InitCallback implements ResultListener {

	final PayActivity activity;

	InitCallback(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String requestName, int reqType, JSONObject result) {
		activity.handler.post(new PayInfoUpdater(this, result));
	}
}
