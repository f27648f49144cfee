package com.gardatec.android.oneclickpay.open;

import android.text.Editable;

/**
 * Enables the submit button of the expired card form once its shown fields are filled.
 */
class ExpireTextWatcher extends CardTextWatcher {

	ExpireTextWatcher(PayActivity activity) {
		super(activity);
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.updateExpireButton();
	}
}
