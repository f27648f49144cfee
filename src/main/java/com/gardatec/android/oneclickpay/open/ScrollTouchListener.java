package com.gardatec.android.oneclickpay.open;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {

    final PayActivity activity;

    ScrollTouchListener(final PayActivity owner) {
        this.activity = owner;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            activity.cardNumberEdit.requestFocus();
            break;
        case MotionEvent.ACTION_UP:
            // 延迟后滚动页面.
            activity.handler.postDelayed(new ScrollToBottomTask(this), 400);
            break;
        }
        return false;
    }
}
