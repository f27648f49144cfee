/*
 * Cancel callback that does nothing, so the dialog's cancel button only dismisses the dialog.
 */
package com.gardatec.android.oneclickpay.open;

class NoOpCancelCallback implements CancelCallback {

  final PayActivity activity;

  NoOpCancelCallback(PayActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel() {
    // Do nothing
  }
}
