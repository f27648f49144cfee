package com.gardatec.android.oneclickpay.open.request;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.gardatec.android.http.HttpOperator;

import org.json.JSONObject;

class VerifyTask extends RequestThread {

    private final JSONObject info;
    private final Context context;
    private final int reqType;
    final VerifyRequest owner;

    VerifyTask(final VerifyRequest owner, final JSONObject info, final Context context, final int reqType) {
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

        // 获取基本参数
        final int transSeq = info.optInt("trans_seq");
        final String skey = info.optString("skey");
        final String businessType = info.optString("business_type");
        final String tokenId = info.optString("token_id");
        final String cardInfoToken = info.optString("card_info_token");
        final String bankCardid = info.optString("bank_card_id");
        final String validThru = info.optString("valid_thru");
        final String cvv2 = info.optString("cvv2");
        final String trueName = info.optString("true_name");
        final String identifyCard = info.optString("identify_card");
        final String bankType = info.optString("bank_type");
        final String token = info.optString("token");
        final String verifyCode = info.optString("verify_code");
        final String transactionId = info.optString("transaction_id");
        final String mobile = info.optString("mobile");
        final String authParams = info.optString("auth_params");
        final String extenParams = info.optString("exten_params");
        final String authResText = info.optString("auth_res_text");
        final String deviceSafeType = info.optString("device_safe_type");
        final String deviceSeedTime = info.optString("device_seed_time");

        // 构造请求数据串.
        final StringBuilder sb = new StringBuilder();
        sb.append("business_type");
        sb.append("=");
        sb.append(businessType);

        sb.append("&");
        sb.append("token_id");
        sb.append("=");
        sb.append(tokenId);

        if (cardInfoToken.length() > 0) {
            sb.append("&");
            sb.append("card_info_token");
            sb.append("=");
            sb.append(cardInfoToken);
        }
        if (bankCardid.length() > 0) {
            sb.append("&");
            sb.append("bank_card_id");
            sb.append("=");
            sb.append(bankCardid);
        }
        if (validThru.length() > 0) {
            sb.append("&");
            sb.append("valid_thru");
            sb.append("=");
            sb.append(validThru);
        }
        if (cvv2.length() > 0) {
            sb.append("&");
            sb.append("cvv2");
            sb.append("=");
            sb.append(cvv2);
        }

        sb.append("&");
        sb.append("bank_type");
        sb.append("=");
        sb.append(bankType);

        sb.append("&");
        sb.append("token");
        sb.append("=");
        sb.append(token);
        sb.append("&");
        sb.append("verify_code");
        sb.append("=");
        sb.append(verifyCode);
        sb.append("&");
        sb.append("transaction_id");
        sb.append("=");
        sb.append(transactionId);
        sb.append("&");
        sb.append("mobile");
        sb.append("=");
        sb.append(mobile);
        sb.append("&");
        sb.append("auth_params");
        sb.append("=");
        sb.append(authParams);
        sb.append("&");
        sb.append("exten_params");
        sb.append("=");
        sb.append(extenParams);
        if (trueName.length() > 0) {
            sb.append("&");
            sb.append("true_name");
            sb.append("=");
            sb.append(Uri.encode(trueName));
        }
        if (identifyCard.length() > 0) {
            sb.append("&");
            sb.append("identify_card");
            sb.append("=");
            sb.append(identifyCard);
        }
        sb.append("&");
        sb.append("auth_res_text");
        sb.append("=");
        sb.append(authResText);
        sb.append("&");
        sb.append("device_safe_type");
        sb.append("=");
        sb.append(deviceSafeType);

        // 若存在设置此参数.
        if (deviceSeedTime.length() > 0) {
            sb.append("&");
            sb.append("device_seed_time");
            sb.append("=");
            sb.append(deviceSeedTime);
        }

        // 拼接设备信息.
        sb.append("&");
        sb.append(RequestUtil.buildDeviceParams(context));

        Logger.info(VerifyRequest.TAG, "params : ", sb.toString());

        // 构造请求URL.
        String url = "https://gateway.example/cgi-bin/clientv1.0/freepay_verify.cgi?ver=2.0" + "&chv="
                + "3"
                + "&req_text=" + RequestUtil.encrypt(transSeq, sb.toString())
                + "&skey=" + skey;
        Logger.info(VerifyRequest.TAG, "url = ", url);

        // 发送请求并返回数据.
        httpClient = new HttpOperator(RequestUtil.isWifiConnected(context));
        Bundle result = httpClient.request(url);

        // 进行处理并返回数据.
        final JSONObject response = RequestUtil.parseResponse(context, result, transSeq);

        // 执行回调.
        if (owner.listener != null) {
            owner.listener.onResult(VerifyRequest.class.getName(), reqType, response);
        }
    }
}
