/*
 * Draws a seat-type sample: a rectangle filled with the paint colour, with the seat drawable drawn
 * over it from a bitmap. The drawable is rendered into that bitmap at the measured size on every
 * measure pass. setPaintColor changes the fill so one drawable can show different seat categories.
 */
package com.alteria.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.alteria.R;

/**
 * (座位类型展示视图)<br>
 *
 */
public class SeatTypeView extends View{

	private Paint mPaint;
	private Drawable mDrawable;
	private Rect mRect;
	/**
	 * Default fill colour, an opaque ARGB value.
	 */
	private int mColor = 0xFFF09F04;
	private Bitmap mBitmap;

	public SeatTypeView(Context context) {
		super(context);
		init(context);
	}

	public SeatTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SeatTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		mPaint = new Paint();
		//抗锯齿
		mPaint.setAntiAlias(true);
		mPaint.setColor(mColor);
		//填充样式
		mPaint.setStyle(Paint.Style.FILL);
		//防抖动
		mPaint.setDither(true);

		mDrawable = getResources().getDrawable(R.drawable.icon_seat_selected);

		// Used only as the fallback size during measurement until loadBitmap replaces it with the
		// measured bounds.
		mRect = new Rect(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The fill is drawn first, so it shows through the transparent pixels of the drawable
		// bitmap drawn over it.
		canvas.drawRect(mRect, mPaint);
		if(mBitmap != null){
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// EXACTLY specs use the given size, and AT_MOST and UNSPECIFIED fall back to the rect
		// size.
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);

		// Every measure pass creates a new bitmap at the measured size, and replaces mRect so the
		// fill covers the whole view.
		loadBitmap(width, height);

		setMeasuredDimension(width, height);
	}

	private int measureWidth(int measureSpec) {

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;

		switch(specMode){
			case(MeasureSpec.AT_MOST):
				result = mRect.width();
				break;

			case(MeasureSpec.EXACTLY):
				result = specSize;
				break;

			case(MeasureSpec.UNSPECIFIED):
				result = mRect.width();
				break;
		}

		return result;
	}

	private int measureHeight(int measureSpec) {

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;

		switch(specMode){
			case(MeasureSpec.AT_MOST):
				result = mRect.height();
				break;

			case(MeasureSpec.EXACTLY):
				result = specSize;
				break;

			case(MeasureSpec.UNSPECIFIED):
				result = mRect.height();
				break;
		}
		return result;
	}

	public void setPaintColor(int color){
		// Only the fill changes; the cached drawable bitmap stays as it is.
		this.mPaint.setColor(color);
		invalidate();
	}

	private void loadBitmap(int width, int height){
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mRect = new Rect(0, 0, width, height);
		Canvas canvas = new Canvas(bm);
		mDrawable.setBounds(0, 0, width, height);
		mDrawable.draw(canvas);

		mBitmap = bm;
	}
}
