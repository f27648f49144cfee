/*
 * Closes the pay screen and sends code "-2" with an abandoned-payment message to the static
 * payCallback.
 */
package com.gardatec.android.oneclickpay.open;

class AbandonPayCallback implements ConfirmCallback {

  final PayActivity activity;

  AbandonPayCallback(PayActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onConfirm() {
    activity.finish();
    Tenpay.payCallback.onPayCallback("-2", "已放弃本次支付");
  }
}
