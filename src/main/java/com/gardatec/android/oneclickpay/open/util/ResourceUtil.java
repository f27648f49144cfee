package com.gardatec.android.oneclickpay.open.util;

import android.content.Context;

public class ResourceUtil {
	public static int getLayoutId(Context ctx, String name) {
		Context context = ctx;
		String className = context.getPackageName();
		int resId = context.getResources().getIdentifier(name, "layout",
				className);
		return resId;
	}

	public static int getDrawableId(Context ctx, String name) {
		Context context = ctx;
		String className = context.getPackageName();
		int resId = context.getResources().getIdentifier(name, "drawable",
				className);
		return resId;
	}

	public static int getId(Context ctx, String name) {
		Context context = ctx;
		String className = context.getPackageName();
		int resId = context.getResources().getIdentifier(name, "id", className);
		return resId;
	}

	public static int getStyleId(Context ctx, String name) {
		Context context = ctx;
		String className = context.getPackageName();
		int resId = context.getResources().getIdentifier(name, "style",
				className);
		return resId;
	}
}
