/*
 * Turns horizontal finger drags into page turns between the flipper's children, moving the current
 * page together with its neighbours as the finger moves. onTouchEvent records the down point,
 * calls scrollByX on every move, and on release picks scrollToNext, scrollToPrev or resetFlip.
 * Those start a 500 ms Scroller run that computeScroll replays on all three views. When a run ends
 * with a turn, the displayed child changes, reset puts the views back, and the listener hears
 * onFlipped. The index, count, views and drag distance from the last move are shared state that
 * the release path reads.
 */
package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Scroller;
import android.widget.ViewFlipper;

/**
 * View翻动获取View的翻动
 */
public class SSViewFlipper extends ViewFlipper {

    /**
     * Drives both the snap-back and the page-turn animations, in the current view's scrollX
     * coordinates.
     */
    private Scroller mScroller;
    private int mCurIndex;
    private int mTotalCount;
    /**
     * X of the last ACTION_DOWN; every drag distance is measured from it.
     */
    private int mDownX;
    /**
     * Refreshed from the measured width before each draw; it sets the page offsets and the
     * one-third turn threshold.
     */
    private int mWidth;
    private View mCurView = null;
    private View mPrevView = null;
    private View mNextView = null;
    /**
     * Set only by scrollToNext/scrollToPrev; computeScroll changes the displayed child only when
     * it is not SCROLL_NONE, so a snap-back never turns the page.
     */
    private ScrollType mScrollType = ScrollType.SCROLL_NONE;
    private IViewFilpListener mFlipListener = null;
    /**
     * Signed drag distance from the last move, negative when dragging left; later animations start
     * from -mDistanceX.
     */
    private int mDistanceX;

    static enum ScrollType {
        SCROLL_PREV, SCROLL_NEXT, SCROLL_NONE
    }

    public SSViewFlipper(Context context) {
        super(context);
        init(context);
    }

    public SSViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The width is read on every pre-draw, so mWidth follows later size changes; returning
        // true lets each draw go ahead.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // 获取宽度
                int width = getMeasuredWidth();
                mWidth = width;
                return true;
            }
        });

        mScroller = new Scroller(context);
    }

    public void setFlipListener(IViewFilpListener listener) {
        mFlipListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getX();
                mDistanceX = 0;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A leftward release asks for the next page and any other release asks for the
                // previous one. A zero distance goes to the previous branch, fails its threshold
                // and snaps back.
                if ((int) event.getX() - mDownX < 0) {
                    // a right view
                    if (isFlipToNext(mDownX, (int) event.getX())) {
                        scrollToNext();
                    } else {
                        resetFlip();
                    }
                } else {
                    // a left view
                    if (isFlipToPrev(mDownX, (int) event.getX())) {
                        scrollToPrev();
                    } else {
                        resetFlip();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                scrollByX((int) event.getX(), mDownX);
                break;

            default:
                break;
        }
        // Consumes every event so that the move and up events of the gesture keep arriving here.
        return true;
    }

    public void scrollByX(int x, int downX) {
        // Index, count and neighbours are recomputed on every move, and the release path depends
        // on them.
        mCurIndex = getDisplayedChild();
        mCurView = this.getCurrentView();

        // get preview View and next View
        mTotalCount = getChildCount();
        // The first child has no previous page and the last has no next page, so those neighbours
        // stay null and are never moved.
        if (mCurIndex == 0) {
            mPrevView = null;
            mNextView = this.getChildAt(mCurIndex + 1);
            if (mNextView != null) {
                mNextView.setVisibility(View.VISIBLE);
            }
        } else if (mCurIndex == mTotalCount - 1) {
            mPrevView = this.getChildAt(mCurIndex - 1);
            mPrevView.setVisibility(View.VISIBLE);
            mNextView = null;
        } else {
            mPrevView = this.getChildAt(mCurIndex - 1);
            mNextView = this.getChildAt(mCurIndex + 1);
            mPrevView.setVisibility(View.VISIBLE);
            mNextView.setVisibility(View.VISIBLE);
        }

        // With width 900 and a drag of -300, the current view goes to scrollX 300 and sits 300 px
        // left. The next view goes to scrollX -1200+300 = -900+... that is -(900)-(-300) = -600,
        // so it sits at x 600 and its left edge touches the current page.
        mDistanceX = x - downX;
        if (mCurView != null) {
            mCurView.scrollTo(-mDistanceX, 0);
        }

        if (mPrevView != null) {
            mPrevView.scrollTo(mWidth - mDistanceX, 0);
        }

        if (mNextView != null) {

            mNextView.scrollTo(-mWidth - mDistanceX, 0);
        }
    }

    public void resetFlip() {
        // Animates from scrollX -mDistanceX back to 0, putting the current page where it started.
        // mScrollType stays SCROLL_NONE, so no child change follows.
        mScroller.startScroll(-mDistanceX, 0, mDistanceX, 0, 500);
        invalidate();
    }

    public boolean isFlipToNext(int x, int x1) {
        // A turn needs a real next page and a drag longer than a third of the width. With width
        // 900 a 400 px drag turns the page and a 250 px drag does not.
        return mCurIndex != (mTotalCount - 1)
                && Math.abs(x1 - x) > mWidth / 3;
    }

    public boolean isFlipToPrev(int x, int x1) {
        return mCurIndex != 0 && Math.abs(x1 - x) > mWidth / 3;
    }

    public void scrollToNext() {
        mScrollType = ScrollType.SCROLL_NEXT;
        // Runs the rest of the way to scrollX = mWidth. After a -400 drag with width 900 it goes
        // from 400 by 500 to 900, which pushes the current page fully off to the left.
        mScroller.startScroll(-mDistanceX, 0, mWidth - Math.abs(mDistanceX), 0, 500);
        invalidate();
    }

    public void scrollToPrev() {
        mScrollType = ScrollType.SCROLL_PREV;
        // The mirror of scrollToNext: it goes from the current offset to -mWidth, so the previous
        // page ends up at scrollX 0.
        mScroller.startScroll(-mDistanceX, 0, -(mWidth - Math.abs(mDistanceX)), 0, 500);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, the neighbours keep their ±mWidth offsets from the current
        // page, so all three move as one strip.
        if (mScroller.computeScrollOffset()) {
            if (mCurView != null) {
                mCurView.scrollTo(mScroller.getCurrX(), 0);
            }
            if (mPrevView != null) {
                mPrevView.scrollTo(mWidth + mScroller.getCurrX(), 0);
            }
            if (mNextView != null) {
                mNextView.scrollTo(-mWidth + mScroller.getCurrX(), 0);
            }
            invalidate();
        } else {
            // Reached only after a turn animation; a finished snap-back leaves the type at
            // SCROLL_NONE and does nothing.
            if ((mScrollType == ScrollType.SCROLL_PREV)
                    || (mScrollType == ScrollType.SCROLL_NEXT)) {

                if (mScrollType == ScrollType.SCROLL_NEXT) {
                    // setDisplayedChild has to run before reset, because reset shows whatever
                    // getCurrentView returns.
                    this.setDisplayedChild(getNextIndex());
                    reset();
                } else if (mScrollType == ScrollType.SCROLL_PREV) {
                    this.setDisplayedChild(getPrevIndex());
                    reset();
                }

                if (mFlipListener != null) {
                    mFlipListener.onFlipped();
                }

                invalidate();
            }
        }
    }

    /**
     * Hides the three views used in the drag and returns their scroll to 0. It then clears the
     * references and shows only the new current child, so no leftover offsets carry into the next
     * gesture.
     */
    private void reset() {
        this.setInAnimation(null);
        this.setInAnimation(null);
        mScrollType = ScrollType.SCROLL_NONE;

        if (this.mCurView != null) {
            this.mCurView.setVisibility(View.GONE);
            this.mCurView.scrollTo(0, 0);
        }

        if (this.mPrevView != null) {
            this.mPrevView.setVisibility(View.GONE);
            this.mPrevView.scrollTo(0, 0);
        }

        if (this.mNextView != null) {
            this.mNextView.setVisibility(View.GONE);
            this.mNextView.scrollTo(0, 0);
        }

        mPrevView = null;
        mCurView = null;
        mNextView = null;

        this.getCurrentView().setVisibility(View.VISIBLE);
    }

    private int getNextIndex() {
        // Stays on the same index at the ends instead of wrapping around.
        return mCurIndex == mTotalCount - 1 ? mCurIndex : mCurIndex + 1;
    }

    private int getPrevIndex() {
        return mCurIndex == 0 ? mCurIndex : mCurIndex - 1;
    }

    @Override
    public void showNext() {
        // The listener also hears page changes made in code, not only those made by a drag.
        super.showNext();

        if (mFlipListener != null) {
            mFlipListener.onFlipped();
        }
    }

    @Override
    public void showPrevious() {
        super.showPrevious();
        if (mFlipListener != null) {
            mFlipListener.onFlipped();
        }
    }

    public interface IViewFilpListener {
        public void onFlipped();
    }
}
