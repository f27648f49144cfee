package com.alteria.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.NetworkState;

@RunWith(RobolectricTestRunner.class)
public class IndexCoverActivityTest {

	@Test
	public void theLauncherOpensTheGuideOnTheFirstStart() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(IndexCoverActivity.class.getName(), launch.getComponent().getClassName());

		IndexCoverActivity cover = Robolectric.buildActivity(IndexCoverActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(cover).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(255, next.getIntExtra("FROM_WHERE", -1));
	}

	@Test
	public void theStartsNetworkCheckRunsOnADeviceWithoutWifi() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		NetworkState.getInstance().refreshNetworkType(app); // as AlteRiaApp.onCreate does; no Wi-Fi info must not throw
	}
}
