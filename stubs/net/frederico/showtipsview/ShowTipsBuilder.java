/*
 * Stand-in for the showtipsview library's ShowTipsBuilder (not served by any registry): collects
 * the settings of a tip overlay and builds the ShowTipsView.
 */
package net.frederico.showtipsview;

import android.app.Activity;
import android.view.View;

public class ShowTipsBuilder {

    private final ShowTipsView mView;

    public ShowTipsBuilder(Activity activity) {
        mView = new ShowTipsView(activity);
    }

    /** Shows the tip only if no tip with this id was shown before, and remembers it when shown. */
    public ShowTipsBuilder displayOneTime(int id) {
        mView.mDisplayOneTimeId = id;
        return this;
    }

    public ShowTipsBuilder setBackgroundColor(int color) {
        mView.mBackgroundColor = color;
        return this;
    }

    /** Highlights the whole view: a circle around its centre that covers it. */
    public ShowTipsBuilder setTarget(View target) {
        mView.mTarget = target;
        mView.mTargetX = -1;
        mView.mTargetY = -1;
        mView.mRadius = -1;
        return this;
    }

    /** Highlights a circle of the radius (0: none) centred at (x, y) inside the target view. */
    public ShowTipsBuilder setTarget(View target, int x, int y, int radius) {
        mView.mTarget = target;
        mView.mTargetX = x;
        mView.mTargetY = y;
        mView.mRadius = radius;
        return this;
    }

    public ShowTipsBuilder setImageResouce(int resId) {
        mView.mImageResId = resId;
        return this;
    }

    /** Waits this many milliseconds after show() before appearing. */
    public ShowTipsBuilder setDelay(int delayMillis) {
        mView.mDelayMillis = delayMillis;
        return this;
    }

    /** Horizontal position of the image, relative to the target's left edge. */
    public ShowTipsBuilder setxOffset(int offset) {
        mView.mXOffset = offset;
        return this;
    }

    /** Vertical position of the image, relative to the target's top edge. */
    public ShowTipsBuilder setyOffset(int offset) {
        mView.mYOffset = offset;
        return this;
    }

    public ShowTipsBuilder setDismissListener(ShowTipsView.DismissListener listener) {
        mView.mDismissListener = listener;
        return this;
    }

    public ShowTipsView build() {
        return mView;
    }
}
