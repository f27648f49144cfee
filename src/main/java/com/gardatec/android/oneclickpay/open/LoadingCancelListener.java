/*
 * When the loading dialog is cancelled, this stops the protocol activity's web view from loading
 * any further.
 */
package com.gardatec.android.oneclickpay.open;

import android.content.DialogInterface;

class LoadingCancelListener implements DialogInterface.OnCancelListener {

  final ProtocolActivity activity;

  LoadingCancelListener(ProtocolActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    activity.webView.stopLoading();
  }
}
