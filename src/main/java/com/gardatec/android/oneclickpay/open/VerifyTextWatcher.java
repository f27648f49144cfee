package com.gardatec.android.oneclickpay.open;

import android.text.Editable;

/**
 * Enables the verify button once the SMS code (and card number, when asked) is filled.
 */
class VerifyTextWatcher extends CardTextWatcher {

	VerifyTextWatcher(PayActivity activity) {
		super(activity);
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.updateVerifyButton();
	}
}
