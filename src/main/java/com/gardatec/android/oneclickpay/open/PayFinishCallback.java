package com.gardatec.android.oneclickpay.open;

/**
 * 确认对话框确认后的回调.
 */
class PayFinishCallback implements ConfirmCallback {

    final PayActivity activity;
    private final String resultCode;
    private final String resultMessage;

    PayFinishCallback(final PayActivity owner, final String resultCode, final String resultMessage) {
        this.activity = owner;
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    @Override
    public void onConfirm() {

        // 结束当前Activity
        activity.finish();

        // 调用回调方法
        Tenpay.payCallback.onPayCallback(resultCode, resultMessage);
    }
}
