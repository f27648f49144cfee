/*
 * Takes the password-payment result and posts a PasswordResultRunnable to the activity's handler,
 * so the result is processed on that handler's thread, not the caller's.
 */
package com.gardatec.android.oneclickpay.open;

import com.gardatec.android.oneclickpay.open.request.ResultListener;

import org.json.JSONObject;

class PasswordPayCallbackListener implements ResultListener {

  final PayActivity activity;

  PasswordPayCallbackListener(PayActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(String requestName, int reqType, JSONObject result) {
    PasswordResultRunnable target = new PasswordResultRunnable(this, result);
    activity.handler.post(target);
  }
}
