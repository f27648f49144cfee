package com.gardatec.android.oneclickpay.open.request;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.gardatec.android.http.HttpOperator;

import org.json.JSONObject;

class BindTask extends RequestThread {

    private final JSONObject info;
    private final int reqType;
    private final Context context;
    final BindRequest owner;

    BindTask(final BindRequest owner, final JSONObject info, final int reqType, final Context context) {
        this.owner = owner;
        this.info = info;
        this.reqType = reqType;
        this.context = context;
    }

    @Override
    public void run() {
        if (info == null) {
            return;
        }

        StringBuilder sb = null;

        final int transSeq = info.optInt("trans_seq");
        final String skey = info.optString("skey");
        final String tokenId = info.optString("token_id");
        final String bankType = info.optString("bank_type");

        switch (reqType) {
        case 0:
            final String bankCardId = info.optString("bank_card_id");
            final String trueName = info.optString("true_name");
            final String identifyCard = info.optString("identify_card");
            final String validThru = info.optString("valid_thru");
            final String cvv2 = info.optString("cvv2");
            final String mobile = info.optString("mobile");

            sb = new StringBuilder();
            sb.append("token_id");
            sb.append("=");
            sb.append(tokenId);
            sb.append("&");
            sb.append("bank_type");
            sb.append("=");
            sb.append(bankType);
            sb.append("&");
            sb.append("bank_card_id");
            sb.append("=");
            sb.append(bankCardId);
            sb.append("&");
            sb.append("true_name");
            sb.append("=");
            sb.append(Uri.encode(trueName));
            sb.append("&");
            sb.append("identify_card");
            sb.append("=");
            sb.append(identifyCard);
            sb.append("&");
            if (validThru.length() > 0) {
                sb.append("valid_thru");
                sb.append("=");
                sb.append(validThru);
                sb.append("&");
            }
            if (cvv2.length() > 0) {
                sb.append("cvv2");
                sb.append("=");
                sb.append(cvv2);
                sb.append("&");
            }
            sb.append("mobile");
            sb.append("=");
            sb.append(mobile);
            break;

        case 1:
            final String bindSerial = info.optString("bind_serial");
            final String timestamp = info.optString("timestamp");
            final String deviceSign = info.optString("device_sign");
            final String deviceSafeType = info.optString("device_safe_type");
            final String deviceSeedTime = info.optString("device_seed_time");
            final String resetFlag = info.optString("reset_flag");
            final String expire = info.optString("valid_thru");
            final String cw2 = info.optString("cvv2");

            // 产生请求参数.
            sb = new StringBuilder();
            sb.append("token_id");
            sb.append("=");
            sb.append(tokenId);
            sb.append("&");
            sb.append("bank_type");
            sb.append("=");
            sb.append(bankType);
            sb.append("&");
            sb.append("bind_serial");
            sb.append("=");
            sb.append(bindSerial);
            sb.append("&");
            sb.append("device_safe_type");
            sb.append("=");
            sb.append(deviceSafeType);

            if (timestamp.length() > 0) {
                sb.append("&");
                sb.append("timestamp");
                sb.append("=");
                sb.append(timestamp);
            }
            if (deviceSign.length() > 0) {
                sb.append("&");
                sb.append("device_sign");
                sb.append("=");
                sb.append(deviceSign);
            }
            if (deviceSeedTime.length() > 0) {
                sb.append("&");
                sb.append("device_seed_time");
                sb.append("=");
                sb.append(deviceSeedTime);
            }
            if (resetFlag.length() > 0) {
                sb.append("&");
                sb.append("reset_flag");
                sb.append("=");
                sb.append(resetFlag);
            }
            if (expire.length() > 0) {
                sb.append("&");
                sb.append("valid_thru");
                sb.append("=");
                sb.append(expire);
            }
            if (cw2.length() > 0) {
                sb.append("&");
                sb.append("cvv2");
                sb.append("=");
                sb.append(cw2);
            }

            break;

        default:
            break;
        }
        // 拼接设备信息.
        sb.append("&");
        sb.append(RequestUtil.buildDeviceParams(context));

        Logger.info(BindRequest.TAG, "params : ", sb.toString());

        String url = "https://gateway.example/cgi-bin/clientv1.0/freepay_request.cgi?ver=2.0" + "&chv="
                + "3"
                + "&req_text=" + RequestUtil.encrypt(transSeq, sb.toString())
                + "&skey=" + skey;
        Logger.info(BindRequest.TAG, "url = ", url);

        httpClient = new HttpOperator(RequestUtil.isWifiConnected(context));
        Bundle result = httpClient.request(url);

        // 解密并转化为Json格式.
        final JSONObject response = RequestUtil.parseResponse(context, result, transSeq);

        // 执行回调.
        if (owner.listener != null) {
            owner.listener.onResult(BindRequest.class.getName(), reqType, response);
        }
    }

}
