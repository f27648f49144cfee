/*
 * Animates a four-step guide inside a phone frame image by sliding the current step out and a
 * neighbour in. During a drag, scrollNext or scrollPrev offsets both steps directly. On release,
 * setCurrentItem either snaps back or starts the Scroller through smoothScrollTo. computeScroll
 * then applies the Scroller offset each frame, and completeScroll moves mCurrentItem, shows only
 * that step and notifies the listener. mDir carries the pending direction between these calls.
 */
package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.alteria.R;

public class GuideView extends RelativeLayout {
	public enum Direct {
		PREV, NEXT;
	}

	/**
	 * Ratio of the frame's screen width to its full width: a 756 px frame gives a drag length of
	 * 756 * 351 / 378 = 702 px and a margin of (756 - 702) / 2 = 27 px.
	 */
	private final int PHONE_SCREEN_WIDTH = 351;
	private final int PHONE_WIDTH = 378;
	private static final int MAX_SETTLE_DURATION = 600;
	private final int STEP_COUNT = 4;

	private ImageView[] mStep;
	private ImageView mPhoneBk;
	private Scroller mScroller;
	private int mMaxDragLength = 0;
	private int mPhoneMargin = 0;
	private int mCurrentItem = 0;
	/**
	 * Holds the offset passed to setCurrentItem; computeScroll adds it to the Scroller's x, so the
	 * animation continues from where the drag left the steps.
	 */
	private int mDeletaX;
	private float mBaseLineFlingVelocity;
	private float mFlingVelocityInfluence;
	private Direct mDir = null;
	private OnGuideListener mGuideListener;

	public GuideView(Context context) {
		super(context);
		init();
	}

	public GuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		Context context = getContext();
		mScroller = new Scroller(context, sInterpolator);
		final float density = context.getResources().getDisplayMetrics().density;
		mBaseLineFlingVelocity = 2500.0f * density;
		mFlingVelocityInfluence = 0.4f;

		View v = LayoutInflater.from(context).inflate(R.layout.guide_layout,
				this);
		mStep = new ImageView[STEP_COUNT];
		mStep[0] = (ImageView) v.findViewById(R.id.iv_step1);
		mStep[1] = (ImageView) v.findViewById(R.id.iv_step2);
		mStep[2] = (ImageView) v.findViewById(R.id.iv_step3);
		mStep[3] = (ImageView) v.findViewById(R.id.iv_step4);
		mPhoneBk = (ImageView) v.findViewById(R.id.iv_bkphone);
	}

	@Override
	public void computeScroll() {
		if (mScroller.isFinished() || !mScroller.computeScrollOffset()
				|| mStep.length <= 0) {
			completeScroll();
		} else {
			if (mDir == Direct.NEXT) {
				// NEXT example with drag length 702 and offset 200: the Scroller runs from 0 to
				// 502, so the current step ends at 702, fully out, and the next one ends at -702 +
				// 200 + 502 = 0.
				mStep[mCurrentItem].scrollTo(mScroller.getCurrX() + mDeletaX, 0);
				mStep[mCurrentItem + 1].scrollTo(-mMaxDragLength + mDeletaX
						+ mScroller.getCurrX(), 0);
			} else if (mDir == Direct.PREV) {
				mStep[mCurrentItem].scrollTo(mScroller.getCurrX() + mDeletaX, 0);
				// Guards the neighbour index. NEXT needs no such check because setCurrentItem
				// starts no animation on the last step.
				if (mCurrentItem > 0) {
					mStep[mCurrentItem - 1].scrollTo(mMaxDragLength
							+ mDeletaX + mScroller.getCurrX(), 0);
				}
			}
			invalidate();
		}
	}

	public void completeScroll() {
		// computeScroll calls this whenever the Scroller is idle. The null check makes those calls
		// no-ops once a move is settled, so the index moves and the listener fires once per
		// animation.
		if (mDir != null) {
			if (mDir == Direct.NEXT) {
				if (mCurrentItem + 1 < STEP_COUNT) {
					mCurrentItem += 1;
				}
				resetItem(mCurrentItem);
				mDir = null;
			} else if (mDir == Direct.PREV) {
				if (mCurrentItem - 1 >= 0) {
					mCurrentItem -= 1;
				}
				resetItem(mCurrentItem);
				mDir = null;
			}
			if (mGuideListener != null) {
				mGuideListener.onGuideSelected(mCurrentItem);
			}

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		computeMaxDragLength();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	private void computeMaxDragLength() {
		// Computed once, from the first nonzero measured frame width. smoothScrollTo divides by
		// it, so it must be set before an animation starts.
		if (mMaxDragLength == 0) {
			mMaxDragLength = mPhoneBk.getMeasuredWidth() * PHONE_SCREEN_WIDTH
					/ PHONE_WIDTH;
			mPhoneMargin = (mPhoneBk.getMeasuredWidth() - mMaxDragLength) / 2;
		}
	}

	public void scrollNext(int deltaX) {
		computeMaxDragLength();
		if (deltaX > mMaxDragLength) {
			deltaX = mMaxDragLength;
		}
		if (mCurrentItem != (STEP_COUNT - 1)) {
			mStep[mCurrentItem].scrollTo(deltaX, 0);
			// resetItem leaves every step but the current one invisible, so the neighbour is shown
			// before it slides in.
			mStep[mCurrentItem + 1].setVisibility(View.VISIBLE);
			mStep[mCurrentItem + 1].scrollTo(-mMaxDragLength + deltaX, 0);
		}
	}

	public void scrollPrev(int deltaX) {
		computeMaxDragLength();
		if (deltaX > mMaxDragLength) {
			deltaX = mMaxDragLength;
		}
		if (mCurrentItem != 0) {
			mStep[mCurrentItem].scrollTo(deltaX, 0);
			mStep[mCurrentItem - 1].setVisibility(View.VISIBLE);
			mStep[mCurrentItem - 1].scrollTo(mMaxDragLength + deltaX, 0);
		}
	}

	public void setCurrentItem(int item, float velocity, Direct d) {
		mDir = d;
		mDeletaX = (int) velocity;
		if (d == Direct.NEXT) {
			if (mCurrentItem != (STEP_COUNT - 1)) {
				// A magnitude of 100 or less is not enough to switch steps, so the current step
				// snaps back to offset 0.
				if (Math.abs(velocity) > 100.0F) {
					smoothScrollTo((int) velocity, 0, mCurrentItem,
							mCurrentItem + 1);
				} else {
					mDir = null;
					resetItem(mCurrentItem);
				}
			}
		} else {
			if (mCurrentItem != 0) {
				if (Math.abs(velocity) > 100.0F) {
					smoothScrollTo((int) velocity, 0, mCurrentItem,
							mCurrentItem - 1);
				} else {
					mDir = null;
					resetItem(mCurrentItem);
				}
			}
		}
	}

	void smoothScrollTo(int toX, int toY, int fromItem, int toItem) {
		// Example: drag length 702 and toX 200 give 502 / 702 * 100 = 71. With toY 0, another 100
		// is added, so the scroll lasts 171 ms, capped at 600.
		int t = (int) ((Math.abs(mMaxDragLength - Math.abs(toX)) * 1.0f / mMaxDragLength * 100));
		final int velocity = Math.abs(toY);
		if (velocity > 0) {
			t += ((int) ((mFlingVelocityInfluence) * (t / (velocity * 1.0f / mBaseLineFlingVelocity))));
		} else {
			t += 100;
		}
		t = Math.min(t, MAX_SETTLE_DURATION);
		if (mDir == Direct.NEXT) {
			mScroller.startScroll(0, 0, mMaxDragLength - toX, 0, t);
		} else {
			mScroller.startScroll(0, 0, -(mMaxDragLength + toX), 0, t);
		}
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setGuideListener(OnGuideListener listener) {
		this.mGuideListener = listener;
	}

	public interface OnGuideListener {
		public void onGuideSelected(int item);
	}

	public void resetItem(int item) {
		for (int i = 0; i < STEP_COUNT; i++) {
			mStep[i].scrollTo(0, 0);
			if (i == item) {
				mStep[item].setVisibility(View.VISIBLE);
			} else {
				mStep[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Cubic ease-out curve used for the step scroll animation.
	 */
	private static final Interpolator sInterpolator = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			// o(t) = (t - 1)^3 + 1
			t -= 1.0f;
			return t * t * t + 1.0f;
		}
	};
}
