/*
 * Binds a mobile number to the signed-in account using an SMS code. A Timer started in onCreate
 * posts message 1 to the handler every second, and the handler redraws the resend button from the
 * static lastSendTime. Only a successful code request updates that time. requestValidateCode and
 * bindPhone both check input first and report errors as toasts. A successful bind records the flag
 * and the number, shows an info dialog, then closes with RESULT_OK.
 */
package com.alteria.activities.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.core.util.AppToast;
import com.android.core.util.SharedUtil;
import com.android.core.util.SoftInputUtil;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AccountApi;
import unnamed.DisplayUtil;
import unnamed.StringUtil;
import unnamed.UserSession;

/**
 * 绑定手机
 *
 */
public class UserBindPhoneActivity extends SlidingClosableActivity implements View.OnClickListener {

	private PinkActionBar actionBar;
	private EditText mobileEdit;
	private EditText validateEdit;
	private Button bindButton;
	private Button resetButton;

	private Timer timer;
	/**
	 * Static, so the 60-second resend wait is shared by every instance in the process and survives
	 * leaving and reopening this screen. A value of 0 means no code has been sent yet, which reads
	 * as a wait long expired.
	 */
	private static long lastSendTime = 0;
	/**
	 * Timer ticks run on the Timer's own thread. They are turned into messages here and handled on
	 * the thread that created this Handler, where views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				updateResetButton();
			}
		}
	};

	@Override
	protected int getContentView() {
		return R.layout.activity_member_bind_phone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		startTimer();
	}

	private void initViews() {
		hideActionBar();
		actionBar = (PinkActionBar) findViewById(R.id.bind_phone_pink_actionbar);
		actionBar.setTitle("绑定手机");
		actionBar.setRightKeyVisible(View.GONE);
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		actionBar.setLeftKeyMargin(DisplayUtil.dp2px(this, 15.0F), 0, 0, 0);
		mobileEdit = (EditText) findViewById(R.id.bind_phone_et_num);
		validateEdit = (EditText) findViewById(R.id.bind_phone_et_validate);
		bindButton = (Button) findViewById(R.id.bind_phone_bt_bind);
		resetButton = (Button) findViewById(R.id.bind_phone_bt_reset);

		bindButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
	}

	/**
	 * Fires at once and then every 1000 ms, so the button state is right from the start and counts
	 * down each second.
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
		}, 0, 1000);
	}

	private void updateResetButton() {
		// Milliseconds since the last send, despite the name.
		long remainTime = System.currentTimeMillis() - lastSendTime;
		// Example: a code sent 12300 ms ago gives 59 - 12 = 47, shown as "(47)重置" with the button
		// disabled. From 60000 ms on, the else branch enables "获取".
		int sec = (59 - ((int) remainTime / 1000));
		if (remainTime < 1 * 60 * 1000L) {
			resetButton.setBackgroundResource(R.drawable.shape_user_register_reset_default);
			resetButton.setText("(" + sec + ")重置");
			resetButton.setEnabled(false);
		} else {
			resetButton.setEnabled(true);
			resetButton.setBackgroundResource(R.drawable.shape_user_register_reset_get);
			resetButton.setText("获取");
		}
	}

	private void requestValidateCode() {
		// Inside the one-minute window the request is ignored, even if the click gets through.
		if (System.currentTimeMillis() - lastSendTime > 1 * 60 * 1000L) {
			final String mobile = mobileEdit.getText().toString().trim();
			if (!StringUtil.isMobile(mobile)) {
				AppToast.ShowToast(R.string.user_register_check_invalid_mobile);
			} else {
				AccountApi.sendValidateCode(mobile, UserSession.getInstance().getMemberEncode(),
						new UserRegisterActivity.SmsSendCallback() {
					@Override
					public void onSending() {
						showLoadingDialog("正在获取验证码...");
					}

					@Override
					public void onSuccess() {
						dismissLoadingDialog();
						// The wait starts only on success, so a failed send can be retried at
						// once.
						lastSendTime = System.currentTimeMillis();
						AppToast.ShowToast("验证码已发送，请注意查收。");
					}

					@Override
					public void onError(String msg) {
						dismissLoadingDialog();
						AppToast.ShowToast(msg);
					}
				});
			}
		}
	}

	private void bindPhone() {
		final String mobile = mobileEdit.getText().toString().trim();
		final String validateCode = validateEdit.getText().toString().trim();
		// Both inputs are checked locally before any request, and the first failing check picks
		// the toast.
		if (!StringUtil.isMobile(mobile)) {
			AppToast.ShowToast(R.string.user_register_check_invalid_mobile);
		} else if (!StringUtil.isValidateCode(validateCode)) {
			AppToast.ShowToast(R.string.user_register_check_invalid_validate);
		} else {
			AccountApi.bindMobile(mobile, validateCode, new AccountApi.BindMobileCallback() {
				@Override
				public void onFailed(String msg) {
					dismissLoadingDialog();
					AppToast.ShowToast(msg);
				}

				@Override
				public void onStart() {
					showLoadingDialog("正在绑定...");
				}

				@Override
				public void onSuccess() {
					dismissLoadingDialog();
					// Marks the session as bound before the user dismisses the dialog.
					UserSession.setBindMobile("1");
					SharedUtil.setPreferStr("mobile", mobile); // the number UserHasBindPhoneActivity shows masked
					AlertDialog dlg = new AlertDialog.Builder(UserBindPhoneActivity.this).setMessage("绑定成功")
							.setIcon(android.R.drawable.ic_dialog_info).setTitle("提示")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									setResult(RESULT_OK);
									UserBindPhoneActivity.this.finish();
								}
							}).setOnKeyListener(new DialogInterface.OnKeyListener() {

								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										dialog.dismiss();
										setResult(RESULT_OK);
										finish();
									}
									return true;
								}

							}).create();
					dlg.show();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_phone_bt_reset:
			// Both actions hide the soft keyboard before they run.
			SoftInputUtil.hideSysSoftInput(this);
			requestValidateCode();
			break;
		case R.id.bind_phone_bt_bind:
			SoftInputUtil.hideSysSoftInput(this);
			bindPhone();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from being scheduled after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
	}
}
