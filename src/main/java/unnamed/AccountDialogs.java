/*
 * Builds and immediately shows account-related alert dialogs, all in the same dialog style. The
 * bind-phone and verify-account prompts open the matching activity from their positive button. The
 * message, success and failure dialogs only dismiss, and the success dialog then notifies a
 * listener the caller supplies. Every method is static and keeps no state, so callers pass a
 * context that can show a dialog and, where needed, start an activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.alteria.R;
import com.alteria.activities.usercenter.UserBindPhoneActivity;
import com.alteria.usercenter.CheckAccountActivity;

/**
 * 统一管理登录及互动问题的弹框
 *
 */
public class AccountDialogs {
	
	public static void showBindPhoneDialog(final Context context, String msg){
		new AlertDialog.Builder(context, R.style.AlertDialog)
		.setTitle("重要提示")
		.setMessage(msg)
		.setPositiveButton("立即绑定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The same context that hosts the dialog starts the bind-phone screen, so it must
				// be able to launch activities.
				Intent intent = new Intent(context, UserBindPhoneActivity.class);
				context.startActivity(intent);
				dialog.dismiss();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create().show();
	}
	
	public static void showMessageDialog(final Context context, String msg){
		new AlertDialog.Builder(context, R.style.AlertDialog)
		.setTitle("提示")
		.setMessage(msg)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create().show();
	}
	
	/**
	 * 提示用户需要验证
	 */
	public static void showVerifyAccountDialog(final Context context){
		new AlertDialog.Builder(context, R.style.AlertDialog)
		.setTitle("重要提示")
		.setMessage("为保护您的账户安全，请立即验证您的账户")
		.setPositiveButton("立即验证", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the account check screen before dismissing; the dialog itself plays no
				// part in the verification result.
				Intent intent = new Intent(context, CheckAccountActivity.class);
				context.startActivity(intent);
				dialog.dismiss();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create().show();
	}
	/**
	 * 提示用户账号验证成功，可以进行下一步操作
	 */
	public static void showVerifySuccessDialog(final Context context, final OnConfirmListener listener){
		new AlertDialog.Builder(context, R.style.AlertDialog)
		.setTitle("恭喜验证成功")
		.setMessage("您的账户已通过安全验证")
		.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismisses first and then calls the listener, so onConfirm runs with the dialog
				// already closed; a null listener throws here on click, not when the dialog is
				// built.
				dialog.dismiss();
				listener.onConfirm();
			}
		})
		.create().show();
	}
	
	/**
	 * 提示用户验证失败
	 */
	public static void showVerifyFailDialog(final Context context, String reson){
		// Shows the caller's reason text; both buttons only dismiss, so nothing follows a failure
		// unless the caller acts itself.
		new AlertDialog.Builder(context, R.style.AlertDialog)
		.setTitle("验证失败")
		.setMessage(reson)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create().show();
	}
	
	/**
	 * Callback for showVerifySuccessDialog, called once after its only button is pressed.
	 */
	public interface OnConfirmListener{
		public void onConfirm();
	}
}
