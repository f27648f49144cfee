package com.gardatec.android.oneclickpay.open.request;

import android.content.Context;
import android.os.Bundle;

import com.gardatec.android.http.HttpOperator;

import org.json.JSONObject;

class GateTask extends RequestThread {

    private final JSONObject info;
    private final Context context;
    private final int reqType;
    final GateRequest owner;

    GateTask(final GateRequest owner, final JSONObject info, final Context context, final int reqType) {
        this.owner = owner;
        this.info = info;
        this.context = context;
        this.reqType = reqType;
    }

    @Override
    public void run() {
        if (info == null) {
            return;
        }

        // 初始化参数.
        final StringBuilder sb = new StringBuilder();
        sb.append("bargainor_id");
        sb.append("=");
        sb.append(info.optString("bargainor_id"));

        sb.append("&");
        sb.append("user_id");
        sb.append("=");
        sb.append(info.optString("user_id"));

        sb.append("&");
        sb.append("token_id");
        sb.append("=");
        sb.append(info.optString("token_id"));

        if (info.optString("bank_type").length() > 0) {
            sb.append("&");
            sb.append("bank_type");
            sb.append("=");
            sb.append(info.optString("bank_type"));
        }

        sb.append("&");
        sb.append("timestamp");
        sb.append("=");
        sb.append(info.optString("timestamp"));

        sb.append("&");
        sb.append("sign");
        sb.append("=");
        sb.append(info.optString("sign"));

        sb.append("&");
        sb.append(RequestUtil.buildDeviceParams(context));

        Logger.info(GateRequest.TAG, "params : ", sb.toString());

        String url = "https://gateway.example/cgi-bin/clientv1.0/freepay_gate.cgi?ver=2.0" + "&chv="
                + "3"
                + "&req_text=" + RequestUtil.encrypt(0, sb.toString());
        Logger.info(GateRequest.TAG, "url = ", url);

        // 发送请求.
        httpClient = new HttpOperator(RequestUtil.isWifiConnected(context));
        Bundle result = httpClient.request(url);

        // 进行处理并返回数据.
        final JSONObject response = RequestUtil.parseResponse(context, result, 0);

        // 执行回调.
        if (owner.listener != null) {
            owner.listener.onResult(GateRequest.class.getName(), reqType, response);
        }
    }
}
