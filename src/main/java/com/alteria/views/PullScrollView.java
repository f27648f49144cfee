package com.alteria.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView with a header view that stretches when the content is pulled down at the top,
 * and shrinks back to its own height when released.
 */
public class PullScrollView extends ScrollView {
	private static final float PULL_FACTOR = 0.5f;
	private static final int BACK_DURATION = 250;

	private View mHeader;
	private int mHeaderHeight = -1;
	private float mStartY;
	private boolean mPulling;

	public PullScrollView(Context context) {
		super(context);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The view to stretch; it keeps the height its layout params have when a pull starts. */
	public void setHeader(View header) {
		mHeader = header;
		mHeaderHeight = -1;
	}

	private int baseHeight() {
		if (mHeaderHeight < 0) {
			ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
			mHeaderHeight = lp != null && lp.height > 0 ? lp.height : mHeader.getHeight();
		}
		return mHeaderHeight;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		if (lp != null) {
			lp.height = height;
			mHeader.setLayoutParams(lp);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeader == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mPulling && getScrollY() == 0 && ev.getY() > mStartY) {
					mPulling = true;
					mStartY = ev.getY();
					baseHeight();
				}
				if (mPulling) {
					float dy = ev.getY() - mStartY;
					if (dy <= 0) {
						setHeaderHeight(baseHeight());
						mPulling = false;
						break;
					}
					setHeaderHeight(baseHeight() + (int) (dy * PULL_FACTOR));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPulling) {
					mPulling = false;
					ValueAnimator back = ValueAnimator.ofInt(mHeader.getLayoutParams().height, baseHeight());
					back.setDuration(BACK_DURATION);
					back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							setHeaderHeight((Integer) animation.getAnimatedValue());
						}
					});
					back.start();
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}
}
