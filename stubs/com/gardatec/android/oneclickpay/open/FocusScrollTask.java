/* Stand-in for the one-click-pay SDK's FocusScrollTask (no file of the SDK holds it): run a moment after a
 * field of the new-card form gains focus, it scrolls the form so the lower fields show above the keyboard,
 * the same way ScrollToBottomTask does after a touch. */
package com.gardatec.android.oneclickpay.open;

class FocusScrollTask implements Runnable {

    final FocusScrollListener focusListener;

    FocusScrollTask(final FocusScrollListener owner) {
        this.focusListener = owner;
    }

    @Override
    public void run() {
        PayActivity activity = focusListener.activity;
        if (activity.priceProductLayout.isShown()) {
            activity.newCardLayout.smoothScrollTo(0, activity.priceProductLayout.getBottom());
        } else {
            activity.newCardLayout.smoothScrollTo(0, activity.bankInfoText.getBottom());
        }
    }
}
