package com.alteria.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose content can be dragged to the right to close it. In mode 1 the drag must
 * start at the left edge, in mode 2 anywhere, mode 0 turns it off. Released past a third of the
 * width, or by {@link #close(boolean)}, the content slides out and the listener is told.
 */
public class SlidingClosableRelativeLayout extends RelativeLayout {
	public static final int SLIDING_CLOSE_MODE_NONE = 0;
	public static final int SLIDING_CLOSE_MODE_EDGE = 1;
	public static final int SLIDING_CLOSE_MODE_ANYWHERE = 2;

	private static final int EDGE_WIDTH_DP = 24;
	private static final int ANIM_DURATION = 250;

	private int mSlidingCloseMode = SLIDING_CLOSE_MODE_EDGE;
	private OnSlidingCloseListener mOnSlidingCloseListener;
	private int mTouchSlop;
	private int mEdgeWidth;
	private float mDownX;
	private float mDownY;
	private boolean mTracking;
	private boolean mDragging;
	private boolean mClosed;
	private ValueAnimator mAnimator;

	public interface OnSlidingCloseListener {
		void onSlidingClosed();
	}

	public SlidingClosableRelativeLayout(Context context) {
		this(context, null);
	}

	public SlidingClosableRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingClosableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mEdgeWidth = (int) (EDGE_WIDTH_DP * context.getResources().getDisplayMetrics().density);
	}

	/** @param mode one of the SLIDING_CLOSE_MODE_ constants */
	public void setSlidingCloseMode(int mode) {
		mSlidingCloseMode = mode;
	}

	public void setOnSlidingCloseListener(OnSlidingCloseListener listener) {
		mOnSlidingCloseListener = listener;
	}

	/** Slides the content out to the right (or moves it at once) and tells the listener. */
	public void close(boolean animate) {
		if (mClosed) {
			return;
		}
		mClosed = true;
		if (animate && getWidth() > 0) {
			animateTo(getWidth(), true);
		} else {
			scrollTo(-getWidth(), 0);
			notifyClosed();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackDrag(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			trackDrag(ev);
			return mTracking || mDragging || super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int offset = (int) Math.max(0, ev.getX() - mDownX);
			scrollTo(-offset, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mTracking = false;
			if (-getScrollX() > getWidth() / 3) {
				close(true);
			} else {
				animateTo(0, false);
			}
			break;
		}
		return true;
	}

	/** Follows a touch until it turns into a drag to the right; returns true once it has. */
	private boolean trackDrag(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			mTracking = !mClosed && (mSlidingCloseMode == SLIDING_CLOSE_MODE_ANYWHERE
					|| (mSlidingCloseMode == SLIDING_CLOSE_MODE_EDGE && mDownX <= mEdgeWidth));
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTracking) {
				float dx = ev.getX() - mDownX;
				float dy = Math.abs(ev.getY() - mDownY);
				if (dy > mTouchSlop && dy > dx) {
					mTracking = false;
				} else if (dx > mTouchSlop && dx > dy * 2) {
					mDragging = true;
					mDownX = ev.getX();
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			break;
		}
		return false;
	}

	private void animateTo(int offset, final boolean closeAtEnd) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(-getScrollX(), offset);
		mAnimator.setDuration(ANIM_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(-(Integer) animation.getAnimatedValue(), 0);
			}
		});
		if (closeAtEnd) {
			mAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					notifyClosed();
				}
			});
		}
		mAnimator.start();
	}

	private void notifyClosed() {
		if (mOnSlidingCloseListener != null) {
			mOnSlidingCloseListener.onSlidingClosed();
		}
	}
}
