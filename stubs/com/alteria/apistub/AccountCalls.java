/*
 * Stand-in for the app's open API server (not available): the calls of the account screens.
 *
 *   login.loginByOpenMember, login.loginByWeixinCode   LoginHandler (1)   always refused: no third-party sign-in here
 *   member.checkNickname           ResultFeedHandler (3)   result true when no other member has the nickname
 *   member.updateMemberInfo        ResultFeedHandler (3)   the signed-in member's nickname, headpic, sex; a headpic that
 *                                  is picture data (Base64, as the personal page uploads it) is kept as "headPictures"
 *                                  {picid, memberid, picture} and the member's headpic becomes its /img/head/ address
 *   member.sendBindMobileCode      ResultFeedHandler (3)   issues a check code for a free mobile number (msg carries it)
 *   member.bindMobile              ResultFeedHandler (3)   binds that number to the signed-in member
 *   member.sendResetPasswordCode   ResultFeedHandler (3)   issues a check code for a registered mobile number
 *   member.resetPassword           ResultFeedHandler (3)   sets the password of the number's member with that code
 *   member.modifyPassword          ResultFeedHandler (3)   the signed-in member's password, given the old one
 *   member.sendPayPasswordCode     ResultFeedHandler (3)   issues a check code for the signed-in member's own mobile
 *   member.modifyPayPassword       ResultFeedHandler (3)   sets the member's pay password with that code
 *   member.getSecurityVerifyCode   CommonResultHandler (4) issues an account check code for the member's mobile
 *   member.securityVerify          CommonResultHandler (4) result success when checkCode is that code; marks the member verified
 *   member.isSecurityVerify        CommonResultHandler (4) result 2 for a member with no mobile (bind it first), 1 for one whose
 *                                  record asks the account check ("securityVerify" 1) not yet passed, else 0
 *   member.getMobileSecurityUpdata MupHandler (116)        mupcode, mupcontent: the SMS the member would send
 *   member.addMobileSecurityVerify4MobileUpdata  CommonResultHandler (4)  refused: no SMS reaches this stand-in
 */
package com.alteria.apistub;

import com.google.gson.JsonObject;

import java.util.Base64;

import static com.alteria.apistub.Store.str;

class AccountCalls implements OpenApi.Calls {

	static final String BIND_CODE = "bind";
	static final String RESET_CODE = "reset";
	static final String PAY_CODE = "paypass";
	static final String VERIFY_CODE = "verify";
	/** The number the account-check SMS goes to. */
	static final String MUP_NUMBER = "10690000";

	private final OpenApi api;

	AccountCalls(OpenApi api) {
		this.api = api;
	}

	@Override
	public String answer(String name, OpenApi.Req r) {
		switch (name) {
		case "login.loginByOpenMember":
		case "login.loginByWeixinCode":
			throw new OpenApi.ApiError(OpenApi.BAD_LOGIN, "第三方登录不可用");
		case "member.checkNickname":
			return result(api.getStore().find("users", "nickname", r.req("nickname")) == null ? "true" : "false");
		case "member.updateMemberInfo":
			return updateMemberInfo(r);
		case "member.sendBindMobileCode":
			return sendBindMobileCode(r);
		case "member.bindMobile":
			return bindMobile(r);
		case "member.sendResetPasswordCode":
			return sendResetPasswordCode(r);
		case "member.resetPassword":
			return resetPassword(r);
		case "member.modifyPassword":
			return modifyPassword(r);
		case "member.sendPayPasswordCode":
			return sendPayPasswordCode(r);
		case "member.modifyPayPassword":
			return modifyPayPassword(r);
		case "member.getSecurityVerifyCode":
			return getSecurityVerifyCode(r);
		case "member.securityVerify":
			return securityVerify(r);
		case "member.isSecurityVerify":
			return isSecurityVerify(api.loggedIn(r));
		case "member.getMobileSecurityUpdata":
			return getMobileSecurityUpdata(r);
		case "member.addMobileSecurityVerify4MobileUpdata":
			api.loggedIn(r);
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "未收到验证短信");
		default:
			return null;
		}
	}

	private static String result(String value) {
		return new Xml().open("data").leaf("result", value).toString();
	}

	private static String sent(String code) {
		return new Xml().open("data").leaf("result", "true").leaf("msg", "验证码：" + code).toString();
	}

	private String updateMemberInfo(OpenApi.Req r) {
		Store store = api.getStore();
		JsonObject u = api.loggedIn(r);
		String nickname = r.opt("nickname");
		String sex = r.opt("sex");
		if (!sex.isEmpty() && !"男".equals(sex) && !"女".equals(sex)) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "性别错误：" + sex);
		}
		synchronized (store) {
			if (!nickname.isEmpty()) {
				JsonObject other = store.find("users", "nickname", nickname);
				if (other != null && other != u) {
					throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "该昵称已被使用");
				}
				u.addProperty("nickname", nickname);
			}
			if (!sex.isEmpty()) {
				u.addProperty("sex", sex);
			}
			if (!r.opt("headpic").isEmpty()) {
				u.addProperty("headpic", headpic(u, r.opt("headpic")));
			}
		}
		return result("true");
	}

	/** A picture's address as it is, or the address of picture data kept for the member (Base64 may start with "/"). */
	private String headpic(JsonObject u, String headpic) {
		if (headpic.startsWith("/img/") || headpic.startsWith("http://") || headpic.startsWith("https://")) {
			return headpic;
		}
		byte[] picture;
		try {
			picture = Base64.getDecoder().decode(headpic);
		} catch (IllegalArgumentException e) {
			picture = new byte[0];
		}
		if (picture.length == 0) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "头像数据错误");
		}
		JsonObject p = new JsonObject();
		p.addProperty("picid", "");
		p.addProperty("memberid", str(u, "memberid"));
		p.addProperty("picture", headpic);
		api.getStore().add("headPictures", "picid", p);
		return "/img/head/" + str(u, "memberid") + "_" + str(p, "picid") + ".jpg";
	}

	private String sendBindMobileCode(OpenApi.Req r) {
		api.loggedIn(r);
		String mobile = OpenApi.mobile(r);
		if (api.getStore().find("users", "mobile", mobile) != null) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "该手机号已绑定其他账号");
		}
		return sent(api.getStore().issueCheckCode(BIND_CODE, mobile));
	}

	private String bindMobile(OpenApi.Req r) {
		Store store = api.getStore();
		JsonObject u = api.loggedIn(r);
		String mobile = OpenApi.mobile(r);
		String code = r.req("checkpass");
		synchronized (store) {
			if (store.find("users", "mobile", mobile) != null) {
				throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "该手机号已绑定其他账号");
			}
			if (!store.useCheckCode(BIND_CODE, mobile, code)) {
				throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "验证码错误");
			}
			u.addProperty("mobile", mobile);
		}
		return result("true");
	}

	private String sendResetPasswordCode(OpenApi.Req r) {
		String mobile = OpenApi.mobile(r);
		if (api.getStore().find("users", "mobile", mobile) == null) {
			throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "该手机号未注册");
		}
		return sent(api.getStore().issueCheckCode(RESET_CODE, mobile));
	}

	private String resetPassword(OpenApi.Req r) {
		Store store = api.getStore();
		String mobile = OpenApi.mobile(r);
		String code = r.req("checkpass");
		String password = password(r, "password");
		synchronized (store) {
			JsonObject u = store.find("users", "mobile", mobile);
			if (u == null) {
				throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "该手机号未注册");
			}
			if (!store.useCheckCode(RESET_CODE, mobile, code)) {
				throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "验证码错误");
			}
			u.addProperty("password", password);
		}
		return result("true");
	}

	private String modifyPassword(OpenApi.Req r) {
		JsonObject u = api.loggedIn(r);
		String old = r.req("oldPassword");
		String password = password(r, "password");
		synchronized (api.getStore()) {
			if (!old.equals(str(u, "password"))) {
				throw new OpenApi.ApiError(OpenApi.BAD_LOGIN, "原密码错误");
			}
			u.addProperty("password", password);
		}
		return result("true");
	}

	private String sendPayPasswordCode(OpenApi.Req r) {
		JsonObject u = api.loggedIn(r);
		String mobile = OpenApi.mobile(r);
		if (!mobile.equals(str(u, "mobile"))) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "请使用绑定的手机号");
		}
		return sent(api.getStore().issueCheckCode(PAY_CODE, mobile));
	}

	private String modifyPayPassword(OpenApi.Req r) {
		Store store = api.getStore();
		JsonObject u = api.loggedIn(r);
		String mobile = OpenApi.mobile(r);
		String code = r.req("checkpass");
		String password = password(r, "password");
		synchronized (store) {
			if (!mobile.equals(str(u, "mobile")) || !store.useCheckCode(PAY_CODE, mobile, code)) {
				throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "验证码错误");
			}
			u.addProperty("paypassword", password);
		}
		return result("true");
	}

	private String getSecurityVerifyCode(OpenApi.Req r) {
		String mobile = boundMobile(api.loggedIn(r));
		String code = api.getStore().issueCheckCode(VERIFY_CODE, mobile);
		return new Xml().open("data").leaf("result", "true").leaf("msg", "验证码：" + code).toString();
	}

	private String securityVerify(OpenApi.Req r) {
		JsonObject u = api.loggedIn(r);
		String code = r.req("checkCode");
		synchronized (api.getStore()) {
			if (!api.getStore().useCheckCode(VERIFY_CODE, boundMobile(u), code)) {
				throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "验证码错误");
			}
			u.addProperty("verified", "1");
		}
		return result("success");
	}

	private static String isSecurityVerify(JsonObject u) {
		return result(str(u, "mobile").isEmpty() ? "2"
				: "1".equals(str(u, "securityVerify")) && !"1".equals(str(u, "verified")) ? "1" : "0");
	}

	private String getMobileSecurityUpdata(OpenApi.Req r) {
		JsonObject u = api.loggedIn(r);
		boundMobile(u);
		return new Xml().open("data").leaf("mupcode", MUP_NUMBER)
				.leaf("mupcontent", "YZ" + str(u, "memberid")).toString();
	}

	private static String boundMobile(JsonObject u) {
		String mobile = str(u, "mobile");
		if (mobile.isEmpty()) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "请先绑定手机号");
		}
		return mobile;
	}

	private static String password(OpenApi.Req r, String name) {
		String password = r.req(name);
		if (password.length() < 6) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "密码至少6位");
		}
		return password;
	}
}
