/*
 * A ViewPager whose pages slide while rotating about a pivot far below them, and whose scroll
 * animation time can be fixed. The constructor turns off child clipping so that rotated
 * neighbouring pages can draw outside their bounds, then installs RotatePageTransformer.
 * setViewPagerScrollSpeed uses reflection to replace ViewPager's private mScroller with a
 * FixedSpeedScroller.
 */
package com.alteria.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自定义ViewPager
 */
public class MyViewPager extends ViewPager {
	/**
	 * Scratch values written by the transformer on every call and shared across all pages.
	 */
	private float mRot;
	private float mTrans;

	public MyViewPager(Context context) {
		this(context, null);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		setClipChildren(false);
		setPageTransformer(true, new RotatePageTransformer());
	}

	public void setCanTouch(boolean isCanScroll) {
	}

	public void setViewPagerScrollSpeed(int scrollerDuration) {
		Field mScroller;
		try {
			// If the field lookup or assignment fails, the exception is swallowed and ViewPager
			// keeps its own scroller.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(getContext());
			scroller.setDuration(scrollerDuration);
			mScroller.set(this, scroller);
		} catch (NoSuchFieldException e) {
			;
		} catch (IllegalArgumentException e) {
			;
		} catch (IllegalAccessException e) {
			;
		}
	}

	/**
	 * 改变ViewPager滑动的速度
	 */
	public class FixedSpeedScroller extends Scroller {
		private int mDuration = 0;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
			super(context, interpolator, flywheel);
		}

		public void setDuration(int time) {
			mDuration = time;
		}

		/**
		 * Both overloads discard the duration they are given and use mDuration, so every page
		 * scroll takes the same time; that time is 0 until setDuration is called.
		 */
		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
	}

	public class RotatePageTransformer implements ViewPager.PageTransformer {

		@Override
		public void transformPage(View page, float position) {
			int pageWidth = page.getWidth();
			int pageHeight = page.getHeight();

			page.setPivotX(pageWidth / 2);
			// A pivot two page-heights below the top makes each page swing along a wide arc
			// instead of spinning in place.
			page.setPivotY(pageHeight * 2);

			// Pages one full width or more away are reset and made transparent.
			if (position <= -1) {
				page.setRotation(0);
				page.setTranslationY(0);
				page.setAlpha(0);
			} else if (position < 1) {
				// Example: with ROT_MAX 4, position -0.5 and height 1000, rotation is -2 degrees
				// and translationY is |1000 * -0.5| / 5 = 100, so a page sinks as it moves away
				// from the centre.
				mRot = ROT_MAX * position;
				mTrans = pageHeight * position;
				mTrans = Math.abs(mTrans / 5);
				page.setTranslationY(mTrans);
				page.setRotation(mRot);
				page.setAlpha(1);
			} else {
				page.setRotation(0);
				page.setTranslationY(0);
				page.setAlpha(0);
			}
		}
	}

	private static final float ROT_MAX = 4.0f;
}
