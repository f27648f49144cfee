/*
 * Stand-in for the HorizontalListView library's com.meetme.android.horizontallistview
 * HorizontalListView (not served by any registry): an AdapterView that lays the adapter's items
 * out side by side from left to right, scrolls them horizontally by dragging and flinging,
 * recycles the items that leave the view, reports taps as item clicks and reports which items
 * are visible to an OnScrollListener. Reads dividerWidth and android:divider from the
 * HorizontalListView styleable.
 */
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class HorizontalListView extends AdapterView<ListAdapter> {

    public interface OnScrollListener {
        void onScroll(AdapterView<ListAdapter> parent, int firstVisibleItem, int visibleItemCount,
                int totalItemCount);
    }

    private ListAdapter mAdapter;
    private final List<ArrayDeque<View>> mRecycledViews = new ArrayList<ArrayDeque<View>>();
    /** Adapter position of the first child and the left edge it is laid out at. */
    private int mFirstIndex;
    private int mFirstLeft;
    private int mDividerWidth;
    private Drawable mDivider;
    private OnScrollListener mOnScrollListener;
    private int mReportedFirst = -1;
    private int mReportedVisible = -1;
    private int mReportedTotal = -1;

    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    private int mLastFlingX;
    private boolean mIsDragging;
    private boolean mDataChanged;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            mFirstIndex = 0;
            mFirstLeft = getPaddingLeft();
            requestLayout();
            invalidate();
        }
    };

    private final Runnable mFlingStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                int x = mScroller.getCurrX();
                scrollItems(x - mLastFlingX);
                mLastFlingX = x;
                if (!mScroller.isFinished()) {
                    postOnAnimation(this);
                }
            }
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    com.android.corelib.R.styleable.HorizontalListView);
            mDivider = a.getDrawable(com.android.corelib.R.styleable.HorizontalListView_android_divider);
            int defaultWidth = mDivider != null ? Math.max(mDivider.getIntrinsicWidth(), 0) : 0;
            mDividerWidth = a.getDimensionPixelSize(
                    com.android.corelib.R.styleable.HorizontalListView_dividerWidth, defaultWidth);
            a.recycle();
        }
        mFirstLeft = getPaddingLeft();
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureListener());
        setWillNotDraw(false);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        removeAllViewsInLayout();
        mRecycledViews.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
            for (int i = 0; i < adapter.getViewTypeCount(); i++) {
                mRecycledViews.add(new ArrayDeque<View>());
            }
        }
        mFirstIndex = 0;
        mFirstLeft = getPaddingLeft();
        mScroller.forceFinished(true);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls so that the item at the position is the first one shown. */
    @Override
    public void setSelection(int position) {
        mFirstIndex = Math.max(position, 0);
        mFirstLeft = getPaddingLeft();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            // Without a fixed height, the view is as tall as its first item.
            View child = obtainView(0);
            measureItem(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int needed = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            recycleView(0, child);
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(height, needed) : needed;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Rebuilds the items from the first visible one, keeping the scroll position. After a data
        // change the old views' types may no longer match their positions, so they are dropped.
        if (mDataChanged) {
            mDataChanged = false;
            for (ArrayDeque<View> queue : mRecycledViews) {
                queue.clear();
            }
        } else {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                recycleView(mFirstIndex + i, getChildAt(i));
            }
        }
        removeAllViewsInLayout();
        if (mAdapter == null || mAdapter.getCount() == 0) {
            mFirstIndex = 0;
            mFirstLeft = getPaddingLeft();
            reportScroll();
            return;
        }
        mFirstIndex = Math.min(mFirstIndex, mAdapter.getCount() - 1);
        fillRight();
        fillLeft();
        clampToEdges();
        reportScroll();
    }

    /** Moves the items left by dx pixels (right when negative), adding and removing as needed. */
    private void scrollItems(int dx) {
        if (mAdapter == null || getChildCount() == 0 || dx == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(-dx);
        }
        mFirstLeft -= dx;
        removeHiddenItems();
        fillRight();
        fillLeft();
        clampToEdges();
        reportScroll();
        invalidate();
    }

    private void fillRight() {
        int count = mAdapter.getCount();
        int index = mFirstIndex + getChildCount();
        int x = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() + mDividerWidth : mFirstLeft;
        while (x < getWidth() - getPaddingRight() && index < count) {
            View child = addItem(index, -1);
            layoutItem(child, x);
            x = child.getRight() + mDividerWidth;
            index++;
        }
    }

    private void fillLeft() {
        while (mFirstIndex > 0 && getChildCount() > 0
                && getChildAt(0).getLeft() - mDividerWidth > getPaddingLeft()) {
            int right = getChildAt(0).getLeft() - mDividerWidth;
            View child = addItem(mFirstIndex - 1, 0);
            layoutItem(child, right - child.getMeasuredWidth());
            mFirstIndex--;
            mFirstLeft = child.getLeft();
        }
    }

    private void removeHiddenItems() {
        while (getChildCount() > 0 && getChildAt(0).getRight() <= getPaddingLeft()) {
            View child = getChildAt(0);
            mFirstLeft = child.getRight() + mDividerWidth;
            recycleView(mFirstIndex, child);
            removeViewInLayout(child);
            mFirstIndex++;
        }
        while (getChildCount() > 0
                && getChildAt(getChildCount() - 1).getLeft() >= getWidth() - getPaddingRight()) {
            View child = getChildAt(getChildCount() - 1);
            recycleView(mFirstIndex + getChildCount() - 1, child);
            removeViewInLayout(child);
        }
    }

    /** Keeps the first item from leaving a gap at the left and the last one a gap at the right. */
    private void clampToEdges() {
        if (getChildCount() == 0) {
            return;
        }
        int shift = 0;
        View last = getChildAt(getChildCount() - 1);
        int rightEdge = getWidth() - getPaddingRight();
        if (mFirstIndex + getChildCount() >= mAdapter.getCount() && last.getRight() < rightEdge) {
            shift = rightEdge - last.getRight();
        }
        shiftItems(shift);
        fillLeft();
        if (mFirstIndex == 0 && getChildAt(0).getLeft() > getPaddingLeft()) {
            shiftItems(getPaddingLeft() - getChildAt(0).getLeft());
            fillRight();
        }
    }

    private void shiftItems(int dx) {
        if (dx == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
        mFirstLeft = getChildAt(0).getLeft();
        mScroller.forceFinished(true);
    }

    private View obtainView(int position) {
        int type = mAdapter.getItemViewType(position);
        View convertView = type >= 0 && type < mRecycledViews.size() ? mRecycledViews.get(type).poll() : null;
        return mAdapter.getView(position, convertView, this);
    }

    private void recycleView(int position, View view) {
        int type = mAdapter != null && position < mAdapter.getCount() ? mAdapter.getItemViewType(position) : -1;
        if (type >= 0 && type < mRecycledViews.size()) {
            mRecycledViews.get(type).offer(view);
        }
    }

    private View addItem(int position, int viewIndex) {
        View child = obtainView(position);
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewIndex, params, true);
        measureItem(child, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        return child;
    }

    private void measureItem(View child, int parentHeightSpec) {
        LayoutParams params = child.getLayoutParams();
        int widthSpec;
        int heightSpec;
        if (params == null) {
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            heightSpec = getChildMeasureSpec(parentHeightSpec, getPaddingTop() + getPaddingBottom(),
                    LayoutParams.WRAP_CONTENT);
        } else {
            widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            heightSpec = getChildMeasureSpec(parentHeightSpec, getPaddingTop() + getPaddingBottom(), params.height);
        }
        child.measure(widthSpec, heightSpec);
    }

    private void layoutItem(View child, int left) {
        int top = getPaddingTop();
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    private void reportScroll() {
        if (mOnScrollListener == null) {
            return;
        }
        int total = mAdapter == null ? 0 : mAdapter.getCount();
        if (mFirstIndex != mReportedFirst || getChildCount() != mReportedVisible || total != mReportedTotal) {
            mReportedFirst = mFirstIndex;
            mReportedVisible = getChildCount();
            mReportedTotal = total;
            mOnScrollListener.onScroll(this, mFirstIndex, getChildCount(), total);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDivider == null || mDividerWidth <= 0) {
            return;
        }
        Rect bounds = new Rect();
        for (int i = 0; i < getChildCount() - 1; i++) {
            int left = getChildAt(i).getRight();
            bounds.set(left, getPaddingTop(), left + mDividerWidth, getHeight() - getPaddingBottom());
            mDivider.setBounds(bounds);
            mDivider.draw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event passes the gesture detector once, whichever view ends up handling it.
        mGestureDetector.onTouchEvent(event);
        boolean handled = super.dispatchTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mIsDragging = false;
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isEnabled();
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mIsDragging && Math.abs(distanceX) < Math.abs(distanceY)) {
                return false;
            }
            if (!mIsDragging) {
                mIsDragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            scrollItems(Math.round(distanceX));
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!mIsDragging) {
                return false;
            }
            mLastFlingX = 0;
            mScroller.fling(0, 0, Math.round(-velocityX), 0,
                    Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
            postOnAnimation(mFlingStep);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Rect hit = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.getHitRect(hit);
                if (hit.contains((int) e.getX(), (int) e.getY())) {
                    if (!child.isClickable()) {
                        int position = mFirstIndex + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                    }
                    return true;
                }
            }
            return false;
        }
    }
}
