/*
 * Second step of a multi-screen sign-up. It shows the number passed in the "phoneNum" extra, lets
 * the user resend an SMS code after a 60-second wait, and forwards the entered code with the
 * number to UserRegisterThirdActivity. The time of the previous send arrives as the
 * "currentTimeMillis" extra and is kept in a static field. A Timer posts a message every second to
 * a Handler, which redraws the resend button from that time. The screen registers itself with the
 * shared ActivityMgr, and onDestroy cancels the timer.
 */
package com.alteria.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.core.platform.ActivityMgr;
import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AccountApi;
import unnamed.StringUtil;

public class UserRegisterSecondActivity extends SlidingClosableActivity implements View.OnClickListener {

	/**
	 * Public and static, overwritten from the intent in each initViews; resendSms and
	 * submitValidate read it.
	 */
	public static String phoneNum = "";
	private TextView phoneText;
	private EditText validateEdit;

	private Button resetButton;
	private Button submitButton;

	private Animation shakeAnim;
	private Timer timer;
	/**
	 * Static, so it is shared by every instance, but initViews resets it from the intent each time
	 * the screen is created.
	 */
	private static long lastSendTime = 0;
	private PinkActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
		startTimer();
	}

	private void initViews() {
		hideActionBar();
		// Calls activityReset("register") and then add(this), the same calls the third step makes,
		// so both screens are known to the manager whose removeAll runs after login.
		ActivityMgr.getInstance().activityReset("register");
		ActivityMgr.getInstance().add(this);
		phoneText = (TextView) findViewById(R.id.user_register_second_tv_num);
		validateEdit = (EditText) findViewById(R.id.user_register_second_et_validate);
		resetButton = (Button) findViewById(R.id.user_register_second_bt_reset);
		submitButton = (Button) findViewById(R.id.user_register_second_bt_submit);
		shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
		actionBar = (PinkActionBar) findViewById(R.id.user_register_second_pink_actionbar);
		actionBar.setTitle("注册");
		actionBar.setRightKeyVisible(View.GONE);
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				UserRegisterSecondActivity.this.finish();
			}
		});
		phoneNum = getIntent().getStringExtra("phoneNum");
		phoneText.setText(getString(R.string.user_register_sent_validate) + phoneNum);
		// If the extra is missing the default is 0, so the elapsed time is far above 60000 and the
		// button is enabled at once.
		lastSendTime = getIntent().getLongExtra("currentTimeMillis", 0);

		// Created here, so the null check in startTimer reuses this instance instead of making
		// another.
		timer = new java.util.Timer();

		resetButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_member_register_second;
	}

	private void startTimer() {
		if (timer == null) {
			timer = new java.util.Timer();
		}

		// First tick has no delay, then one every 1000 ms; the Handler does the view work on its
		// own thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 0, 1000);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateCountdown();
				break;
			default:
				break;
			}
		}
	};

	private void updateCountdown() {
		long time = System.currentTimeMillis() - lastSendTime;
		// For example, 12,500 ms elapsed gives 47, shown as "(47)" before the text, with no zero
		// padding, unlike the first screen.
		int second = 59 - (int) time / 1000;
		if (time < 60000) {
			resetButton.setBackgroundResource(R.drawable.shape_user_register_reset_default);
			resetButton.setText("(" + second + ")重置");
			resetButton.setEnabled(false);
		} else {
			resetButton.setEnabled(true);
			resetButton.setBackgroundResource(R.drawable.shape_user_register_reset_get);
			resetButton.setText("获取");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_register_second_bt_reset:
			resendSms();
			break;
		case R.id.user_register_second_bt_submit:
			submitValidate();
			break;
		}
	}

	private void resendSms() {
		long sponsorTime = System.currentTimeMillis() - lastSendTime;
		// Ignored until more than 60000 ms have passed; lastSendTime moves forward only when a
		// send succeeds.
		if (sponsorTime > 60000) {
			AccountApi.bindMobile(phoneNum, null, new UserRegisterActivity.SmsSendCallback() {

				@Override
				public void onSending() {
					showLoadingDialog("加载中...");
				}

				@Override
				public void onSuccess() {
					dismissLoadingDialog();
					lastSendTime = System.currentTimeMillis();
					AppToast.ShowToast("验证码已发送，请注意查收。");
				}

				@Override
				public void onError(String error) {
					dismissLoadingDialog();
					AppToast.ShowToast(error);
				}
			});
		}
	}

	/**
	 * Applies the same empty and format checks as the first screen but reports them by toast. The
	 * screen does not finish after forwarding, so Back from step three returns here.
	 */
	private void submitValidate() {
		String msgCode = validateEdit.getText().toString().trim();
		if (StringUtil.isEmpty(msgCode)) {
			validateEdit.startAnimation(shakeAnim);
			AppToast.ShowToast(R.string.user_register_check_null_validate);
		} else if (!StringUtil.isValidCode(msgCode)) {
			validateEdit.startAnimation(shakeAnim);
			AppToast.ShowToast(R.string.user_register_check_invalid_validate);
		} else {
			Intent intent = new Intent(this, UserRegisterThirdActivity.class);
			intent.putExtra("phoneNum", phoneNum);
			// The third step reads these under the extra names "phoneNum" and "validate".
			intent.putExtra("validate", validateEdit.getText().toString().trim());
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops the once-a-second posts to the Handler after the screen is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
	}
}
