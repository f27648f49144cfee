/*
 * Processes a password-payment response on the activity's handler thread. It hides the loading
 * dialog and stops early when RequestUtil.checkResponse returns true. Otherwise it branches on
 * retcode. "0" shows the success layout and caches the device-signing values. "28026019" shows the
 * expired-card screen. Any other code opens a one-button dialog whose OK passes the code and
 * message to handlePayError.
 */
package com.gardatec.android.oneclickpay.open;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gardatec.android.oneclickpay.open.request.RequestUtil;
import com.gardatec.android.oneclickpay.open.util.LogUtil;
import com.gardatec.android.oneclickpay.open.util.ResourceUtil;

import org.json.JSONObject;

class PasswordResultRunnable implements Runnable {

  private final JSONObject result;

  final PasswordPayCallbackListener owner;

  PasswordResultRunnable(PasswordPayCallbackListener owner, JSONObject result) {
    this.owner = owner;
    this.result = result;
  }

  @Override
  public void run() {
    LogUtil.log(PayActivity.TAG, "result =", result);
    owner.activity.hideLoading();
    // retcode is read only after this check, so a true result skips every branch below.
    if (RequestUtil.checkResponse(owner.activity, result)) {
      return;
    }
    String retCode = result.optString("retcode");
    if ("0".equals(retCode)) { // 支付成功
      // The keyboard is hidden with the verify-code field's window token before that field's
      // layout is hidden.
      InputMethodManager imm = (InputMethodManager)owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(owner.activity.verifyCodeEdit.getWindowToken(), 0);
      owner.activity.titleBarLayout.setVisibility(View.GONE);
      owner.activity.fillBankInfoLayout.setVisibility(View.GONE);
      owner.activity.bindedPayLayout.setVisibility(View.GONE);
      owner.activity.cardExpireLayout.setVisibility(View.GONE);
      owner.activity.fillVerifyCodeLayout.setVisibility(View.GONE);
      owner.activity.successLayout.setVisibility(View.VISIBLE);
      // Unlike the other callers shown, this call also passes device_sign_key.
      owner.activity.cacheDeviceSign(result.optString("uin"), result.optString("safe_type"),
          result.optString("sec_key"), result.optString("seed_time"), result.optString("device_sign_key"));
    } else if ("28026019".equals(retCode)) {
      owner.activity.showExpiredCard();
    } else {
      // The server message goes through remapErrorMessage before it is shown.
      String retMsg = owner.activity.remapErrorMessage(retCode, result.optString("retmsg"));
      CustomDialog dialog = new CustomDialog(owner.activity, ResourceUtil.getStyleId(owner.activity.context, "com_gardatec_android_dialog"));
      dialog.setTitleText("提示");
      dialog.setMessage(retMsg);
      dialog.setConfirmCallback(new PasswordErrorRetryCallback(this, retCode, retMsg));
      dialog.show();
    }
  }
}
