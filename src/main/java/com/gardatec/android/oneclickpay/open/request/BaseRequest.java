package com.gardatec.android.oneclickpay.open.request;

import android.content.Context;

import org.json.JSONObject;

public abstract class BaseRequest {

    protected RequestThread worker;
    protected ResultListener listener;

    public void setListener(final ResultListener listener) {
        this.listener = listener;
    }

    public abstract void execute(Context context, int reqType, JSONObject info);
}
