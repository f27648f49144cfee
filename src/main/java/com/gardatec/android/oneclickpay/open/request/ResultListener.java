package com.gardatec.android.oneclickpay.open.request;

import org.json.JSONObject;

public interface ResultListener {

    void onResult(String requestName, int reqType, JSONObject result);
}
