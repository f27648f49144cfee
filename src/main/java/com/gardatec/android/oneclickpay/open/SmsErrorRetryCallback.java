/*
 * Confirm handler for the SMS-code error dialog; it passes the stored retcode and message to the
 * pay activity's handlePayError.
 */
package com.gardatec.android.oneclickpay.open;

class SmsErrorRetryCallback implements ConfirmCallback {

  private final String code;

  private final String message;

  final SmsCodeSentRunnable owner;

  SmsErrorRetryCallback(SmsCodeSentRunnable owner, String code, String message) {
    this.owner = owner;
    this.code = code;
    this.message = message;
  }

  @Override
  public void onConfirm() {
    owner.owner.activity.handlePayError(code, message);
  }
}
