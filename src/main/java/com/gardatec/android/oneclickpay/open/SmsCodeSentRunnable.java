/*
 * Handles the response to an SMS verification-code request on the activity's handler thread. It
 * hides the loading dialog and stops early when RequestUtil.checkResponse returns true. On retcode
 * "0", snd_flag "0" shows success at once. Any other snd_flag opens the code-entry screen with a
 * masked phone number and a 59-second resend countdown. "28026019" shows the expired-card screen.
 * Other codes open a dialog whose OK calls handlePayError.
 */
package com.gardatec.android.oneclickpay.open;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.gardatec.android.oneclickpay.open.request.RequestUtil;
import com.gardatec.android.oneclickpay.open.util.LogUtil;
import com.gardatec.android.oneclickpay.open.util.ResourceUtil;

import org.json.JSONObject;

class SmsCodeSentRunnable implements Runnable {

  private final JSONObject result;

  final SmsCodePayCallbackListener owner;

  SmsCodeSentRunnable(SmsCodePayCallbackListener owner, JSONObject result) {
    this.owner = owner;
    this.result = result;
  }

  @Override
  public void run() {
    LogUtil.log(PayActivity.TAG, "result =", result);
    owner.activity.hideLoading();
    if (RequestUtil.checkResponse(owner.activity, result)) {
      return;
    }
    String retCode = result.optString("retcode");
    if ("0".equals(retCode)) { // 发送验证码成功
      // A successful send clears the expired-card flag and keeps the response as verifyInfo.
      owner.activity.expiredCard = false;
      owner.activity.verifyInfo = result;
      String sndFlag = result.optString("snd_flag");
      if ("0".equals(sndFlag)) { // 无需输入短信验证码，可直接绑定成功
        owner.activity.titleBarLayout.setVisibility(View.GONE);
        owner.activity.fillBankInfoLayout.setVisibility(View.GONE);
        owner.activity.bindedPayLayout.setVisibility(View.GONE);
        owner.activity.cardExpireLayout.setVisibility(View.GONE);
        owner.activity.fillVerifyCodeLayout.setVisibility(View.GONE);
        owner.activity.successLayout.setVisibility(View.VISIBLE);
      } else {
        // The toast appears only when the resending flag is set, not on the first send.
        if (owner.activity.resending) {
          Toast.makeText(owner.activity, "验证码已重新发送", Toast.LENGTH_LONG).show();
        }
        // SmsCountdownRunnable lowers this once a second, and the resend button stays grey and
        // unclickable until it reaches zero.
        owner.activity.countdownSeconds = 59;
        owner.activity.timerText.setVisibility(View.VISIBLE);
        owner.activity.timerText.setText(Integer.toString(owner.activity.countdownSeconds) + "秒后，可");
        owner.activity.sendAgainVerifyButton.setClickable(false);
        owner.activity.sendAgainVerifyButton.setTextColor(0xffa0a0a0);
        // Clearing all pending handler work first stops an earlier countdown from running beside
        // the new one; it also drops any other posts on this handler.
        owner.activity.handler.removeCallbacksAndMessages(null);
        owner.activity.handler.postDelayed(new SmsCountdownRunnable(this), 1000);
        // The colour span starts at the prefix length, so only the masked number is highlighted.
        int prefixLen = "验证码已发送至银行预留手机".length();
        String phoneNo = result.optString("mobile");
        int phoneLen = phoneNo.length();
        // Keeps the first three and last two characters, so "13812345678" becomes "138******78";
        // the number needs at least three characters for substring to work.
        phoneNo = phoneNo.substring(0, 3) + "******" + phoneNo.substring(phoneLen - 2, phoneLen);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("验证码已发送至银行预留手机");
        builder.append(phoneNo);
        builder.setSpan(new ForegroundColorSpan(0xffee5400), prefixLen, prefixLen + phoneNo.length()
            , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        owner.activity.verifyTipText.setText(builder);
        owner.activity.fillVerifyCodeLayout.setVisibility(View.VISIBLE);
        owner.activity.fillBankInfoLayout.setVisibility(View.GONE);
        owner.activity.bindedPayLayout.setVisibility(View.GONE);
        owner.activity.cardExpireLayout.setVisibility(View.GONE);
        owner.activity.verifyCodeEdit.setText("");
        owner.activity.verifyCodeEdit.requestFocus();
        // When card_verify is "1", the bound card line is built from bindInfo, which
        // PayInfoUpdater set; otherwise the keyboard is toggled for code entry.
        if ("1".equals(result.optString("card_verify"))) {
          owner.activity.oldCardVerifyLayout.setVisibility(View.VISIBLE);
          String bankName = owner.activity.bindInfo.optString("bank_name");
          String cardTail = owner.activity.bindInfo.optString("card_tail");
          owner.activity.verifyCardInfoText.setText(bankName + "(****" + cardTail + ")");
        } else {
          owner.activity.oldCardVerifyLayout.setVisibility(View.GONE);
          InputMethodManager imm = (InputMethodManager)owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.toggleSoftInput(0, 0);
        }
      }
      // The device-signing values are cached for both snd_flag cases.
      owner.activity.cacheDeviceSign(result.optString("uin"), result.optString("safe_type"),
          result.optString("sec_key"), result.optString("seed_time"), null);
    } else if ("28026019".equals(retCode)) {
      owner.activity.showExpiredCard();
    } else {
      // The server message goes through remapErrorMessage before it is shown.
      String retMsg = owner.activity.remapErrorMessage(retCode, result.optString("retmsg"));
      CustomDialog dialog = new CustomDialog(owner.activity, ResourceUtil.getStyleId(owner.activity.context, "com_gardatec_android_dialog"));
      dialog.setTitleText("提示");
      dialog.setMessage(retMsg);
      dialog.setConfirmCallback(new SmsErrorRetryCallback(this, retCode, retMsg));
      dialog.show();
    }
  }
}
