package com.gardatec.android.oneclickpay.open;

/**
 * 根据卡类型切换借记卡和信用卡tab.
 */
class TabSwitcher implements ProgressListener {

    final PayActivity activity;

    TabSwitcher(final PayActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onProgress(final int cardType) {
        if (cardType == 0) {
            // debit card selected
            activity.debitTab.setSelected(true);
            activity.creditTab.setSelected(false);
        } else {
            // credit card selected
            activity.debitTab.setSelected(false);
            activity.creditTab.setSelected(true);
        }
    }
}
