package com.alteria.views.scroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one item of a BaseBannerAdapter at a time and, once started, scrolls the next one up
 * into view every few seconds, wrapping round at the end of the list.
 */
public class VerticalBanner extends FrameLayout {
	private static final int GAP = 3000;
	private static final int ANIM_DURATION = 500;

	private BaseBannerAdapter mAdapter;
	private View mFirstView;
	private View mSecondView;
	private int mPosition;
	private boolean mStarted;
	private final Runnable mFlip = new Runnable() {
		@Override
		public void run() {
			flip();
			postDelayed(this, GAP);
		}
	};

	public VerticalBanner(Context context) {
		super(context);
	}

	public VerticalBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressWarnings("unchecked")
	public void setAdapter(BaseBannerAdapter adapter) {
		if (adapter == null) {
			throw new RuntimeException("adapter must not be null");
		}
		mAdapter = adapter;
		removeAllViews();
		mPosition = 0;
		mFirstView = adapter.getView(this);
		mSecondView = adapter.getView(this);
		if (adapter.getCount() > 0) {
			adapter.setItem(mFirstView, adapter.getItem(0));
		}
		if (adapter.getCount() > 1) {
			adapter.setItem(mSecondView, adapter.getItem(1));
		}
		addView(mSecondView);
		addView(mFirstView);
		mSecondView.setVisibility(INVISIBLE);
	}

	/** Starts scrolling; nothing moves with fewer than two items. */
	public void start() {
		if (mAdapter == null || mStarted) {
			return;
		}
		if (mAdapter.getCount() > 1) {
			mStarted = true;
			postDelayed(mFlip, GAP);
		}
	}

	public void stop() {
		removeCallbacks(mFlip);
		mStarted = false;
	}

	@SuppressWarnings("unchecked")
	private void flip() {
		if (mAdapter == null || mAdapter.getCount() < 2 || getHeight() == 0) {
			return;
		}
		final int next = (mPosition + 1) % mAdapter.getCount();
		mAdapter.setItem(mSecondView, mAdapter.getItem(next));
		mSecondView.setVisibility(VISIBLE);
		float h = getHeight();
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(mFirstView, "translationY", 0, -h),
				ObjectAnimator.ofFloat(mSecondView, "translationY", h, 0));
		set.setDuration(ANIM_DURATION);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				View old = mFirstView;
				mFirstView = mSecondView;
				mSecondView = old;
				mSecondView.setTranslationY(0);
				mSecondView.setVisibility(INVISIBLE);
				mPosition = next;
			}
		});
		set.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mFlip);
		mStarted = false;
	}
}
