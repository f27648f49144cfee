/*
 * Extends the platform ScrollView to detect when the content has been scrolled to its bottom edge
 * and to notify a registered listener. Each scroll change re-measures the first child against the
 * current offset and viewport height. A stored state makes the bottom callback fire once per
 * arrival rather than on every scroll step. It also flags when the offset reaches zero.
 */
package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Scroller;

public class ShowScrollView extends ScrollView {

	/**
	 * Holds the result of the last bottom check, so a repeat bottom hit can be told apart from a
	 * fresh arrival.
	 */
	private ScrollState mState = ScrollState.NORMAL;
	private Scroller mScroller;
	private float mStartY;
	private float mCurrentY;
	private boolean isScroller = false;
	private float preY;
	private OnBorderListener mBorderListener;
	private boolean isSeparate = false;
	private static final int len = 150;
	private View mViewTop;
	private int mHeight;
	private float mLastX;
	private float mLastY;
	private float mCrtX;
	private float mCrtY;

	private boolean isTop = false;
	private int mBottom;
	private boolean isMoving = false;
	private boolean mEnableTouch = false;

	public interface OnBorderListener {
		public void onBottom();

		public void onSeparate();
	}

	public ShowScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
	}

	public ShowScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public ShowScrollView(Context context) {
		super(context);
		mScroller = new Scroller(context);

	}

	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		doOnBorderListener();
		// isTop is only ever set true here, when the scroll offset is exactly zero.
		if (getScrollY()==0) {
			isTop = true;
		}
		
	}

	private void doOnBorderListener() {
		// 底部判断
		View contentView = getChildAt(0);
		// Bottom is reached when the child's height fits within offset plus viewport, e.g. child
		// 2000, view 800, scrollY 1200 gives 2000 <= 2000.
		if (null != contentView && contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
			// Fires only when moving into the bottom state, not on repeated scroll events while
			// already there.
			if (null != mBorderListener && mState != ScrollState.BOOTOM) {
				mBorderListener.onBottom();

			}
			mState = ScrollState.BOOTOM;

		} else {
			// Leaving the bottom resets the state, so the next arrival triggers onBottom again.
			mState = ScrollState.OTHER;
		}

	}

	/**
	 * May be null; doOnBorderListener checks for null before calling it.
	 */
	public void setBorderListener(OnBorderListener onBoardList) {
		mBorderListener = onBoardList;
	}

	public void setViewTop(View view) {
		mViewTop = view;
	}

	public void setSeparate(boolean bool) {
		isSeparate = bool;
	}

	enum ScrollState { // 回滚状态
		UP, DOWN, NORMAL,
		// 手指滑动状态
		SCROLLUP, SCROLLDOWN,
		// 分离状态
		SEPARATE,
		// 移动到最底部状态
		BOOTOM,
		// 其他状态
		OTHER
	};

}
