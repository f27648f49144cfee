package com.alteria.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/** A row of dots, one per page of a paged view, with the current page's dot filled. */
public class CircleFlowIndicator extends View implements ViewSwitchListener {
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private float mSpacing;
	private int mCount;
	private int mCurrent;
	private View mViewFlow;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		mSpacing = mRadius * 3;
		mPaintInactive.setStyle(Paint.Style.FILL);
		mPaintInactive.setColor(0xFFCCCCCC);
		mPaintActive.setStyle(Paint.Style.FILL);
		mPaintActive.setColor(0xFF888888);
	}

	/** Binds the indicator to the paged view and its page count, and shows the first page. */
	public void setViewFlow(View view, int count) {
		mViewFlow = view;
		mCount = count;
		mCurrent = 0;
		requestLayout();
		invalidate();
	}

	public void setFillColor(int color) {
		mPaintActive.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		mPaintInactive.setColor(color);
		invalidate();
	}

	@Override
	public void onSwitched(View view, int index) {
		mCurrent = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (getPaddingLeft() + getPaddingRight() + mCount * 2 * mRadius + Math.max(0, mCount - 1) * (mSpacing - 2 * mRadius) + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCount <= 0) {
			return;
		}
		float total = mCount * 2 * mRadius + (mCount - 1) * (mSpacing - 2 * mRadius);
		float left = (getWidth() - total) / 2f + mRadius;
		float cy = getHeight() / 2f;
		for (int i = 0; i < mCount; i++) {
			canvas.drawCircle(left + i * mSpacing, cy, mRadius, i == mCurrent ? mPaintActive : mPaintInactive);
		}
	}
}
