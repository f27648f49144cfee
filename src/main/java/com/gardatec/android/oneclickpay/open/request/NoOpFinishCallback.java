package com.gardatec.android.oneclickpay.open.request;

import com.gardatec.android.oneclickpay.open.ConfirmCallback;

/**
 * <i>空的确认回调.</i>
 */
class NoOpFinishCallback implements ConfirmCallback {

    NoOpFinishCallback() {
    }

    @Override
    public void onConfirm() {
    }
}
