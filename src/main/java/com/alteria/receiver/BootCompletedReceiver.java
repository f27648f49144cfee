/*
 * After boot, re-arms one alarm per stored reminder for ten minutes before its time, firing the
 * broadcast AlarmReceiver handles.
 */
package com.alteria.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.alteria.database.LocalRemindService;
import com.alteria.model.LocalRemind;

import java.util.List;

import unnamed.DateFormatUtil;

/**
 * 系统启动完成广播接收器
 */
public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		List<LocalRemind> remindList = new LocalRemindService(context).findAll();
		if (remindList != null) {
			for (LocalRemind remind : remindList) {
				// This is the delay until ten minutes before the reminder. A reminder at 20:00
				// read at 19:00 gives 50 minutes; one due within ten minutes gives zero or less
				// and is skipped.
				long future = DateFormatUtil.parse(remind.time, "yyyy-MM-dd HH:mm:ss").getTime() - System.currentTimeMillis() - 10 * 60 * 1000;
				if (future > 0) {
					AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					Intent alarmIntent = new Intent("com.alteria.action_sell_notificationalarm");
					alarmIntent.putExtra("ap", remind.dramaId);
					alarmIntent.putExtra("msg", remind.msg);
					// Using dramaId as the request code keeps one alarm per drama, so a second
					// reminder for it replaces the first.
					PendingIntent pi = PendingIntent.getBroadcast(context, Integer.valueOf(remind.dramaId), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, future + SystemClock.elapsedRealtime(), pi);
				}
			}
		}
	}

}
