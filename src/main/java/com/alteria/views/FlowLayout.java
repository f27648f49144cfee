/*
 * Lays out children in a grid with a fixed column count and equal-width cells, filled row by row
 * in child order. onMeasure computes the cell width and row count and caches a cell height.
 * onLayout then places child i at row i / columns and column i % columns from those cached values,
 * so it relies on a prior measure pass.
 */
package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.platform.ScreenUtil;

public class FlowLayout extends ViewGroup {
	private static final int DEFALUT_NUM_OF_ROW = 4;
	/**
	 * Columns per row, 4 unless setColumnCount changes it; it must be positive, as both passes
	 * divide by it.
	 */
	private int mColumnCount = DEFALUT_NUM_OF_ROW;
	private int mRowCount = 0;
	private int mHorizontalMargin = 0;
	private int mVerticalMargin = 0;
	private int mChildWidth;
	private int mChildHeight;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int cCount = getChildCount();
		for (int i = 0; i < cCount; i++) {
			View childView = getChildAt(i);
			int row = i / mColumnCount;
			int column = i % mColumnCount;
			childView.layout(column * (mChildWidth + mHorizontalMargin),
					row * (mChildHeight + mVerticalMargin), column
							* (mChildWidth + mHorizontalMargin) + mChildWidth,
							row * (mChildHeight + mVerticalMargin)
							+ mChildHeight);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight()
				- getPaddingLeft();
		int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
				- getPaddingBottom();

		// Example: 1000 px wide, 20 px gap and 4 columns give (1000 - 3 * 20) / 4 = 235 px per
		// cell.
		mChildWidth = (width - mHorizontalMargin * (mColumnCount - 1))
				/ mColumnCount;
		int childCount = getChildCount();
		// Rounds up: 10 children in 4 columns make 2 full rows plus 1 partial row, so 3 rows.
		mRowCount = childCount / mColumnCount
				+ (childCount % mColumnCount > 0 ? 1 : 0);
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final LayoutParams lp = childView.getLayoutParams();
				childView.measure(
						MeasureSpec.makeMeasureSpec(Math.max(0, mChildWidth),
								MeasureSpec.EXACTLY),
						getChildMeasureSpec(heightMeasureSpec,
								getPaddingTop() + getPaddingBottom(),
								lp.height));
				// Each visible child overwrites this, so every row placed in onLayout uses the
				// height of the last visible child measured.
				mChildHeight = childView.getMeasuredHeight();
				Log.e("", "mChildHeight = " + mChildHeight + " lp.height =" + lp.height);
			}
		}
		width = (width + getPaddingLeft() + getPaddingRight());
		// Three rows of 100 px with a 10 px gap give 320. With no children the row count is 0, and
		// the max turns the negative gap term into 0.
		height = Math.max(0, mRowCount * mChildHeight + mVerticalMargin * (mRowCount - 1));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	public void setLayoutMargin(int leftRight, int topDown) {
		mHorizontalMargin = ScreenUtil.dip2px(getContext(), leftRight);
		mVerticalMargin = ScreenUtil.dip2px(getContext(), topDown);
	}

	public void setColumnCount(int column) {
		mColumnCount = column;
	}
}
