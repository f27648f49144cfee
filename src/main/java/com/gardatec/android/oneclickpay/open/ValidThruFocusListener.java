/*
 * Shows the edit text's clearIcon at the right end of the expiry field only while that field has
 * focus, and keeps the other three compound drawables as they are.
 */
package com.gardatec.android.oneclickpay.open;

import android.view.View;

class ValidThruFocusListener implements View.OnFocusChangeListener {

  final BankCardValidThruEditText editText;

  ValidThruFocusListener(BankCardValidThruEditText editText) {
    this.editText = editText;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (!hasFocus) {
      // Of the left, top, right and bottom drawables, only index 2 changes: it becomes null when
      // focus leaves.
      editText.setCompoundDrawables(editText.getCompoundDrawables()[0],
          editText.getCompoundDrawables()[1], null, editText.getCompoundDrawables()[3]);
    } else {
      editText.setCompoundDrawables(editText.getCompoundDrawables()[0],
          editText.getCompoundDrawables()[1], editText.clearIcon, editText.getCompoundDrawables()[3]);
    }
  }
}
