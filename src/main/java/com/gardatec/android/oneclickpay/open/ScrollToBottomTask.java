package com.gardatec.android.oneclickpay.open;

class ScrollToBottomTask implements Runnable {

    final ScrollTouchListener touchListener;

    ScrollToBottomTask(final ScrollTouchListener owner) {
        this.touchListener = owner;
    }

    @Override
    public void run() {
        if (touchListener.activity.priceProductLayout.isShown()) {
            touchListener.activity.newCardLayout.smoothScrollTo(0, touchListener.activity.priceProductLayout.getBottom());
        } else {
            touchListener.activity.newCardLayout.smoothScrollTo(0, touchListener.activity.bankInfoText.getBottom());
        }

    }
}
