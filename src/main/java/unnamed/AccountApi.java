package unnamed;

import android.content.Context;

import com.android.core.entry.Feed;
import com.android.core.net.http.volley.HttpService;
import com.android.core.util.AppLog;
import com.android.volley.VolleyError;
import com.alteria.activities.usercenter.UserForgetPasswordActivity;
import com.alteria.activities.usercenter.UserRegisterActivity;
import com.alteria.activities.usercenter.UserRegisterThirdActivity;
import com.alteria.model.Activity;
import com.alteria.model.Address;
import com.alteria.model.AddressCity;
import com.alteria.model.County;
import com.alteria.model.Drama;
import com.alteria.model.Login;
import com.alteria.model.News;
import com.alteria.model.Order;
import com.alteria.model.Province;
import com.alteria.model.pay.PayCard;

import java.util.HashMap;
import java.util.List;

/**
 * 会员相关接口：登录、注册、会员信息、密码、收货地址、收藏、订单、电子票、预约与券。
 * <p>
 * Each call sends its parameters with "method" naming the open API call and hands the Feed that
 * the handler for its parse type builds (see FeedParser2) to the callback. Calls for the signed-in
 * member send the session's memberEncode.
 */
public class AccountApi {

	/** Open-API method names are this prefix plus "<group>.<call>". */
	static final String METHOD_PREFIX = "com.alteria.mobile.";

	private static final String NETWORK_ERROR = "网络错误！";

	/** Parse types (FeedParser2) of the handlers these calls read their answers with. */
	static final int PARSE_RESULT = 3;          // ResultFeedHandler -> OrderResult
	static final int PARSE_LOGIN = 1;           // LoginHandler -> LoginFeed
	static final int PARSE_MEMBER_INFO = 2;     // MemberInfoHandler -> LoginInfo
	static final int PARSE_ADDRESS = 4;         // AddressHandler -> AddressFeed
	static final int PARSE_COUNTY = 5;          // CountyFeedHandler -> CountyFeed
	static final int PARSE_NUM_CODE = 6;        // NumCodeXmlHandler -> NumCodeFeed
	static final int PARSE_ORDER_LIST = 7;      // OrderXmlHandler -> OrderFeed
	static final int PARSE_TICKET = 8;          // TicketHandler -> DpListResult
	static final int PARSE_PROVINCE = 16;       // ProvinceListHandler -> ProvinceList
	static final int PARSE_ADDRESS_CITY = 17;   // AddressCityListHandler -> AddressCityList
	static final int PARSE_RESERVE_DATE = 18;   // ReserveDateHandler -> ReserveDateFeed
	static final int PARSE_RESERVE_TIME = 19;   // ReserveTimeHandler -> ReserveTimeFeed
	static final int PARSE_DRAMA_LIST = 257;    // DramaDetailHandler -> DramaDetailResult
	static final int PARSE_NEWS_LIST = 514;     // NewsXmlHandler -> CommendNewsFeed
	static final int PARSE_ACTIVITY_LIST = 769; // ActivityHandler -> ActivityListFeed
	static final int PARSE_CARD = 1284;         // PayCardSaxHandler -> CardFeed

	/**
	 * Response listener the calls share: onStart, then either ok(feed) for a feed of the expected
	 * class without an error code, or fail(message) (the feed's error, or a network error).
	 */
	abstract static class Listener implements ResponseCallbacks.ResponseListener<Feed> {
		private final Class<? extends Feed> type;

		Listener(Class<? extends Feed> type) {
			this.type = type;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onResponse(Feed response) {
			if (response == null || !type.isInstance(response)) {
				fail(NETWORK_ERROR);
			} else if (!response.success()) {
				fail(StringUtil.isNotBlank(response.getError()) ? response.getError() : NETWORK_ERROR);
			} else {
				ok(response);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			fail(NETWORK_ERROR);
		}

		abstract void ok(Feed feed);

		abstract void fail(String message);
	}

	static void send(int parseType, HashMap<String, String> params, Listener listener) {
		FeedRequest<Feed> request = new FeedRequest<Feed>(parseType, params, listener);
		HttpService.VOLLEY.startCashLoad(null, request, true);
	}

	static HashMap<String, String> memberParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberEncode", StringUtil.nullToEmpty(UserSession.getInstance().getMemberEncode()));
		return params;
	}

	private static void putIfNotBlank(HashMap<String, String> params, String name, String value) {
		if (StringUtil.isNotBlank(value)) {
			params.put(name, value);
		}
	}

	private static boolean isFirstPage(String from) {
		return StringUtil.isBlank(from) || "0".equals(from.trim());
	}

	// ---------------------------------------------------------------- login

	/** 登录回调 */
	public interface LoginCallback {
		/** Called when the request starts; by default calls {@link #onStart()}. */
		default void onLoginStart() {
			onStart();
		}

		/** By default calls {@link #onRequestStart()}. */
		default void onStart() {
			onRequestStart();
		}

		default void onRequestStart() {
		}

		/** The LoginFeed of a login (its login saved, its loginInfo set), or the LoginInfo of loadMemberInfo. */
		void onLoginSuccess(Feed feed);

		void onLoginFailed(String message);
	}

	/** 登录回调（登录界面使用的名字） */
	public interface LoginCallBack extends LoginCallback {
	}

	/**
	 * 账号密码登录
	 *
	 * @param account 手机号、邮箱或昵称
	 */
	public static void loginByPassword(Context context, String account, String password, LoginCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", StringUtil.nullToEmpty(account));
		params.put("password", StringUtil.nullToEmpty(password));
		params.put("method", METHOD_PREFIX + "login.loginByPassword");
		login(params, callback);
	}

	/**
	 * 第三方（QQ、微博）账号登录
	 *
	 * @param source  LoginSource 中的来源
	 * @param byUser  用户在登录界面发起（false：自动登录）
	 */
	public static void loginByOpenMember(Context context, String userId, String source, String token, String nickname,
			boolean byUser, LoginCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", StringUtil.nullToEmpty(userId));
		params.put("source", StringUtil.nullToEmpty(source));
		params.put("token", StringUtil.nullToEmpty(token));
		putIfNotBlank(params, "nickname", nickname);
		params.put("autologin", byUser ? "0" : "1");
		params.put("method", METHOD_PREFIX + "login.loginByOpenMember");
		login(params, callback);
	}

	/**
	 * 微信授权码登录
	 *
	 * @param byUser 用户在登录界面发起（false：自动登录）
	 */
	public static void loginByWeixinCode(Context context, String code, boolean byUser, LoginCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", StringUtil.nullToEmpty(code));
		params.put("autologin", byUser ? "0" : "1");
		params.put("method", METHOD_PREFIX + "login.loginByWeixinCode");
		login(params, callback);
	}

	/**
	 * Sends a login call; on success saves the login in the session, loads the member's information
	 * into the LoginFeed (built from the login when that load fails) and then reports success.
	 */
	private static void login(HashMap<String, String> params, final LoginCallback callback) {
		send(PARSE_LOGIN, params, new Listener(LoginFeed.class) {
			@Override
			public void onStart() {
				callback.onLoginStart();
			}

			@Override
			void ok(Feed feed) {
				final LoginFeed loginFeed = (LoginFeed) feed;
				final Login login = loginFeed.getLogin();
				if (login == null || StringUtil.isBlank(login.memberEncode)) {
					callback.onLoginFailed("登录失败！");
					return;
				}
				UserSession.getInstance().saveLogin(login);
				HashMap<String, String> infoParams = new HashMap<String, String>();
				infoParams.put("memberEncode", login.memberEncode);
				infoParams.put("method", METHOD_PREFIX + "member.getMemberInfo");
				send(PARSE_MEMBER_INFO, infoParams, new Listener(LoginInfo.class) {
					@Override
					void ok(Feed feed) {
						LoginInfo info = (LoginInfo) feed;
						if (StringUtil.isBlank(info.memberEncode)) {
							info.memberEncode = login.memberEncode;
						}
						loginFeed.setLoginInfo(info);
						callback.onLoginSuccess(loginFeed);
					}

					@Override
					void fail(String message) {
						loginFeed.setLoginInfo(toLoginInfo(login));
						callback.onLoginSuccess(loginFeed);
					}
				});
			}

			@Override
			void fail(String message) {
				callback.onLoginFailed(message);
			}
		});
	}

	private static LoginInfo toLoginInfo(Login login) {
		LoginInfo info = new LoginInfo();
		info.memberId = login.memberID;
		info.memberEncode = login.memberEncode;
		info.nickname = login.nickName;
		info.nickName = login.nickName;
		info.email = login.email;
		info.mobile = login.mobile;
		info.headpic = login.headpic;
		info.headUrl = login.headpic;
		info.bindMobile = login.bindmobile;
		return info;
	}

	// ---------------------------------------------------------------- member

	/**
	 * 加载当前会员的信息；成功时存入 UserSession 并把 LoginInfo 交给 onLoginSuccess
	 */
	public static void loadMemberInfo(final LoginCallback callback) {
		final String memberEncode = UserSession.getInstance().getMemberEncode();
		HashMap<String, String> params = memberParams();
		params.put("method", METHOD_PREFIX + "member.getMemberInfo");
		send(PARSE_MEMBER_INFO, params, new Listener(LoginInfo.class) {
			@Override
			public void onStart() {
				callback.onLoginStart();
			}

			@Override
			void ok(Feed feed) {
				LoginInfo info = (LoginInfo) feed;
				if (StringUtil.isBlank(info.memberEncode)) {
					info.memberEncode = memberEncode;
				}
				UserSession.getInstance().setLoginInfo(info);
				callback.onLoginSuccess(info);
			}

			@Override
			void fail(String message) {
				callback.onLoginFailed(message);
			}
		});
	}

	public interface UpdateInfoCallback {
		void onStart();

		void onSuccess();

		void onFailed(String errMsg);
	}

	/**
	 * 修改会员的昵称、头像、性别
	 *
	 * @param headPath 已上传头像的地址（可为空）
	 */
	public static void updateMemberInfo(String nickname, String headPath, String sex, final UpdateInfoCallback callback) {
		HashMap<String, String> params = memberParams();
		putIfNotBlank(params, "nickname", nickname);
		putIfNotBlank(params, "headpic", headPath);
		putIfNotBlank(params, "sex", sex);
		params.put("method", METHOD_PREFIX + "member.updateMemberInfo");
		send(PARSE_RESULT, params, new Listener(OrderResult.class) {
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			void ok(Feed feed) {
				callback.onSuccess();
			}

			@Override
			void fail(String message) {
				callback.onFailed(message);
			}
		});
	}

	/**
	 * 检查昵称是否可用（answer result "true": available）
	 */
	public static void checkNickname(String nickname, final UserRegisterThirdActivity.NicknameCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nickname", StringUtil.nullToEmpty(nickname));
		params.put("method", METHOD_PREFIX + "member.checkNickname");
		send(PARSE_RESULT, params, new Listener(OrderResult.class) {
			@Override
			void ok(Feed feed) {
				if ("true".equalsIgnoreCase(((OrderResult) feed).value)) {
					callback.onAvailable();
				} else {
					callback.onTaken();
				}
			}

			@Override
			void fail(String message) {
				AppLog.Log("checkNickname: " + message);
			}
		});
	}

	/**
	 * 注册时发送手机验证码（checkCode 为空时），或为当前会员绑定手机号（checkCode 不为空时）
	 */
	public static void bindMobile(String mobile, String checkCode, final UserRegisterActivity.SmsSendCallback callback) {
		HashMap<String, String> params;
		if (StringUtil.isBlank(checkCode)) {
			params = new HashMap<String, String>();
			params.put("mobile", StringUtil.nullToEmpty(mobile));
			params.put("method", METHOD_PREFIX + "member.sendRegisterCode");
		} else {
			params = memberParams();
			params.put("mobile", StringUtil.nullToEmpty(mobile));
			params.put("checkpass", checkCode);
			params.put("method", METHOD_PREFIX + "member.bindMobile");
		}
		send(PARSE_RESULT, params, smsListener(callback));
	}

	/**
	 * 给当前会员要绑定的手机号发送验证码
	 */
	public static void sendValidateCode(String mobile, String memberEncode, final UserRegisterActivity.SmsSendCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", StringUtil.nullToEmpty(mobile));
		params.put("memberEncode", StringUtil.nullToEmpty(memberEncode));
		params.put("method", METHOD_PREFIX + "member.sendBindMobileCode");
		send(PARSE_RESULT, params, smsListener(callback));
	}

	private static Listener smsListener(final UserRegisterActivity.SmsSendCallback callback) {
		return new Listener(OrderResult.class) {
			@Override
			public void onStart() {
				callback.onSending();
			}

			@Override
			void ok(Feed feed) {
				callback.onSuccess();
			}

			@Override
			void fail(String message) {
				callback.onError(message);
			}
		};
	}

	public interface BindMobileCallback {
		void onStart();

		void onSuccess();

		void onFailed(String msg);
	}

	/**
	 * 为当前会员绑定手机号
	 */
	public static void bindMobile(String mobile, String checkCode, final BindMobileCallback callback) {
		HashMap<String, String> params = memberParams();
		params.put("mobile", StringUtil.nullToEmpty(mobile));
		params.put("checkpass", StringUtil.nullToEmpty(checkCode));
		params.put("method", METHOD_PREFIX + "member.bindMobile");
		send(PARSE_RESULT, params, new Listener(OrderResult.class) {
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			void ok(Feed feed) {
				callback.onSuccess();
			}

			@Override
			void fail(String message) {
				callback.onFailed(message);
			}
		});
	}

	/**
	 * 手机号注册
	 *
	 * @param checkCode 发到该手机的验证码
	 */
	public static void registerByMobile(String mobile, String checkCode, String nickname, String password,
			final UserRegisterThirdActivity.RegisterCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", StringUtil.nullToEmpty(mobile));
		params.put("checkpass", StringUtil.nullToEmpty(checkCode));
		params.put("nickname", StringUtil.nullToEmpty(nickname));
		params.put("password", StringUtil.nullToEmpty(password));
		params.put("method", METHOD_PREFIX + "member.registerByMobile");
		send(PARSE_RESULT, params, new Listener(OrderResult.class) {
			@Override
			public void onStart() {
				callback.onLoading();
			}

			@Override
			void ok(Feed feed) {
				callback.onSuccess();
			}

			@Override
			void fail(String message) {
				callback.onError(message);
			}
		});
	}

	/**
	 * 找回密码：发送验证码
	 */
	public static void sendResetValidateCode(String mobile, final UserForgetPasswordActivity.ValidateCodeCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", StringUtil.nullToEmpty(mobile));
		params.put("method", METHOD_PREFIX + "member.sendResetPasswordCode");
		send(PARSE_RESULT, params, new Listener(OrderResult.class) {
			@Override
			void ok(Feed feed) {
				callback.onSent();
			}

			@Override
			void fail(String message) {
				callback.onSendFailure(message);
			}
		});
	}

	/**
	 * 找回密码：用验证码设置新密码
	 */
	public static void resetPassword(String mobile, String checkCode, String password,
			final UserForgetPasswordActivity.ResetPasswordCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", StringUtil.nullToEmpty(mobile));
		params.put("checkpass", StringUtil.nullToEmpty(checkCode));
		params.put("password", StringUtil.nullToEmpty(password));
		params.put("method", METHOD_PREFIX + "member.resetPassword");
		send(PARSE_RESULT, params, new Listener(OrderResult.class) {
			@Override
			public void onStart() {
				callback.onLoading();
			}

			@Override
			void ok(Feed feed) {
				callback.onSuccess();
			}

			@Override
			void fail(String message) {
				callback.onResetFailure(message);
			}
		});
	}

	public interface ModifyLoginPwdCallback {
		void onSuccess();

		void onFailed(String msg);
	}

	/**
	 * 修改登录密码
	 */
	public static void modifyLoginPassword(String oldPassword, String newPassword, final ModifyLoginPwdCallback callback) {
		HashMap<String, String> params = memberParams();
		params.put("oldPassword", StringUtil.nullToEmpty(oldPassword));
		params.put("password", StringUtil.nullToEmpty(newPassword));
		params.put("method", METHOD_PREFIX + "member.modifyPassword");
		send(PARSE_RESULT, params, new Listener(OrderResult.class) {
			@Override
			void ok(Feed feed) {
				callback.onSuccess();
			}

			@Override
			void fail(String message) {
				callback.onFailed(message);
			}
		});
	}

	public interface SendPayCodeCallback {
		void onSuccess();

		void onFailed(String errMsg);
	}

	/**
	 * 修改支付密码：发送验证码
	 */
	public static void sendPayPassCode(String mobile, final SendPayCodeCallback callback) {
		HashMap<String, String> params = memberParams();
		params.put("mobile", StringUtil.nullToEmpty(mobile));
		params.put("method", METHOD_PREFIX + "member.sendPayPasswordCode");
		send(PARSE_RESULT, params, new Listener(OrderResult.class) {
			@Override
			void ok(Feed feed) {
				callback.onSuccess();
			}

			@Override
			void fail(String message) {
				callback.onFailed(message);
			}
		});
	}

	public interface ModifyPayPwdCallback {
		void onSuccess();

		void onFailed(String errMsg);
	}

	/**
	 * 用验证码设置支付密码
	 */
	public static void modifyPayPassword(String mobile, String checkCode, String newPassword, final ModifyPayPwdCallback callback) {
		HashMap<String, String> params = memberParams();
		params.put("mobile", StringUtil.nullToEmpty(mobile));
		params.put("checkpass", StringUtil.nullToEmpty(checkCode));
		params.put("password", StringUtil.nullToEmpty(newPassword));
		params.put("method", METHOD_PREFIX + "member.modifyPayPassword");
		send(PARSE_RESULT, params, new Listener(OrderResult.class) {
			@Override
			void ok(Feed feed) {
				callback.onSuccess();
			}

			@Override
			void fail(String message) {
				callback.onFailed(message);
			}
		});
	}

	// ---------------------------------------------------------------- addresses

	public interface AddressListCallback {
		void onGetAddressStart();

		void onGetAddressSuccess(List<Address> addresses);

		void onGetAddressFail();
	}

	/**
	 * 当前会员的收货地址
	 */
	public static void loadAddressList(AddressListCallback callback) {
		HashMap<String, String> params = memberParams();
		params.put("method", METHOD_PREFIX + "address.addressList");
		send(PARSE_ADDRESS, params, addressListener(callback));
	}

	/**
	 * 可配送该场次（dpid）的收货地址
	 */
	public static void loadExpressAddressList(String dpid, AddressListCallback callback) {
		HashMap<String, String> params = memberParams();
		params.put("dpid", StringUtil.nullToEmpty(dpid));
		params.put("method", METHOD_PREFIX + "address.expressAddressList");
		send(PARSE_ADDRESS, params, addressListener(callback));
	}

	/**
	 * 下单时的收货地址：dpid 为空时为全部地址
	 */
	public static void getAddressList(String dpid, AddressListCallback callback) {
		if (StringUtil.isBlank(dpid)) {
			loadAddressList(callback);
		} else {
			loadExpressAddressList(dpid, callback);
		}
	}

	private static Listener addressListener(final AddressListCallback callback) {
		return new Listener(AddressFeed.class) {
			@Override
			public void onStart() {
				callback.onGetAddressStart();
			}

			@Override
			void ok(Feed feed) {
				callback.onGetAddressSuccess(((AddressFeed) feed).getAddresses());
			}

			@Override
			void fail(String message) {
				callback.onGetAddressFail();
			}
		};
	}

	public interface SaveAddressCallback {
		void onStart();

		void onSuccess();

		void onFailed(String msg);
	}

	/**
	 * 新增（addressId 为空）或修改收货地址
	 */
	public static void saveAddress(String addressId, String cityCode, String provinceCode, String countyCode, String address,
			String realname, String mobile, String postalcode, final SaveAddressCallback callback) {
		HashMap<String, String> params = memberParams();
		putIfNotBlank(params, "addressid", addressId);
		params.put("provincecode", StringUtil.nullToEmpty(provinceCode));
		params.put("citycode", StringUtil.nullToEmpty(cityCode));
		params.put("countycode", StringUtil.nullToEmpty(countyCode));
		params.put("address", StringUtil.nullToEmpty(address));
		params.put("realname", StringUtil.nullToEmpty(realname));
		params.put("mobile", StringUtil.nullToEmpty(mobile));
		putIfNotBlank(params, "postalcode", postalcode);
		params.put("method", METHOD_PREFIX + "address.saveAddress");
		send(PARSE_RESULT, params, new Listener(OrderResult.class) {
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			void ok(Feed feed) {
				callback.onSuccess();
			}

			@Override
			void fail(String message) {
				callback.onFailed(message);
			}
		});
	}

	public interface SetDefaultAddressCallback {
		void onSuccess();

		void onFailed(String msg);
	}

	/**
	 * 设置（flag "1"）或取消默认地址
	 */
	public static void setDefaultAddress(String addressId, String flag, final SetDefaultAddressCallback callback) {
		HashMap<String, String> params = memberParams();
		params.put("addressid", StringUtil.nullToEmpty(addressId));
		params.put("defaultAddress", StringUtil.nullToEmpty(flag));
		params.put("method", METHOD_PREFIX + "address.setDefaultAddress");
		send(PARSE_RESULT, params, new Listener(OrderResult.class) {
			@Override
			void ok(Feed feed) {
				callback.onSuccess();
			}

			@Override
			void fail(String message) {
				callback.onFailed(message);
			}
		});
	}

	public interface DeleteAddressCallback {
		void onSuccess();

		void onFailed(String msg);
	}

	public static void deleteAddress(String addressId, final DeleteAddressCallback callback) {
		HashMap<String, String> params = memberParams();
		params.put("addressid", StringUtil.nullToEmpty(addressId));
		params.put("method", METHOD_PREFIX + "address.deleteAddress");
		send(PARSE_RESULT, params, new Listener(OrderResult.class) {
			@Override
			void ok(Feed feed) {
				callback.onSuccess();
			}

			@Override
			void fail(String message) {
				callback.onFailed(message);
			}
		});
	}

	public interface ProvinceListCallback {
		void onStart();

		void onProvincesLoaded(List<Province> provinces);

		void onFailed(String msg);
	}

	public static void loadProvinces(final ProvinceListCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", METHOD_PREFIX + "address.provinceList");
		send(PARSE_PROVINCE, params, new Listener(ProvinceList.class) {
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			void ok(Feed feed) {
				callback.onProvincesLoaded(((ProvinceList) feed).getProvinces());
			}

			@Override
			void fail(String message) {
				callback.onFailed(message);
			}
		});
	}

	public interface CityListCallback {
		void onStart();

		void onCitiesLoaded(List<AddressCity> cities);

		void onFailed(String msg);
	}

	public static void loadCities(String provinceCode, final CityListCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("provincecode", StringUtil.nullToEmpty(provinceCode));
		params.put("method", METHOD_PREFIX + "address.cityList");
		send(PARSE_ADDRESS_CITY, params, new Listener(AddressCityList.class) {
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			void ok(Feed feed) {
				callback.onCitiesLoaded(((AddressCityList) feed).getCities());
			}

			@Override
			void fail(String message) {
				callback.onFailed(message);
			}
		});
	}

	public interface CountyListCallback {
		void onStart();

		void onCountiesLoaded(List<County> counties);

		void onFailed(String msg);
	}

	public static void loadCounties(String cityCode, final CountyListCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("citycode", StringUtil.nullToEmpty(cityCode));
		params.put("method", METHOD_PREFIX + "address.countyList");
		send(PARSE_COUNTY, params, new Listener(CountyFeed.class) {
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			void ok(Feed feed) {
				callback.onCountiesLoaded(((CountyFeed) feed).getCounties());
			}

			@Override
			void fail(String message) {
				callback.onFailed(message);
			}
		});
	}

	// ---------------------------------------------------------------- collections

	public interface CollectionCheckCallback {
		void onStart();

		/** "1" collected, "0" not. */
		void onResult(String flag);

		void onFailed();
	}

	/**
	 * 当前会员是否收藏了 tag 类（drama、activity …）的 relatedId
	 */
	public static void isCollected(String relatedId, String tag, final CollectionCheckCallback callback) {
		HashMap<String, String> params = memberParams();
		params.put("relatedid", StringUtil.nullToEmpty(relatedId));
		params.put("tag", StringUtil.nullToEmpty(tag));
		params.put("method", METHOD_PREFIX + "collection.isCollected");
		send(PARSE_RESULT, params, new Listener(OrderResult.class) {
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			void ok(Feed feed) {
				String flag = ((OrderResult) feed).value;
				callback.onResult("1".equals(flag) || "true".equalsIgnoreCase(flag) ? "1" : "0");
			}

			@Override
			void fail(String message) {
				callback.onFailed();
			}
		});
	}

	public interface AddCollectionCallback {
		void onStart();

		void onSuccess();

		void onFailed(String msg);
	}

	public static void addCollection(String relatedId, String tag, final AddCollectionCallback callback) {
		HashMap<String, String> params = memberParams();
		params.put("relatedid", StringUtil.nullToEmpty(relatedId));
		params.put("tag", StringUtil.nullToEmpty(tag));
		params.put("method", METHOD_PREFIX + "collection.addCollection");
		send(PARSE_RESULT, params, new Listener(OrderResult.class) {
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			void ok(Feed feed) {
				callback.onSuccess();
			}

			@Override
			void fail(String message) {
				callback.onFailed(message);
			}
		});
	}

	public interface CancelCollectionCallback {
		void onStart();

		void onSuccess();

		void onFailed(String msg);
	}

	public static void cancelCollection(String relatedId, String tag, final CancelCollectionCallback callback) {
		HashMap<String, String> params = memberParams();
		params.put("relatedid", StringUtil.nullToEmpty(relatedId));
		params.put("tag", StringUtil.nullToEmpty(tag));
		params.put("method", METHOD_PREFIX + "collection.cancelCollection");
		send(PARSE_RESULT, params, new Listener(OrderResult.class) {
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			void ok(Feed feed) {
				callback.onSuccess();
			}

			@Override
			void fail(String message) {
				callback.onFailed(message);
			}
		});
	}

	public interface DramaListCallback {
		void onStart();

		void onDramasLoaded(List<Drama> dramas, boolean isRefresh);

		void onFailed();
	}

	/**
	 * 当前会员收藏的演出
	 *
	 * @param showLoad 由调用方决定是否显示加载状态，不影响请求
	 */
	public static void loadMyDramas(final String from, String maxnum, boolean showLoad, final DramaListCallback callback) {
		HashMap<String, String> params = memberParams();
		params.put("from", StringUtil.nullToEmpty(from));
		params.put("maxnum", StringUtil.nullToEmpty(maxnum));
		params.put("method", METHOD_PREFIX + "collection.dramaList");
		send(PARSE_DRAMA_LIST, params, new Listener(DramaDetailResult.class) {
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			void ok(Feed feed) {
				callback.onDramasLoaded(((DramaDetailResult) feed).getDramas(), isFirstPage(from));
			}

			@Override
			void fail(String message) {
				callback.onFailed();
			}
		});
	}

	public interface ActivityListCallback {
		void onStart();

		void onActivitiesLoaded(List<Activity> activities, boolean isRefresh);

		void onFailed();
	}

	/**
	 * 当前会员收藏的活动
	 */
	public static void loadTreasureActivities(final String from, String maxnum, boolean showLoad, final ActivityListCallback callback) {
		HashMap<String, String> params = memberParams();
		params.put("from", StringUtil.nullToEmpty(from));
		params.put("maxnum", StringUtil.nullToEmpty(maxnum));
		params.put("method", METHOD_PREFIX + "collection.activityList");
		send(PARSE_ACTIVITY_LIST, params, new Listener(ActivityListFeed.class) {
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			void ok(Feed feed) {
				callback.onActivitiesLoaded(((ActivityListFeed) feed).getActivities(), isFirstPage(from));
			}

			@Override
			void fail(String message) {
				callback.onFailed();
			}
		});
	}

	public interface NewsListCallback {
		void onStart();

		void onNewsLoaded(List<News> news, boolean isRefresh);

		void onFailed();
	}

	/**
	 * 当前会员加了 tips 的资讯
	 */
	public static void loadNewsTips(final String from, String maxnum, boolean showLoad, final NewsListCallback callback) {
		HashMap<String, String> params = memberParams();
		params.put("from", StringUtil.nullToEmpty(from));
		params.put("maxnum", StringUtil.nullToEmpty(maxnum));
		params.put("method", METHOD_PREFIX + "news.tipsNewsList");
		send(PARSE_NEWS_LIST, params, new Listener(CommendNewsFeed.class) {
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			void ok(Feed feed) {
				callback.onNewsLoaded(((CommendNewsFeed) feed).getNewsList(), isFirstPage(from));
			}

			@Override
			void fail(String message) {
				callback.onFailed();
			}
		});
	}

	// ---------------------------------------------------------------- orders

	public interface OrderListCallback {
		void onLoadStart();

		void onOrdersLoaded(List<Order> orders, boolean isRefreshed);

		void onFailed();
	}

	/**
	 * 当前会员的演出订单
	 *
	 * @param isRefreshed 交给回调：下拉刷新时为 true
	 */
	public static void loadDramaOrders(String from, String maxnum, final OrderListCallback callback, final boolean isRefreshed) {
		HashMap<String, String> params = memberParams();
		params.put("from", StringUtil.nullToEmpty(from));
		params.put("maxnum", StringUtil.nullToEmpty(maxnum));
		params.put("method", METHOD_PREFIX + "order.dramaOrderList");
		send(PARSE_ORDER_LIST, params, new Listener(OrderFeed.class) {
			@Override
			public void onStart() {
				callback.onLoadStart();
			}

			@Override
			void ok(Feed feed) {
				callback.onOrdersLoaded(((OrderFeed) feed).getOrders(), isRefreshed);
			}

			@Override
			void fail(String message) {
				callback.onFailed();
			}
		});
	}

	/**
	 * 取消订单回调。The call reports through onCancelStart/onCancelSuccess/onCancelFailed, which
	 * by default pass on to onStart/onSuccess/onFailed.
	 */
	public interface CancelOrderCallback {
		default void onCancelStart() {
			onStart();
		}

		default void onCancelSuccess() {
			onSuccess();
		}

		default void onCancelFailed(String msg) {
			onFailed(msg);
		}

		default void onStart() {
		}

		default void onSuccess() {
		}

		default void onFailed(String msg) {
		}
	}

	public static void cancelOrder(String orderId, String tradeNo, final CancelOrderCallback callback) {
		HashMap<String, String> params = memberParams();
		putIfNotBlank(params, "orderid", orderId);
		params.put("tradeno", StringUtil.nullToEmpty(tradeNo));
		params.put("method", METHOD_PREFIX + "order.cancelOrder");
		send(PARSE_RESULT, params, new Listener(OrderResult.class) {
			@Override
			public void onStart() {
				callback.onCancelStart();
			}

			@Override
			void ok(Feed feed) {
				callback.onCancelSuccess();
			}

			@Override
			void fail(String message) {
				callback.onCancelFailed(message);
			}
		});
	}

	/**
	 * 电子票回调。The call reports through onTicketLoadStart/onTicketLoaded/onTicketLoadFailed;
	 * start and failure by default pass on to onLoadStart/onFailed.
	 */
	public interface ElectronicTicketCallback {
		default void onTicketLoadStart() {
			onLoadStart();
		}

		void onTicketLoaded(NumCodeFeed feed);

		default void onTicketLoadFailed(String msg) {
			onFailed(msg);
		}

		default void onLoadStart() {
		}

		default void onFailed(String msg) {
		}
	}

	/**
	 * 订单的电子票（取票码）
	 */
	public static void loadElectronicTicket(String tradeNo, final ElectronicTicketCallback callback) {
		HashMap<String, String> params = memberParams();
		params.put("tradeno", StringUtil.nullToEmpty(tradeNo));
		params.put("method", METHOD_PREFIX + "order.electronicTicket");
		send(PARSE_NUM_CODE, params, new Listener(NumCodeFeed.class) {
			@Override
			public void onStart() {
				callback.onTicketLoadStart();
			}

			@Override
			void ok(Feed feed) {
				callback.onTicketLoaded((NumCodeFeed) feed);
			}

			@Override
			void fail(String message) {
				callback.onTicketLoadFailed(message);
			}
		});
	}

	// ---------------------------------------------------------------- reservations

	public interface TicketListCallback {
		void onLoadStart();

		void onTicketsLoaded(DpListResult result);

		void onFailed(String error);
	}

	/**
	 * 订单中需预约的票
	 *
	 * @param reserved "Y"：已预约的（修改预约），"N"：未预约的
	 */
	public static void loadTicketList(String tradeNo, String reserved, final TicketListCallback callback) {
		HashMap<String, String> params = memberParams();
		params.put("tradeno", StringUtil.nullToEmpty(tradeNo));
		params.put("reserved", StringUtil.nullToEmpty(reserved));
		params.put("method", METHOD_PREFIX + "reserve.ticketList");
		send(PARSE_TICKET, params, new Listener(DpListResult.class) {
			@Override
			public void onStart() {
				callback.onLoadStart();
			}

			@Override
			void ok(Feed feed) {
				callback.onTicketsLoaded((DpListResult) feed);
			}

			@Override
			void fail(String message) {
				callback.onFailed(message);
			}
		});
	}

	public interface ReserveDateCallback {
		void onLoadStart();

		void onDatesLoaded(ReserveDateFeed result);

		void onFailed(String error);
	}

	public static void loadReserveDates(String dpid, final ReserveDateCallback callback) {
		HashMap<String, String> params = memberParams();
		params.put("dpid", StringUtil.nullToEmpty(dpid));
		params.put("method", METHOD_PREFIX + "reserve.dateList");
		send(PARSE_RESERVE_DATE, params, new Listener(ReserveDateFeed.class) {
			@Override
			public void onStart() {
				callback.onLoadStart();
			}

			@Override
			void ok(Feed feed) {
				callback.onDatesLoaded((ReserveDateFeed) feed);
			}

			@Override
			void fail(String message) {
				callback.onFailed(message);
			}
		});
	}

	public interface ReserveTimeCallback {
		void onLoadStart();

		void onTimesLoaded(ReserveTimeFeed result);

		void onFailed(String error);
	}

	public static void loadReserveTimes(String dpid, String reserveDate, final ReserveTimeCallback callback) {
		HashMap<String, String> params = memberParams();
		params.put("dpid", StringUtil.nullToEmpty(dpid));
		params.put("reservedate", StringUtil.nullToEmpty(reserveDate));
		params.put("method", METHOD_PREFIX + "reserve.timeList");
		send(PARSE_RESERVE_TIME, params, new Listener(ReserveTimeFeed.class) {
			@Override
			public void onStart() {
				callback.onLoadStart();
			}

			@Override
			void ok(Feed feed) {
				callback.onTimesLoaded((ReserveTimeFeed) feed);
			}

			@Override
			void fail(String message) {
				callback.onFailed(message);
			}
		});
	}

	public interface ReserveCallback {
		void onReserveStart();

		void onSuccess();

		void onFailed();
	}

	/**
	 * 预约：订单 tradeNo 中的票（serialNums）预约到 reserveId 的时段
	 */
	public static void reserveSeats(String dpid, String tradeNo, String reserveId, String serialNums, final ReserveCallback callback) {
		HashMap<String, String> params = memberParams();
		params.put("dpid", StringUtil.nullToEmpty(dpid));
		params.put("tradeno", StringUtil.nullToEmpty(tradeNo));
		params.put("reserveid", StringUtil.nullToEmpty(reserveId));
		params.put("serialNums", StringUtil.nullToEmpty(serialNums));
		params.put("method", METHOD_PREFIX + "reserve.reserveSeats");
		send(PARSE_RESULT, params, new Listener(OrderResult.class) {
			@Override
			public void onStart() {
				callback.onReserveStart();
			}

			@Override
			void ok(Feed feed) {
				callback.onSuccess();
			}

			@Override
			void fail(String message) {
				AppLog.Log("reserveSeats: " + message);
				callback.onFailed();
			}
		});
	}

	// ---------------------------------------------------------------- cards

	public interface CardListCallback {
		void onLoadStart();

		void onCardsLoaded(CardFeed cards);

		void onLoadFailed();
	}

	/**
	 * 当前会员的券
	 *
	 * @param cardType "D"：抵值券，"A"：兑换券
	 */
	public static void loadCards(String from, String maxnum, String cardType, final CardListCallback callback) {
		HashMap<String, String> params = memberParams();
		params.put("from", StringUtil.nullToEmpty(from));
		params.put("maxnum", StringUtil.nullToEmpty(maxnum));
		params.put("cardtype", StringUtil.nullToEmpty(cardType));
		params.put("method", METHOD_PREFIX + "card.cardList");
		send(PARSE_CARD, params, new Listener(CardFeed.class) {
			@Override
			public void onStart() {
				callback.onLoadStart();
			}

			@Override
			void ok(Feed feed) {
				callback.onCardsLoaded((CardFeed) feed);
			}

			@Override
			void fail(String message) {
				callback.onLoadFailed();
			}
		});
	}

	public interface BindCardCallback {
		void onBindStart();

		/** @param index the card list (tab) the bound card shows in: 0 抵值券 ("D"), 1 兑换券 ("A") */
		void onBindResult(int index);

		void onFailed(String message);
	}

	/**
	 * 用券密码把券绑定到当前会员；answers the bound card
	 */
	public static void bindCard(String cardPass, final BindCardCallback callback) {
		HashMap<String, String> params = memberParams();
		params.put("cardpass", StringUtil.nullToEmpty(cardPass));
		params.put("method", METHOD_PREFIX + "card.bindCard");
		send(PARSE_CARD, params, new Listener(CardFeed.class) {
			@Override
			public void onStart() {
				callback.onBindStart();
			}

			@Override
			void ok(Feed feed) {
				List<PayCard> cards = ((CardFeed) feed).getCards();
				String type = cards == null || cards.isEmpty() ? null : cards.get(0).cardType;
				callback.onBindResult("A".equalsIgnoreCase(type) ? 1 : 0);
			}

			@Override
			void fail(String message) {
				callback.onFailed(message);
			}
		});
	}
}
