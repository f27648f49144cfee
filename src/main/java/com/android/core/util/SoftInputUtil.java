/*
 * Shows and hides the soft keyboard through InputMethodManager. isOpen reports the state left by
 * the last call made through this class, since the platform offers no direct query.
 */
package com.android.core.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtil {

	private static boolean open;

	private SoftInputUtil() {
	}

	private static InputMethodManager imm(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** Whether the keyboard was last shown, rather than hidden, through this class. */
	public static boolean isOpen() {
		return open;
	}

	/** Focuses view and opens the keyboard for it. */
	public static void showSoftInput(View view) {
		view.requestFocus();
		imm(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		open = true;
	}

	/**
	 * Focuses view and opens the keyboard once the view has been laid out, so it also works from
	 * onCreate, before the window is shown.
	 */
	public static void requstShow(final View view) {
		view.requestFocus();
		view.post(new Runnable() {
			@Override
			public void run() {
				showSoftInput(view);
			}
		});
	}

	/** Hides the keyboard from the window view belongs to. */
	public static void hideShow(View view) {
		imm(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
		open = false;
	}

	/** Hides the keyboard from the activity's window, whichever view has the focus. */
	public static void hideSysSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		hideShow(view);
	}
}
