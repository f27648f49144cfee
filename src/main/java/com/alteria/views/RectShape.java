/*
 * Draws a filled square, 20 dp per side, at the view's top-left in one color; setColor updates the
 * paint and requests a redraw.
 */
package com.alteria.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.core.platform.ScreenUtil;

public class RectShape extends View {
	private Paint mPaint;
	private Rect mRect;
	private int mColor;
	public RectShape(Context context) {
		super(context);
		init(context);
	}

	public RectShape(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public RectShape(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(mRect, mPaint);
	}
	
	private void init(Context context) {
		mPaint = new Paint();
		mPaint.setColor(mColor);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.FILL);
		// Converted from dp so the square keeps the same physical size across screen densities.
		mRect = new Rect(0, 0, ScreenUtil.dip2px(context, 20), ScreenUtil.dip2px(context, 20));
	}
	
	public void setColor(int color) {
		mColor = color;
		mPaint.setColor(mColor);
		invalidate();
	}
}
