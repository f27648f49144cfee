/*
 * Holds one bank row's icon and label views, so recycled rows skip the view lookups.
 */
package com.gardatec.android.oneclickpay.open;

import android.widget.ImageView;
import android.widget.TextView;

class BankListViewHolder {

  ImageView icon;

  TextView label;

  final BankListAdapter adapter;

  BankListViewHolder(BankListAdapter adapter) {
    this.adapter = adapter;
  }
}
