/*
 * Dialog in the go_share_dialog style that shows a single line of text from the
 * activity_wala_share_wechat layout. The text view is looked up only in onCreate.
 */
package com.alteria.activities.wala;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.alteria.R;

public class GoWechatDialog extends Dialog {
	private Context context;
	private LayoutInflater mInflater;
	private TextView message;

	public GoWechatDialog(Context context) {
		super(context, R.style.go_share_dialog);
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	private void init() {
		setContentView(R.layout.activity_wala_share_wechat);
		message = (TextView) findViewById(R.id.go_share_wechat_message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Call this only after the dialog has been created, for example after show(). Before that,
	 * message is still null.
	 */
	public void update(String string) {
		message.setText(string);
	}
}
