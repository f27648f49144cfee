/*
 * RecyclerView that measures how far the finger has moved vertically while the list sits at its
 * very top and passes that distance to an IScrollListener. Mostly horizontal drags are left to
 * children, and setCanScroll(false) makes the list swallow all touches. The pull starts at
 * mFirstY, which is recorded on down while the list is at the top, or when a move brings it there.
 */
package com.alteria.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 监控recyclerview的上下滑动事件，用于向下拉scrollview
 */
public class MyRecyclerView extends RecyclerView {
    private float mFirstY; //ACTION_DOWN时的Y轴坐标
    private float mCurrentY; //ACTION_MOVE时的realtime Y轴坐标
    private float dy; //上下滑动的距离，同时也用于判断上下滑动
    private LinearLayoutManager mLayoutManager;
    private IScrollListener mListener;
    private boolean isTop = true;  //false表示没滑到顶部，要拦截向下拉事件至列表自身，true表示滑动到顶部，考虑向下事件传递至父scrollview
    private float mFX;   //ACTION_DOWN时的x轴坐标
    private float mFY;   //ACTION_DOWN时的y轴坐标
    private float mCX;   //ACTION_MOVE时的realtime x轴坐标
    private float mCY;    //ACTION_MOVE时的realtime y轴坐标
    private boolean canScroll = true; //判断是否可滚动，true表示可以滚动，false不允许滚动

    public MyRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private int mTouchSlop;

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Only a LinearLayoutManager is kept. onTouchEvent's move handling calls it, so one must
        // be set before the list is dragged.
        if (layout instanceof LinearLayoutManager) {
            mLayoutManager = (LinearLayoutManager) layout;
        }
    }

    public void setScrollListener(IScrollListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isTop) {
                    mFirstY = ev.getRawY();
                }
                mFX = ev.getRawX();
                mFY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                mCX = ev.getRawX();
                mCY = ev.getRawY();
                float dx = Math.abs(mCX - mFX); // x差
                float dy = Math.abs(mCY - mFY); // y差
                // Returning false leaves a mostly horizontal gesture with the child it started on.
                // The local dy here is separate from the field dy.
                if (dx > dy) { //水平
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (canScroll) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isTop) {
                        mFirstY = e.getRawY();
                    }
                    break;
                case MotionEvent.ACTION_UP: //手指松开,判断是否上刷松开.
                    // On release after a downward pull at the top, scrollDone receives the final
                    // distance. dy is then cleared for the next gesture.
                    if (isTop && dy > 0 && mListener != null) {
                        mListener.scrollDone(dy);
                    }
                    dy = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The list counts as being at the top only when item 0 is the first visible
                    // item and its view's top edge is at 0.
                    if (mLayoutManager.findFirstVisibleItemPosition() == 0 &&
                            mLayoutManager.findViewByPosition(mLayoutManager.findFirstVisibleItemPosition()).getTop() == 0) {
                        // When the list reaches the top mid-gesture, measuring restarts from the
                        // current finger position, so the pulled distance starts at zero.
                        if (!isTop) {
                            mFirstY = e.getRawY();
                        }
                        isTop = true;
                    } else {
                        isTop = false;
                    }
                    // An mFirstY of 0 or less is treated as no recorded start point, so nothing is
                    // measured or reported.
                    if (mFirstY <= 0) {
                        return super.onTouchEvent(e);
                    }
                    mCurrentY = e.getRawY();
                    dy = mCurrentY - mFirstY;
                    if (mListener != null) { //传递手指滑动的距离
                        // Example: a start of 500, a finger at 540 and a touch slop of 16 give dy
                        // 40, so onScroll(40) fires. Moves within the slop are not reported.
                        if (Math.abs(dy) > mTouchSlop) {
                            mListener.onScroll(dy);
                        }
                    }
                    // A downward pull at the top is consumed without reaching RecyclerView, so the
                    // list stays still while the listener acts on the distance.
                    if (dy >= 0 && isTop) {
                        return true;
                    }
                    break;
            }
            return super.onTouchEvent(e);
        }
        // 不可滚动时消费事件
        return true;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * 滑动接口
     */
    public interface IScrollListener {

        public void onScroll(float dy);

        public void scrollDone(float dy);

    }
}
