/*
 * Bitmap scaling for the seat and area previews; forwards to unnamed.BitmapUtil.
 */
package com.android.core.util;

import android.graphics.Bitmap;

import unnamed.BitmapUtil;

public class BitmapUtils {

	private BitmapUtils() {
	}

	/** bitmap scaled to width by height pixels. */
	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		return BitmapUtil.resize(bitmap, width, height);
	}

	/** bitmap scaled by the factors scaleX and scaleY, rounded to whole pixels. */
	public static Bitmap scale(Bitmap bitmap, float scaleX, float scaleY) {
		return BitmapUtil.resize(bitmap, Math.round(bitmap.getWidth() * scaleX), Math.round(bitmap.getHeight() * scaleY));
	}
}
