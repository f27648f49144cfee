package com.alteria.activities.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alteria.R;
import com.alteria.support.StandInScreens;
import com.alteria.usercenter.CheckAccountActivity;
import com.android.core.util.SharedUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.CacheManager;
import unnamed.DeviceHelper;
import unnamed.UserSession;

/** Account screens on the API stand-in: log in, register, passwords, phone, personal info, settings, server switch. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends StandInScreens {

	@Before
	public void signedOutAndNoTapJustBefore() {
		UserSession.getInstance().logout();
		// The app refuses a tap within a second of the last one (ClickThrottle), by a clock each test starts afresh.
		ReflectionHelpers.setStaticField(DeviceHelper.class, "lastClickTime", 0L);
	}

	private String signIn() {
		String key = api.getStore().openSession("9001");
		SharedUtil.setPreferStr("memberEncode", key);
		SharedUtil.setPreferStr("mobile", "13800000001");
		SharedUtil.setPreferStr("bindmobile", "1"); // as a login keeps it: the member has a phone bound
		return key;
	}

	private JsonObject member() {
		return api.getStore().find("users", "memberid", "9001");
	}

	private static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private void tap(android.app.Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		settle();
	}

	private void confirmLatestDialog() throws Exception {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void aMemberLogsInWithMobileAndPassword() throws Exception {
		UserLoginActivity screen = open(UserLoginActivity.class, new Intent());
		type(screen, R.id.login_et_account, "13800000001");
		type(screen, R.id.login_et_password, "secret1");
		tap(screen, R.id.login_bt_confirm);
		assertTrue(screen.isFinishing());
		JsonObject u = api.getStore().member(SharedUtil.getPreferStr("memberEncode"));
		assertNotNull(u);
		assertEquals("9001", u.get("memberid").getAsString());
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		UserLoginActivity screen = open(UserLoginActivity.class, new Intent());
		type(screen, R.id.login_et_account, "13800000001");
		type(screen, R.id.login_et_password, "wrong99");
		tap(screen, R.id.login_bt_confirm);
		assertFalse(screen.isFinishing());
		assertEquals("用户名或密码错误", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertTrue(SharedUtil.getPreferStr("memberEncode") == null || SharedUtil.getPreferStr("memberEncode").isEmpty());
	}

	@Test
	public void aNewMemberRegistersWithTheCheckCodeSentToThePhoneAndIsLoggedIn() throws Exception {
		UserRegisterActivity screen = open(UserRegisterActivity.class, new Intent());
		type(screen, R.id.user_register_et_num, "13900000003");
		tap(screen, R.id.user_register_second_bt_reset);
		String code = api.getStore().checkCode("register", "13900000003");
		assertNotNull(code);
		type(screen, R.id.regist_et_msg, code);
		type(screen, R.id.regist_et_password, "newpass1");
		((CheckBox) screen.findViewById(R.id.checkbox_register)).setChecked(true);
		tap(screen, R.id.regist_bt_confirm);
		JsonObject u = api.getStore().find("users", "mobile", "13900000003");
		assertNotNull(u);
		assertEquals(u, api.getStore().member(SharedUtil.getPreferStr("memberEncode")));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aWrongCheckCodeRegistersNobody() throws Exception {
		UserRegisterActivity screen = open(UserRegisterActivity.class, new Intent());
		type(screen, R.id.user_register_et_num, "13900000004");
		tap(screen, R.id.user_register_second_bt_reset);
		String code = api.getStore().checkCode("register", "13900000004");
		type(screen, R.id.regist_et_msg, "000000".equals(code) ? "111111" : "000000");
		type(screen, R.id.regist_et_password, "newpass1");
		((CheckBox) screen.findViewById(R.id.checkbox_register)).setChecked(true);
		tap(screen, R.id.regist_bt_confirm);
		assertNull(api.getStore().find("users", "mobile", "13900000004"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void theThreeStepRegistrationTakesTheCodeThenTheNicknameAndPassword() throws Exception {
		UserRegisterSecondActivity second = open(UserRegisterSecondActivity.class, new Intent().putExtra("phoneNum", "13900000006"));
		tap(second, R.id.user_register_second_bt_reset);
		type(second, R.id.user_register_second_et_validate, api.getStore().checkCode("register", "13900000006"));
		tap(second, R.id.user_register_second_bt_submit);
		Intent next = shadowOf(second).getNextStartedActivity();
		UserRegisterThirdActivity third = open(UserRegisterThirdActivity.class, next);
		type(third, R.id.user_register_third_et_nickname, "新来的观众");
		type(third, R.id.user_register_third_et_password, "seat123");
		type(third, R.id.user_register_third_et_password_confirm, "seat123");
		tap(third, R.id.user_register_third_bt_submit);
		JsonObject u = api.getStore().find("users", "mobile", "13900000006");
		assertNotNull(u);
		assertEquals("新来的观众", u.get("nickname").getAsString());
		assertEquals(u, api.getStore().member(SharedUtil.getPreferStr("memberEncode")));
	}

	@Test
	public void aForgottenPasswordIsResetWithTheCodeSentToThePhone() throws Exception {
		UserForgetPasswordActivity screen = open(UserForgetPasswordActivity.class, new Intent());
		type(screen, R.id.forget_password_et_phonenum, "13800000002");
		tap(screen, R.id.forget_password_bt_validate_reset);
		type(screen, R.id.forget_password_et_validate, api.getStore().checkCode("reset", "13800000002"));
		type(screen, R.id.forget_password_et_password, "another2");
		tap(screen, R.id.forget_password_bt_reset);
		assertNotNull(api.getStore().checkLogin("13800000002", "another2"));
	}

	@Test
	public void aMemberChangesThePasswordGivingTheOldOne() throws Exception {
		signIn();
		UserModifyPasswordActivity screen = open(UserModifyPasswordActivity.class, new Intent());
		type(screen, R.id.modify_password_et_pwd_old, "secret1");
		type(screen, R.id.modify_password_et_pwd_new, "secret9");
		type(screen, R.id.modify_password_et_pwd_confirm, "secret9");
		tap(screen, R.id.modify_password_bt_modify);
		assertEquals("secret9", member().get("password").getAsString());
	}

	@Test
	public void aMemberSetsThePayPasswordWithTheCodeSentToTheBoundPhone() throws Exception {
		signIn();
		UserPayPasswordActivity screen = open(UserPayPasswordActivity.class, new Intent());
		assertEquals("13800000001", ((EditText) screen.findViewById(R.id.pay_password_et_phone)).getText().toString());
		tap(screen, R.id.pay_password_bt_reset);
		type(screen, R.id.pay_password_et_validate, api.getStore().checkCode("paypass", "13800000001"));
		type(screen, R.id.pay_password_et_pwd, "654321");
		tap(screen, R.id.pay_password_bt_modify);
		assertEquals("654321", member().get("paypassword").getAsString());
	}

	@Test
	public void aMemberWithoutAPhoneBindsOneFromThePhoneRow() throws Exception {
		UserLoginActivity login = open(UserLoginActivity.class, new Intent());
		type(login, R.id.login_et_account, "lin@example.com");
		type(login, R.id.login_et_password, "secret3");
		tap(login, R.id.login_bt_confirm);
		UserPersonalInfoActivity page = open(UserPersonalInfoActivity.class, new Intent());
		tap(page, R.id.personal_info_rr_phone);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(UserBindPhoneActivity.class.getName(), next.getComponent().getClassName());
		UserBindPhoneActivity screen = open(UserBindPhoneActivity.class, next);
		type(screen, R.id.bind_phone_et_num, "13700000005");
		tap(screen, R.id.bind_phone_bt_reset);
		type(screen, R.id.bind_phone_et_validate, api.getStore().checkCode("bind", "13700000005"));
		tap(screen, R.id.bind_phone_bt_bind);
		assertEquals("13700000005", api.getStore().find("users", "email", "lin@example.com").get("mobile").getAsString());
		tap(page, R.id.personal_info_rr_phone);
		next = shadowOf(page).getNextStartedActivity();
		assertEquals(UserHasBindPhoneActivity.class.getName(), next.getComponent().getClassName());
		String shown = texts(open(UserHasBindPhoneActivity.class, next));
		assertTrue(shown, shown.contains("137****0005"));
	}

	@Test
	public void theBoundPhoneShowsMasked() throws Exception {
		signIn();
		String shown = texts(open(UserHasBindPhoneActivity.class, new Intent()));
		assertTrue(shown, shown.contains("138****0001"));
	}

	@Test
	public void aMemberRenamesThemselvesOnThePersonalPage() throws Exception {
		signIn();
		open(UserCenterActivity.class, new Intent());
		UserPersonalInfoActivity screen = open(UserPersonalInfoActivity.class, new Intent());
		assertTrue(texts(screen).contains("看戏的阿青"));
		tap(screen, R.id.personal_info_rr_nickename);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_nick_et_nickname)).setText("阿青看戏");
		dialog.findViewById(R.id.dialog_nick_bt_ok).performClick();
		settle();
		assertEquals("阿青看戏", member().get("nickname").getAsString());
		assertTrue(texts(screen).contains("阿青看戏"));
		tap(screen, R.id.personal_info_rr_pay_password); // the phone is still bound after the edit
		assertEquals(UserPayPasswordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPictureTakenFromTheGalleryBecomesTheMembersHead() throws Exception {
		signIn();
		open(UserCenterActivity.class, new Intent());
		UserPersonalInfoActivity screen = open(UserPersonalInfoActivity.class, new Intent());
		tap(screen, R.id.personal_info_rr_head);
		ShadowDialog.getLatestDialog().findViewById(R.id.bottomview_from_gallery).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		Bitmap picked = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", picked));
		settle();
		JsonObject kept = api.getStore().find("headPictures", "memberid", "9001");
		assertNotNull(kept);
		String headpic = member().get("headpic").getAsString();
		assertEquals("/img/head/9001_" + kept.get("picid").getAsString() + ".jpg", headpic);
		assertTrue(UserSession.getInstance().getLoginInfo().headUrl.endsWith(headpic));
	}

	@Test
	public void clearingTheCacheInTheSettingsEmptiesIt() throws Exception {
		CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
		cache.put("dramaList", "kept feed", 600);
		UserSettingActivity screen = open(UserSettingActivity.class, new Intent());
		assertFalse(texts(screen).contains("0 B"));
		tap(screen, R.id.setting_rl_clear_cache);
		// The dialog's confirm sits on its negative button.
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertNull(cache.get("dramaList"));
		assertEquals(0, cache.getCacheInfo().getSize());
		assertTrue(texts(screen).contains("0 B"));
	}

	@Test
	public void afterLoggingInTheUserTabShowsTheMember() throws Exception {
		assertTrue(texts(open(UserCenterActivity.class, new Intent())).contains("登录/注册"));
		UserLoginActivity login = open(UserLoginActivity.class, new Intent());
		type(login, R.id.login_et_account, "13800000001");
		type(login, R.id.login_et_password, "secret1");
		tap(login, R.id.login_bt_confirm);
		String tab = texts(open(UserCenterActivity.class, new Intent()));
		assertTrue(tab, tab.contains("看戏的阿青") && tab.contains("|260|") && tab.contains("|35|"));
		assertFalse(tab, tab.contains("登录/注册"));
	}

	@Test
	public void loggingOutInTheSettingsEndsTheSession() throws Exception {
		signIn();
		UserSettingActivity screen = open(UserSettingActivity.class, new Intent());
		tap(screen, R.id.user_setting_bt_logout);
		confirmLatestDialog();
		assertFalse(UserSession.getInstance().isLoggedIn());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theAboutPageShowsTheVersion() throws Exception {
		assertTrue(texts(open(UserAboutUsActivity.class, new Intent())).contains("v"));
	}

	@Test
	public void aServerPickedIsWhereTheAppSendsItsCalls() throws Exception {
		ChangeServerActivity screen = open(ChangeServerActivity.class, new Intent());
		tap(screen, R.id.change_server_rl_test);
		confirmLatestDialog();
		assertEquals(SharedUtil.getPreferStr("API_PATH"), unnamed.ApiUrls.getOpenApiUrl());
		assertTrue(SharedUtil.getPreferStr("API_PATH").endsWith("/openapi2/router/rest"));
	}

	@Test
	public void aMemberWhoseAccountNeedsTheCheckIsSentToItFromTheUserTab() throws Exception {
		SharedUtil.setPreferStr("memberEncode", api.getStore().openSession("9002"));
		UserCenterActivity tab = open(UserCenterActivity.class, new Intent());
		confirmLatestDialog();
		CheckAccountActivity screen = open(CheckAccountActivity.class, shadowOf(tab).getNextStartedActivity());
		tap(screen, R.id.account_mobile_check_getdkey);
		type(screen, R.id.account_mobile_check_dkey, api.getStore().checkCode("verify", "13800000002"));
		tap(screen, R.id.btn_confirm);
		assertEquals("1", api.getStore().find("users", "memberid", "9002").get("verified").getAsString());
	}
}
