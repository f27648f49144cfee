/*
 * Runs a one-screen sign-up by mobile number. The user requests an SMS code, enters it with a
 * password, accepts the service terms and submits; the screen then logs in with the same
 * credentials and stores the session. A Timer started in onCreate posts a message every second to
 * a Handler, which redraws the code button from lastSendTime. That field is set only after a code
 * is sent, so it drives both the countdown and the 60-second resend gate in requestSms.
 * submitRegister runs the three field checks, then AccountApi.registerByMobile, then
 * loginAfterRegister on success, and onDestroy cancels the timer.
 */
package com.alteria.activities.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.entry.Feed;
import com.android.core.util.AppToast;
import com.android.core.util.SoftInputUtil;
import com.alteria.R;
import com.alteria.activities.ActionBarActivity;
import com.alteria.activities.common.AdActivity;
import com.alteria.model.Login;
import com.alteria.model.UserAccount;
import com.alteria.views.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AccountApi;
import unnamed.LoginFeed;
import unnamed.StringUtil;
import unnamed.UserSession;

public class UserRegisterActivity extends ActionBarActivity implements View.OnClickListener {

	private ClearEditText etPhone;
	private ClearEditText etMsg;
	private ClearEditText etPassword;
	private Button confirmButton;
	private TextView protocolText;

	/**
	 * Loaded once in initViews and replayed on whichever field fails a check.
	 */
	private Animation shakeAnim;
	private Timer timer;
	/**
	 * Wall-clock millis of the last successful code send. It stays 0 until a send succeeds, so the
	 * button starts enabled and the first request passes the 60-second gate.
	 */
	private long lastSendTime = 0;
	/**
	 * Flipped by the eye icon and passed to the password field on each toggle.
	 */
	private boolean passwordVisible = false;
	private ImageView backIcon;
	private CheckBox protocolCheck;
	private TextView accountNote;
	private TextView msgNote;
	private TextView passwordNote;
	private Button resetButton;
	private ImageView eyeIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
		// Runs after initViews because the first tick fires with no delay and updateCountdown
		// needs resetButton.
		startTimer();
	}

	private void initViews() {
		etPhone = (ClearEditText) findViewById(R.id.user_register_et_num);
		etMsg = (ClearEditText) findViewById(R.id.regist_et_msg);
		etPassword = (ClearEditText) findViewById(R.id.regist_et_password);
		confirmButton = (Button) findViewById(R.id.regist_bt_confirm);
		protocolText = (TextView) findViewById(R.id.user_register_tv_protocol);
		shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
		backIcon = (ImageView) findViewById(R.id.iv_back_regist);
		protocolCheck = (CheckBox) findViewById(R.id.checkbox_register);
		accountNote = (TextView) findViewById(R.id.tv_account_note);
		msgNote = (TextView) findViewById(R.id.tv_msg_note);
		passwordNote = (TextView) findViewById(R.id.tv_password_note);
		resetButton = (Button) findViewById(R.id.user_register_second_bt_reset);
		eyeIcon = (ImageView) findViewById(R.id.iv_register_eye);

		backIcon.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		protocolText.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		eyeIcon.setOnClickListener(this);

		etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Soft keyboards report Done or Search through actionId, often with a null event,
				// while a hardware Enter arrives as a key event; for the key event only
				// ACTION_DOWN is accepted.
				boolean isEnterEvent = actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event
								.getAction());
				if (isEnterEvent) {
					SoftInputUtil.hideSysSoftInput(UserRegisterActivity.this);
					submitRegister();
					// Returning true consumes the action; other actions return false and get the
					// field's default handling.
					return true;
				} else {
					return false;
				}
			}
		});
	}

	private void startTimer() {
		if (timer == null) {
			timer = new java.util.Timer();
		}

		// Fires at once and then every 1000 ms on the Timer's own thread, so it only posts message
		// 1 instead of touching views.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 0, 1000);
	}

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper and
	 * updateCountdown runs there rather than on the Timer thread.
	 */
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
		// Only used in the under-60-second branch. For example, 12,500 ms elapsed gives 12 whole
		// seconds, so second is 47 and the label reads "47" followed by the wait text.
		int second = 59 - (int) time / 1000;
		String secondStr = String.format("%02d", second);
		if (time < 60000) {
			resetButton.setBackgroundResource(R.drawable.bg_lgoin_sms_btn_gray);
			resetButton.setText(secondStr + "秒后重新获取");
			resetButton.setTextColor(getResources().getColor(R.color.white));
			// Disabling blocks clicks during the countdown; requestSms also checks the elapsed
			// time itself.
			resetButton.setEnabled(false);
		} else {
			resetButton.setEnabled(true);
			resetButton.setBackgroundResource(R.drawable.bg_lgoin_sms_btn_white);
			resetButton.setTextColor(getResources().getColor(R.color.login_bt));
			resetButton.setText("获取验证码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_register_eye:
			if (passwordVisible) {
				passwordVisible = false;
				eyeIcon.setImageResource(R.drawable.icon_login_eye);
			} else {
				passwordVisible = true;
				eyeIcon.setImageResource(R.drawable.icon_login_eye_open);
			}
			// The field is told the new state after the icon changes, so the icon and the field
			// always agree.
			etPassword.setPasswordSee(passwordVisible);
			break;
		case R.id.user_register_tv_protocol:
			openProtocol();
			break;
		case R.id.user_register_second_bt_reset:
			requestSms();
			break;
		case R.id.regist_bt_confirm:
			submitRegister();
			break;
		case R.id.iv_back_regist:
			finish();
			break;
		}
	}

	private void submitRegister() {
		final String password = etPassword.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		String msg = etMsg.getText().toString().trim();
		// The checks short-circuit, so only the first failing field shows a dialog, shakes and
		// takes focus.
		if (checkPhone() && checkMsgCode() && checkPassword()) {
			// The terms checkbox is consulted only after all three fields pass.
			if (!protocolCheck.isChecked()) {
				AppToast.ShowToast("请先阅读服务协议");
				return;
			}
			// Default user name: the phone number with its middle four digits replaced
			String num = StringUtil.randomString(4);
			// For an 11-character input this keeps characters 0–2 and 7–10 and puts the four
			// random characters from StringUtil.randomString(4) in between.
			String userName = phone.substring(0, 3) + num + phone.substring(7);
			// Reuses the RegisterCallback declared by UserRegisterThirdActivity. The loading
			// dialog opens in onLoading and closes in both onSuccess and onError.
			AccountApi.registerByMobile(phone, msg, userName, password, new UserRegisterThirdActivity.RegisterCallback() {
				@Override
				public void onLoading() {
					showLoadingDialog("加载中...");
				}

				@Override
				public void onSuccess() {
					dismissLoadingDialog();
					AppToast.ShowToast("注册成功");
					// The fields are read again here, trimmed the same way as before the request.
					String account = etPhone.getText().toString().trim();
					String password = etPassword.getText().toString().trim();
					loginAfterRegister(account, password);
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
	 * Logs in with the new credentials; on success it stores the session and finishes with
	 * RESULT_OK.
	 */
	public void loginAfterRegister(final String account, String password) {
		final UserAccount userAccount = new UserAccount();
		userAccount.account = account;
		userAccount.password = password;
		// Stored with loginType 2, the same value the third registration screen uses.
		userAccount.loginType = 2;
		AccountApi.loginByPassword(UserRegisterActivity.this, account, password, new AccountApi.LoginCallback() {
			@Override
			public void onLoginSuccess(Feed feed) {
				LoginFeed loginFeed = (LoginFeed) feed;
				saveUserSession(userAccount, loginFeed.getLogin());
				// RESULT_OK is set only on a successful login.
				setResult(Activity.RESULT_OK);
				finish();
			}

			@Override
			public void onLoginFailed(String error) {
				// A failed login closes the screen without calling setResult, so the caller gets
				// the default RESULT_CANCELED.
				finish();
			}

			@Override
			public void onLoginStart() {

			}
		});
	}

	private void saveUserSession(final UserAccount userAccount, Login loginResult) {
		UserSession userSession = UserSession.getInstance();
		userSession.saveAccount(userAccount);
		userSession.saveLogin(loginResult);
	}

	private void openProtocol() {
		// Opens the service terms in AdActivity, passing a title, a link and share=false as
		// extras.
		Intent i = new Intent(UserRegisterActivity.this, AdActivity.class);
		i.putExtra("title", "服务条款");
		i.putExtra("link", "http://m.tickets.example/service.xhtml");
		i.putExtra("share", false);
		startActivity(i);
	}

	private void requestSms() {
		long sponsorTime = System.currentTimeMillis() - lastSendTime;
		// Requests are ignored until more than 60000 ms have passed since the last successful
		// send.
		if (sponsorTime > 60000) {
			if (checkPhone()) {
				String account = etPhone.getText().toString().trim();
				AccountApi.bindMobile(account, null, new SmsSendCallback() {
					@Override
					public void onSending() {
						showLoadingDialog("加载中...");
					}

					@Override
					public void onSuccess() {
						dismissLoadingDialog();
						AppToast.ShowToast("验证码已发送，请注意查收。");
						// lastSendTime is set only on success, so a failed send leaves the gate
						// open. The next timer tick starts the countdown from this moment.
						lastSendTime = System.currentTimeMillis();
					}

					@Override
					public void onError(String error) {
						dismissLoadingDialog();
						etPhone.startAnimation(shakeAnim);
						showDialog(error);
					}
				});
			}
		}
	}

	/**
	 * Rejects an empty code, then any code that StringUtil.isValidCode refuses; on a pass it
	 * clears msgNote and returns true.
	 */
	private boolean checkMsgCode() {
		boolean flag = false;
		String msgCode = etMsg.getText().toString().trim();
		if (StringUtil.isEmpty(msgCode)) {
			etMsg.startAnimation(shakeAnim);
			showDialog(getString(R.string.user_register_check_null_validate));
			etMsg.requestFocus();
		} else if (!StringUtil.isValidCode(msgCode)) {
			etMsg.startAnimation(shakeAnim);
			showDialog(getString(R.string.user_register_check_invalid_validate));
			etMsg.requestFocus();
		} else {
			msgNote.setText("");
			flag = true;
		}
		return flag;
	}

	/**
	 * Same pattern for the phone number, checked with StringUtil.isMobileNumber; on a pass it
	 * clears accountNote.
	 */
	private boolean checkPhone() {
		boolean flag = false;
		String phone = etPhone.getText().toString().trim();
		if (StringUtil.isEmpty(phone)) {
			showDialog("请输入手机号");
			etPhone.startAnimation(shakeAnim);
			etPhone.requestFocus();
		} else if (!StringUtil.isMobileNumber(phone)) {
			showDialog("请输入正确的手机号");
			etPhone.startAnimation(shakeAnim);
			etPhone.requestFocus();
		} else {
			accountNote.setText("");
			flag = true;
		}
		return flag;
	}

	/**
	 * Length is counted after trimming, so "  abc12  " has 5 characters and is rejected.
	 */
	private boolean checkPassword() {
		boolean flag = false;
		String password = etPassword.getText().toString().trim();
		if (StringUtil.isEmpty(password)) {
			showDialog("请输入密码");
			etPassword.startAnimation(shakeAnim);
			etPassword.requestFocus();
		} else if (password.length() < 6) {
			showDialog("密码不能少于6位");
			etPassword.startAnimation(shakeAnim);
			etPassword.requestFocus();
		} else {
			passwordNote.setText("");
			flag = true;
		}
		return flag;
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_register;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the Timer thread from posting ticks after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
	}

	/**
	 * Callback for AccountApi.bindMobile; UserRegisterSecondActivity also uses it.
	 */
	public interface SmsSendCallback {
		void onSending();

		void onSuccess();

		void onError(String error);
	}

}
