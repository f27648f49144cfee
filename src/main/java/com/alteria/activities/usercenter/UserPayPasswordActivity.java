/*
 * Shows a screen for resetting the pay password with a phone number, an SMS code and a new
 * password. A Timer ticks every second and posts message 1 to the Handler, and the Handler
 * refreshes the code button on the UI thread. lastCodeSentTime is static and is set only after a
 * code has been sent, so the 60-second countdown on the button carries over to later instances of
 * this screen in the same process. onDestroy cancels the timer so that the ticks stop once the
 * screen is gone.
 */
package com.alteria.activities.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.layout.PinkActionBar.IActionBarClickListener;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AccountApi;
import unnamed.UserSession;
import unnamed.StringUtil;

/**
 * 支付密码
 * 
 */
public class UserPayPasswordActivity extends SlidingClosableActivity implements OnClickListener {

	/**
	 * Created lazily in startTimer and cancelled in onDestroy; its task runs on a background
	 * thread, so it only posts a message and never touches views.
	 */
	private Timer timer;
	/**
	 * Static, so it outlives this activity; 0 means no code has been sent in this process, and the
	 * button then starts enabled.
	 */
	private static long lastCodeSentTime = 0;
	private PinkActionBar actionBar;
	private EditText phoneEdit;
	private EditText validateEdit;
	private EditText passwordEdit;
	private Button resetButton;
	private Button modifyButton;

	@Override
	protected int getContentView() {
		return R.layout.activity_member_pay_password;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		startTimer();
	}

	private void initViews() {
		hideActionBar();
		actionBar = (PinkActionBar) findViewById(R.id.pay_password_pink_actionbar);
		actionBar.setTitle(R.string.pay_password);
		actionBar.setRightKeyVisible(View.GONE);
		actionBar.setLeftKey(new IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				UserPayPasswordActivity.this.finish();
			}
		});
		phoneEdit = (EditText) findViewById(R.id.pay_password_et_phone);
		passwordEdit = (EditText) findViewById(R.id.pay_password_et_pwd);
		validateEdit = (EditText) findViewById(R.id.pay_password_et_validate);
		resetButton = (Button) findViewById(R.id.pay_password_bt_reset);
		modifyButton = (Button) findViewById(R.id.pay_password_bt_modify);

		phoneEdit.setText(UserSession.getMobile());

		resetButton.setOnClickListener(this);
		modifyButton.setOnClickListener(this);
	}

	/**
	 * Schedules a one-second repeating task with no initial delay, so the button shows its correct
	 * state straight away instead of after one second.
	 */
	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 0, 1 * 1000);
	}

	/**
	 * Called once a second from the handler; while less than 60000 ms have passed since the last
	 * code was sent, it disables the button and shows a countdown. For example, delta 12500 gives
	 * 59 - 12 = 47, so the button shows "(47)重置".
	 */
	private void updateResetButton() {
		final long now = System.currentTimeMillis();
		long delta = now - lastCodeSentTime;
		// The cast applies to delta before the division, and sec is used only in the branch where
		// delta < 60000, where the value fits in an int.
		int sec = 59 - (int) delta / 1000;
		if (delta < 60 * 1000) {
			resetButton.setBackgroundResource(R.drawable.shape_user_register_reset_default);
			resetButton.setText("(" + sec + ")重置");
			resetButton.setEnabled(false);
		} else {
			resetButton.setEnabled(true);
			resetButton.setBackgroundResource(R.drawable.shape_user_register_reset_get);
			resetButton.setText("获取");
		}
	}

	/**
	 * Does nothing while delta is 60000 ms or less, so taps made during the countdown are ignored;
	 * otherwise it checks the mobile number before asking the server to send a code.
	 */
	private void requestValidateCode() {
		final long now = System.currentTimeMillis();
		long delta = now - lastCodeSentTime;
		if (delta > 60 * 1000) {
			String mobile = phoneEdit.getText().toString().trim();
			if (!StringUtil.isMobile(mobile)) {
				AppToast.ShowToast(R.string.user_register_check_invalid_mobile);
			} else {
				AccountApi.sendPayPassCode(mobile, new AccountApi.SendPayCodeCallback() {

					@Override
					public void onSuccess() {
						// The countdown starts only when the send succeeds, so after a failed
						// request the button stays enabled and the user can retry.
						lastCodeSentTime = System.currentTimeMillis();
						AppToast.ShowToast("验证码已发送，请注意查收。");
					}

					@Override
					public void onFailed(String errMsg) {
						AppToast.ShowToast(errMsg);
					}
				});
			}
		}
	}

	/**
	 * Checks the mobile number and the code format before the request is sent; the trimmed new
	 * password is passed on without a local check.
	 */
	private void submitPayPasswordChange() {
		String mobile = phoneEdit.getText().toString().trim();
		String validate = validateEdit.getText().toString().trim();
		String newPassword = passwordEdit.getText().toString().trim();

		if (!StringUtil.isMobile(mobile)) {
			AppToast.ShowToast(R.string.user_register_check_invalid_mobile);
		} else if (!StringUtil.isValidateCode(validate)) {
			AppToast.ShowToast(R.string.user_register_check_invalid_validate);
		} else {
			AccountApi.modifyPayPassword(mobile, validate, newPassword, new AccountApi.ModifyPayPwdCallback() {

				@Override
				public void onFailed(String errMsg) {
					AppToast.ShowToast(errMsg);
				}

				@Override
				public void onSuccess() {

					// On success a modal dialog is shown, and both its confirm button and the back
					// key close the dialog and finish this activity.
					new AlertDialog.Builder(UserPayPasswordActivity.this).setMessage("修改成功")
							.setIcon(android.R.drawable.ic_dialog_info).setTitle("提示")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int i) {
									dialog.dismiss();
									UserPayPasswordActivity.this.finish();
								}
							}).setOnKeyListener(new DialogInterface.OnKeyListener() {

								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										dialog.dismiss();
										UserPayPasswordActivity.this.finish();
									}
									// Returning true consumes every key event sent to the dialog,
									// not only back, so keys other than back do nothing while it
									// is shown.
									return true;
								}
							}).create().show();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_password_bt_reset:
			requestValidateCode();
			break;
		case R.id.pay_password_bt_modify:
			submitPayPasswordChange();
			break;
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is being built, so it is bound
	 * to the UI thread's looper; this is what lets the timer's messages update the button safely.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateResetButton();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		// A cancelled Timer cannot schedule new tasks, so the field is cleared and startTimer will
		// create a new one.
		timer = null;
	}
}
