/*
 * RelativeLayout that keeps a corner radius and a round padding, read from the RoundLayout
 * styleable attributes when inflated from XML; drawing is left to RelativeLayout.
 */
package com.alteria.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alteria.R;

public class RoundLayout extends RelativeLayout {

	public RoundLayout(Context context) {
		super(context);
	}
	private float mCornerRadius,mRoundPadding;
	public RoundLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		//自定义属性
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);
		// Indices 0 and 1 of the styleable, with defaults of 5 px radius and 0 padding; the one-
		// and three-argument constructors leave both at 0.
		mCornerRadius = mTypedArray.getDimension(0, 5);
		mRoundPadding = mTypedArray.getDimension(1, 0);
		
		mTypedArray.recycle();
	}
	
	public RoundLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private Path mPath = new Path();
	private RectF rect = new RectF();
	
	/**
	 * Stores the radius and requests a redraw.
	 */
	public void setCornerRadius(int radius) {
		this.mCornerRadius = radius;
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
}
