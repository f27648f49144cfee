/*
 * Resets a member's password by phone number: the user requests an SMS validation code, then
 * submits phone, code and new password through AccountApi. A Timer posts to a main-thread Handler
 * every second. updateCountdown then keeps the send button disabled for 60 seconds after the last
 * successful send, measured from the static lastSendTime. Inputs are checked in the order phone,
 * code, password, and the first failure shows a dialog and takes focus. The timer is cancelled and
 * lastSendTime is reset when the activity is destroyed.
 */
package com.alteria.activities.usercenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.android.core.util.SoftInputUtil;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.views.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AccountApi;
import unnamed.StringUtil;

/**
 * 会员重置密码
 */
public class UserForgetPasswordActivity extends SlidingClosableActivity implements View.OnClickListener {
	private ClearEditText phoneInput;
	private ClearEditText codeInput;
	private ClearEditText passwordInput;
	private Button sendCodeButton;
	private Button resetButton;
	private ImageView backIcon;
	private TextView accountNote;
	private TextView messageNote;
	private TextView passwordNote;
	private ImageView eyeIcon;
	private boolean passwordVisible = false;
	/**
	 * Static, so it outlives a single instance until onDestroy resets it to 0. At 0 the elapsed
	 * time is far over a minute, so the button is enabled.
	 */
	private static long lastSendTime = 0;
	private Timer timer;
	/**
	 * Receives the timer's what=1 messages on the thread that created it, so updateCountdown can
	 * update views; the timer thread never touches them.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				updateCountdown();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		startTimer();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		hideActionBar();
		phoneInput = (ClearEditText) findViewById(R.id.forget_password_et_phonenum);
		codeInput = (ClearEditText) findViewById(R.id.forget_password_et_validate);
		passwordInput = (ClearEditText) findViewById(R.id.forget_password_et_password);
		sendCodeButton = (Button) findViewById(R.id.forget_password_bt_validate_reset);
		resetButton = (Button) findViewById(R.id.forget_password_bt_reset);
		backIcon = (ImageView) findViewById(R.id.iv_back_forget);
		accountNote = (TextView) findViewById(R.id.tv_account_note);
		messageNote = (TextView) findViewById(R.id.tv_msg_note);
		passwordNote = (TextView) findViewById(R.id.tv_password_note);
		eyeIcon = (ImageView) findViewById(R.id.iv_register_eye);

		sendCodeButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		eyeIcon.setOnClickListener(this);
		backIcon.setOnClickListener(this);

		passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
					SoftInputUtil.hideSysSoftInput(UserForgetPasswordActivity.this);
					submitReset();
					return true;
				}
				return false;
			}
		});

	}

	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		// Fires immediately and then every 1000ms until onDestroy cancels the timer.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 0, 1000);
	}

	private void updateCountdown() {
		long currentTime = System.currentTimeMillis();
		long time = currentTime - lastSendTime;
		int seconds = (int) (time / 1000);
		// Remaining seconds are shown with two digits: 15.3 seconds after a send, seconds is 15
		// and the button reads 44.
		String secondString = String.format("%02d", 59 - seconds);
		// Within 60 seconds of the last send the button is gray and disabled; after that it is
		// enabled again with the normal style and label.
		if (time < 1000 * 60) {
			sendCodeButton.setBackgroundResource(R.drawable.bg_lgoin_sms_btn_gray);
			sendCodeButton.setText(secondString + "秒后重新获取");
			sendCodeButton.setTextColor(getResources().getColor(R.color.white));
			sendCodeButton.setEnabled(false);
		} else {
			sendCodeButton.setEnabled(true);
			sendCodeButton.setBackgroundResource(R.drawable.bg_lgoin_sms_btn_white);
			sendCodeButton.setTextColor(getResources().getColor(R.color.login_bt));
			sendCodeButton.setText("获取验证码");
		}
	}

	private void requestValidateCode() {
		// Ignores taps within 60 seconds of the last send, matching the disabled button.
		if (System.currentTimeMillis() - lastSendTime > 1000 * 60) {
			String phoneNumber = phoneInput.getText().toString().trim();
			if (checkPhone()) {
				AccountApi.sendResetValidateCode(phoneNumber, new ValidateCodeCallback() {
					@Override
					public void onSent() {
						// The cooldown starts only when the send is reported as done, so a failed
						// request can be retried at once.
						lastSendTime = System.currentTimeMillis();
						AppToast.ShowToast("验证码已发送，请注意查收。");
					}

					@Override
					public void onSendFailure(String errorMsg) {
						AppToast.ShowToast(errorMsg);
					}
				});
			}
		}
	}

	private boolean checkPhone() {
		String phoneNumber = phoneInput.getText().toString().trim();
		// A blank input and an invalid mobile number each show their own dialog and focus the
		// field; on success the inline note is cleared.
		if (StringUtil.isBlank(phoneNumber)) {
			showDialog("请输入手机号");
			phoneInput.requestFocus();
		} else if (!StringUtil.isMobileNumber(phoneNumber)) {
			showDialog("请输入正确的手机号");
			phoneInput.requestFocus();
		} else {
			accountNote.setText("");
			return true;
		}
		return false;
	}

	private boolean checkCode() {
		String code = codeInput.getText().toString().trim();
		if (StringUtil.isBlank(code)) {
			showDialog(getString(R.string.user_register_check_null_validate));
			codeInput.requestFocus();
		} else if (!StringUtil.isValidCode(code)) {
			showDialog(getString(R.string.user_register_check_invalid_validate));
			codeInput.requestFocus();
		} else {
			messageNote.setText("");
			return true;
		}
		return false;
	}

	private boolean checkPassword() {
		String password = passwordInput.getText().toString().trim();
		if (StringUtil.isBlank(password)) {
			showDialog("请输入密码");
			passwordInput.requestFocus();
		} else if (password.length() < 6) {
			showDialog("密码不能少于6位");
			passwordInput.requestFocus();
		} else {
			passwordNote.setText("");
			return true;
		}
		return false;
	}

	private void submitReset() {
		String phoneNumber = phoneInput.getText().toString().trim();
		String code = codeInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		// The short-circuit && stops at the first failing check, so only one dialog is shown.
		boolean result = checkPhone() && checkCode() && checkPassword();
		if (result) {
			// onLoading shows the loading dialog, both success and failure dismiss it, and success
			// also closes this screen.
			AccountApi.resetPassword(phoneNumber, code, password, new ResetPasswordCallback() {
				@Override
				public void onSuccess() {
					dismissLoadingDialog();
					AppToast.ShowToast("密码修改成功！");
					UserForgetPasswordActivity.this.finish();
				}

				@Override
				public void onLoading() {
					showLoadingDialog("加载中...");
				}

				@Override
				public void onResetFailure(String errorMsg) {
					dismissLoadingDialog();
					AppToast.ShowToast(errorMsg);
				}

			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_password_bt_validate_reset:
			requestValidateCode();
			break;
		case R.id.forget_password_bt_reset:
			submitReset();
			break;
		case R.id.iv_register_eye:
			// Toggles password visibility and swaps the eye icon to match.
			if (passwordVisible) {
				passwordVisible = false;
				eyeIcon.setImageResource(R.drawable.icon_login_eye);
			} else {
				passwordVisible = true;
				eyeIcon.setImageResource(R.drawable.icon_login_eye_open);
			}
			passwordInput.setPasswordSee(passwordVisible);
			break;
		case R.id.iv_back_forget:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks, so the Handler gets no messages after the views are
		// gone. Resetting lastSendTime ends the cooldown for the next instance.
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		lastSendTime = 0;

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_member_forget_password;
	}

	/**
	 * Callbacks implemented in submitReset: onLoading shows the loading dialog, and onSuccess and
	 * onResetFailure each dismiss it.
	 */
	public interface ResetPasswordCallback {
		void onSuccess();

		void onResetFailure(String errorMsg);

		void onLoading();
	}

	/**
	 * Callbacks for the code request; only onSent starts the 60-second cooldown.
	 */
	public interface ValidateCodeCallback {
		void onSent();

		void onSendFailure(String errorMsg);
	}
}
