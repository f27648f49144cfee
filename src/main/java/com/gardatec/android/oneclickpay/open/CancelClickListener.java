/*
 * Cancel-button handler that runs the dialog's cancelCallback when one is set, then dismisses the
 * dialog either way.
 */
package com.gardatec.android.oneclickpay.open;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

  final CustomDialog dialog;

  CancelClickListener(CustomDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onClick(View v) {
    if (dialog.cancelCallback != null) {
      dialog.cancelCallback.onCancel();
    }
    dialog.dismiss();
  }
}
