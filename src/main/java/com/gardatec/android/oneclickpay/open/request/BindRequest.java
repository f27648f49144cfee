package com.gardatec.android.oneclickpay.open.request;

import android.content.Context;

import org.json.JSONObject;

public class BindRequest extends BaseRequest {

    protected static final String TAG = BindRequest.class.getSimpleName();

    @Override
    public void execute(final Context context, final int reqType, final JSONObject info) {
        worker = new BindTask(this, info, reqType, context);
        worker.start();
    }
}
