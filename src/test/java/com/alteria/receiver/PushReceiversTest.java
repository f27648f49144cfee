package com.alteria.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alteria.AlteRiaApp;
import com.alteria.activities.CommonInvokerActivity;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Push messages open the screen they name, through CommonInvokerActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aPushedMessageOpensTheScreenItNames() {
		// The app keeps its push handler, made with the first application context, for the process.
		ReflectionHelpers.setStaticField(AlteRiaApp.class, "pushReceiver", null);
		app.sendBroadcast(new Intent(PushMessageReceiver.RECEIVE_MESSAGE).setPackage(app.getPackageName())
				.putExtra("title", "新闻").putExtra("content", "{\"custom_content\":\"{\\\"at\\\":\\\"3\\\",\\\"ap\\\":\\\"501\\\"}\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(CommonInvokerActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("3", opened.getStringExtra("at"));
		assertEquals("501", opened.getStringExtra("ap"));
		assertTrue(opened.getBooleanExtra("from_push_click", false));
	}

	@Test
	public void aPushedPayloadIsNotifiedAndALinkGetsItsTitleAsLabel() {
		Intent push = new Intent(app, GTPushReceiver.class).putExtra("action", 10001)
				.putExtra("payload", "{\"title\":\"帮助\",\"description\":\"看看\",\"at\":\"5\",\"ap\":\"http://127.0.0.1/help\"}".getBytes());
		new GTPushReceiver().onReceive(app, push);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getNotification(0);
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(CommonInvokerActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("帮助,http://127.0.0.1/help", opens.getStringExtra("ap"));
	}
}
