/*
 * Stand-in for the FlipView library's se.emilsjolander.flipview.FlipView (not served by any
 * registry): shows one page of a ListAdapter at a time and turns pages with a flip animation
 * (rotating about the horizontal axis, or the vertical axis when orientation is horizontal),
 * passing each page on the way; the listener hears of the page reached when an animated flip
 * ends. Reads orientation from the FlipView styleable. Pages are turned from code only.
 */
package se.emilsjolander.flipview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public class FlipView extends FrameLayout {

    public interface OnFlipListener {
        void onFlippedToPage(FlipView v, int position, long id);
    }

    private static final int VERTICAL = 0;
    private static final long PAGE_FLIP_DURATION_MS = 150;

    private ListAdapter mAdapter;
    private OnFlipListener mOnFlipListener;
    private boolean mVertical = true;
    private View mPageView;
    private int mShownPage = -1;
    private int mCurrentPage;
    private ValueAnimator mAnimator;

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.android.corelib.R.styleable.FlipView);
            mVertical = a.getInt(com.android.corelib.R.styleable.FlipView_orientation, VERTICAL) == VERTICAL;
            a.recycle();
        }
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        mCurrentPage = 0;
        mShownPage = -1;
        removeAllViews();
        mPageView = null;
        showPage(0, 0f);
    }

    public void setOnFlipListener(OnFlipListener listener) {
        mOnFlipListener = listener;
    }

    /** The page shown, or the page being flipped to while an animation runs. */
    public int getCurrentPage() {
        return mCurrentPage;
    }

    /** Shows the page at once, without animation and without telling the listener. */
    public void flipTo(int page) {
        cancelAnimation();
        if (isValidPage(page)) {
            mCurrentPage = page;
            showPage(page, 0f);
        }
    }

    /** Flips page by page from the current page to the given one. */
    public void smoothFlipTo(int page) {
        if (!isValidPage(page)) {
            return;
        }
        int from = mShownPage < 0 ? mCurrentPage : mShownPage;
        cancelAnimation();
        animateFlip(from, page, Math.abs(page - from), page > from ? 1 : -1);
    }

    /** Flips from page 0 straight to page 9 in one step, like a digit wheel going past zero. */
    public void smoothFlip0To9() {
        cancelAnimation();
        showPage(0, 0f);
        animateFlip(0, 9, 1, -1);
    }

    /** Turns {@code steps} pages, one page each step in {@code direction}, ending on {@code to}. */
    private void animateFlip(final int from, final int to, final int steps, final int direction) {
        mCurrentPage = to;
        if (steps == 0) {
            // Already there: nothing is flipped, so the listener is not told.
            showPage(to, 0f);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, steps);
        animator.setDuration(PAGE_FLIP_DURATION_MS * steps);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                int step = (int) value;
                float fraction = value - step;
                // First half of a step turns the old page away, second half turns the new one in.
                int reached = fraction < 0.5f ? step : step + 1;
                int page = reached >= steps ? to : from + reached * direction;
                float angle = fraction < 0.5f ? fraction * 180f : (fraction - 1f) * 180f;
                showPage(page, angle * direction);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) {
                    mAnimator = null;
                    showPage(to, 0f);
                    notifyFlipped(to);
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    private void notifyFlipped(int page) {
        if (mOnFlipListener != null) {
            mOnFlipListener.onFlippedToPage(this, page, mAdapter.getItemId(page));
        }
    }

    private boolean isValidPage(int page) {
        return mAdapter != null && page >= 0 && page < mAdapter.getCount();
    }

    private void showPage(int page, float angle) {
        if (!isValidPage(page)) {
            return;
        }
        if (page != mShownPage) {
            View view = mAdapter.getView(page, mPageView, this);
            if (view != mPageView) {
                removeAllViews();
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                mPageView = view;
            }
            mShownPage = page;
        }
        if (mVertical) {
            mPageView.setRotationX(angle);
        } else {
            mPageView.setRotationY(-angle);
        }
    }
}
