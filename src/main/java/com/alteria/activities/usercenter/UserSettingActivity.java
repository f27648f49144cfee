/*
 * Builds the settings screen and routes taps on its rows to rating, update checks, the guide, the
 * about page, cache clearing, the push toggle and logout. initViews reads the current state once,
 * at creation: the cache size from CacheManager, the push flag and version text stored through
 * ClickThrottle, and whether UserSession is logged in. A single onClick tells the views apart by
 * id. Cache clearing and logout both ask for confirmation in a dialog first. Cache clearing then
 * runs ClearCacheTask off the main thread, and the size label is reset back on the main thread.
 */
package com.alteria.activities.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.android.core.util.FileUtils;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.GuideActivity;
import com.alteria.activities.MainActivity;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;

import unnamed.CacheManager;
import unnamed.AppUpdater;
import unnamed.ScreenUtils;
import unnamed.ClickThrottle;
import unnamed.UserSession;

/**
 * 设置页面
 * 
 */
public class UserSettingActivity extends SlidingClosableActivity implements View.OnClickListener {

	private PinkActionBar actionBar;

	private ImageView remindSwitch; // 开关图标
	private RelativeLayout gradeLayout, upgradeLayout, newbieLayout, aboutUsLayout, clearCacheLayout; // 评分，升级，新手指南，关于我们，清除缓存
	private TextView versionText, cacheText;// 版本号,缓存大小
	private Button logoutButton;
	/**
	 * Byte count read once in initViews and used only to fill the cache size label there.
	 */
	private long cacheSize;

	private CacheManager userSession;

	@Override
	protected int getContentView() {
		return R.layout.activity_member_setting;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		hideActionBar();
		actionBar = (PinkActionBar) findViewById(R.id.setting_pink_actionbar);
		actionBar.setTitle("设置");
		actionBar.setRightKeyVisible(View.GONE);
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		// The left margin is 15 dp, converted to pixels for the current screen density.
		actionBar.setLeftKeyMargin(ScreenUtils.dp2px(this, 15), 0, 0, 0);
		userSession = CacheManager.getInstance(this);
		// The size is captured when the screen opens, so the label shows the cache size at that
		// moment.
		cacheSize = userSession.getCacheInfo().getSize();
		remindSwitch = (ImageView) findViewById(R.id.setting_iv_show_remind);
		// A missing "push_switch" value counts as on, so a fresh install shows the switch on.
		// onClick uses the same default, so the icon and the toggle logic agree.
		if (ClickThrottle.getBoolean(getApplicationContext(), "push_switch", true))
			remindSwitch.setImageResource(R.drawable.switch_on);
		else
			remindSwitch.setImageResource(R.drawable.switch_off);
		gradeLayout = (RelativeLayout) findViewById(R.id.setting_rl_grade);
		upgradeLayout = (RelativeLayout) findViewById(R.id.setting_rl_upgrade);
		versionText = (TextView) findViewById(R.id.setting_tv_version);
		versionText.setText(ClickThrottle.getString(AlteRiaApp.getAppContext(), "version"));
		newbieLayout = (RelativeLayout) findViewById(R.id.setting_rl_newbie);
		aboutUsLayout = (RelativeLayout) findViewById(R.id.setting_rl_about_us);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.setting_rl_clear_cache);
		cacheText = (TextView) findViewById(R.id.setting_tv_cache);

		logoutButton = (Button) findViewById(R.id.user_setting_bt_logout);
		// Logout visibility is decided only here, from the session state at creation time.
		if (UserSession.getInstance().isLoggedIn()) {
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			logoutButton.setVisibility(View.GONE);
		}

		// bytes2kb turns the raw byte count into the text shown in the label.
		cacheText.setText(FileUtils.bytes2kb(cacheSize));

		// All seven views share this activity as their listener; onClick separates them by view
		// id.
		remindSwitch.setOnClickListener(this);
		gradeLayout.setOnClickListener(this);
		upgradeLayout.setOnClickListener(this);
		newbieLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_rl_grade:
			// 按应用市场评分
			try {
				// If no installed app handles the market scheme, startActivity throws. The catch
				// below then shows a toast instead of letting the screen crash.
				Uri uri = Uri.parse("market://details?id=" + "com.alteria");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {
				AppToast.ShowToast("手机没有安装应用市场，暂时无法评分");
			}
			break;
		case R.id.setting_rl_upgrade:
			// 检查更新
			AppToast.ShowToast("检测新版本中，请稍后！");
			new AppUpdater().checkUpdate(this, true);
			break;
		case R.id.setting_rl_newbie:
			// 新手指南
			openGuide();
			break;
		case R.id.setting_rl_about_us:
			// 关于我们
			startActivity(new Intent(UserSettingActivity.this, UserAboutUsActivity.class));
			break;
		case R.id.setting_rl_clear_cache:
			// 清除缓存
			showClearCacheDialog();
			break;
		case R.id.setting_iv_show_remind:
			// 消息推送开关
			if (ClickThrottle.getBoolean(getApplicationContext(), "push_switch", true)) {
				ClickThrottle.putBoolean(getApplicationContext(), "push_switch", false);
				remindSwitch.setImageResource(R.drawable.switch_off);
				
				// 关闭推送
				sendBroadcast(new Intent("notice_xiaomi_push_stop"));
			} else {
				ClickThrottle.putBoolean(getApplicationContext(), "push_switch", true);
				remindSwitch.setImageResource(R.drawable.switch_on);
				
				// 注册推送
				sendBroadcast(new Intent("notice_xiaomi_push_register"));
			}
			break;
		case R.id.user_setting_bt_logout:
			showLogoutDialog();
			break;
		}
	}

	private void showLogoutDialog() {
		new AlertDialog.Builder(this).setMessage("确定退出登录吗？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The session is logged out before MainActivity is opened, so the main tab
						// starts in the logged-out state. finish removes this screen from the
						// task.
						dialog.dismiss();
						UserSession.getInstance().logout();
						finish();
						openMainTab();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 显示清除缓存对话框
	 */
	private void showClearCacheDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定要清除缓存？");
		// The button labelled with R.string.confirm is attached as the negative button and is the
		// one that starts ClearCacheTask. The cancel-labelled positive button only dismisses the
		// dialog.
		builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new ClearCacheTask().execute();
				dialog.dismiss();
			}
		});

		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Inner class, so it can reach cacheText. onPreExecute and onPostExecute run on the main
	 * thread, and doInBackground runs off it. The Integer result is always 1 and is only passed
	 * along.
	 */
	class ClearCacheTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppToast.ShowToast("正在清理缓存");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// The no-argument getInstance is used here, after initViews has already called the
			// form that takes a context.
			CacheManager.getInstance().clearAll();
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			onClearFinished(result);
		}

		/**
		 * Reached through onPostExecute on the main thread. The label is set to "0 B" directly
		 * instead of measuring the cache again.
		 */
		protected void onClearFinished(Integer result) {
			super.onPostExecute(result);
			AppToast.ShowToast("清理完成");
			cacheText.setText("0 B");
		}

	}

	/**
	 * Opens MainActivity on tab 0. With FLAG_ACTIVITY_CLEAR_TOP, if a MainActivity is already in
	 * the task, the activities above it are removed and it receives this intent.
	 */
	private void openMainTab() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("tab", 0);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void openGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
	}
}
