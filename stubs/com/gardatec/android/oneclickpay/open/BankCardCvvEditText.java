/* Stand-in for the one-click-pay SDK's BankCardCvvEditText (no registry serves that SDK): a text field for the
 * three-digit security code on the back of a credit card. */
package com.gardatec.android.oneclickpay.open;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class BankCardCvvEditText extends EditText {

	public BankCardCvvEditText(Context context) {
		super(context);
	}

	public BankCardCvvEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
