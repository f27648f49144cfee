/* Stand-in for the one-click-pay SDK's BankCardIdEditText (no registry serves that SDK): a text field for a bank card
 * number that hands back the number without the spaces typed between its groups, and keeps a clear icon for its
 * focus listener. */
package com.gardatec.android.oneclickpay.open;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

public class BankCardIdEditText extends EditText {

	Drawable clearIcon;

	public BankCardIdEditText(Context context) {
		super(context);
		init();
	}

	public BankCardIdEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		clearIcon = getResources().getDrawable(android.R.drawable.ic_input_delete);
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
	}

	/** The card number as typed, without spaces. */
	public String getBankCardId() {
		return getText().toString().replace(" ", "").trim();
	}
}
