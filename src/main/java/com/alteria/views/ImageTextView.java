/*
 * Puts a drawable image in place of the first character of the view's current text.
 */
package com.alteria.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 在TextView中插入图片
 */
public class ImageTextView extends TextView {

	public ImageTextView(Context context) {
		super(context);
	}

	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void insertDrawable(int drawable) {
		// Only plain characters are kept, because the text is converted to a String. The text must
		// hold at least one character, since the span covers index 0 to 1.
		SpannableString ss = new SpannableString(this.getText().toString());
		Drawable d = this.getResources().getDrawable(drawable);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		VerticalImageSpan span = new VerticalImageSpan(d);
		ss.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		this.setText(ss);
	}
}
