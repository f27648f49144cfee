package com.alteria.views.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteria.R;

/**
 * Dialog frame shared by the app's dialogs: a header (icon and title), a body made by
 * {@link #onCreateBodyView(Context)} while the dialog is constructed, and a footer with up to
 * three buttons. A one-button dialog uses the neutral button, a two-button dialog the positive
 * (ok) and negative (cancel) ones. A click hands {@link #onButtonClickEvent()} to the button's
 * listener and then, unless turned off, dismisses the dialog.
 */
public abstract class BaseDialog extends Dialog {

	public interface OnButtonClickListener<T> {
		void onClick(T result);
	}

	private View mRootView;
	private View mHeader;
	private View mFooter;
	private ImageView mTitleIcon;
	private TextView mTitle;
	private TextView mPositiveButton;
	private TextView mNeutralButton;
	private TextView mNegativeButton;
	private boolean mDismissOnButtonClick = true;

	public BaseDialog(Context context) {
		this(context, R.style.Theme_Dialog_Common);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRootView = View.inflate(context, R.layout.dialog_base, null);
		mHeader = mRootView.findViewById(R.id.dialog_header);
		mFooter = mRootView.findViewById(R.id.dialog_footer);
		mTitleIcon = (ImageView) mRootView.findViewById(R.id.dialog_title_icon);
		mTitle = (TextView) mRootView.findViewById(R.id.dialog_title);
		mPositiveButton = (TextView) mRootView.findViewById(R.id.dialog_btn_positive);
		mNeutralButton = (TextView) mRootView.findViewById(R.id.dialog_btn_neutral);
		mNegativeButton = (TextView) mRootView.findViewById(R.id.dialog_btn_negative);
		FrameLayout body = (FrameLayout) mRootView.findViewById(R.id.dialog_body);
		body.addView(onCreateBodyView(context), new ViewGroup.LayoutParams(-1, -2));
		setContentView(mRootView);
	}

	/** @return the view shown between header and footer */
	protected abstract View onCreateBodyView(Context context);

	/** @return what the clicked button's listener receives, usually the dialog itself */
	protected abstract Object onButtonClickEvent();

	/** One button, in the middle. */
	public void setButton(int textResId, OnButtonClickListener listener) {
		bindButton(mNeutralButton, textResId, listener);
	}

	/** Two buttons: ok on the right, cancel on the left. */
	public void setButton(int okTextResId, OnButtonClickListener okListener, int cancelTextResId,
			OnButtonClickListener cancelListener) {
		bindButton(mPositiveButton, okTextResId, okListener);
		bindButton(mNegativeButton, cancelTextResId, cancelListener);
	}

	private void bindButton(TextView button, int textResId, final OnButtonClickListener listener) {
		button.setText(textResId);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(onButtonClickEvent());
				}
				if (mDismissOnButtonClick) {
					dismiss();
				}
			}
		});
	}

	public void setDismissOnButtonClick(boolean dismiss) {
		mDismissOnButtonClick = dismiss;
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		mTitle.setText(titleId);
	}

	public void setTitleIcon(int resId) {
		mTitleIcon.setImageResource(resId);
		mTitleIcon.setVisibility(View.VISIBLE);
	}

	public void setHeaderVisible(boolean visible) {
		mHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setFooterVisible(boolean visible) {
		mFooter.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setBackgroundResource(int resId) {
		mRootView.setBackgroundResource(resId);
	}

	public void setPositiveButtonHighLight(boolean highLight) {
		setHighLight(mPositiveButton, highLight);
	}

	public void setNeutralButtonHighLight(boolean highLight) {
		setHighLight(mNeutralButton, highLight);
	}

	public void setNegativeButtonHighLight(boolean highLight) {
		setHighLight(mNegativeButton, highLight);
	}

	private void setHighLight(TextView button, boolean highLight) {
		button.setTextColor(getContext().getResources().getColor(highLight ? R.color.pink_color : R.color.dialog_button_text));
	}
}
