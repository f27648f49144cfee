/*
 * Verifies the signed-in member's account by one of two routes. In the first, the get-code button
 * starts a 59-second countdown and asks the server for a code, and the confirm button submits the
 * typed code. In the second, the no-SMS link fetches a destination number and text, asks the user,
 * and sends that SMS from the device. The broadcast for the last sent part then triggers a server
 * call that completes verification. On success, either route can store a server result under the
 * member id and finishes the activity.
 */
package com.alteria.usercenter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.core.net.http.volley.HttpService;
import com.android.core.util.AppToast;
import com.android.core.util.SoftInputUtil;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Mup;
import com.alteria.model.MupFeed;
import com.alteria.model.wala.CommonResult;
import com.alteria.model.wala.Feed;
import com.alteria.views.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AccountDialogs;
import unnamed.ClickThrottle;
import unnamed.DisplayUtil;
import unnamed.FeedRequest2;
import unnamed.GewaraInfoStore;
import unnamed.ResponseCallbacks;
import unnamed.StringUtil;
import unnamed.UserSession;
import com.android.volley.VolleyError;

/**
 * 账户验证
 */
public class CheckAccountActivity extends SlidingClosableActivity implements
        View.OnClickListener {

    /**
     * Runs the resend countdown on a background thread; it is cancelled when the countdown reaches
     * zero and in onDestroy.
     */
    private Timer countdownTimer;

    /**
     * Broadcast for action SENT_SMS_ACTION, attached to the last SMS part so sentReceiver learns
     * when sending finished.
     */
    private PendingIntent sentIntent;

    private TextView getCodeButton;
    private EditText mobileInput;
    private EditText codeInput;
    private Button confirmButton;
    private TextView noSmsLink;
    private Dialog progressDialog;
    private BroadcastReceiver sentReceiver;
    private PinkActionBar actionBar;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sentIntent = PendingIntent.getBroadcast(this, 0, new Intent("SENT_SMS_ACTION"), 0);
        sentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only RESULT_OK from the sent broadcast leads on to submitMobileUpdate; other
                // result codes are ignored without feedback.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        submitMobileUpdate();
                        break;
                }
            }
        };
        IntentFilter sentFilter = new IntentFilter("SENT_SMS_ACTION");
        // Registered for the activity's lifetime and unregistered in onDestroy.
        registerReceiver(sentReceiver, sentFilter);
        hideActionBar();
        getCodeButton = (TextView) findViewById(R.id.account_mobile_check_getdkey);
        mobileInput = (EditText) findViewById(R.id.account_mobile_check_mobile);
        codeInput = (EditText) findViewById(R.id.account_mobile_check_dkey);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        noSmsLink = (TextView) findViewById(R.id.tv_account_mobile_check_no_sms);
        actionBar = (PinkActionBar) findViewById(R.id.myorder_pink_actionbar);
        // The left action bar key closes the screen.
        actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        actionBar.setLeftKeyMargin(DisplayUtil.dip2px(this, 15.0F), 0, 0, 0);
        actionBar.setTitle("账户验证");
        actionBar.setRightKeyVisible(View.GONE);
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null)
            countdownTimer.cancel();
        if (sentReceiver != null)
            unregisterReceiver(sentReceiver);
    }

    private void bindListeners() {
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        noSmsLink.setOnClickListener(this);
        fillSavedMobile();
    }

    /**
     * Prefills the session's mobile number with the cursor at its end; an empty number leaves the
     * field as it is.
     */
    private void fillSavedMobile() {
        String mobile = UserSession.getInstance().getMobile();
        if (StringUtil.isNotEmpty(mobile)) {
            mobileInput.setText(mobile);
            mobileInput.setSelection(mobile.length());
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_account_mobile_check;
    }

    /**
     * Wall-clock start of the current countdown, read by tickHandler.
     */
    private long startTime = 0L;

    /**
     * The timer fires immediately and then every second on its own thread. Each tick only posts a
     * message, so the views are changed on the thread that created tickHandler.
     */
    private void startCountdown() {
        startTime = System.currentTimeMillis();
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            public void run() {
                tickHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    /**
     * Computes elapsed whole seconds from startTime on each tick instead of counting ticks, so
     * late ticks do not stretch the countdown; 3.4 s elapsed gives second 3.
     */
    Handler tickHandler = new android.os.Handler() {
        public void handleMessage(android.os.Message msg) {
            long millis = System.currentTimeMillis() - startTime;
            int second = (int) (millis / 1000);
            updateCountdown(second);
        }
    };

    private static final int COUNTDOWN_MAX = 59;

    /**
     * left is 59 minus the elapsed seconds: second 0 shows 59s and second 58 shows 1s. At second
     * 59 or later the button is restored and made clickable again, and the timer is cancelled. The
     * button stays unclickable in between, which keeps a second request and a second timer from
     * starting.
     */
    void updateCountdown(int second) {
        int left = COUNTDOWN_MAX - second;
        if (left > 0) {
            getCodeButton.setText(left + "s后重新发送");
            getCodeButton.setTextColor((getResources().getColor(R.color.light_grey)));
            getCodeButton.setBackgroundResource(R.drawable.btn_seat_gray_xml);
            getCodeButton.setClickable(false);
        } else {
            getCodeButton.setText("获取验证码");
            getCodeButton.setBackgroundResource(R.drawable.bk_orange_corner);
            getCodeButton.setTextColor(getResources().getColor(R.color.theme_drama));
            getCodeButton.setClickable(true);
            countdownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Sends each of the three clickable views to its request by view id.
        switch (v.getId()) {
            case R.id.account_mobile_check_getdkey:
                requestVerifyCode();
                break;
            case R.id.btn_confirm:
                submitVerifyCode();
                break;
            case R.id.tv_account_mobile_check_no_sms:
                requestMupSms();
                break;
        }
    }

    /**
     * The countdown starts before the request is sent and keeps running even if the request fails;
     * a failure or unsuccessful feed only shows a toast.
     */
    private void requestVerifyCode() {
        startCountdown();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("memberEncode", UserSession.getInstance().getMemberEncode());
        map.put("method", "com.gewara.mobile.member.getSecurityVerifyCode");
        FeedRequest2 request = new FeedRequest2(4, map, new ResponseCallbacks.ResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(Object response) {
                handleFeed((Feed) response);

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                AppToast.ShowToast(error.getMessage());
            }

            public void handleFeed(Feed feed) {
                if (!feed.success()) {
                    AppToast.ShowToast(feed.error);
                }
            }

        });
        HttpService.VOLLEY.startCashLoad("", request, true);
    }

    /**
     * Rejects an empty code before any request; otherwise it shows a progress dialog, hides the
     * keyboard and submits the code with the member's encoded id.
     */
    private void submitVerifyCode() {
        String dkey = codeInput.getText().toString();
        if (StringUtil.isEmpty(dkey)) {
            AppToast.ShowToast("请输入验证码!");
            return;
        }
        showProgress("正在提交，请稍后");
        SoftInputUtil.hideSysSoftInput(this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("checkCode", dkey);
        map.put("memberEncode", UserSession.getInstance().getMemberEncode());
        map.put("method", "com.gewara.mobile.member.securityVerify");
        FeedRequest2 request = new FeedRequest2(4, map, new ResponseCallbacks.ResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(Object response) {
                handleFeed((Feed) response);

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                AccountDialogs.showVerifyFailDialog(CheckAccountActivity.this, error.getMessage());
            }

            public void handleFeed(Feed feed) {
                CommonResult commonResult = (CommonResult) feed;
                if (commonResult.success()) {
                    // The result is stored for the member only when it is non-empty and not the
                    // literal success; the activity finishes once the user confirms the success
                    // dialog.
                    if (StringUtil.isNotEmpty(commonResult.result)
                            && !"success".equals(commonResult.result)) {
                        GewaraInfoStore.putStoredValue(
                                UserSession.getInstance().getMemberId(), commonResult.result);
                    }
                    dismissProgress();
                    AccountDialogs.showVerifySuccessDialog(CheckAccountActivity.this,
                            new AccountDialogs.OnConfirmListener() {

                                @Override
                                public void onConfirm() {
                                    finish();
                                }

                            });
                } else {
                    dismissProgress();
                    AccountDialogs.showVerifyFailDialog(CheckAccountActivity.this, commonResult.error);
                }
            }

        });
        HttpService.VOLLEY.startCashLoad("", request, true);
    }

    /**
     * A SIM is needed before the server is asked for the SMS destination and text. The loading
     * dialog opens in onStart and is hidden on every response, and a null feed just closes it.
     */
    private void requestMupSms() {
        if (ClickThrottle.isSimAbsent(this)) {
            AppToast.ShowToast("未发现sim卡！");
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("memberEncode", UserSession.getInstance().getMemberEncode());
        map.put("method", "com.gewara.mobile.member.getMobileSecurityUpdata");
        FeedRequest2 request = new FeedRequest2(116, map, new ResponseCallbacks.ResponseListener() {

            @Override
            public void onStart() {
                showLoading("加载中...");
            }

            @Override
            public void onResponse(Object response) {
                handleFeed((Feed) response);

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Toast.makeText(CheckAccountActivity.this, error.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            }

            public void handleFeed(Feed feed) {
                hideLoading();
                if (feed != null) {
                    MupFeed mupFeed = (MupFeed) feed;
                    if (mupFeed.success()) {
                        confirmSmsSend(mupFeed.mup);
                    } else {
                        Toast.makeText(CheckAccountActivity.this, mupFeed.error, Toast.LENGTH_SHORT)
                            .show();
                    }
                }
            }

        });
        HttpService.VOLLEY.startCashLoad("", request, true);
    }

    /**
     * Runs after the verification SMS has been sent. Success stores commonResult.result for the
     * member without the checks used in submitVerifyCode and closes the activity at once. Failure
     * shows showVerifyError, whose retry starts again from requestMupSms.
     */
    private void submitMobileUpdate() {
        showProgress("加载中");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("memberEncode", UserSession.getInstance().getMemberEncode());
        map.put("method", "com.gewara.mobile.member.addMobileSecurityVerify4MobileUpdata");
        FeedRequest2 request = new FeedRequest2(4, map, new ResponseCallbacks.ResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(Object response) {
                handleFeed((Feed) response);

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                showVerifyError(CheckAccountActivity.this, error.getMessage());
            }

            public void handleFeed(Feed feed) {
                dismissProgress();
                if (feed != null) {
                    if (!feed.success()) {
                        showVerifyError(CheckAccountActivity.this, feed.error);
                    } else {
                        CommonResult commonResult = (CommonResult) feed;
                        GewaraInfoStore.putStoredValue(
                                UserSession.getInstance().getMemberId(), commonResult.result);
                        finish();
                    }
                }
            }
        });
        HttpService.VOLLEY.startCashLoad("", request, true);
    }

    /**
     * Nothing is sent until the user taps the positive button; mupcode is used as the destination
     * number and mupcontent as the text.
     */
    private void confirmSmsSend(final Mup mup) {
        new AlertDialog.Builder(
                this, R.style.AlertDialog)
                .setTitle("短信上行验证")
                .setMessage("完成账户验证需要发送短信到示例票务，是否发送（本机号码必须与注册手机号码一致，才能验证成功）")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendSms(mup.mupcode, mup.mupcontent);
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

    }

    /**
     * Without SEND_SMS permission only a toast appears. Otherwise divideMessage splits long text
     * into parts, each sent to mupcode. Only the last part carries sentIntent, so with three
     * parts, indices 0 and 1 get null and index 2 triggers sentReceiver once.
     */
    private void sendSms(String mupcode, String mupcontent) {
        if (!ClickThrottle.hasPermission(CheckAccountActivity.this, Manifest.permission.SEND_SMS)) {
            Toast.makeText(this, "未获得发送短信的权限，请开启权限", Toast.LENGTH_LONG).show();
        } else {
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> msgs = smsManager.divideMessage(mupcontent);
            for (int i = 0; i < msgs.size(); i++) {
                smsManager.sendTextMessage(mupcode, null, msgs.get(i),
                        i == msgs.size() - 1 ? sentIntent : null, null);
            }
        }
    }

    /**
     * Retry restarts the SMS route from requestMupSms; the other button closes this dialog and any
     * open progress dialog.
     */
    private void showVerifyError(Context context, String error) {
        new AlertDialog.Builder(context, R.style.AlertDialog)
                .setTitle("验证失败")
                .setMessage(error)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestMupSms();
                    }
                })
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dismissProgress();
                    }
                })
                .create()
                .show();
    }
    
    
    public void showProgress(String message) {
        // The dialog can be cancelled with back but not by touching outside it; the field keeps it
        // so dismissProgress can close it.
        progressDialog = ProgressDialog.show(this, null, message, true, true, null);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void dismissProgress() {
        // Clearing the field makes repeated calls harmless, as when a response handler and then
        // showVerifyError both dismiss.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    
    /**
     * 显示加载条
     * 
     * @param message 加载提示文字
     */
    public void showLoading(String message) {
        // Created once and reused. When it is already showing only the text is swapped; otherwise
        // it is shown, and an empty message keeps its current text.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.setText(message);
        } else {
            loadingDialog.show();
            if (StringUtil.isNotEmpty(message))
                loadingDialog.setText(message);
        }
    }
    
    /**
     * 结束加载
     */
    public void hideLoading() {
        // Does nothing before the dialog has been created; otherwise restoreText runs before
        // dismiss.
        if (loadingDialog != null) {
            loadingDialog.restoreText();
            loadingDialog.dismiss();
        }
    }
}
