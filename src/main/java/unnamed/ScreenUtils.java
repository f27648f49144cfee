/*
 * Screen metrics under another of the app's names; each member forwards to DisplayUtil.
 */
package unnamed;

import android.content.Context;

public class ScreenUtils {

	private ScreenUtils() {
	}

	public static int dipToPx(Context context, float dp) {
		return DisplayUtil.dipToPx(context, dp);
	}

	public static int dp2px(Context context, float dp) {
		return DisplayUtil.dp2px(context, dp);
	}

	public static int dpToPx(Context context, float dp) {
		return DisplayUtil.dpToPx(context, dp);
	}

	public static int getScreenWidth(Context context) {
		return DisplayUtil.getScreenWidth(context);
	}

	public static int getStatusBarHeight(Context context) {
		return DisplayUtil.getStatusBarHeight(context);
	}

	public static int getActionBarHeight(Context context) {
		return DisplayUtil.getActionBarHeight(context);
	}

	public static boolean isLargeScreen(Context context) {
		return DisplayUtil.isLargeScreen(context);
	}
}
