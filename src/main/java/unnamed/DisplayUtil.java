/*
 * Screen metrics for layout code: dp and sp to pixels, screen width and height, status and action
 * bar heights, and the app's screen size classes. Everything is read from the display metrics of
 * the given Context's resources; a null Context, or the no-argument forms, read the system
 * resources, which describe the default display. ScreenUtil and ScreenUtils forward to this
 * class.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DisplayUtil {

	/** Widths, in pixels, at which a screen counts as medium and as large. */
	private static final int MEDIUM_WIDTH = 480;
	private static final int LARGE_WIDTH = 720;

	private DisplayUtil() {
	}

	private static DisplayMetrics metrics(Context context) {
		Resources res = context == null ? Resources.getSystem() : context.getResources();
		return res.getDisplayMetrics();
	}

	/** dp to pixels, rounded to the nearest pixel (negative values round symmetrically). */
	public static int dip2px(Context context, float dp) {
		return Math.round(dp * metrics(context).density);
	}

	public static int dipToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dp2px(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dpToPxCompat(Context context, float dp) {
		return dip2px(context, dp);
	}

	/** sp to pixels with the user's font scale, rounded to the nearest pixel. */
	public static int sp2px(Context context, float sp) {
		return Math.round(sp * metrics(context).scaledDensity);
	}

	public static int getScreenWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return metrics(context).heightPixels;
	}

	public static int getScreenHeight() {
		return getScreenHeight(null);
	}

	/** Height of the system status bar, or 0 when the platform does not define one. */
	public static int getStatusBarHeight(Context context) {
		Resources res = context == null ? Resources.getSystem() : context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/**
	 * The space content must leave for the status bar when it is drawn under it: the status bar
	 * height from KitKat on, where the app's windows use a translucent status bar, else 0.
	 */
	public static int getStatusBarOffset(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? getStatusBarHeight(context) : 0;
	}

	/** The theme's action bar size (android:actionBarSize), or 0 when the theme has none. */
	public static int getActionBarHeight(Context context) {
		TypedValue value = new TypedValue();
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
			return TypedValue.complexToDimensionPixelSize(value.data, metrics(context));
		}
		return 0;
	}

	/** Height of a full-width drama poster, which has a 640:853 width to height ratio. */
	public static int getPosterHeight() {
		return getScreenWidth(null) * 853 / 640;
	}

	/** Screens at least 720 px wide. */
	public static boolean isLargeScreen(Context context) {
		return getScreenWidth(context) >= LARGE_WIDTH;
	}

	/** Screens from 480 px up to, not including, 720 px wide. */
	public static boolean isMediumScreen(Context context) {
		int width = getScreenWidth(context);
		return width >= MEDIUM_WIDTH && width < LARGE_WIDTH;
	}

	/** Screens under 480 px wide. */
	public static boolean isSmallScreen(Context context) {
		return getScreenWidth(context) < MEDIUM_WIDTH;
	}

	/** Screens 480 px wide or narrower, which get the smaller image sets. */
	public static boolean isLowResolution(Context context) {
		return getScreenWidth(context) <= MEDIUM_WIDTH;
	}

	/** Larger web images are used unless the screen is low resolution or the network is slow. */
	public static boolean isLargeImageEnabled(Context context) {
		return !isLowResolution(context) && !NetworkState.getInstance().isSlowNetwork();
	}
}
