/*
 * Background thread that sends one request and passes the outcome to the static payCallback. The
 * request carries the merchant id, user id, timestamp, signature and the device parameters. The
 * query text is encrypted with RequestUtil.encrypt and sent as req_text. RequestUtil.parseResponse
 * parses the response, and its retcode and retmsg go to the callback.
 */
package com.gardatec.android.oneclickpay.open;

import android.content.Context;
import android.os.Bundle;

import com.gardatec.android.net.HttpRequester;
import com.gardatec.android.oneclickpay.open.request.RequestUtil;
import com.gardatec.android.oneclickpay.open.util.LogUtil;

import org.json.JSONObject;

class FreepayManageThread extends Thread {

  private final Context context;

  private final String bargainorId;

  private final String userId;

  private final String timestamp;

  private final String sign;

  FreepayManageThread(String bargainorId, String userId, String timestamp, String sign,
      Context context) {
    this.bargainorId = bargainorId;
    this.userId = userId;
    this.timestamp = timestamp;
    this.sign = sign;
    this.context = context;
  }

  @Override
  public void run() {
    // The fields are joined without escaping, and the trailing "&" lets the device parameters
    // follow straight after.
    String reqText = "bargainor_id=" + this.bargainorId + "&user_id=" + this.userId + "&"
        + "timestamp=" + this.timestamp + "&sign=" + this.sign + "&";
    reqText += RequestUtil.buildDeviceParams(context);

    String reqUrl = "https://cl.gardatec.com/cgi-bin/clientv1.0/freepay_manage.cgi?"
        + "ver=2.0&chv=3&req_text=" + RequestUtil.encrypt(0, reqText);
    HttpRequester httpClient = new HttpRequester(RequestUtil.isWifiConnected(context));
    Bundle responseBundle = httpClient.request(reqUrl);
    JSONObject retObject = RequestUtil.parseResponse(context, responseBundle, 0);
    LogUtil.log(Tenpay.TAG, "retObject = " + retObject);
    // If no callback is registered, the result is only logged.
    if (Tenpay.payCallback != null) {
      if (retObject != null) {
        String retCode = retObject.optString("retcode");
        String retMsg = retObject.optString("retmsg");
        Tenpay.payCallback.onPayCallback(retCode, retMsg);
      } else {
        // A null parse result is reported as code "-1" with a generic retry-later message.
        Tenpay.payCallback.onPayCallback("-1", "很抱歉，数据异常，请稍后重试。");
      }
    }
  }
}
