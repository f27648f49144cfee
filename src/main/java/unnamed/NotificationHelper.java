/*
 * Fills an existing Notification with title, text and tap intent through setLatestEventInfo,
 * attaches the full-screen intent, and returns the same object it was given.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

class NotificationHelper {

	public static Notification createNotification(Notification notification,
			Context context, CharSequence contentTitle,
			CharSequence contentText, PendingIntent contentIntent,
			PendingIntent fullScreenIntent) {
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		notification.fullScreenIntent = fullScreenIntent;
		return notification;
	}
};
