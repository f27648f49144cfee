package com.gardatec.android.oneclickpay.open.request;

import android.content.Context;

import org.json.JSONObject;

public class GateRequest extends BaseRequest {

    protected static final String TAG = GateRequest.class.getSimpleName();

    @Override
    public void execute(final Context context, final int reqType, final JSONObject info) {
        worker = new GateTask(this, info, context, reqType);
        worker.start();
    }
}
