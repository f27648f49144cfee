/*
 * Keeps a GridView from scrolling within a fixed height by measuring it to the full height of all
 * its rows.
 */
package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class XGYLGridView extends GridView
{
    private final static String TAG = XGYLGridView.class.getSimpleName();

    public XGYLGridView(Context context)
    {
        super(context);
    }

    public XGYLGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public XGYLGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Integer.MAX_VALUE >> 2 fits MeasureSpec's size bits, and AT_MOST lets the grid size to
        // its content height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
