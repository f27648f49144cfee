package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView whose rows slide left under a horizontal swipe to uncover whatever their layout
 * holds beyond the list's width (for example a delete button), and slide back on a swipe right.
 * Only one row is open at a time; refresh closes it.
 */
public class SwipeListView extends ListView {
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private View mTouchedRow;
	private View mOpenRow;
	private boolean mSwiping;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** How far the row can slide: the width of its content beyond the row's own width. */
	private static int hiddenWidth(View row) {
		if (!(row instanceof ViewGroup)) {
			return 0;
		}
		ViewGroup group = (ViewGroup) row;
		int right = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			View c = group.getChildAt(i);
			if (c.getVisibility() != GONE) {
				right = Math.max(right, c.getRight());
			}
		}
		return Math.max(0, right - row.getWidth());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			mTouchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (mOpenRow != null && mOpenRow != mTouchedRow) {
				refresh();
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
			mSwiping = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean isHorizontalSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		return mTouchedRow != null && hiddenWidth(mTouchedRow) > 0 && dx > mTouchSlop && dx > dy * 2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
			mSwiping = true;
		}
		if (mSwiping && mTouchedRow != null) {
			int max = hiddenWidth(mTouchedRow);
			int base = mTouchedRow == mOpenRow ? max : 0;
			int x = (int) Math.max(0, Math.min(max, base + mDownX - ev.getX()));
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_MOVE:
					mTouchedRow.scrollTo(x, 0);
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mSwiping = false;
					if (x > max / 2) {
						mTouchedRow.scrollTo(max, 0);
						mOpenRow = mTouchedRow;
					} else {
						mTouchedRow.scrollTo(0, 0);
						if (mOpenRow == mTouchedRow) {
							mOpenRow = null;
						}
					}
					return true;
				default:
					return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** Slides every row back to its closed place. */
	public void refresh() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).scrollTo(0, 0);
		}
		mOpenRow = null;
	}
}
