/*
 * Vertical ScrollView whose touch interception can be switched off, and which notifies one
 * optional listener of each scroll position change.
 */
package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private boolean scrollEnable = true;
    private OnScrollListener onScrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet set) {
        super(context, set);
    }

    public MyScrollView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling disabled this never intercepts, so a touch that begins on a child goes to
        // that child instead of becoming a vertical drag.
        if (!scrollEnable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Unlike in MyHorizontalScrollView, the listener runs before the superclass handler. It
        // receives no offsets, so it has to query the view for the position.
        if (onScrollListener != null) {
            onScrollListener.onScroll();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface OnScrollListener {
        public void onScroll();
    }
}
