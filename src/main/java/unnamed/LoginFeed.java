package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.Login;

public class LoginFeed extends Feed{
	
	private Login login = new Login();

	public Login getLogin() {
		return login;
	}

	public void setLogin(Login login) {
		this.login = login;
	}
}
