/*
 * Seat-selection dialog whose body is an inflated layout holding a TagFlowLayout, which callers
 * fetch through getBodyView to fill. The two constructors differ only in which parent constructor
 * they call before registering one button and its listener.
 */
package com.alteria.views.popup;

import android.content.Context;
import android.view.View;

import com.alteria.R;
import com.alteria.views.flowlayout.TagFlowLayout;

public class SelectSeatDialog extends BaseDialog {
	
	private TagFlowLayout mDisRemark;

	public SelectSeatDialog(Context context, int btnResId, OnButtonClickListener<SelectSeatDialog> listener) {
		super(context);
		setButton(btnResId, listener);
	}
	
	public SelectSeatDialog(Context context, int btnResId, OnButtonClickListener<SelectSeatDialog> listener, int type) {
		super(context, type);
		setButton(btnResId, listener);
	}
	
	@Override
	protected View onCreateBodyView(Context context) {
		View contentView = View.inflate(context, R.layout.select_seat_dialog_body, null);
		mDisRemark = (TagFlowLayout) contentView.findViewById(R.id.dis_remark);
		return contentView;
	}

	@Override
	protected SelectSeatDialog onButtonClickEvent() {
		return this;
	}
	
	@Override
	public void show() {
		// Turns on the neutral button highlight on every call, before the parent shows the dialog.
		setNeutralButtonHighLight(true);
		super.show();
	}
	
	public TagFlowLayout getBodyView() {
		return mDisRemark;
	}

}
