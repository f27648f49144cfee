/*
 * Draws a background bitmap stretched to the view's bounds, with a date string centred
 * horizontally over its lower part. Text size and colour come from XML attributes or from the
 * setters. Each setter invalidates the view, so onDraw repaints with the new value.
 */
package com.alteria.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alteria.R;

public class DateView extends View {

	private static final String TAG = DateView.class.getSimpleName();
	private static final float TEXT_SIZE = 30f;
	private static final String TEXT_DATE = "28";
	private static final int TEXT_COLOR = 0xffe22425;

	/**
	 * Source-over is the normal blending mode, so the text is simply painted over the bitmap.
	 */
	private Xfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
	private Bitmap mBitmap;
	private Rect mSrc;
	private Rect mDst;

	private int mFinalWidth;
	private int mFinalHeight;

	private float mTextSize = TEXT_SIZE;
	private int mTextColor = TEXT_COLOR;

	private String mDateText = TEXT_DATE;
	private Paint mTextPaint;

	public DateView(Context context) {
		this(context, null);
	}

	public DateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DateView);
		// The fallback size is taken as pixels, because it passes through getDimensionPixelSize's
		// default value.
		mTextSize = typedArray.getDimensionPixelSize(R.styleable.DateView_date_text_size, (int) mTextSize);
		mTextColor = typedArray.getColor(R.styleable.DateView_date_text_color, mTextColor);
		typedArray.recycle();

		init();
	}

	private void init() {
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_dateview_container);
		// Covers the whole bitmap, so onDraw scales all of it into the destination rectangle.
		mSrc = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setColor(mTextColor);
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		mTextPaint.setXfermode(mXfermode);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Exact sizes are honoured, and an AT_MOST limit is replaced by the bitmap's own size.
		// UNSPECIFIED mode also takes the bitmap's own size.
		if (widthMode == MeasureSpec.EXACTLY) {
			mFinalWidth = widthSize;
		} else {
			mFinalWidth = mBitmap.getWidth();
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			mFinalHeight = heightSize;
		} else {
			mFinalHeight = mBitmap.getHeight();
		}
		this.setMeasuredDimension(mFinalWidth, mFinalHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mDst = new Rect(0, 0, mFinalWidth, mFinalHeight);
		canvas.drawBitmap(mBitmap, mSrc, mDst, null);
		if (!TextUtils.isEmpty(mDateText)) {
			Rect rect = new Rect();
			mTextPaint.getTextBounds(mDateText, 0, mDateText.length(), rect);
			// x centres the text bounds horizontally; the baseline sits at three quarters of the
			// height plus a fifth of the text height. Example: a 100 by 80 view with 30 by 20 text
			// bounds draws at x = 50 - 15 = 35 and y = 60 + 4 = 64, all in integer division.
			canvas.drawText(mDateText, mFinalWidth / 2 - rect.width() / 2, mFinalHeight * 3 / 4 + rect.height() * 1 / 5,
					mTextPaint);
		}
	}

	/**
	 * 设置日期
	 * 
	 * @param s
	 */
	public void setDate(String s) {
		this.mDateText = s;
		invalidate();
	}

	/**
	 * 设置日期的文字大小
	 * 
	 * @param size
	 */
	public void setTextSize(float size) {
		// The value is in pixels, which is the unit Paint.setTextSize takes.
		this.mTextSize = size;
		mTextPaint.setTextSize(size);
		invalidate();
	}

	/**
	 * 设置日期的文字颜色
	 * 
	 * @param color
	 */
	public void setTextColor(int color) {
		this.mTextColor = color;
		mTextPaint.setColor(color);
		invalidate();
	}
}
