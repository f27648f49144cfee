/*
 * A fluent builder around one PinkActionBar, which is created in the constructor. Each setter
 * forwards to that bar and returns the builder so calls can be chained. build returns that same
 * instance, so later builder calls still change the bar that was already returned.
 */
package com.alteria.layout;

import android.content.Context;
import android.widget.RelativeLayout;

public class PinkActionBarBuilder {
    private static final String TAG = PinkActionBarBuilder.class.getSimpleName();
    private Context mContext;
    private PinkActionBar mActionBar;

    public PinkActionBarBuilder(Context context) {
        mContext = context;
        mActionBar = new PinkActionBar(context);
    }

    public PinkActionBarBuilder widthAndHeight(int width, int height) {
        // Sets RelativeLayout.LayoutParams, which sizes the bar for a RelativeLayout parent.
        mActionBar.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        return this;
    }

    public PinkActionBarBuilder backgroundColor(int color) {
        mActionBar.setBackground(color);
        return this;
    }

    /**
     * Sets a left icon with a null listener.
     */
    public PinkActionBarBuilder leftIcon(int leftKeyId) {
        mActionBar.setLeftKey(leftKeyId, null);
        return this;
    }

    public PinkActionBarBuilder leftIcon(int leftKeyId, PinkActionBar.IActionBarClickListener listener) {
        mActionBar.setLeftKey(leftKeyId, listener);
        return this;
    }

    public PinkActionBarBuilder leftKeyMargin(int left, int top, int right, int bottom) {
        mActionBar.setLeftKeyMargin(left, top, right, bottom);
        return this;
    }

    public PinkActionBarBuilder leftText(String text, int textSize, int textColor, PinkActionBar.IActionBarClickListener listener) {
        mActionBar.setLeftTextOnly(text, textSize, textColor, listener);
        return this;
    }

    /**
     * Resolves the string resource through the context given to the constructor.
     */
    public PinkActionBarBuilder leftText(int textId, int textSize, int textColor, PinkActionBar.IActionBarClickListener listener) {
        mActionBar.setLeftTextOnly(mContext.getString(textId), textSize, textColor, listener);
        return this;
    }

    public PinkActionBar build() {
        return mActionBar;
    }

}
