/*
 * Resolves resource names to ids at run time in the calling app's own package, one method per
 * resource type (layout, drawable, id, style). This lets code find resources by name without
 * compiled R constants.
 */
package com.gardatec.android.oneclickpay.open.util;

import android.content.Context;

public class ResourceUtil {
	public static int getLayoutId(Context ctx, String name) {
		Context context = ctx;
		String packageName = context.getPackageName();
		// getIdentifier returns 0 when no resource of that name and type exists, so callers must
		// treat 0 as not found.
		int resId = context.getResources().getIdentifier(name, "layout",
				packageName);
		return resId;
	}

	public static int getDrawableId(Context ctx, String name) {
		Context context = ctx;
		String packageName = context.getPackageName();
		int resId = context.getResources().getIdentifier(name, "drawable",
				packageName);
		return resId;
	}

	public static int getId(Context ctx, String name) {
		Context context = ctx;
		String packageName = context.getPackageName();
		int resId = context.getResources().getIdentifier(name, "id", packageName);
		return resId;
	}

	public static int getStyleId(Context ctx, String name) {
		Context context = ctx;
		String packageName = context.getPackageName();
		int resId = context.getResources().getIdentifier(name, "style",
				packageName);
		return resId;
	}
}
