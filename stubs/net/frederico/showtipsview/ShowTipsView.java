/*
 * Stand-in for the showtipsview library's ShowTipsView (not served by any registry): a
 * full-window overlay, added to the activity's decor view, that dims the screen with the
 * background colour except for a clear circle over the target, draws the tip image near the
 * target, and goes away (telling its DismissListener) when touched or dismissed.
 */
package net.frederico.showtipsview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ShowTipsView extends View {

    public interface DismissListener {
        void onDismiss();
    }

    int mBackgroundColor = Color.argb(150, 0, 0, 0);
    View mTarget;
    int mTargetX = -1;
    int mTargetY = -1;
    int mRadius = -1;
    int mImageResId;
    int mDelayMillis;
    int mXOffset;
    int mYOffset;
    int mDisplayOneTimeId;
    DismissListener mDismissListener;

    private final Activity mActivity;
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mLayer;
    private boolean mShowing;

    ShowTipsView(Activity activity) {
        super(activity);
        mActivity = activity;
        mHolePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public boolean isShowing() {
        return mShowing;
    }

    /** Adds the overlay to the window, after the delay if one was set. */
    public void show() {
        if (mShowing) {
            return;
        }
        if (mDisplayOneTimeId != 0) {
            StoreUtils store = new StoreUtils(mActivity);
            if (store.hasShown(mDisplayOneTimeId)) {
                return;
            }
            store.storeShown(mDisplayOneTimeId);
        }
        mShowing = true;
        final ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        decor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mShowing && getParent() == null && !mActivity.isFinishing()) {
                    decor.addView(ShowTipsView.this, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }, mDelayMillis);
    }

    public void dismiss() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mLayer != null) {
            mLayer.recycle();
            mLayer = null;
        }
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (mLayer == null || mLayer.getWidth() != getWidth() || mLayer.getHeight() != getHeight()) {
            mLayer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        int[] self = new int[2];
        getLocationInWindow(self);
        int targetLeft = 0;
        int targetTop = 0;
        if (mTarget != null) {
            int[] target = new int[2];
            mTarget.getLocationInWindow(target);
            targetLeft = target[0] - self[0];
            targetTop = target[1] - self[1];
        }

        // Dim everything, then punch the highlight circle out of the dimming.
        mLayer.eraseColor(mBackgroundColor);
        if (mTarget != null) {
            float cx = targetLeft + (mTargetX >= 0 ? mTargetX : mTarget.getWidth() / 2f);
            float cy = targetTop + (mTargetY >= 0 ? mTargetY : mTarget.getHeight() / 2f);
            float radius = mRadius >= 0 ? mRadius : Math.max(mTarget.getWidth(), mTarget.getHeight()) / 2f;
            if (radius > 0) {
                new Canvas(mLayer).drawCircle(cx, cy, radius, mHolePaint);
            }
        }
        canvas.drawBitmap(mLayer, 0, 0, null);

        if (mImageResId != 0) {
            Drawable image = mActivity.getDrawable(mImageResId);
            int width = image.getIntrinsicWidth();
            int height = image.getIntrinsicHeight();
            int left = Math.max(0, Math.min(targetLeft + mXOffset, getWidth() - width));
            int top = targetTop + mYOffset;
            image.setBounds(left, top, left + width, top + height);
            image.draw(canvas);
        }
    }
}
