/*
 * Final step of the multi-screen sign-up. It collects a nickname and a password entered twice,
 * registers with the number and code carried in the "phoneNum" and "validate" extras, then logs in
 * with the new credentials. When the nickname field loses focus, AccountApi is asked whether the
 * name is free and the answer is shown as a toast. A successful login saves account and login data
 * to UserSession, opens MainActivity on tab 3 with FLAG_ACTIVITY_CLEAR_TOP and calls removeAll on
 * ActivityMgr. A failed login only shows a dialog.
 */
package com.alteria.activities.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.core.entry.Feed;
import com.android.core.platform.ActivityMgr;
import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.activities.MainActivity;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Login;
import com.alteria.model.UserAccount;

import unnamed.AccountApi;
import unnamed.LoginFeed;
import unnamed.UserSession;

public class UserRegisterThirdActivity extends SlidingClosableActivity implements View.OnClickListener {

	private EditText etNickname;
	private EditText etPassword;
	private EditText etPasswordConfirm;
	private Button submitButton;
	private PinkActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		hideActionBar();
		ActivityMgr.getInstance().activityReset("register");
		// Joins the same "register" group as the second step before being added.
		ActivityMgr.getInstance().add(this);
		etNickname = (EditText) findViewById(R.id.user_register_third_et_nickname);
		etPassword = (EditText) findViewById(R.id.user_register_third_et_password);
		etPasswordConfirm = (EditText) findViewById(R.id.user_register_third_et_password_confirm);
		submitButton = (Button) findViewById(R.id.user_register_third_bt_submit);
		actionBar = (PinkActionBar) findViewById(R.id.user_register_third_pink_actionbar);
		actionBar.setTitle("注册");
		actionBar.setRightKeyVisible(View.GONE);
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				UserRegisterThirdActivity.this.finish();
			}
		});
		submitButton.setOnClickListener(this);
		etNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Runs on every focus loss with no local check, so an empty nickname is sent
					// to the server as well.
					checkNickname();
				}
			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_member_register_third;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_register_third_bt_submit:
			submitRegister();
			break;
		}
	}

	private void checkNickname() {
		String nickname = etNickname.getText().toString().trim();
		AccountApi.checkNickname(nickname, new NicknameCallback() {
			@Override
			public void onAvailable() {
				AppToast.ShowToast("该昵称可用！");
			}

			@Override
			public void onTaken() {
				AppToast.ShowToast("用昵称已经存在！请重新输入。");
			}
		});
	}

	private void submitRegister() {
		String nickname = etNickname.getText().toString().trim();
		String password = etPassword.getText().toString().trim();
		String passwordConfirm = etPasswordConfirm.getText().toString().trim();

		String account = getIntent().getStringExtra("phoneNum");
		String msgCode = getIntent().getStringExtra("validate");
		// Matching passwords are the only local check here; there is no length or empty check as
		// on the first screen.
		if (!password.equals(passwordConfirm)) {
			AppToast.ShowToast(R.string.user_register_check_password_confirm);
			return;
		}
		// passwordConfirm is passed, which is equal to password once the check above passes.
		AccountApi.registerByMobile(account, msgCode, nickname, passwordConfirm, new RegisterCallback() {
			@Override
			public void onLoading() {
				showLoadingDialog("加载中...");
			}

			@Override
			public void onSuccess() {
				dismissLoadingDialog();
				// Account and password are read again from the intent and the field rather than
				// captured from the enclosing method.
				String account = getIntent().getStringExtra("phoneNum");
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

	public void loginAfterRegister(final String account, String password) {
		final UserAccount userAccount = new UserAccount();
		userAccount.account = account;
		userAccount.password = password;
		// Stored with loginType 2, the same value the one-screen registration uses.
		userAccount.loginType = 2;
		AccountApi.loginByPassword(UserRegisterThirdActivity.this, account, password, new AccountApi.LoginCallback() {
			@Override
			public void onLoginSuccess(Feed feed) {
				LoginFeed loginFeed = (LoginFeed) feed;
				saveUserSession(userAccount, loginFeed.getLogin());
				
				Intent intent = new Intent(UserRegisterThirdActivity.this, MainActivity.class);
				intent.putExtra("tab", 3);
				// CLEAR_TOP means an existing MainActivity in the task is reused and the screens
				// above it are removed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				// removeAll runs after MainActivity is started, so the screens tracked under the
				// register flow are cleared behind it.
				ActivityMgr.getInstance().removeAll();
			}

			@Override
			public void onLoginFailed(String error) {
				// The button handler is empty and only dismisses the dialog, so the user stays on
				// this screen after a failed login.
				new AlertDialog.Builder(UserRegisterThirdActivity.this).setMessage(error).setTitle("提示")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
			}

			@Override
			public void onLoginStart() {

			}
		});
	}

	/**
	 * Saves the account first and then the login result to the UserSession singleton.
	 */
	public void saveUserSession(final UserAccount userAccount, Login loginResult) {
		UserSession userSession = UserSession.getInstance();
		userSession.saveAccount(userAccount);
		userSession.saveLogin(loginResult);
	}

	/**
	 * Callback for AccountApi.registerByMobile; UserRegisterActivity uses it too.
	 */
	public interface RegisterCallback {
		void onLoading();

		void onSuccess();

		void onError(String error);
	}

	/**
	 * Callback for AccountApi.checkNickname, reporting whether the nickname is free or already
	 * taken.
	 */
	public interface NicknameCallback {
		void onAvailable();

		void onTaken();
	}
}
