/*
 * Stand-in for the PullToRefresh library's PullToRefreshListView (not served by any registry):
 * the pull-to-refresh wrapper around a ListView, made by createListView so that subclasses can
 * supply their own InternalListView subclass.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    /** As the library's list does, the first row is its pull-down header, so the caller's rows start at position 1. */
    @Override
    protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = createListView(context, attrs);
        list.addHeaderView(new FrameLayout(context), null, false);
        return list;
    }

    /** Makes the hosted list; the XML attributes of the wrapper (divider etc.) apply to it. */
    protected ListView createListView(Context context, AttributeSet attrs) {
        return new InternalListView(context, attrs);
    }

    /** The ListView hosted by this wrapper. */
    public class InternalListView extends ListView {
        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
