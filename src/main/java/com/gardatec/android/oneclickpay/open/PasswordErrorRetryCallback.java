/*
 * Confirm handler for the password-payment error dialog; it passes the stored retcode and message
 * to the pay activity's handlePayError through the owner chain.
 */
package com.gardatec.android.oneclickpay.open;

class PasswordErrorRetryCallback implements ConfirmCallback {

  private final String code;

  private final String message;

  final PasswordResultRunnable owner;

  PasswordErrorRetryCallback(PasswordResultRunnable owner, String code, String message) {
    this.owner = owner;
    this.code = code;
    this.message = message;
  }

  @Override
  public void onConfirm() {
    owner.owner.activity.handlePayError(code, message);
  }
}
