package com.gardatec.android.oneclickpay.open;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the expiry field of the expired card form the focus when it is touched.
 */
class ExpireTouchListener implements View.OnTouchListener {

	final PayActivity activity;

	ExpireTouchListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.updateCardExpireEdit.requestFocus();
		}
		return false;
	}
}
