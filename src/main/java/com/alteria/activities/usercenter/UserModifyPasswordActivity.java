/*
 * Lets the user change their login password. The three fields are checked in turn on the client,
 * and AccountApi.modifyLoginPassword is called only when every check passes. On success a dialog
 * confirms the change and closes the screen; on failure the server's message is shown as a toast
 * and the form stays open.
 */
package com.alteria.activities.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;

import unnamed.AccountApi;
import unnamed.StringUtils;
import unnamed.ScreenUtils;

/**
 * @Description: 修改密码
 */
public class UserModifyPasswordActivity extends SlidingClosableActivity implements View.OnClickListener{
	private EditText oldPasswordView ;
	private EditText newPasswordView ;
	private EditText confirmPasswordView ;
	private Button modifyButton ;
	private PinkActionBar actionBar ;
	private Animation shakeAnimation ;

	@Override
	protected int getContentView() {
		return R.layout.activity_member_modify_password;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	/**
	 * The stock action bar is hidden; the layout's PinkActionBar shows the title, and its left key
	 * closes the screen.
	 */
	private void initViews(){
		hideActionBar();
		actionBar = (PinkActionBar)findViewById(R.id.modify_password_pink_actionbar);
		actionBar.setTitle("登录密码");
		actionBar.setRightKeyVisible(View.GONE);
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
			
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		actionBar.setLeftKeyMargin(ScreenUtils.dipToPx(this, 15.0F), 0, 0, 0);
		
		oldPasswordView = (EditText)findViewById(R.id.modify_password_et_pwd_old);
		newPasswordView = (EditText)findViewById(R.id.modify_password_et_pwd_new);
		confirmPasswordView = (EditText)findViewById(R.id.modify_password_et_pwd_confirm);
		modifyButton = (Button)findViewById(R.id.modify_password_bt_modify);
		modifyButton.setOnClickListener(this);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
	}
	
	/**
	 * All three values are trimmed before checking. The first failing check wins: an empty old
	 * password, then an invalid new password, then an invalid confirmation, each shaking its own
	 * field. A valid pair that does not match only shows a toast, so for example new and confirm
	 * values that are each valid but differ still block the request.
	 */
	private void submitModify(){
		String oldPassword = oldPasswordView.getText().toString().trim();
		String newPassword = newPasswordView.getText().toString().trim();
		String confirmPassword = confirmPasswordView.getText().toString().trim();
		if(StringUtils.isEmpty(oldPassword)){
			oldPasswordView.startAnimation(shakeAnimation);
			AppToast.ShowToast(R.string.user_login_check__null_password);
		}else if(!StringUtils.isValidPassword(newPassword)){
			newPasswordView.startAnimation(shakeAnimation);
			AppToast.ShowToast(R.string.user_login_check_invalid_password);
		}else if(!StringUtils.isValidPassword(confirmPassword)){
			confirmPasswordView.startAnimation(shakeAnimation);
			AppToast.ShowToast(R.string.user_login_check_invalid_password);
		}else if(!newPassword.equals(confirmPassword)){
			AppToast.ShowToast(R.string.user_register_check_password_confirm);
		}else{
			// Nothing is shown while the request runs, so the user can press the button again
			// before the callback arrives.
			AccountApi.modifyLoginPassword(oldPassword, newPassword, new AccountApi.ModifyLoginPwdCallback() {
				
				@Override
				public void onSuccess() {
					new AlertDialog.Builder(UserModifyPasswordActivity.this).setMessage("修改成功")
					.setIcon(android.R.drawable.ic_dialog_info).setTitle("提示")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							UserModifyPasswordActivity.this.finish() ;
						}
					}).setOnKeyListener(new DialogInterface.OnKeyListener(){

						// This listener returns true for every key, so the dialog consumes all key
						// events. Back dismisses the dialog and closes the screen, just as the OK
						// button does.
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if (keyCode==KeyEvent.KEYCODE_BACK) {
								dialog.dismiss();
								UserModifyPasswordActivity.this.finish() ;
							}
							return true;
						}
						
					}).create().show();
				}
				
				@Override
				public void onFailed(String msg) {
					AppToast.ShowToast(msg);
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.modify_password_bt_modify:
			submitModify();
			break;
			
		default:
			break;
		}
	}
	
}
