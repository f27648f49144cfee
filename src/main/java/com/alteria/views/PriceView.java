/*
 * Draws a ticket-shaped price tag: a rectangle filled with the paint color, a ticket drawable
 * rendered over it, an optional check mark at the left, and the content text in the area to the
 * right of the mark. The background and check-mark bitmaps are built once, on the first draw, from
 * the width onMeasure stored in mWidth and from mHeight, and are then reused. setContent,
 * setChecked and setPaintColor each update their state and invalidate.
 */
package com.alteria.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.core.platform.ScreenUtil;
import com.alteria.R;

import unnamed.DisplayUtil;

public class PriceView extends View {

	private Paint         mPaint;
	private Paint         mPaintText;
	
	private Rect          mRect;
	private Bitmap        mBgBitmap       = null;
	private Bitmap        mCheckMarkBitmap= null;
	private String        mContent        = null;
	
	private boolean       mIsChecked      = false;
	
	private int           mColor          = 0xfff09f04;
	private float         mCheckBitmapX;
	private float         mCheckBitmapY;
	private int           mWidth;
	private int           mHeight;
	private int           mCheckHeight;
	
	public PriceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public PriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public PriceView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context)
	{
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(mColor);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setDither(true);
		// Text is 13sp on screens that DisplayUtil reports as large, and 11sp otherwise.
		int size = ScreenUtil.sp2px(getContext(), 13);
		if(!DisplayUtil.isLargeScreen(getContext())) {
			size = ScreenUtil.sp2px(getContext(), 11);
		}
		mPaintText = new Paint();
		mPaintText.setColor(getResources().getColor(R.color.black));
		mPaintText.setTextAlign(Paint.Align.LEFT);
		mPaintText.setTextSize(size);  
		mPaintText.setAntiAlias(true); 
		
		mWidth = ScreenUtil.dip2px(context, 100);
		mHeight= ScreenUtil.dip2px(context, 30);
		mCheckHeight = ScreenUtil.dip2px(context, 25);
	}

	/**
	 * Renders the drawable, stretched to the given size, into a new ARGB_8888 bitmap.
	 */
	protected Bitmap loadBitmap(Resources res, int resId, int width, int height) {
		Drawable d = res.getDrawable(resId);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, width, height);
		d.draw(canvas);
		return bitmap;
	}
	
	public void setContent(String content)
	{
		this.mContent = content;
		invalidate();
	}
	
	private void drawContext(Canvas canvas)
	{
		if (mContent == null)
			return;
		// The left 50/180 of the ticket is reserved for the check mark. The product is divided as
		// integers, so a width of 300 gives 83.
		float xSpace   = mBgBitmap.getWidth() * 50 / 180;
		float xPos     = 0;
		float yPos     = 0;
		float yPos1    = 0;
		Rect rect = new Rect();
		// Text longer than nine characters is split into a first line of nine characters and a
		// second line holding all the rest.
		if (mContent.length()>9){
			String contentLeft = mContent.substring(0, 9);
			String contentRight = mContent.substring(9, mContent.length());
			mPaintText.getTextBounds(contentLeft, 0, contentLeft.length(), rect);
			// If text starting at xSpace would reach the right edge, it is shifted left so that it
			// ends 4px before the edge; otherwise it is centred in the space right of xSpace. With
			// a width of 300 and xSpace 83, a 100px text starts at 83 + 117/2 = 141.5, while a
			// 250px text starts at 300 - 250 - 4 = 46.
			xPos    = xSpace + rect.width() >= mBgBitmap.getWidth() ? (xSpace - (xSpace + rect.width() - mBgBitmap.getWidth() + 4)) : xSpace + (mBgBitmap.getWidth() - xSpace - rect.width()) / 2;
			// Centres a block two text heights tall. The bounds top is negative above the
			// baseline, so its absolute value moves the first baseline down, and the second
			// baseline sits one text height lower.
			yPos    = Math.abs(rect.top) + (mBgBitmap.getHeight() - rect.height() * 2) / 2;
			yPos1   = rect.height() + yPos;
			
			mPaintText.getTextBounds(contentRight, 0, contentRight.length(), rect);
			float xPos1 = xSpace + rect.width() >= mBgBitmap.getWidth() ? (xSpace - (xSpace + rect.width() - mBgBitmap.getWidth() + 4)) : xSpace + (mBgBitmap.getWidth() - xSpace - rect.width()) / 2;
			
			if (contentLeft != null)
				canvas.drawText(contentLeft, xPos, yPos, mPaintText);
			if (contentRight != null)
				canvas.drawText(contentRight, xPos1, yPos1, mPaintText);
		}
		else{
			mPaintText.getTextBounds(mContent, 0, mContent.length(), rect);
			xPos    = xSpace + rect.width() >= mBgBitmap.getWidth() ? (xSpace - (xSpace + rect.width() - mBgBitmap.getWidth() + 4)) : xSpace + (mBgBitmap.getWidth() - xSpace - rect.width()) / 2;
			yPos    = Math.abs(rect.top) + (mBgBitmap.getHeight() - rect.height()) / 2;
			if (mContent != null)
				canvas.drawText(mContent, xPos, yPos, mPaintText);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		loadBitmapPreDraw();
		// The rectangle is drawn first so the paint color shows wherever the ticket drawable is
		// transparent, and the text is drawn last so it stays on top.
		canvas.drawRect(mRect, mPaint);
		canvas.drawBitmap(mBgBitmap, 0, 0, null);
		if (mIsChecked)
			canvas.drawBitmap(mCheckMarkBitmap, mCheckBitmapX, mCheckBitmapY, null);
		drawContext(canvas);
	}
	
	public void setPaintColor(int color)
	{
		mPaint.setColor(color);
		invalidate();
	}
	
	public void setChecked(boolean checked)
	{
		this.mIsChecked = checked;
		invalidate();
	}
	
	public boolean getChecked()
	{
		return this.mIsChecked;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		// Stores the measured width so the ticket bitmap matches it. Without an exact spec, the
		// width falls back to whatever is already in mWidth, which is 100dp at first.
		mWidth   = measureWidth(widthMeasureSpec);
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
	
	private int measureWidth(int measureSpec) 
	{
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = mWidth;
		if (specMode == MeasureSpec.EXACTLY) 
		{
			result = specSize;
		} 
		
		return result;
	}
	
	private int measureHeight(int measureSpec) 
	{
		int specSize = MeasureSpec.getSize(measureSpec);
		int specMode = MeasureSpec.getMode(measureSpec);
		// Only an exact height spec overrides the 30dp default, and the bitmaps are built from
		// mHeight rather than from the measured height.
		int result = mHeight;
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} 

		return result;
	}
	
	private void loadBitmapPreDraw()
	{
		if (mBgBitmap == null)
		{
			mBgBitmap = loadBitmap(getResources(), R.drawable.ticket_w, mWidth, mHeight);
			mCheckMarkBitmap = loadBitmap(getResources(), R.drawable.icon_checkmark, mCheckHeight, mCheckHeight);
			mRect      = new Rect(0, 0,  mBgBitmap.getWidth(), mBgBitmap.getHeight());
			// Centres the check mark horizontally within the left strip and vertically within the
			// ticket: a strip of 83 and a 75px mark give an x of 4.
			mCheckBitmapX = (mBgBitmap.getWidth() * 50 / 180 - mCheckMarkBitmap.getWidth()) / 2;
			mCheckBitmapY = (mBgBitmap.getHeight() - mCheckMarkBitmap.getHeight()) / 2;
		}
	}
}
