/*
 * Preference keys of the signed-in account kept for automatic login and the user's own name,
 * stored in the app's preferences file next to "user_account" and "user_password".
 */
package unnamed;

public class PrefKeys {

	/** Third-party (open member) account id, token, nickname and source of the auto-login account. */
	public static final String USER_ID = "user_id";
	public static final String USER_TOKEN = "user_token";
	public static final String USER_NICK_NAME = "user_nick_name";
	public static final String USER_SOURCE = "user_source";

	/** Name the user chose in the personal info page. */
	public static final String USER_NAME = "user_name";
}
