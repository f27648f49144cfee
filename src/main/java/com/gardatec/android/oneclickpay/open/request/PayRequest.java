package com.gardatec.android.oneclickpay.open.request;

import android.content.Context;

import org.json.JSONObject;

public class PayRequest extends BaseRequest {

    protected static final String TAG = PayRequest.class.getSimpleName();

    @Override
    public void execute(final Context context, final int reqType, final JSONObject info) {
        worker = new PayTask(this, info, context, reqType);
        worker.start();
    }
}
