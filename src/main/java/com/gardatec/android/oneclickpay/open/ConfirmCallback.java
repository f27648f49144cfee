/*
 * Callback that CustomDialog's OK button runs before the dialog is dismissed.
 */
package com.gardatec.android.oneclickpay.open;

public interface ConfirmCallback {

  void onConfirm();
}
