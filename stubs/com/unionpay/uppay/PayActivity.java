/* Stand-in for the UnionPay SDK's PayActivity (no registry serves the UnionPay SDK): if ever started it pays nothing,
 * answers cancelled and closes. */
package com.unionpay.uppay;

import android.app.Activity;
import android.os.Bundle;

public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
