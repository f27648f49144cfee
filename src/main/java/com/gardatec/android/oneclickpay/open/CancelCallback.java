/*
 * Callback that CustomDialog's cancel button runs before the dialog is dismissed.
 */
package com.gardatec.android.oneclickpay.open;

public interface CancelCallback {

  void onCancel();
}
