/*
 * One tick of the resend countdown. It decrements countdownSeconds, then either shows the new
 * value and reposts itself after 1000 ms, or at zero hides the timer and makes the orange resend
 * button clickable again. Starting from 59, it runs 59 times.
 */
package com.gardatec.android.oneclickpay.open;

import android.view.View;

class SmsCountdownRunnable implements Runnable {

  final SmsCodeSentRunnable owner;

  SmsCountdownRunnable(SmsCodeSentRunnable owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.owner.activity.countdownSeconds--;
    if (owner.owner.activity.countdownSeconds > 0) {
      owner.owner.activity.timerText.setText(Integer.toString(owner.owner.activity.countdownSeconds) + "秒后，可");
      owner.owner.activity.handler.postDelayed(this, 1000);
    } else {
      owner.owner.activity.timerText.setVisibility(View.INVISIBLE);
      owner.owner.activity.sendAgainVerifyButton.setClickable(true);
      owner.owner.activity.sendAgainVerifyButton.setTextColor(0xffee5400);
    }
  }
}
