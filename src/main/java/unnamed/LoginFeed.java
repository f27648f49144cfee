/*
 * Pairs a login result with member info. The login starts as an empty Login, so reads before
 * setLogin see that object rather than null.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.Login;

public class LoginFeed extends Feed{
	
	private Login login = new Login();
	/** 会员信息；登录返回中没有，需另行加载，未设置时为null */
	private LoginInfo loginInfo;

	public Login getLogin() {
		return login;
	}

	public void setLogin(Login login) {
		this.login = login;
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public void setLoginInfo(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}
}
