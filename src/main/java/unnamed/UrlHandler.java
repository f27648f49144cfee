package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alteria.AlteRiaApp;

/**
 * Links in web content that belong to other apps: phone numbers, mail addresses and text
 * messages open the system's handler. Anything else is left to the caller.
 */
public class UrlHandler {

	/**
	 * Returns true when the link was passed to another app, false when the caller should open it.
	 */
	public static boolean handle(String url) {
		if (url == null) {
			return false;
		}
		String lower = url.toLowerCase();
		if (!lower.startsWith("tel:") && !lower.startsWith("mailto:") && !lower.startsWith("sms:")) {
			return false;
		}
		Context context = AlteRiaApp.getContext();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
