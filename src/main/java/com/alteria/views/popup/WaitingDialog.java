/*
 * Waiting dialog with no header or footer that shows an animated image and a message.
 * onCreateBodyView inflates the body and caches the image, the message view and the animation.
 * Those fields must be assigned before any setter or show runs, because setMessage,
 * setProgressDrawable and show use them directly. show starts the animation on the image after the
 * parent's show, and a dismiss listener clears animation on the image.
 */
package com.alteria.views.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteria.R;

public class WaitingDialog extends BaseDialog {
	@SuppressWarnings("unused")
	private static final String TAG = WaitingDialog.class.getSimpleName();
	
	private View    mContentView;
	private ImageView mWaitingProgress;
	private TextView mWaitingMessage;
	private Animation mAnimation;

	public WaitingDialog(Context context) {
		super(context, R.style.Theme_Dialog_Waiting);
		setHeaderVisible(false);
		setFooterVisible(false);
		setBackgroundResource(R.drawable.xml_background_dialog_waiting);
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				mWaitingProgress.clearAnimation();
			}
		});
	}
	
	/**
	 * Calls the one-argument constructor first so the styling and the dismiss listener are in
	 * place, then sets the message from a string resource.
	 */
	public WaitingDialog(Context context, int messageId) {
		this(context);
		setMessage(messageId);
	}

	@Override
	protected View onCreateBodyView(Context context) {
		mContentView = View.inflate(context, R.layout.dialog_body_waiting, null);
		mWaitingProgress = (ImageView)mContentView.findViewById(R.id.waiting_progress);
		mWaitingMessage = (TextView)mContentView.findViewById(R.id.waiting_message);
		mAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_waiting_dialog);
		return mContentView;
	}

	@Override
	protected WaitingDialog onButtonClickEvent() {
		return this;
	} 
	
	public void setProgressDrawable(int drawableId) {
		mWaitingProgress.setImageResource(drawableId);
	}
	
	public void setProgressDrawable(Drawable drawable) {
		mWaitingProgress.setImageDrawable(drawable);
	}
	
	public void setMessage(CharSequence text) {
		mWaitingMessage.setText(text);
	}
	
	public void setMessage(int resId) {
		mWaitingMessage.setText(resId);
	}

	@Override
	public void show() {
		super.show();
		mWaitingProgress.startAnimation(mAnimation);
	}

}
