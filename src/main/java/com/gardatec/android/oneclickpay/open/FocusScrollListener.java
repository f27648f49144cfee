package com.gardatec.android.oneclickpay.open;

import android.view.View;

class FocusScrollListener implements View.OnFocusChangeListener {

    final PayActivity activity;

    FocusScrollListener(final PayActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (hasFocus) {
            // 获得焦点后延迟滚动.
            activity.handler.postDelayed(new FocusScrollTask(this), 400);
        }
    }
}
