/*
 * Lazily attaches a ViewStub to the activity's content view and inflates it into a
 * BigImagViewPreview on the first setup call, caching the result through the inflate callback.
 * installPreview must run before setup, because setup inflates mStub directly. Back presses and
 * teardown are forwarded to the preview once it exists.
 */
package com.alteria.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alteria.R;

public class BigImagePreviewWrapper implements ViewStub.OnInflateListener {
    private Activity mContext;
    private ViewStub mStub;
    private BigImagViewPreview mWrapper;

    public BigImagePreviewWrapper(Activity act) {
        mContext = act;
    }

    /**
     * Creates the stub only once; if the content view is missing or is not a ViewGroup, the stub
     * stays unattached and a later inflate fails because a ViewStub needs a parent.
     */
    public void installPreview() {
        if (mStub == null) {
            mStub = new ViewStub(mContext);
            mStub.setLayoutResource(R.layout.big_image_preview_stub);
            mStub.setOnInflateListener(this);
            View rootView = mContext.findViewById(android.R.id.content);
            if (rootView != null && rootView instanceof ViewGroup) {
                ((ViewGroup) rootView).addView(mStub);
            }
        }

    }

    /**
     * A ViewStub can inflate only once, so later calls return the cached preview.
     */
    public BigImagViewPreview setup() {
        if (mWrapper != null) {
            return mWrapper;
        }

        return (BigImagViewPreview) mStub.inflate();
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        // Called from inside inflate(), so mWrapper is set before setup returns.
        mWrapper = (BigImagViewPreview) inflated;
    }

    /**
     * Returns true only when an open preview consumed the back press by starting its exit.
     */
    public boolean onBackPressed() {
        if (mWrapper != null) {
            if (mWrapper.isShowBigImg()) {
                mWrapper.bigImgOut();
                return true;
            }
        }

        return false;
    }

    public void onDestory() {
        if (mWrapper != null) {
            mWrapper.onDestory();
        }
    }
}
