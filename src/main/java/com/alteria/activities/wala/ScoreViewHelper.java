/*
 * Loads one font from the app assets on first use and caches it in a static field for all callers.
 */
package com.alteria.activities.wala;

import android.content.Context;
import android.graphics.Typeface;

public class ScoreViewHelper {
	private static Typeface mTypeFace;
	public static Typeface getTypeFace(Context context){
		if(mTypeFace == null){
			mTypeFace = Typeface.createFromAsset(context.getAssets(), "font/Avenir-Roman.otf");
		}
		return mTypeFace;
	}
	
}
