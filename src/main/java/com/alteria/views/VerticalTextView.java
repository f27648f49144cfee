package com.alteria.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.alteria.R;

import unnamed.ScreenUtils;

public class VerticalTextView extends View {
	static final int DEFAULT_TEXT_COLOR = 0xff000000;
	static final int DEFAULT_TEXT_SIZE = 15;

	private TextPaint mTextPaint;
	private String mTextBottom = "";
	private String mTextTop = "";
	Rect mRecTop = new Rect();
	Rect mRecBottom = new Rect();
	
	private int paddingVer = 40;
	private int paddingHor = 10;

	public VerticalTextView(Context context) {

		super(context);
		init();
	}

	public VerticalTextView(Context context, AttributeSet attrs) {

		super(context, attrs);
		init();
		TypedArray arr = context.obtainStyledAttributes(attrs,
				R.styleable.verticaltextview);
		int textSize = arr.getDimensionPixelOffset(1, DEFAULT_TEXT_SIZE);
		if (textSize > 0) {
			mTextPaint.setTextSize(textSize);
		}
		mTextPaint.setColor(arr.getColor(0, DEFAULT_TEXT_COLOR));

		arr.recycle();

		requestLayout();
		invalidate();
	}

	private final void init() {
		if(ScreenUtils.getScreenWidth(getContext()) <= 480){
			paddingVer = 20;
			paddingHor = 5;
		}
		mTextPaint = new TextPaint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(DEFAULT_TEXT_SIZE);
		mTextPaint.setColor(DEFAULT_TEXT_COLOR);
		mTextPaint.setTextAlign(Paint.Align.CENTER);

	}

	public void setText(String top, String bottom) {
		mTextTop = top;
		mTextBottom = bottom;
		requestLayout();
		invalidate();
	}

	public void setTextSize(int size) {
		mTextPaint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mTextPaint.getTextBounds(mTextTop, 0, mTextTop.length(), mRecTop);
		mTextPaint.getTextBounds(mTextBottom, 0, mTextBottom.length(), mRecBottom);
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/**
	 * Determines the width of this view
	 * @param measureSpec	A measureSpec packed into an int
	 * @return	The width of the view, honoring constraints from measureSpec
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be 
			result = specSize;
		} else {
			// Measure the text
			result = (int) mRecTop.height() + getPaddingLeft() + getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/**
	 * Determines the height of this view
	 * @param measureSpec	A measureSpec packed into an int
	 * @return	The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Measure the text
			result = (int) (mRecTop.width()+mRecBottom.width())  + getPaddingTop() + getPaddingBottom();
			if(specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by measureSpec
				result = Math.min(result, specSize);
			}
		}
		
		return result;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		//下部text文字的位置
		int startXtop = getWidth() - (int) (mRecBottom.height() / 2) - paddingHor;
		int startYtop = getHeight() - paddingVer;
		int stopYtop = (int) (getHeight() - mRecBottom.width()) - paddingVer;

		//上部text文字的位置
		int startXbottom = getWidth() - (int) (mRecBottom.height() / 2) - paddingHor;
		int startYbottom = mRecTop.width() + paddingVer;
		int stopYbottom = paddingVer;

		Path pathtop = new Path();
		Path pathbottom = new Path();
		
		pathtop.moveTo(startXtop, startYtop);
		pathtop.lineTo(startXtop, stopYtop);
		
		canvas.drawTextOnPath(mTextBottom, pathtop, 0, 0, mTextPaint);  
		
		pathbottom.moveTo(startXbottom, startYbottom);   
		pathbottom.lineTo(startXbottom, stopYbottom);  
		
		canvas.drawTextOnPath(mTextTop, pathbottom, 0, 0, mTextPaint);  
	}
}
