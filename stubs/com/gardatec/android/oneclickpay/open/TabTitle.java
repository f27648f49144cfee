/* Stand-in for the one-click-pay SDK's TabTitle (no registry serves that SDK): the title of one tab of the bank list
 * (debit or credit cards); its selected state drives its look. */
package com.gardatec.android.oneclickpay.open;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TabTitle extends TextView {

	public TabTitle(Context context) {
		super(context);
	}

	public TabTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
