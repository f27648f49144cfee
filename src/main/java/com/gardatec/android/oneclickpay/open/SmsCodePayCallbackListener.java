/*
 * Takes the SMS-code request result and posts an SmsCodeSentRunnable to the activity's handler, so
 * the result is processed on that handler's thread.
 */
package com.gardatec.android.oneclickpay.open;

import com.gardatec.android.oneclickpay.open.request.ResultListener;

import org.json.JSONObject;

class SmsCodePayCallbackListener implements ResultListener {

  final PayActivity activity;

  SmsCodePayCallbackListener(PayActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(String requestName, int reqType, JSONObject result) {
    SmsCodeSentRunnable target = new SmsCodeSentRunnable(this, result);
    activity.handler.post(target);
  }
}
