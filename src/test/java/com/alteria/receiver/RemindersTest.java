package com.alteria.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alteria.activities.CommonInvokerActivity;
import com.alteria.database.LocalRemindService;
import com.alteria.model.LocalRemind;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** A stored sale reminder is set again after a restart, and its alarm notifies the show. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aRestartSetsTheReminderWhoseAlarmNotifiesTheShow() throws Exception {
		LocalRemind remind = new LocalRemind();
		remind.dramaId = "1002";
		remind.msg = "纸飞机 明天开票";
		remind.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600000L));
		new LocalRemindService(app).save(remind);

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);

		app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent().setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(CommonInvokerActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("1002", opens.getStringExtra("ap"));
	}
}
