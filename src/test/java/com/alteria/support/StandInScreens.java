package com.alteria.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import com.alteria.apistub.ApiStubServer;
import com.android.core.util.SharedUtil;

import unnamed.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Base of screen tests: the app points at a fresh API stand-in, as the start command does. */
public abstract class StandInScreens {

	protected ApiStubServer api;

	@Before
	public void pointTheAppAtTheStandIn() throws Exception {
		api = new ApiStubServer();
		api.start();
		SharedUtil.setPreferStr("API_PATH", api.getApiUrl());
		ApiUrls.uploadUrl = api.getUploadUrl();
	}

	/** Answers still on their way land in this test, not in the next one's set-up. */
	@After
	public void stopTheStandIn() throws Exception {
		settle();
		api.stop();
	}

	/** Starts a screen with an intent and waits until its requests have been answered. */
	protected <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** Runs the main looper while the app's network threads answer. */
	protected void settle() throws Exception {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts a screen shows, joined by "|". */
	protected static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
