package com.gardatec.android.oneclickpay.open.request;

import org.json.JSONObject;

public interface ResultListener {

    void onResult(String urlClassName, int status, JSONObject result);
}
