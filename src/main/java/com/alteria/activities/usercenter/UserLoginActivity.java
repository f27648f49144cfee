/*
 * Signs the user in by one of three routes: account and password (loginType 2), a QQ or Weibo
 * authorization (loginType 1), or a WeChat authorization code (loginType 3). Each route builds a
 * UserAccount and wraps it in a LoginCallback, and that callback is the one place where a
 * successful login is saved to UserSession before the screen closes with RESULT_OK. The WeChat
 * code arrives later as a broadcast, so the receiver is registered in onCreate and unregistered in
 * onDestroy. Third-party results reported through onComplete are posted to a Handler as message
 * 261, so handleThirdPartyLogin always runs on the thread that created that Handler.
 */
package com.alteria.activities.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.core.entry.Feed;
import com.android.core.util.AppLog;
import com.android.core.util.AppToast;
import com.android.core.util.SoftInputUtil;
import com.alteria.R;
import com.alteria.activities.ActionBarActivity;
import com.alteria.model.Login;
import com.alteria.model.UserAccount;
import com.alteria.views.ClearEditText;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import unnamed.LoginSource;
import unnamed.LoginFeed;
import unnamed.AccountApi;
import unnamed.AuthUser;
import unnamed.ShareChannel;
import unnamed.ShareHelper;
import unnamed.UserSession;
import unnamed.StringUtils;
import unnamed.ClickThrottle;

/**
 * @Description: 用户登录
 */
public class UserLoginActivity extends ActionBarActivity implements View.OnClickListener,PlatformActionListener{
	private ClearEditText accountInput ;
	private ClearEditText passwordInput ;
	private ImageView closeButton ;
	private Button loginButton ;
	private TextView registerView ;
	/**
	 * Stays registered from onCreate to onDestroy, and only the action AUTH_SUCCESS_FROM_WX
	 * reaches it.
	 */
	private BroadcastReceiver authReceiver ;
	private TextView forgetPasswordView ;
	private ImageView weixinLoginView ;
	private ImageView qqLoginView ;
	private ImageView weiboLoginView ;
	/**
	 * Built with the no-argument Handler constructor in onCreate, so it is bound to the main
	 * looper; onComplete posts message 261 to it with an AuthUser, or null when no user could be
	 * found.
	 */
	private Handler messageHandler;
	private Animation shakeAnimation ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		authReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The WeChat request sent by loginWithWeixin ends here: the authorization code is
				// read from the AUTH_CODE extra and exchanged for a login.
				if ("AUTH_SUCCESS_FROM_WX".equalsIgnoreCase(intent.getAction())) {
					String code = intent.getStringExtra("AUTH_CODE");
					loginWithWxCode(code);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("AUTH_SUCCESS_FROM_WX");
		// From Android 13 a dynamically registered receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED means only this app's own broadcasts are delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(authReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(authReceiver, filter);
		}
		messageHandler = new Handler (){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==261){
					// A null obj means onComplete found no AuthUser by any of its lookups, so the
					// user sees a failure toast and nothing else happens.
					if(msg.obj!=null){
						AuthUser userInfo = (AuthUser) msg.obj;
						handleThirdPartyLogin(userInfo);
					}else{
						AppToast.ShowToast("联名登陆失败");
					}
				}
			}
		};
		initViews();
	}

	private void initViews(){
		accountInput = (ClearEditText)findViewById(R.id.login_et_account);
		passwordInput = (ClearEditText)findViewById(R.id.login_et_password);
		closeButton = (ImageView)findViewById(R.id.iv_close_login);
		loginButton = (Button)findViewById(R.id.login_bt_confirm);
		registerView = (TextView)findViewById(R.id.login_tv_register);
		forgetPasswordView = (TextView)findViewById(R.id.login_tv_forget_password);
		weixinLoginView = (ImageView)findViewById(R.id.third_login_weixin);
		qqLoginView = (ImageView)findViewById(R.id.third_login_qq);
		weiboLoginView = (ImageView)findViewById(R.id.third_login_weibo);
		shakeAnimation = AnimationUtils.loadAnimation(UserLoginActivity.this, R.anim.shake);

		closeButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerView.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		weixinLoginView.setOnClickListener(this);
		qqLoginView.setOnClickListener(this);
		weiboLoginView.setOnClickListener(this);
		// The account field is pre-filled from the saved auto-login account, if there is one; the
		// password field is always left empty.
		UserAccount account = UserSession.getInstance().loadAutoLoginAccount();
		if(account != null){
			accountInput.setText(account.account);
		}
		passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's Search or Done action, or an Enter key-down, on the password
				// field submits the form just as the login button does.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event
								.getAction())) {
					SoftInputUtil.hideSysSoftInput(UserLoginActivity.this);
					attemptLogin();
					return true;
				}
				return false;
			}

		});
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_login;
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_bt_confirm:
			attemptLogin();
			break;

		case R.id.login_tv_register:
			Intent registerIntent = new Intent(this, UserRegisterActivity.class);
			startActivityForResult(registerIntent, 262);
			break;
		case R.id.login_tv_forget_password:
			Intent forgetPasswordIntent = new Intent(this, UserForgetPasswordActivity.class);
			startActivity(forgetPasswordIntent);
			break;
		// Each third-party button ignores a click that ClickThrottle reports as too soon after the
		// last one, with a 1000 ms window, so repeated taps do not start several authorizations.
		case R.id.third_login_weixin:
			if(!ClickThrottle.isFastClick(1000)){
				loginWithWeixin();
			}
			break;
		case R.id.third_login_qq:
			if(!ClickThrottle.isFastClick(1000)){
				// This activity is also passed in as the PlatformActionListener, so a result that
				// is not returned here can still reach handleThirdPartyLogin through onComplete.
				AuthUser userInfo = ShareHelper.getAuthUserByChannel(this, ShareChannel.QZONE_NAME,this);
				if (userInfo != null) {
					handleThirdPartyLogin(userInfo);
				}
			}
			break;
		case R.id.third_login_weibo:
			if(!ClickThrottle.isFastClick(1000)){
				AuthUser authUser = ShareHelper.getAuthUserByChannel(this, ShareChannel.SINA_WEIBO_NAME,this);
				if (authUser != null) {
					handleThirdPartyLogin(authUser);
				}
			}
			break;
		case R.id.iv_close_login:
			finish();
			break;
		}
	}

	/**
	 * 处理第三方登陆
	 * @param authUser
	 */
	private void handleThirdPartyLogin(AuthUser authUser){
        if (authUser != null) {
            // The QQ and QZone platform names both map to LoginSource.QQ. A null user, or any
            // platform other than these and Sina Weibo, is dropped without a message.
            if (ShareChannel.QQ_NAME.equalsIgnoreCase(authUser.platform) || ShareChannel.QZONE_NAME.equalsIgnoreCase(authUser.platform)) {
                UserAccount account = new UserAccount();
                account.userId = authUser.userId;
                account.nickName = authUser.nickName;
                account.token = authUser.token;
                account.source = LoginSource.QQ;
                account.loginType = 1;
                AccountApi.loginByOpenMember(this, authUser.userId, LoginSource.QQ, authUser.token, authUser.nickName, true, new LoginCallback(account));
            } else if (ShareChannel.SINA_WEIBO_NAME.equalsIgnoreCase(authUser.platform)) {
                AppLog.Log(authUser.userId);
                UserAccount account = new UserAccount();
                account.userId = authUser.userId;
                account.nickName = authUser.nickName;
                account.token = authUser.token;
                account.source = LoginSource.WEIBO;
                account.loginType = 1;
                AccountApi.loginByOpenMember(this, authUser.userId, LoginSource.WEIBO, authUser.token, authUser.nickName, true, new LoginCallback(account));
            }
        }
	}

	/**
	 * 微信登陆
	 */
	private void loginWithWeixin() {
		try {
			// Checks whether the WeChat package is present and enabled. If the package is not
			// found, the exception is only logged, and the isWXAppInstalled check below then shows
			// the toast.
			PackageInfo pi = getPackageManager().getPackageInfo("com.tencent.mm", 0);
			if (!pi.applicationInfo.enabled) {
				AppToast.ShowToast("您未安装最新版微信！");
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "none";
		req.openId ="YOUR_WECHAT_APP_ID" ; 
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

		api.registerApp("YOUR_WECHAT_APP_ID");
		// The request is sent only when WeChat is installed; the code it yields comes back later
		// through authReceiver, not through a return value.
		if (api.isWXAppInstalled()) {
			api.sendReq(req);
			AppLog.Log("request");
		} else {
			AppToast.ShowToast("您未安装最新版微信！");
		}
	}
	/**
	 * 微信code 登陆
	 * @param code
	 */
	private void loginWithWxCode(String code){
		UserAccount account = new UserAccount();
		// For a WeChat login there is no user id yet, so the authorization code itself is stored
		// in userId.
		account.userId = code;
		account.source = LoginSource.WEIXIN;
		account.loginType = 3;
		AccountApi.loginByWeixinCode(this, code, true,new LoginCallback(account));
	}

	@Override
	public void onComplete(Platform plat, int action,HashMap<String, Object> res) {
		AuthUser authUser = null ;
		// When the platform returns data, the token, user id and nickname are read from the
		// platform's local store. Otherwise the code first tries an authorization already saved
		// for that platform, and asks for a new one only when none is saved or it has no user id.
		if(res!=null){
			authUser = new AuthUser();
			authUser.token = plat.getDb().getToken();
			authUser.userId = plat.getDb().getUserId();
			authUser.nickName = plat.getDb().get("nickname");
			authUser.platform = plat.getName() ;
		}else{
			// 未返回数据时，读取已有的授权信息
			authUser = ShareHelper.getExistingAuthUser(this, plat.getName()) ;
			if(authUser == null || !StringUtils.isNotEmpty(authUser.userId)){
				authUser = ShareHelper.getAuthUser(this, plat, this);
			}
		}
		Message msg = new Message() ;
		msg.what = 261 ;
		msg.obj = authUser ;
		messageHandler.sendMessage(msg) ;
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
	}

	@Override
	public void onCancel(Platform plat, int action) {
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy() ;
		if(authReceiver != null){
			unregisterReceiver(authReceiver);
		}
	}
	

	private void attemptLogin(){
		// The 1000 ms throttle applies both to the login button and to the keyboard's submit
		// action, since both call this method.
		if(ClickThrottle.isFastClick(1000)){
			return ;
		}
		String account = accountInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();

		// The checks run in order and only the first failure is shown, with the offending field
		// shaken. For example, an account that is not empty and not a valid email or phone reports
		// the invalid-account message even if the password is also empty.
		if(StringUtils.isEmpty(account)){
			showDialog(getString(R.string.user_login_check_null_account));
			accountInput.startAnimation(shakeAnimation);
			return ;
		}else if(!StringUtils.isEmailOrPhone(account)){
			showDialog(getString(R.string.user_login_check__invalid_account));
			accountInput.startAnimation(shakeAnimation);
			return ;
		}else if(StringUtils.isEmpty(password)){
			showDialog(getString(R.string.user_login_check__null_password));
			passwordInput.startAnimation(shakeAnimation);
			return ;
		}
		// The keyboard is hidden only once all three checks pass, just before the request goes
		// out.
		hideSoftKeyboard();
		loginWithAccount(account,password);
	}

	private void hideSoftKeyboard() {
		try {
			IBinder token = null ;
			// The window token comes from whichever field has focus. If neither field has focus,
			// it comes from the activity's focused view, and any exception there, such as no view
			// having focus, is caught and logged.
			if(accountInput.hasFocus()){
				token = accountInput.getWindowToken() ;
			}else if(passwordInput.hasFocus()){
				token = passwordInput.getWindowToken() ;
			}else {
				token = getCurrentFocus().getWindowToken() ;
			}
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, 2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 用户登录
	 * @param account
	 * @param password
	 */
	public void loginWithAccount(String account,String password){
		UserAccount ac = new UserAccount();
		ac.account = account;
		ac.password = password;
		ac.loginType = 2;
		AccountApi.loginByPassword(this, account, password, new LoginCallback(ac));
	}

	/**
	 * The auto-login account is stored first, then the server's login result. Both are written on
	 * every successful login, whichever route it used.
	 */
	public void saveLoginInfo(UserAccount ac,Login login){
		UserSession userSession = UserSession.getInstance();
		userSession.saveAutoLogin(ac) ;
		userSession.saveLogin(login) ;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A registration that returns RESULT_OK closes this screen as well, because it counts as
		// logged in.
		case 262:
			if (resultCode == Activity.RESULT_OK) {
				finish(); // 注册成功，关闭登录界面
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 登陆回调
	 *
	 */
	public class LoginCallback implements AccountApi.LoginCallBack{
		
		/**
		 * The account built before the request was sent; it is persisted only if the server
		 * reports success.
		 */
		UserAccount account ;
		public LoginCallback(UserAccount account){
			this.account = account ;
		}

		@Override
		public void onLoginSuccess(Feed feed) {
			dismissLoadingDialog() ;
			// The feed is cast to LoginFeed without a check, so every AccountApi login call given
			// this callback must deliver a LoginFeed on success.
			LoginFeed loginFeed = (LoginFeed) feed;
            Login login=loginFeed.getLogin();
			saveLoginInfo(account, login);
			AppLog.Log("listener", "login success");
			setResult(Activity.RESULT_OK);
			finish();
		}
		
		@Override
		public void onLoginFailed(String msg) {
			dismissLoadingDialog() ;
			Activity activity = UserLoginActivity.this;
			if (activity == null) {
				activity = getParent();
			}
			// The failure dialog is shown only while the activity is not finishing; the login
			// screen stays open so the user can retry.
			if (!activity.isFinishing()) {
				new AlertDialog.Builder(activity).setMessage(msg)
						.setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
			}
		}

		@Override
		public void onStart() {
			showLoadingDialog("正在为您努力的加载数据,请稍后...");
		}
		
	}
}
