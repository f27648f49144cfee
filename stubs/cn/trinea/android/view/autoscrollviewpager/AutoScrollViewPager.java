/*
 * Stand-in for the android-auto-scroll-view-pager library's AutoScrollViewPager (not served by
 * any registry): a ViewPager that turns to the next page (RIGHT) or the previous one (LEFT) every
 * interval while auto-scroll is on, wrapping around at the last/first page. Automatic page turns
 * take scrollDurationFactor times the 250 ms base; the turn is driven through the ViewPager's
 * fake drag. Auto-scroll pauses while the user touches the pager.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    /** A swipe past the first or last page is handled as by a plain ViewPager. */
    public static final int SLIDE_BORDER_MODE_NONE = 0;

    private static final long BASE_SCROLL_DURATION_MS = 250;

    private long mInterval = 1500;
    private int mDirection = RIGHT;
    private boolean mBorderAnimation = true;
    private double mScrollDurationFactor = 1.0;
    private boolean mAutoScroll;
    private boolean mPausedByTouch;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    /** Whether wrapping from the last page to the first (or back) is animated. */
    public void setBorderAnimation(boolean borderAnimation) {
        mBorderAnimation = borderAnimation;
    }

    public void setScrollDurationFactor(double factor) {
        mScrollDurationFactor = factor;
    }

    /** Only SLIDE_BORDER_MODE_NONE, the plain ViewPager behaviour, exists, so nothing changes. */
    public void setSlideBorderMode(int mode) {
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        removeCallbacks(mScrollTask);
        postDelayed(mScrollTask, mInterval);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        removeCallbacks(mScrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1 || isFakeDragging()) {
            return;
        }
        int next = getCurrentItem() + (mDirection == RIGHT ? 1 : -1);
        if (next < 0 || next >= count) {
            setCurrentItem(next < 0 ? count - 1 : 0, mBorderAnimation);
            return;
        }
        int pageWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (mScrollDurationFactor == 1.0 || pageWidth <= 0 || !beginFakeDrag()) {
            setCurrentItem(next, true);
            return;
        }
        // Drag the pager one page width over the stretched duration, then let it settle.
        final int sign = mDirection == RIGHT ? -1 : 1;
        ValueAnimator drag = ValueAnimator.ofInt(0, pageWidth);
        drag.setDuration((long) (BASE_SCROLL_DURATION_MS * mScrollDurationFactor));
        drag.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int mDragged;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (isFakeDragging()) {
                    fakeDragBy(sign * (value - mDragged));
                }
                mDragged = value;
            }
        });
        drag.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFakeDragging()) {
                    endFakeDrag();
                }
            }
        });
        drag.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
            mPausedByTouch = true;
            removeCallbacks(mScrollTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mPausedByTouch) {
            mPausedByTouch = false;
            if (mAutoScroll) {
                postDelayed(mScrollTask, mInterval);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
