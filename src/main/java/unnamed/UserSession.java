/*
 * Holds the current login as a lazily created singleton, using the in-memory LoginInfo first and
 * SharedPreferences keys when it is null. saveLogin and clearMemberPrefs write and delete the
 * member keys. saveAutoLogin and loadAutoLoginAccount store the credentials that AutoLogin
 * replays, and logout clears both along with the in-memory info. Several methods are alternate
 * names that delegate to one another.
 */
package unnamed;

import android.content.SharedPreferences;

import com.android.core.util.SharedUtil;
import com.alteria.model.Login;
import com.alteria.model.UserAccount;

/**
 * 用户登录相关信息管理
 */
public class UserSession {
	
	private static UserSession instance = null;
	
	private LoginInfo loginInfo = null;
	private boolean enabled = true;
	
	public static UserSession getInstance(){
		if(instance==null){
			instance = new UserSession();
		}
		return instance;
	}
	
	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public void setLoginInfo(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	/**
	 * Logged in means a non-empty memberEncode, so once LoginInfo is set the stored preferences
	 * are ignored; after logout both are gone and this returns false.
	 */
	public boolean isLoggedIn(){
		return StringUtil.isNotEmpty(getMemberEncode());
	}

	public boolean isLogin(){
		return isLoggedIn();
	}
	
	public String getMemberEncode(){
		 return loginInfo!=null ? loginInfo.memberEncode : SharedUtil.getPreferStr("memberEncode");
	}
	
	public String getMemberId(){
		return loginInfo!=null ? loginInfo.memberId : SharedUtil.getPreferStr("memberID");
	}
	
	public String getUserHead() {
		// Only the preference fallback is normalized to an empty string; a set LoginInfo returns
		// its headpic unchanged.
		String head = "";
		if(loginInfo!=null)
			head = loginInfo.headpic;
		else{
			head = SharedUtil.getPreferStr("user_head");
			if(!StringUtil.isNotEmpty(head)) head = "";
		}
		return head;
	}
	
	public String getNickName() {
		return loginInfo!=null ? loginInfo.nickName : SharedUtil.getPreferStr("nickName");
	}

	public String getNickname() {
		return getNickName();
	}

	public String getHeadPic() {
		return getUserHead();
	}

	public String getHeadpic() {
		return getUserHead();
	}
	
	public boolean hasAutoLogin(){
		// An unset type reads as -1, so only a stored type of 1, 2 or 3 counts as auto-login.
		UserAccount account = loadAutoLoginAccount();
		return account.loginType == 2 || account.loginType == 1
				|| account.loginType == 3;
	}
	
	/**
	 * Unlike clearLoginState, logout also resets enabled to true.
	 */
	public void logout() {
		clearLoginState();
		loginInfo = null;
		enabled = true;
	}
	public void clearLoginState(){
		clearMemberPrefs();
		clearAutoLogin();
		loginInfo = null;
	}
	
	public void saveLogin(Login login) {
		// commit writes synchronously, so these values can be read as soon as this returns; this
		// method does not set loginInfo.
		SharedPreferences.Editor editor = SharedUtil.getSharedPreferences().edit();
		editor.putString("memberEncode", login.memberEncode);
		editor.putString("memberID", login.memberID);
		editor.putString("mobile", login.mobile);
		editor.putString("email", login.email);
		editor.putString("nickName", login.nickName);
		editor.putString("user_head", login.headpic);
		editor.putString("bindmobile", login.bindmobile);
		editor.commit();
	}
	
	/**
	 * Deletes the same seven keys that saveLogin writes.
	 */
	public void clearMemberPrefs() {
		SharedUtil.delPrefer("memberEncode");
		SharedUtil.delPrefer("memberID");
		SharedUtil.delPrefer("mobile");
		SharedUtil.delPrefer("email");
		SharedUtil.delPrefer("nickName");
		SharedUtil.delPrefer("user_head");
		SharedUtil.delPrefer("bindmobile");
	}
	
	/**
	 * 保存自动登录账号信息
	 */
	public void saveAutoLogin(UserAccount account) {
		SharedPreferences.Editor editor = SharedUtil.getSharedPreferences().edit();
		editor.putInt("AUTOLOGINTYPE", account.loginType);
		editor.putString("user_password", account.password);
		editor.putString("user_account", account.account);
		editor.putString(PrefKeys.USER_ID, account.userId);
		editor.putString(PrefKeys.USER_TOKEN, account.token);
		editor.putString(PrefKeys.USER_NICK_NAME, account.nickName);
		editor.putString(PrefKeys.USER_SOURCE, account.source);
		editor.commit();
	}
	
	public void saveAccount(UserAccount account) {
		saveAutoLogin(account);
	}

	/**
	 * 账密和openmember登录要用到的参数
	 */
	public UserAccount loadAutoLoginAccount() {
		UserAccount account = new UserAccount();
		// loginType is -1 when no type was saved.
		account.loginType = SharedUtil.getPreferInt("AUTOLOGINTYPE", -1);
		account.account = SharedUtil.getPreferStr("user_account");
		account.password = SharedUtil.getPreferStr("user_password");
		account.userId = SharedUtil.getPreferStr(PrefKeys.USER_ID);
		account.token = SharedUtil.getPreferStr(PrefKeys.USER_TOKEN);
		account.nickName = SharedUtil.getPreferStr(PrefKeys.USER_NICK_NAME);
		account.source = SharedUtil.getPreferStr(PrefKeys.USER_SOURCE);
		return account;
	}
	
	/**
	 * Leaves user_account in place while removing the type, password and other stored fields, so
	 * hasAutoLogin turns false.
	 */
	public void clearAutoLogin() {
		SharedUtil.delPrefer("AUTOLOGINTYPE");
		SharedUtil.delPrefer("user_password");
		SharedUtil.delPrefer(PrefKeys.USER_ID);
		SharedUtil.delPrefer(PrefKeys.USER_TOKEN);
		SharedUtil.delPrefer(PrefKeys.USER_NICK_NAME);
		SharedUtil.delPrefer(PrefKeys.USER_SOURCE);
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * 设置已绑定手机号
	 */
	public static void setBindMobile(String bBindMobile) {
		SharedUtil.setPreferStr("bindmobile", bBindMobile);
	}
	/**
	 * 用户绑定的手机号
	 */
	public static String getMobile() {
		return SharedUtil.getPreferStr("mobile");
	}
	
	public static String getBindMobile() {
		return SharedUtil.getPreferStr("bindmobile");
	}
	/**
	 * 账号是否绑定了手机
	 */
	public static boolean isBindMobile() {
		// Only the exact string "1" counts as bound; a missing value counts as not bound.
		return "1".equals(getBindMobile());
	}

	public static boolean isMobileBound() {
		return isBindMobile();
	}
	
	public static boolean isCardDetailGuideShown() {
		// Defaults to false when the flag was never stored.
		return SharedUtil.getPreferBool("CARD_DETAIL_GUIDE", false);
	}
	
	public static void setCardDetailGuideShown(boolean isShown) {
		SharedUtil.setPreferBool("CARD_DETAIL_GUIDE", isShown);
	}
}
