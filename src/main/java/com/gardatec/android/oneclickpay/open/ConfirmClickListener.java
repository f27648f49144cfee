/*
 * OK-button handler that runs the dialog's confirmCallback when one is set, then dismisses the
 * dialog either way, so the callback always runs first.
 */
package com.gardatec.android.oneclickpay.open;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

  final CustomDialog dialog;

  ConfirmClickListener(CustomDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onClick(View v) {
    if (dialog.confirmCallback != null) {
      dialog.confirmCallback.onConfirm();
    }
    dialog.dismiss();
  }
}
