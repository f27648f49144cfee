/*
 * Replays a saved login using the account stored by UserSession and picks the login call by the
 * stored type. On success it saves that account again and installs the returned login info in the
 * session.
 */
package unnamed;

import android.content.Context;

import com.android.core.entry.Feed;
import com.alteria.AlteRiaApp;
import com.alteria.model.UserAccount;

public class AutoLogin {

	public static void autoLogin(Context context) {
		UserAccount account = UserSession.getInstance().loadAutoLoginAccount();
		// Types other than 1, 2 or 3, such as the default -1, skip login.
		if(UserSession.getInstance().hasAutoLogin()) {
			if (account.loginType == 2) {
				AccountApi.loginByPassword(context, account.account, account.password, new LoginCallback(account));
			}else if(account.loginType == 1){
				AccountApi.loginByOpenMember(AlteRiaApp.getAppContext(), account.userId, account.source,account.token,account.nickName,
						false, new LoginCallback(account));
			}else if(account.loginType == 3){
				AccountApi.loginByWeixinCode(AlteRiaApp.getAppContext(), account.userId, false, new LoginCallback(account));
			}
		}
	}

	public static class LoginCallback implements AccountApi.LoginCallback{
		UserAccount account;

		public LoginCallback(UserAccount userAccount) {
			account = userAccount;
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onLoginSuccess(Feed feed) {
			// The result must be a LoginFeed or this cast throws; failures are ignored, and the
			// stored credentials stay as they were.
			LoginFeed loginFeed = (LoginFeed) feed;
			UserSession.getInstance().saveAutoLogin(account);
			UserSession.getInstance().setLoginInfo(loginFeed.getLoginInfo());
		}

		@Override
		public void onLoginFailed(String message) {

		}
	}
}
