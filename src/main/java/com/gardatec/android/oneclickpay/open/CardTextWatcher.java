package com.gardatec.android.oneclickpay.open;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the next button of the bank card form once every shown field is filled.
 */
class CardTextWatcher implements TextWatcher {

	final PayActivity activity;

	CardTextWatcher(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.updateConfirmButton();
	}
}
