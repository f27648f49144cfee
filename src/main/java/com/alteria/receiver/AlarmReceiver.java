/*
 * Turns a local reminder alarm broadcast into a status-bar notification that opens
 * CommonInvokerActivity. onReceive copies the "ap" and "msg" extras into fields and
 * showNotification reads them right after, so the two must run in that order on one instance.
 */
package com.alteria.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alteria.R;
import com.alteria.activities.CommonInvokerActivity;

public class AlarmReceiver extends BroadcastReceiver {
	private String actionParam;
	private String message;

	@Override
	public void onReceive(final Context context, Intent intent) {
		// 本地提醒相关
		if ("com.alteria.action_sell_notificationalarm".equals(intent.getAction())) {
			actionParam = intent.getStringExtra("ap");
			message = intent.getStringExtra("msg");
			showNotification(context);
		}
	}

	private void showNotification(Context context) {
		try {
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notifyIntent = new Intent(context, CommonInvokerActivity.class);
			notifyIntent.putExtra("from_push_click", true);
			notifyIntent.putExtra("at", "1");
			notifyIntent.putExtra("ap", actionParam);
			// Request code 0 with FLAG_UPDATE_CURRENT makes every alarm reuse one pending intent,
			// whose extras are replaced by the newest "ap" value.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new Notification(R.drawable.headlogo_mini, message, System.currentTimeMillis());
			String title = "星光剧场";
			notification.setLatestEventInfo(context, title, message, pendingIntent);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			// With the fixed id 0, a later reminder replaces the notification still on screen
			// instead of adding another.
			mNotificationManager.notify(0, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
