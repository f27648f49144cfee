package com.alteria.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alteria.R;
import com.alteria.layout.PinkActionBar;

/**
 * Activity under a pink action bar that closes when swiped to the right. In
 * {@link #SLIDING_CLOSE_MODE_EDGE} (the default) the swipe must start at the left edge, in
 * {@link #SLIDING_CLOSE_MODE_ANYWHERE} anywhere; {@link #SLIDING_CLOSE_MODE_NONE} turns it off.
 * The body is {@link #onCreateContent()}, by default the layout {@link #getContentView()}.
 */
public class SlidingClosableActivity extends BaseActivity {
	public static final int SLIDING_CLOSE_MODE_NONE = 0;
	public static final int SLIDING_CLOSE_MODE_EDGE = 1;
	public static final int SLIDING_CLOSE_MODE_ANYWHERE = 2;

	private static final int EDGE_WIDTH_DP = 24;

	private View mRootView;
	private PinkActionBar mPinkActionBar;
	private FrameLayout mBodyView;
	private int mSlidingCloseMode = SLIDING_CLOSE_MODE_EDGE;
	private int mTouchSlop;
	private int mEdgeWidth;
	private float mDownX;
	private float mDownY;
	private boolean mTracking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		mEdgeWidth = (int) (EDGE_WIDTH_DP * getResources().getDisplayMetrics().density);
		mRootView = getLayoutInflater().inflate(R.layout.layout_actionbar_content, null);
		mPinkActionBar = (PinkActionBar) mRootView.findViewById(R.id.pink_actionbar);
		mBodyView = (FrameLayout) mRootView.findViewById(R.id.layout_body);
		mPinkActionBar.setLeftKey(R.drawable.icon_back_black, new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				onBackPressed();
			}
		});
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(getResources().getColor(setStatusBarColor()));
		}
	}

	/** @return the colour resource of the status bar */
	protected int setStatusBarColor() {
		return R.color.pink_color;
	}

	@Override
	protected View getContentLayout() {
		mBodyView.addView(onCreateContent(), new ViewGroup.LayoutParams(-1, -1));
		return mRootView;
	}

	protected View onCreateContent() {
		return getLayoutInflater().inflate(getContentView(), null);
	}

	protected PinkActionBar getPinkActionBar() {
		return mPinkActionBar;
	}

	public void hideActionBar() {
		mPinkActionBar.setVisibility(View.GONE);
		setBodyMarginTop(0);
	}

	public void showActionBar() {
		mPinkActionBar.setVisibility(View.VISIBLE);
		setBodyMarginTop(getResources().getDimensionPixelOffset(R.dimen.actionbar_height));
	}

	private void setBodyMarginTop(int marginTop) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mBodyView.getLayoutParams();
		lp.topMargin = marginTop;
		mBodyView.setLayoutParams(lp);
	}

	/** @param mode one of the SLIDING_CLOSE_MODE_ constants */
	public void setSlidingCloseMode(int mode) {
		mSlidingCloseMode = mode;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTracking = mSlidingCloseMode == SLIDING_CLOSE_MODE_ANYWHERE
					|| (mSlidingCloseMode == SLIDING_CLOSE_MODE_EDGE && mDownX <= mEdgeWidth);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTracking) {
				float dx = ev.getX() - mDownX;
				float dy = Math.abs(ev.getY() - mDownY);
				if (dy > mTouchSlop && dy > dx) {
					mTracking = false;
				} else if (dx > mTouchSlop * 4 && dx > dy * 2) {
					mTracking = false;
					finish();
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
