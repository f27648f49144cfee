/*
 * Centers a TextView's left compound drawable together with its text: before normal drawing, the
 * canvas moves right by half the width not taken up by the drawable, its padding and the measured
 * text.
 */
package com.alteria.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableLeftTextView extends TextView {

	public DrawableLeftTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrawableLeftTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableLeftTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: width 300, text 100, drawable 24 and padding 8 give a body of 132 and a shift
		// of 84 px. With no left drawable, nothing moves.
		Drawable[] drawables = getCompoundDrawables();
		if(null != drawables){
			Drawable drawable = drawables[0];
			if(null != drawable){
				float textWidth = getPaint().measureText(getText().toString());
				int drawablePadding = getCompoundDrawablePadding();
				float bodyWidth = textWidth + drawable.getIntrinsicWidth() + drawablePadding;
				canvas.translate((getWidth() - bodyWidth) / 2, 0);
			}
		}
		super.onDraw(canvas);
	}
}
