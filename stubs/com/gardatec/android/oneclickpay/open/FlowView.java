/* Stand-in for the one-click-pay SDK's FlowView (no registry serves that SDK): holds pages side by side and shows one
 * at a time; scrolling to a page tells the indicator which page is shown. */
package com.gardatec.android.oneclickpay.open;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FlowView extends FrameLayout {

	private ProgressListener indicator;

	private int currentPage;

	public FlowView(Context context) {
		super(context);
	}

	public FlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		showPage(currentPage);
	}

	public void setFlowViewIndicator(ProgressListener indicator) {
		this.indicator = indicator;
	}

	public void scrollToPage(int page) {
		if (page < 0 || page >= getChildCount()) {
			return;
		}
		currentPage = page;
		showPage(page);
		if (indicator != null) {
			indicator.onProgress(page);
		}
	}

	private void showPage(int page) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == page ? View.VISIBLE : View.GONE);
		}
	}
}
