/*
 * Screen metrics under the app package's name, also for the V3 screens; each member forwards to
 * DisplayUtil.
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

	public static int dip2px(Context context, float dp) {
		return DisplayUtil.dip2px(context, dp);
	}

	public static int dp2px(Context context, float dp) {
		return DisplayUtil.dp2px(context, dp);
	}

	/** dp to pixels for heights, such as the 2dp tab indicator. */
	public static int dp2pxHeight(Context context, float dp) {
		return DisplayUtil.dip2px(context, dp);
	}

	public static int getScreenHeight(Context context) {
		return DisplayUtil.getScreenHeight(context);
	}

	public static int getStatusBarHeight(Context context) {
		return DisplayUtil.getStatusBarHeight(context);
	}

	public static int getStatusBarOffset(Context context) {
		return DisplayUtil.getStatusBarOffset(context);
	}

	/** Height of the title bar, which is the theme's action bar size. */
	public static int getTitleBarHeight(Context context) {
		return DisplayUtil.getActionBarHeight(context);
	}
}
