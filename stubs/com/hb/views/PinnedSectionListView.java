/*
 * Stand-in for the PinnedSectionListView library (com.hb.views, not served by any registry):
 * a ListView whose adapter marks some view types as section headers; the header of the section
 * at the top of the list stays pinned there, pushed up by the next header as it arrives. A tap
 * on the pinned header counts as a click on that header item.
 */
package com.hb.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {

    /** An adapter that tells which of its view types are section headers. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View mPinnedView;
    private int mPinnedPosition = -1;
    private int mPinnedOffset;
    private boolean mShowPinned;
    private boolean mTouchOnPinned;
    private ListAdapter mObservedAdapter;
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mPinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            mPinnedPosition = -1;
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        mPinnedView = null;
        mPinnedPosition = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        updatePinnedView();
        if (mShowPinned) {
            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
            canvas.clipRect(0, 0, mPinnedView.getWidth(), mPinnedView.getHeight());
            mPinnedView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    private void updatePinnedView() {
        ListAdapter adapter = getAdapter();
        int first = getFirstVisiblePosition();
        int section = adapter == null || getChildCount() == 0 ? -1 : findSectionAtOrBefore(first);
        mShowPinned = false;
        if (section < 0) {
            return;
        }
        if (section != mPinnedPosition || mPinnedView == null) {
            View recycled = mPinnedView != null && mPinnedPosition >= 0
                    && mPinnedPosition < adapter.getCount()
                    && adapter.getItemViewType(section) == adapter.getItemViewType(mPinnedPosition)
                    ? mPinnedView : null;
            mPinnedView = adapter.getView(section, recycled, this);
            ViewGroup.LayoutParams lp = mPinnedView.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
            mPinnedPosition = section;
        }
        // The first header itself sits at the top: no need to pin a copy over it.
        View firstChild = getChildAt(0);
        if (section == first && firstChild.getTop() >= getPaddingTop()) {
            return;
        }
        mShowPinned = true;
        // The next visible header pushes the pinned one up.
        mPinnedOffset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinnedPosition(first + i)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < mPinnedView.getHeight()) {
                    mPinnedOffset = top - mPinnedView.getHeight();
                }
                break;
            }
        }
    }

    private int findSectionAtOrBefore(int position) {
        for (int p = position; p >= 0; p--) {
            if (isPinnedPosition(p)) {
                return p;
            }
        }
        return -1;
    }

    private boolean isPinnedPosition(int position) {
        ListAdapter adapter = getAdapter();
        if (position >= adapter.getCount()) {
            return false;
        }
        ListAdapter inner = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        int type = adapter.getItemViewType(position);
        return type >= 0 && inner instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) inner).isItemViewTypePinned(type);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouchOnPinned = mShowPinned
                    && event.getY() >= getPaddingTop() + mPinnedOffset
                    && event.getY() < getPaddingTop() + mPinnedOffset + mPinnedView.getHeight();
        }
        if (!mTouchOnPinned) {
            return super.dispatchTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_UP && mShowPinned) {
            performItemClick(mPinnedView, mPinnedPosition, getAdapter().getItemId(mPinnedPosition));
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouchOnPinned = false;
        }
        return true;
    }
}
