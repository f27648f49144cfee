/*
 * Stand-in for the PullToRefresh library's PullToRefreshBase (not served by any registry):
 * a vertical LinearLayout that hosts a refreshable view between a header and a footer loading
 * row. Both rows sit just outside the visible area (the footer is shown only in the modes that
 * pull from the end); pulling past the start (or end) of the
 * refreshable view scrolls the wrapper to reveal a row, and releasing once the row is fully
 * shown starts a refresh and calls the OnRefreshListener2. onRefreshComplete() hides the row.
 * Reads ptrMode, ptrHeaderBackgroundL, ptrHeaderTextColor and ptrRefreshableViewBackground from
 * the PullToRefresh styleable.
 */
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pull directions may start a refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /** Older name of PULL_FROM_START. */
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

        static Mode fromAttrValue(int value) {
            switch (value) {
                case 1:
                    return PULL_FROM_START;
                case 2:
                    return PULL_FROM_END;
                case 3:
                    return BOTH;
                default:
                    return DISABLED;
            }
        }

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Style of the loading indicator; both styles show the same spinning progress bar here. */
    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    private static final float FRICTION = 2.0f;
    private static final int LOADING_ROW_HEIGHT_DP = 60;
    private static final int RESET_DURATION_MS = 200;

    private T mRefreshableView;
    private LoadingRow mHeader;
    private LoadingRow mFooter;
    private int mRowHeight;
    private int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentPull = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private boolean mIsBeingDragged;
    private float mInitialY;
    private float mLastY;
    private float mLastX;
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    /** The animation style makes no difference here (see AnimationStyle). */
    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRowHeight = Math.round(LOADING_ROW_HEIGHT_DP * getResources().getDisplayMetrics().density);

        mHeader = new LoadingRow(context, true);
        mFooter = new LoadingRow(context, false);
        mRefreshableView = createRefreshableView(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    com.android.corelib.R.styleable.PullToRefresh);
            if (a.hasValue(com.android.corelib.R.styleable.PullToRefresh_ptrMode)) {
                mMode = Mode.fromAttrValue(
                        a.getInteger(com.android.corelib.R.styleable.PullToRefresh_ptrMode, 1));
            }
            Drawable rowBackground =
                    a.getDrawable(com.android.corelib.R.styleable.PullToRefresh_ptrHeaderBackgroundL);
            if (rowBackground != null) {
                mHeader.setBackground(rowBackground);
                mFooter.setBackground(rowBackground.getConstantState() != null
                        ? rowBackground.getConstantState().newDrawable() : rowBackground);
            }
            if (a.hasValue(com.android.corelib.R.styleable.PullToRefresh_ptrHeaderTextColor)) {
                int color = a.getColor(com.android.corelib.R.styleable.PullToRefresh_ptrHeaderTextColor, 0);
                mHeader.label.setTextColor(color);
                mFooter.label.setTextColor(color);
            }
            Drawable viewBackground = a.getDrawable(
                    com.android.corelib.R.styleable.PullToRefresh_ptrRefreshableViewBackground);
            if (viewBackground != null) {
                mRefreshableView.setBackground(viewBackground);
            }
            a.recycle();
        }

        // The rows lie just above and below the visible area; negative padding keeps them there.
        super.addView(mHeader, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mRowHeight));
        super.addView(mRefreshableView, -1,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooter, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mRowHeight));
        setPadding(0, -mRowHeight, 0, -mRowHeight);
        showFooterByMode();
    }

    private void showFooterByMode() {
        mFooter.setVisibility(mMode.permitsPullFromEnd() ? VISIBLE : INVISIBLE);
    }

    /** Creates the view that is pulled; called once from the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view is scrolled to its very start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view is scrolled to its very end. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            showFooterByMode();
            if (mState != State.REFRESHING) {
                resetPull();
            }
        }
    }

    /** Turns off pulling from the end (loading more), keeping pulling from the start as it is. */
    public final void disablePullUp() {
        setMode(mMode.permitsPullFromStart() ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    /** Turns on pulling from both the start (refresh) and the end (load more). */
    public final void enablePullLoad() {
        setMode(Mode.BOTH);
    }

    /** Turns off pulling in both directions. */
    public final void disablePullLoad() {
        setMode(Mode.DISABLED);
    }

    /** Allows pulling from the end (load more) only. */
    public final void enableOnlyPullEndLoad() {
        setMode(Mode.PULL_FROM_END);
    }

    /** Ends a running refresh and hides the loading row again. */
    public final void onRefreshComplete() {
        if (mState != State.RESET) {
            resetPull();
        }
    }

    /** XML children (e.g. of a PullToRefreshScrollView) go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mLastY = mInitialY = event.getY();
            mLastX = event.getX();
            mIsBeingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (mState == State.REFRESHING) {
                return false;
            }
            float y = event.getY();
            float dy = y - mLastY;
            float dx = event.getX() - mLastX;
            boolean canStart = mMode.permitsPullFromStart() && isReadyForPullStart();
            boolean canEnd = mMode.permitsPullFromEnd() && isReadyForPullEnd();
            if (!canStart && !canEnd) {
                // Measure a later pull from the point where the view reached its edge.
                mLastY = y;
                mLastX = event.getX();
            } else if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                if (canStart && dy > 0) {
                    startDrag(Mode.PULL_FROM_START, y);
                } else if (canEnd && dy < 0) {
                    startDrag(Mode.PULL_FROM_END, y);
                }
            }
        }
        return mIsBeingDragged;
    }

    private void startDrag(Mode direction, float y) {
        mCurrentPull = direction;
        mInitialY = y;
        mLastY = y;
        mIsBeingDragged = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener2 != null) {
                        startRefreshing();
                    } else {
                        resetPull();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        int distance;
        if (mCurrentPull == Mode.PULL_FROM_START) {
            distance = Math.round(Math.max(mLastY - mInitialY, 0) / FRICTION);
            scrollTo(0, -distance);
        } else {
            distance = Math.round(Math.max(mInitialY - mLastY, 0) / FRICTION);
            scrollTo(0, distance);
        }
        setState(distance >= mRowHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
    }

    private void startRefreshing() {
        setState(State.REFRESHING);
        if (mCurrentPull == Mode.PULL_FROM_START) {
            smoothScrollTo(-mRowHeight);
            mOnRefreshListener2.onPullDownToRefresh(this);
        } else {
            smoothScrollTo(mRowHeight);
            mOnRefreshListener2.onPullUpToRefresh(this);
        }
    }

    private void resetPull() {
        setState(State.RESET);
        smoothScrollTo(0);
    }

    private void setState(State state) {
        mState = state;
        LoadingRow row = mCurrentPull == Mode.PULL_FROM_START ? mHeader : mFooter;
        row.show(state);
        if (state == State.RESET) {
            mHeader.show(state);
            mFooter.show(state);
        }
    }

    private void smoothScrollTo(int y) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        if (getScrollY() == y) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(RESET_DURATION_MS);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    /** The header or footer row: a spinner shown while refreshing and a label. */
    private final class LoadingRow extends LinearLayout {
        final TextView label;
        final ProgressBar progress;
        private final boolean mIsHeader;

        LoadingRow(Context context, boolean isHeader) {
            super(context);
            mIsHeader = isHeader;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progress.setVisibility(GONE);
            label = new TextView(context);
            label.setPadding(Math.round(8 * getResources().getDisplayMetrics().density), 0, 0, 0);
            addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            show(State.RESET);
        }

        void show(State state) {
            int text;
            switch (state) {
                case RELEASE_TO_REFRESH:
                    text = mIsHeader ? com.android.corelib.R.string.pull_to_refresh_release_label
                            : com.android.corelib.R.string.pull_to_refresh_from_bottom_release_label;
                    break;
                case REFRESHING:
                    text = mIsHeader ? com.android.corelib.R.string.pull_to_refresh_refreshing_label
                            : com.android.corelib.R.string.pull_to_refresh_from_bottom_refreshing_label;
                    break;
                default:
                    text = mIsHeader ? com.android.corelib.R.string.pull_to_refresh_pull_label
                            : com.android.corelib.R.string.pull_to_refresh_from_bottom_pull_label;
                    break;
            }
            label.setText(text);
            progress.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
        }
    }
}
