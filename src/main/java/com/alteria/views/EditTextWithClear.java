/*
 * An EditText that shows a clear icon at its right end only while it holds text, and empties
 * itself when a touch is released over that icon. A text watcher and the touch handler both call
 * handClearButton, which keeps the right compound drawable in step with the text and passes the
 * other three drawables through unchanged.
 */
package com.alteria.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alteria.R;

import unnamed.StringUtil;

public class EditTextWithClear extends EditText{
	/**
	 * Bounds are set in initView because setCompoundDrawables, unlike the intrinsic-bounds
	 * variant, uses the bounds the drawable already has.
	 */
	private Drawable imgClear = getResources().getDrawable(R.drawable.clear);
	
	public EditTextWithClear(Context context) {
		super(context);
		initView();
	}

	public EditTextWithClear(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public EditTextWithClear(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView(){
		imgClear.setBounds(0, 0, imgClear.getIntrinsicWidth(), imgClear.getIntrinsicHeight());
		handClearButton();
		setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only when the icon is shown and only on finger-up. Returning false in every
				// case lets the EditText's own touch handling still run.
				if(getCompoundDrawables()[2] == null){
					return false;
				}
				if(event.getAction() != MotionEvent.ACTION_UP){
					return false;
				}
				// The hit zone is the icon's width just inside the right padding, over the full
				// height.
				if(event.getX() > getWidth()-getPaddingRight()-imgClear.getIntrinsicWidth()){
					setText("");
					handClearButton();
				}
				return false;
			}
		});
		addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				handClearButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	private void handClearButton(){
		if(StringUtil.isEmpty(getText().toString())){
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
		}else{
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], imgClear, getCompoundDrawables()[3]);
		}
	}
}
