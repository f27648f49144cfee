/*
 * Adds every item of a ListAdapter as a direct child, with no recycling, so the list can sit
 * inside a ScrollView. Setting an adapter registers a DataSetObserver that rebuilds all children
 * on any data change. Each child gets a listener that remembers its position and reports clicks to
 * the item listener. When the adapter is missing or empty, the list hides itself and shows the
 * empty view.
 */
package com.alteria.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 可以嵌套到ScrollView里面
 */
public class LinearListView extends LinearLayout {

    // 数据源
    private ListAdapter mAdapter;
    // item点击事件
    private OnItemClickListener mOnItemClickListener;
    // 空视图
    private View mEmptyView;

    public LinearListView(Context context) {
        super(context);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置item点击事件
     *
     * @param onItemClickListener
     */
    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 空视图
     */
    public void setmEmptyView(View mEmptyView) {
        this.mEmptyView = mEmptyView;
        // 更新显示状态
        updateEmptyStatus((mAdapter == null || mAdapter.isEmpty()));
    }

    /**
     * 显示和隐藏空视图
     *
     * @param empty
     */
    private void updateEmptyStatus(boolean empty) {
        if (empty) {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(VISIBLE);
            }
            // GONE rather than INVISIBLE, so the list takes no space while it has nothing to show.
            this.setVisibility(GONE);
        } else {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(GONE);
            }
            this.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置数据源
     */
    public void setmAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter first stops a replaced adapter from triggering
        // rebuilds of this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        this.mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        setupChildren();
    }

    /**
     * 监听数据源改变
     */
    private DataSetObserver mDataObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            setupChildren();
        }

        @Override
        public void onInvalidated() {
            setupChildren();
        }

    };

    /**
     * 根据数据源重新生成子视图
     */
    private void setupChildren() {
        // Every rebuild throws away all children and asks the adapter for new views with a null
        // convertView, so the cost grows with the item count.
        removeAllViews();
        // 更新显示状态
        updateEmptyStatus((mAdapter == null || mAdapter.isEmpty()));
        // 无值
        if (mAdapter == null || mAdapter.isEmpty()) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            // This replaces any click listener the adapter set on the item's root view.
            child.setOnClickListener(new PositionClickListener(i));
            if (child.getLayoutParams() == null) {
                addView(child);
            } else {
                // Views that already have layout params are added without requesting a layout for
                // each child; removeAllViews above has already requested one.
                addViewInLayout(child, -1, child.getLayoutParams(), true);
            }
        }
    }

    /**
     * 记录位置的item点击监听
     */
    class PositionClickListener implements OnClickListener {

        int mPosition;

        public PositionClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks after the adapter is cleared are ignored. The id comes from the adapter's
            // getItemId for the stored position.
            if (mOnItemClickListener != null && mAdapter != null) {
                mOnItemClickListener.onItemClick(LinearListView.this, v, mPosition, mAdapter.getItemId(mPosition));
            }
        }

    }

    /**
     * item点击事件
     */
    public interface OnItemClickListener {

        public void onItemClick(LinearListView parent, View view, int position, long id);

    }

}
