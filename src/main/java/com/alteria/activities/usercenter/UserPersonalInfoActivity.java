/*
 * Shows the signed-in user's profile (avatar, nickname, gender, phone) and opens editors for each
 * item. Avatar, gender and nickname changes all end in uploadHead, which sends the nickname field,
 * the encoded image in headPath and a gender in one update request. A successful update reloads
 * the member info from the server, saves it to preferences and redraws the screen. A failed update
 * only redraws the screen from the session's login info. The phone and password rows open other
 * activities, and some of them first require a bound mobile number.
 */
package com.alteria.activities.usercenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.entry.Feed;
import com.android.core.net.http.volley.HttpService;
import com.android.core.util.AppLog;
import com.android.core.util.AppToast;
import com.android.core.util.SharedUtil;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.layout.PinkActionBar.IActionBarClickListener;
import com.alteria.views.BottomView;
import com.alteria.views.MyDialog;

import java.io.File;

import unnamed.PrefKeys;
import unnamed.AccountApi;
import unnamed.UserSession;
import unnamed.BitmapUtil;
import unnamed.StringUtil;
import unnamed.DisplayUtil;
import unnamed.ClickThrottle;

/**
 * 个人中心---信息编辑页
 * 
 */
public class UserPersonalInfoActivity extends SlidingClosableActivity implements OnClickListener {
	/**
	 * 编辑昵称对话框
	 */
	private MyDialog nicknameDialog;
	private PinkActionBar actionBar;

	private ImageView headImage;
	private TextView nicknameText;
	private TextView sexText;
	private TextView phoneText;
	private RelativeLayout headRow;
	private RelativeLayout nicknameRow;
	private RelativeLayout sexRow;
	private RelativeLayout phoneRow;
	private RelativeLayout passwordRow;
	private RelativeLayout payPasswordRow;

	private EditText nicknameEdit;
	private BottomView bottomView;
	/**
	 * Despite its name, this holds the encoded image string produced by saveHeadBitmap and sent to
	 * the server, not a file path; it stays null until a picture has been chosen on this screen.
	 */
	private String headPath;
	/**
	 * Loaded from the session in refreshUserInfo and replaced by a newly accepted nickname; every
	 * uploadHead call sends it, whatever was edited.
	 */
	private String nickname;

	@Override
	protected int getContentView() {
		return R.layout.activity_member_personal_info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		refreshUserInfo();
	}

	private void initViews() {
		hideActionBar();
		actionBar = (PinkActionBar) findViewById(R.id.personal_info_pink_actionbar);
		actionBar.setTitle("个人资料");
		actionBar.setRightKeyVisible(View.GONE);
		actionBar.setLeftKey(new IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				UserPersonalInfoActivity.this.finish();
			}
		});
		actionBar.setLeftKeyMargin(DisplayUtil.dip2px(this, 15.0F), 0, 0, 0);
		headImage = (ImageView) findViewById(R.id.personal_info_iv_head);
		nicknameText = (TextView) findViewById(R.id.personal_info_tv_nickname);
		sexText = (TextView) findViewById(R.id.personal_info_tv_sex);
		phoneText = (TextView) findViewById(R.id.personal_info_tv_phone_num);
		headRow = (RelativeLayout) findViewById(R.id.personal_info_rr_head);
		nicknameRow = (RelativeLayout) findViewById(R.id.personal_info_rr_nickename);
		sexRow = (RelativeLayout) findViewById(R.id.personal_info_rr_sex);
		phoneRow = (RelativeLayout) findViewById(R.id.personal_info_rr_phone);
		passwordRow = (RelativeLayout) findViewById(R.id.personal_info_rr_password);
		payPasswordRow = (RelativeLayout) findViewById(R.id.personal_info_rr_pay_password);

		headRow.setOnClickListener(this);
		nicknameRow.setOnClickListener(this);
		sexRow.setOnClickListener(this);
		phoneRow.setOnClickListener(this);
		passwordRow.setOnClickListener(this);
		payPasswordRow.setOnClickListener(this);
	}

	/**
	 * Does nothing when there is no login info; the nickname field is reloaded from the session
	 * here, so a refresh after a failed update drops a nickname that was set locally.
	 */
	private void refreshUserInfo() {
		if (UserSession.getInstance().getLoginInfo() != null) {
			nickname = UserSession.getInstance().getLoginInfo().nickname;
			String head = UserSession.getInstance().getLoginInfo().headUrl;
			String mobile = UserSession.getInstance().getLoginInfo().mobile;

			nicknameText.setText(nickname);
			sexText.setText(UserSession.getInstance().getLoginInfo().sex);
			phoneText.setText(StringUtil.maskMobile(mobile));
			// The image is loaded only for a non-empty URL, with default_head used as the
			// placeholder and as the error image.
			if (head != null && StringUtil.isNotEmpty(head)) {
				HttpService.VOLLEY.startImageLoader(headImage, head, R.drawable.default_head,
						R.drawable.default_head, 90, 90);

			}
		}
	}

	/** 选择图片来源的对话框 */
	private void showAvatarPicker() {
		// A new bottom sheet is created on each call and stored in bottomView, which the listener
		// later uses to dismiss the sheet that is currently shown.
		bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.bottom_view);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.showBottomView(true);
		Button btnPhotoFromShoot = (Button) bottomView.getView().findViewById(R.id.bottomview_take_picture);
		Button btnPhotoFromAlbum = (Button) bottomView.getView().findViewById(R.id.bottomview_from_gallery);
		Button btnCancel = (Button) bottomView.getView().findViewById(R.id.bottomview_cancel);
		AvatarSourceClickListener listener = new AvatarSourceClickListener();
		btnPhotoFromShoot.setOnClickListener(listener);
		btnPhotoFromAlbum.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
	}

	/**
	 * 选择性别的底栏
	 */
	private void showGenderPicker() {
		// Reuses the avatar sheet's layout, so the camera and gallery button ids stand for male
		// and female here, and their labels are replaced.
		bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.bottom_view);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.showBottomView(true);
		Button btnMan = (Button) bottomView.getView().findViewById(R.id.bottomview_take_picture);
		Button btnWoman = (Button) bottomView.getView().findViewById(R.id.bottomview_from_gallery);
		Button btnCancel = (Button) bottomView.getView().findViewById(R.id.bottomview_cancel);
		GenderClickListener listener = new GenderClickListener();
		btnMan.setOnClickListener(listener);
		btnWoman.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
		btnMan.setText("男");
		btnWoman.setText("女");
	}

	/** 图片来源选择对话框点击事件的监听器 */
	class AvatarSourceClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bottomview_take_picture:
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					takePhoto();
				} else {
					AppToast.ShowToast("没有发现存储卡,打开相机失败。");
					AppLog.Log("UserPersonalInfoActivity", "sdcard not use!");
				}
				bottomView.dismissBottomView();
				break;
			case R.id.bottomview_from_gallery:
				pickFromGallery();
				bottomView.dismissBottomView();
				break;
			case R.id.bottomview_cancel:
				bottomView.dismissBottomView();
				break;
			}
		}
	}

	/**
	 * Picking a gender sends it straight through uploadHead, together with the current nickname
	 * and headPath.
	 */
	class GenderClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bottomview_take_picture:
				uploadHead("男");
				bottomView.dismissBottomView();
				break;
			case R.id.bottomview_from_gallery:
				uploadHead("女");
				bottomView.dismissBottomView();
				break;
			case R.id.bottomview_cancel:
				bottomView.dismissBottomView();
				break;
			}
		}
	}

	/**
	 * 显示修改昵称的对话框
	 */
	private void showNicknameDialog() {
		// The OK and cancel buttons are routed to this activity's onClick, which handles them by
		// their dialog ids.
		nicknameDialog = new MyDialog(this, R.layout.dialog_nickname);
		nicknameDialog.setCanceledOnTouchOutside(true);
		nicknameDialog.show();
		nicknameEdit = (EditText) nicknameDialog.findViewById(R.id.dialog_nick_et_nickname);
		nicknameEdit.setText(nickname);
		Button btnOk = (Button) nicknameDialog.findViewById(R.id.dialog_nick_bt_ok);
		Button btnCancel = (Button) nicknameDialog.findViewById(R.id.dialog_nick_bt_cancel);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_info_rr_head:
			showAvatarPicker();
			break;
		case R.id.personal_info_rr_nickename:
			showNicknameDialog();
			break;
		case R.id.personal_info_rr_sex:
			showGenderPicker();
			break;
		case R.id.personal_info_rr_phone:
			if (!UserSession.isBindMobile()) {
				// Both branches use request code 1011, which onActivityResult does not handle; a
				// result other than RESULT_OK or 10 from these activities triggers fetchUserInfo.
				startActivityForResult(new Intent(this, UserBindPhoneActivity.class), 1011);
			} else {
				startActivityForResult(new Intent(this, UserHasBindPhoneActivity.class), 1011);
			}
			break;
		case R.id.personal_info_rr_password:
			// 修改登录密码
			if (StringUtil.isNotEmpty(ClickThrottle.getString(this, "bindmobile", ""))) {
				startActivity(new Intent(this, UserModifyPasswordActivity.class));
			} else {
				showBindPhoneDialog("请先绑定手机号码");
			}
			break;
		case R.id.personal_info_rr_pay_password:
			// 设置支付密码
			if (UserSession.isBindMobile()) {
				startActivity(new Intent(this, UserPayPasswordActivity.class));
			} else {
				showBindPhoneDialog("设置支付密码需要先绑定手机号哦~");
			}
			break;
		case R.id.dialog_nick_bt_cancel:
			nicknameDialog.dismiss();
			break;
		case R.id.dialog_nick_bt_ok:
			final String newNickname = nicknameEdit.getText().toString().trim();
			// The length is counted on the trimmed text, so "  ab  " counts as 2 and passes, while
			// a single character or 16 characters get the toast.
			if (newNickname.length() > 15 || newNickname.length() < 2) {
				AppToast.ShowToast("用户昵称长度为2-15位！");
				break;
			}
			AccountApi.checkNickname(newNickname, new UserRegisterThirdActivity.NicknameCallback() {

				@Override
				public void onTaken() {
					AppToast.ShowToast("该昵称已被占用，请重新输入！");
				}

				@Override
				public void onAvailable() {
					// The field is changed only after the server reports the name as free, and the
					// upload then keeps the session's current gender.
					nickname = newNickname;
					String sex = UserSession.getInstance().getLoginInfo().sex;
					uploadHead(sex);
					nicknameDialog.dismiss();
				}
			});
			break;
		}

	}

	/**
	 * The confirm button opens the phone binding screen with request code 10011; onActivityResult
	 * has no case for that code.
	 */
	private void showBindPhoneDialog(String mess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(mess);
		builder.setTitle("小格温馨提示");
		builder.setNegativeButton("算了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("现在去绑定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(UserPersonalInfoActivity.this, UserBindPhoneActivity.class);
				startActivityForResult(intent, 10011);
			}
		});
		builder.create().show();
	}

	/** 启动相机拍摄头像！ */
	private void takePhoto() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Case 1 of onActivityResult reads back this same path once the camera returns.
			File outFile = new File(Environment.getExternalStorageDirectory().toString()
					+ "/com.alteria/images/camera_temp.jpg");
			if (!outFile.getParentFile().exists()) {
				outFile.getParentFile().mkdirs();
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			e.printStackTrace();
			AppToast.ShowToast("打开相机失败");
		}
	}

	/** 弹出选择图片的界面 */
	private void pickFromGallery() {
		Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// These are crop extras passed to the picker asking for a square 100 by 100 crop returned
		// inline; case 2 of onActivityResult reads the bitmap from the "data" extra.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 2);
	}

	private void loadHeadFromFile(String path) {
		// The decode is limited to 800 by 600; a null bitmap leaves headPath unchanged, and the
		// camera case relies on that to skip the upload.
		Bitmap bmp = BitmapUtil.decodeFile(path, 800, 600);
		if (bmp == null) {
			AppToast.ShowToast("内部错误");
		} else {
			saveHeadBitmap(bmp);
		}
	}

	private void saveHeadBitmap(Bitmap bitmap) {
		byte[] bytes = BitmapUtil.toBytes(bitmap);
		/** 上传到服务器的头像数据 */
		headPath = BitmapUtil.encodeBytes(bytes);
		/** 本地保存的图片文件路径 */
		String filePath = "/sdcard/com.alteria/images/temp.jpg";
		// Every new avatar overwrites the same local file.
		BitmapUtil.saveToFile(bitmap, filePath);
	}

	private void uploadHead(String sex) {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// Off Wi-Fi the user only gets a notice and the upload goes ahead anyway; with no active
		// network there is no notice.
		if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
			AppToast.ShowToast(R.string.use_wifi_for_update_head);
		}
		AccountApi.updateMemberInfo(nickname, headPath, sex, new AccountApi.UpdateInfoCallback() {

			@Override
			public void onSuccess() {
				AppToast.ShowToast("更新成功！");
				fetchUserInfo();
			}

			@Override
			public void onFailed(String errMsg) {
				AppToast.ShowToast(errMsg);
				refreshUserInfo();
			}

			@Override
			public void onStart() {

			}
		});
	}

	/**
	 * 选择头像的回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 10 is accepted like RESULT_OK. Any other result, such as a cancelled camera,
		// reloads the member info from the server.
		if (resultCode == RESULT_OK || resultCode == 10) {
			switch (requestCode) {
			case 1:
				String path = Environment.getExternalStorageDirectory().toString()
						+ "/com.alteria/images/camera_temp.jpg";
				// Cleared first so that a decode failure in loadHeadFromFile leaves it null and no
				// upload is sent.
				headPath = null;
				loadHeadFromFile(path);
				if (headPath != null) {
					uploadHead(UserSession.getInstance().getLoginInfo().sex);
				}
				break;
			case 2:
				try {
					// A missing intent or a missing "data" bitmap shows a toast and leaves the
					// current avatar unchanged.
					Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
					if (bitmap == null) {
						AppToast.ShowToast("获取图片失败");
						break;
					}
					saveHeadBitmap(bitmap);
					uploadHead(UserSession.getInstance().getLoginInfo().sex);
				} catch (Exception e) {
					e.printStackTrace();
					AppToast.ShowToast("获取图片失败");
				}
				break;
			}
		} else {
			fetchUserInfo();
		}
	}

	void fetchUserInfo() {
		AccountApi.loadMemberInfo(new AccountApi.LoginCallback() {

			@Override
			public void onLoginSuccess(Feed feed) {
				// Prefs are saved before refreshUserInfo runs, so the locally accepted nickname
				// field is stored rather than the session's value.
				saveUserInfoToPrefs();
				refreshUserInfo();
				UserSession.getInstance().setEnabled(true);
			}

			@Override
			public void onLoginFailed(String errMsg) {
				refreshUserInfo();
			}

			@Override
			public void onStart() {

			}
		});
	}

	/**
	 * 保存用户的信息
	 */
	protected void saveUserInfoToPrefs() {
		SharedPreferences.Editor editor = SharedUtil.getSharedPreferences().edit();
		// The nickname is stored under both "nickName" and PrefKeys.USER_NAME.
		editor.putString("nickName", nickname);
		editor.putString("user_head", UserSession.getInstance().getLoginInfo().headUrl);
		editor.putString("bindmobile", UserSession.getInstance().getLoginInfo().bindMobile);
		editor.putString(PrefKeys.USER_NAME, nickname);
		// commit writes synchronously on the calling thread and its success result is ignored.
		editor.commit();
	}
}
