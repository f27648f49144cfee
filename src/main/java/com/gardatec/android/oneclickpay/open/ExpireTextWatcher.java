package com.gardatec.android.oneclickpay.open;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the submit button of the expired card form once its shown fields are filled.
 */
class ExpireTextWatcher implements TextWatcher {

	final PayActivity activity;

	ExpireTextWatcher(PayActivity activity) {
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
		activity.updateExpireButton();
	}
}
