package com.alteria.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** A panel inflated from a layout and shown in a dialog along the bottom of the screen. */
public class BottomView {
	private final Context context;
	private final int theme;
	private final View convertView;
	private Dialog dialog;
	private int animationStyle;

	public BottomView(Context context, int theme, int layoutResId) {
		this.context = context;
		this.theme = theme;
		this.convertView = LayoutInflater.from(context).inflate(layoutResId, null);
	}

	public BottomView(Context context, int theme, View view) {
		this.context = context;
		this.theme = theme;
		this.convertView = view;
	}

	/** The window animation style the panel shows and hides with. */
	public void setAnimation(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	public void showBottomView(boolean canceledOnTouchOutside) {
		if (dialog == null) {
			dialog = theme == 0 ? new Dialog(context) : new Dialog(context, theme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(convertView);
		}
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		Window window = dialog.getWindow();
		if (window != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.BOTTOM;
			window.setAttributes(lp);
			if (animationStyle != 0) {
				window.setWindowAnimations(animationStyle);
			}
		}
		dialog.show();
	}

	public View getView() {
		return convertView;
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismissBottomView() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
