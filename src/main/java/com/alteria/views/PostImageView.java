/*
 * Forces this ImageView to the full screen width and a height of width × 853 / 640, ignoring the
 * size its parent offers.
 */
package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import unnamed.ScreenUtil;

public class PostImageView extends ImageView {

    private Context mContext;

    public PostImageView(Context context) {
        super(context);
        mContext = context;
    }

    public PostImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public PostImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    // 宽度为屏幕宽度，高宽比 853:640
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a 1080 px wide screen gives 1080 × 853 / 640 = 1439 px tall. Multiplying before
        // the integer divide keeps the fraction from being lost early.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(mContext), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(mContext) * 853 / 640, View.MeasureSpec.EXACTLY));
    }
}
