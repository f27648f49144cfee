/*
 * HorizontalScrollView whose touch interception can be switched off, and which reports each scroll
 * position change to one optional listener.
 */
package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {
    public interface HorizontalScrollListener {
        public void onHorizontalScroll();
    }

    /**
     * When false, onInterceptTouchEvent returns false, so a touch that starts on a child stays
     * with that child instead of being taken over as a horizontal drag.
     */
    private boolean scrollEnable = true;
    private HorizontalScrollListener horizontalScrollListener;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet set) {
        super(context, set);
    }

    public MyHorizontalScrollView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    public void setHorizontalScrollListener(HorizontalScrollListener horizontalScrollListener) {
        this.horizontalScrollListener = horizontalScrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (horizontalScrollListener != null) {
            horizontalScrollListener.onHorizontalScroll();
        }
    }
}
