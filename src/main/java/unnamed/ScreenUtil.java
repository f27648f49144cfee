/*
 * Screen metrics under the app package's name; each member forwards to DisplayUtil.
 */
package unnamed;

import android.content.Context;

public class ScreenUtil {

	private ScreenUtil() {
	}

	public static int dipToPx(Context context, float dp) {
		return DisplayUtil.dipToPx(context, dp);
	}

	public static int getScreenWidth(Context context) {
		return DisplayUtil.getScreenWidth(context);
	}
}
