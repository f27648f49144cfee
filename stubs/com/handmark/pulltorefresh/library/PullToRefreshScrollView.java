/*
 * Stand-in for the PullToRefresh library's PullToRefreshScrollView (not served by any registry):
 * the pull-to-refresh wrapper around a ScrollView; children declared inside it in XML are added
 * to the ScrollView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scrollView = getRefreshableView();
        View content = scrollView.getChildAt(0);
        return content == null
                || scrollView.getScrollY() + scrollView.getHeight() >= content.getHeight()
                        + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
    }
}
