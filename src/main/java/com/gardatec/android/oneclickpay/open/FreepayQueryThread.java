/*
 * Background thread that sends a query with the merchant id, user id, timestamp, signature and
 * device parameters in a plain query string, not in an encrypted req_text. It passes the result to
 * the static payCallback. The callback gets the retcode and the whole response JSON as text, not
 * just retmsg.
 */
package com.gardatec.android.oneclickpay.open;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.gardatec.android.net.HttpRequester;
import com.gardatec.android.oneclickpay.open.request.RequestUtil;
import com.gardatec.android.oneclickpay.open.util.LogUtil;

import org.json.JSONObject;

class FreepayQueryThread extends Thread {

  private final Context context;

  private final String bargainorId;

  private final String userId;

  private final String timestamp;

  private final String sign;

  FreepayQueryThread(String bargainorId, String userId, String timestamp, String sign,
      Context context) {
    this.bargainorId = bargainorId;
    this.userId = userId;
    this.timestamp = timestamp;
    this.sign = sign;
    this.context = context;
  }

  @Override
  public void run() {
    String bargainorId = this.bargainorId;
    // Only userId and sign are URI-encoded; bargainorId and timestamp go in as given.
    String userId = Uri.encode(this.userId);
    String timestamp = this.timestamp;
    String sign = Uri.encode(this.sign);

    String deviceInfo = RequestUtil.buildDeviceParams(context);

    String reqUrl = "https://cl.gardatec.com/cgi-bin/clientv1.0/freepay_query.cgi"
        + "?ver=2.0&chv=3&"
        + "bargainor_id=" + bargainorId + "&user_id=" + userId + "&"
        + "timestamp=" + timestamp + "&sign=" + sign + "&"
        + deviceInfo;

    HttpRequester httpClient = new HttpRequester(RequestUtil.isWifiConnected(context));
    Bundle responseBundle = httpClient.request(reqUrl);
    JSONObject retObject = RequestUtil.parseResponse(context, responseBundle, -1);
    LogUtil.log(Tenpay.TAG, "retObject = " + retObject);
    // If no callback is registered, the result is only logged.
    if (Tenpay.payCallback != null) {
      if (retObject != null) {
        String retCode = retObject.optString("retcode");
        Tenpay.payCallback.onPayCallback(retCode, retObject.toString());
      } else {
        // A null parse result is reported as code "-1" with a generic retry-later message.
        Tenpay.payCallback.onPayCallback("-1", "很抱歉，数据异常，请稍后重试。");
      }
    }
  }
}
