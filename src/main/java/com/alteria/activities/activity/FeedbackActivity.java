/*
 * Collects a contact (email or phone number) and feedback text, checks them, and submits them
 * through ActivityApi with this activity as the ComplainCallback. onSubmitStart shows a loading
 * dialog, and onSuccess and onFail dismiss it. On success, a delayed message to the handler closes
 * the screen one second later, and onDestroy clears that message so it cannot fire after the
 * activity is gone.
 */
package com.alteria.activities.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;

import unnamed.ActivityApi;
import unnamed.DateUtils;
import unnamed.DisplayUtil;
import unnamed.StringUtil;

public class FeedbackActivity extends SlidingClosableActivity implements ActivityApi.ComplainCallback {
    private PinkActionBar actionBar;
    private EditText contactEditText;
    private EditText contentEditText;
    private Handler handler;

    private String contact;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // The activity's own action bar is hidden because the layout supplies a PinkActionBar,
        // which carries the back key and the commit key.
        hideActionBar();
        actionBar = (PinkActionBar) this.findViewById(R.id.feedback_pink_actionbar);
        actionBar.setTitle("意见反馈");
        actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                FeedbackActivity.this.finish();
            }
        });
        actionBar.setLeftKeyMargin(DisplayUtil.dpToPx(this,15), 0, 0, 0);
        actionBar.setRightKey(PinkActionBar.RightKeyType.TEXT, R.string.commit, new PinkActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                submitFeedback();
            }
        });
        actionBar.setRightKeyMargin(0, 0, DisplayUtil.dpToPx(this,15), 0);
        contactEditText = (EditText) findViewById(R.id.feedback_et_contact);
        contentEditText = (EditText) findViewById(R.id.feedback_et_content);
        // Only message code 769 is handled; it is the delayed message sent by onSuccess, so the
        // success toast stays visible before the screen closes.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 769:
                        finish();
                        break;
                }
            }
        };
    }


    private void submitFeedback() {
        contact = contactEditText.getText().toString().trim();
        content = contentEditText.getText().toString().trim();

        // The contact passes if either check accepts it; because both inputs are trimmed first,
        // surrounding spaces cannot make a valid entry fail.
        if (!StringUtil.isEmail(contact) && !StringUtil.isPhoneNumber(contact)) {
            AppToast.ShowToast("请输入正确的手机号码或者邮箱！");
            return;
        }
        if (StringUtil.isEmpty(content)) {
            AppToast.ShowToast("请输入您要反馈的内容！");
            return;
        }
        // The outcome comes back through onSubmitStart, onSuccess and onFail on this instance.
        ActivityApi.submitComplain(DateUtils.getCityCode(), content, contact,
                this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onSuccess() {
        dismissLoadingDialog();
        AppToast.ShowToast("提交成功，谢谢您的反馈！");
        handler.sendEmptyMessageDelayed(769, 1000);
    }

    @Override
    public void onFail(String info) {
        dismissLoadingDialog();
        AppToast.ShowToast(info);
    }

    @Override
    public void onSubmitStart() {
        showLoadingDialog("提交中...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback, so the delayed 769 cannot call
        // finish on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

}
