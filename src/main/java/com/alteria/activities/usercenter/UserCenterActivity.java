/*
 * Member center screen: it shows the logged-in user's nickname, avatar, balance and wabi values,
 * or a login prompt when no one is logged in, and routes taps to the account, order, ticket,
 * follow, address, tutorial and online-service screens. Profile data comes from the cached
 * LoginInfo in UserSession unless the session's enabled flag asks for a fresh load through
 * AccountApi. A successful load clears that flag and caches the result again. Entries that need
 * login also need a connected network; without login they open the login screen. A static flag
 * keeps the security-verify check from being repeated on every resume.
 */
package com.alteria.activities.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.entry.Feed;
import com.android.core.net.http.volley.HttpService;
import com.android.core.util.AppToast;
import com.android.core.util.NetUtil;
import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.layout.PinkActionBar;

import unnamed.AccountApi;
import unnamed.DisplayUtil;
import unnamed.GewaraInfoStore;
import unnamed.ImageUrlUtil;
import unnamed.LoginInfo;
import unnamed.PrefsHelper;
import unnamed.StringUtil;
import unnamed.UserSession;

/**
 * 会员中心
 */
public class UserCenterActivity extends BaseActivity implements GewaraInfoStore.SecurityVerifyListener, View.OnClickListener {
	private ImageView editIcon;
	private TextView balanceText;
	private TextView wabiText;
	private TextView nicknameText;
	private PinkActionBar actionBar;
	private ImageView headIcon;
	private RelativeLayout orderLayout;
	private RelativeLayout addressLayout;
	private RelativeLayout followLayout;
	private RelativeLayout accountLayout;
	private RelativeLayout ticketLayout;
	private RelativeLayout serviceOnlineLayout;
	private View redPoint;
	private View wabiLayout;
	private View balanceLayout;
	private LoginInfo userInfo;
	/**
	 * Static, so it is shared by every instance. It starts true so that the first resume with a
	 * logged-in user runs the security check, and it is set false each time the check is started.
	 */
	private static boolean loginCheckPending = true;

	/**
	 * Lets other code request the security check again, so the next onResume with a logged-in user
	 * runs it once more.
	 */
	public static void setLoginCheckPending(boolean isCheckPending) {
		loginCheckPending = isCheckPending;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// A user who is already logged in is checked right away, and the flag is cleared so the
		// onResume that follows onCreate does not run the check a second time.
		if (UserSession.getInstance().isLoggedIn()) {
			loginCheckPending = false;
			GewaraInfoStore.checkSecurityVerify(this, this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		PrefsHelper prefsHelper = PrefsHelper.getInstance(this);
		// The red dot on the tutorial entry follows the show_tutorial_down preference. It is read
		// on every resume, so a change made elsewhere shows up when the user returns.
		if (prefsHelper.getBoolean("show_tutorial_down", false)) {
			redPoint.setVisibility(View.VISIBLE);
		} else {
			redPoint.setVisibility(View.GONE);
		}
		// Refreshed on each resume so that returning from login, logout or the profile screen
		// updates the header.
		refreshPersonalInfo();

		// Covers a user who logs in after this screen was created: the flag is still pending, so
		// the check runs once here.
		if (loginCheckPending && UserSession.getInstance().isLoggedIn()) {
			loginCheckPending = false;
			GewaraInfoStore.checkSecurityVerify(this, this);
		}
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		editIcon = (ImageView) findViewById(R.id.personal_center_iv_edit);
		balanceText = (TextView) findViewById(R.id.personal_center_tv_balance);
		wabiText = (TextView) findViewById(R.id.personal_center_tv_wabi);
		nicknameText = (TextView) findViewById(R.id.personal_center_tv_nickname);
		actionBar = (PinkActionBar) findViewById(R.id.user_center_pink_actionbar);
		// The left key is hidden and its listener below does nothing; only the settings key on the
		// right is active.
		actionBar.setLeftKeyVisible(View.GONE);
		actionBar.setBackground(Color.TRANSPARENT);
		headIcon = (ImageView) findViewById(R.id.personal_center_iv_head);
		orderLayout = (RelativeLayout) findViewById(R.id.personal_center_rl_order);
		addressLayout = (RelativeLayout) findViewById(R.id.personal_center_rl_address);
		followLayout = (RelativeLayout) findViewById(R.id.personal_center_rl_follow);
		accountLayout = (RelativeLayout) findViewById(R.id.personal_center_rl_account);
		ticketLayout = (RelativeLayout) findViewById(R.id.personal_center_rl_piaoquan);
		serviceOnlineLayout = (RelativeLayout) findViewById(R.id.personal_center_rl_service_online);
		findViewById(R.id.personal_center_rl_voice).setOnClickListener(this);
		wabiLayout = findViewById(R.id.fl_wabi);
		balanceLayout = findViewById(R.id.fl_balance);
		redPoint = findViewById(R.id.personal_center_red_point);
		editIcon.setOnClickListener(this);
		headIcon.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		nicknameText.setOnClickListener(this);
		ticketLayout.setOnClickListener(this);
		headIcon.setOnClickListener(this);
		serviceOnlineLayout.setOnClickListener(this);
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
			}
		});
		actionBar.setRightKey(R.drawable.icon_setting, new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				Intent i = new Intent(UserCenterActivity.this, UserSettingActivity.class);
				startActivity(i);
			}
		});
		// The 10dp right margin is converted to pixels for the current screen density.
		actionBar.setRightKeyMargin(0, 0, DisplayUtil.dipToPx(this, 10.0F), 0);
	}

	/**
	 * 刷新个人信息
	 */
	private void refreshPersonalInfo() {
		if (UserSession.getInstance().isLoggedIn()) {
			balanceLayout.setVisibility(View.VISIBLE);
			wabiLayout.setVisibility(View.VISIBLE);
			editIcon.setVisibility(View.VISIBLE);
			// The session's enabled flag marks cached data as stale. When it is false, the cached
			// LoginInfo is shown if present and fetched otherwise. When it is true, the data is
			// always reloaded from the server.
			if (!UserSession.getInstance().isEnabled()) {
				LoginInfo userInfo = UserSession.getInstance().getLoginInfo();
				if (userInfo != null) {
					showUserInfo(userInfo);
				} else {
					loadUserInfo();
				}
			} else {
				loadUserInfo();
			}
		} else {
			// Balance and wabi are made INVISIBLE rather than GONE, so they keep their space in
			// the header. The nickname field becomes a login/register prompt.
			balanceLayout.setVisibility(View.INVISIBLE);
			wabiLayout.setVisibility(View.INVISIBLE);
			editIcon.setVisibility(View.GONE);
			nicknameText.setText("登录/注册");
		}
	}

	@Override
	public void onClick(View v) {
		// The avatar, nickname, edit icon and account row all lead to the profile screen. Every
		// login-gated entry also needs a network connection. Every logged-out path opens the login
		// screen with a slide-from-top animation. The tutorial and online-service entries need
		// neither login nor network.
		switch (v.getId()) {
		case R.id.personal_center_iv_head:
		case R.id.personal_center_tv_nickname:
		case R.id.personal_center_iv_edit:
		case R.id.personal_center_rl_account:
			if (UserSession.getInstance().isLoggedIn()) {
				if (checkNetwork()) {
					// Marks the cached profile as stale, so the refresh after returning from the
					// profile screen reloads it from the server instead of showing the cache.
					UserSession.getInstance().setEnabled(true);
					Intent i = new Intent(UserCenterActivity.this, UserPersonalInfoActivity.class);
					startActivity(i);
				}
			} else {
				Intent i = new Intent(UserCenterActivity.this, UserLoginActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.push_top_in, 0);
			}

			break;

		case R.id.personal_center_rl_order:
			if (UserSession.getInstance().isLoggedIn()) {
				if (checkNetwork()) {
					Intent i = new Intent(UserCenterActivity.this, UserOrderActivity.class);
					startActivity(i);
				}
			} else {
				Intent i = new Intent(UserCenterActivity.this, UserLoginActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.push_top_in, 0);
			}

			break;

		case R.id.personal_center_rl_piaoquan:
			if (UserSession.getInstance().isLoggedIn()) {
				if (checkNetwork()) {
					Intent i = new Intent(UserCenterActivity.this, UserTicketActKeyActivity.class);
					startActivity(i);
				}
			} else {
				Intent i = new Intent(UserCenterActivity.this, UserLoginActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.push_top_in, 0);
			}
			break;
		case R.id.personal_center_rl_follow:
			if (UserSession.getInstance().isLoggedIn()) {
				if (checkNetwork()) {
					Intent i = new Intent(UserCenterActivity.this, UserFollowActivity.class);
					startActivity(i);
				}
			} else {
				Intent i = new Intent(UserCenterActivity.this, UserLoginActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.push_top_in, 0);
			}
			break;
		case R.id.personal_center_rl_voice:
			PrefsHelper prefsHelper = PrefsHelper.getInstance(this);
			// Hides the dot here and broadcasts hide_red_point to any registered receivers. The
			// preference itself is not changed here, so onResume shows the dot again while it
			// stays true.
			if (prefsHelper.getBoolean("show_tutorial_down", false)) {
				redPoint.setVisibility(View.GONE);
				sendBroadcast(new Intent("hide_red_point"));
			}
			Intent i = new Intent(UserCenterActivity.this, UserTutorialActivity.class);
			startActivity(i);
			break;

		case R.id.personal_center_rl_address:
			if (UserSession.getInstance().isLoggedIn()) {
				if (checkNetwork()) {
					Intent address = new Intent(UserCenterActivity.this, UserAddressActivity.class);
					startActivity(address);
				}
			} else {
				Intent address = new Intent(UserCenterActivity.this, UserLoginActivity.class);
				startActivity(address);
				overridePendingTransition(R.anim.push_top_in, 0);
			}

			break;

		case R.id.personal_center_rl_service_online:
			Intent service = new Intent(UserCenterActivity.this, ServiceOnlineActivity.class);
			startActivity(service);
			break;
		default:
			break;
		}
	}

	/**
	 * 判断网络是否可用
	 */
	private boolean checkNetwork() {
		// Returns false and shows a toast when NetUtil reports no connection; callers then skip
		// navigation.
		boolean result = true;
		if (!NetUtil.isNetworkConnected()) {
			AppToast.ShowToast("当前网络不可用");
			result = false;
		}
		return result;
	}

	/**
	 * Fetches member info from the server. On success the result is shown, the session's stale
	 * flag is cleared and the info is cached in UserSession. On failure the cached LoginInfo is
	 * shown if one exists; otherwise the header is left unchanged.
	 */
	private void loadUserInfo() {
		AccountApi.loadMemberInfo(new AccountApi.LoginCallback() {

			@Override
			public void onRequestStart() {
			}

			@Override
			public void onLoginSuccess(Feed object) {
				userInfo = (LoginInfo) object;
				showUserInfo(userInfo);
				UserSession.getInstance().setEnabled(false);
				UserSession.getInstance().setLoginInfo(userInfo);
			}

			@Override
			public void onLoginFailed(String errMag) {
				LoginInfo userInfo = UserSession.getInstance().getLoginInfo();
				if (userInfo != null) {
					showUserInfo(userInfo);
				}
			}
		});
	}

	/**
	 * Each view is null-checked before use. The avatar loads only when headUrl is non-blank: it is
	 * converted to a thumbnail URL and loaded through Volley at 120x120, with the same default
	 * drawable for loading and error. With a blank URL the previous image stays.
	 */
	private void showUserInfo(LoginInfo loginInfo) {
		if (nicknameText != null)
			nicknameText.setText(loginInfo.nickname);
		if (balanceText != null)
			balanceText.setText(loginInfo.balance);
		if (wabiText != null)
			wabiText.setText(loginInfo.wabi);
		if (headIcon != null) {
			String headUrl = loginInfo.headUrl;
			if (loginInfo.headUrl != null && StringUtil.isNotBlank(loginInfo.headUrl)) {
				headUrl = ImageUrlUtil.toThumbnailUrl(headUrl);
				HttpService.VOLLEY.startImageLoader(headIcon, headUrl, R.drawable.touxiang1, R.drawable.touxiang1, 120, 120);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Dismisses any loading dialog when the screen leaves the foreground.
		dismissLoadingDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_member_personal_center;
	}

	/**
	 * The three security-verify callbacks are required by the listener interface; this screen
	 * takes no action on start, success or failure.
	 */
	@Override
	public void onSecurityVertifyStart() {
	}

	@Override
	public void onSecurityVertifySuccess(boolean show) {
	}

	@Override
	public void onSecurityVertifyFail() {
	}
}
