/*
 * Click handler that finishes the protocol activity it was given, so a press leaves that screen.
 */
package com.gardatec.android.oneclickpay.open;

import android.view.View;

class BackClickListener implements View.OnClickListener {

  final ProtocolActivity activity;

  BackClickListener(ProtocolActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
