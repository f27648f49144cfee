/* Stand-in for the one-click-pay SDK's BankCardValidThruEditText (no registry serves that SDK): a text field for a
 * card's expiry date (MMYY), keeping a clear icon for its focus listener. */
package com.gardatec.android.oneclickpay.open;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

public class BankCardValidThruEditText extends EditText {

	Drawable clearIcon;

	public BankCardValidThruEditText(Context context) {
		super(context);
		init();
	}

	public BankCardValidThruEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		clearIcon = getResources().getDrawable(android.R.drawable.ic_input_delete);
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
	}
}
