/*
 * Draws a filled rounded rectangle with 10 px corners in one paint color, sized after a seat
 * drawable. Each measure pass takes exact spec sizes or else the current mRect size; loadBitmap
 * then sets the drawable's bounds to that size, and onDraw reads those bounds for the rectangle,
 * so drawing relies on measure having run first.
 */
package com.alteria.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.alteria.R;

public class RectSeatTypeView extends View {

	private Drawable mDrawable;
	private static final int RECT_ROUND = 10;
	private Bitmap mBitmap;
	private int mColor = 0xfff09f04;
	private Paint mPaint;
	private Rect mRect;
	
	public RectSeatTypeView(Context context) {
		super(context);
		init(context);
	}
	
	public RectSeatTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public RectSeatTypeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(mColor);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setDither(true);
		mDrawable = getResources().getDrawable(R.drawable.icon_seat_selected);
		// Starts at the drawable's intrinsic size, the fallback when the spec is not EXACTLY.
		mRect = new Rect(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRoundRect(new RectF(0, 0, mDrawable.getBounds().right, mDrawable.getBounds().bottom), 
				RECT_ROUND, 
				RECT_ROUND, 
				mPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		loadBitmap(width, height);
		setMeasuredDimension(width, height);
	}
	
	private int measureWidth(int widthMeasureSpec) {
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int size = MeasureSpec.getSize(widthMeasureSpec);
		// Example: EXACTLY 120 gives 120; AT_MOST or UNSPECIFIED gives mRect's width, which after
		// the first measure is the last measured width.
		if (mode == MeasureSpec.EXACTLY) {
			return size;
		} else {
			return mRect.width();
		}
	}
	
	private int measureHeight(int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int size = MeasureSpec.getSize(heightMeasureSpec);
		if (mode == MeasureSpec.EXACTLY) {
			return size;
		} else {
			return mRect.height();
		}
	}
	
	/**
	 * Sets the rectangle color used on the next draw.
	 */
	public void setPaintColor(int color) {
		mPaint.setColor(color);
	}
	
	/**
	 * Renders the drawable at the measured size into a new ARGB bitmap; the setBounds call is what
	 * onDraw later reads.
	 */
	private void loadBitmap(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mRect = new Rect(0, 0, width, height);
		Canvas c = new Canvas(bitmap);
		mDrawable.setBounds(0, 0, width, height);
		mDrawable.draw(c);
		mBitmap = bitmap;
	}
}
