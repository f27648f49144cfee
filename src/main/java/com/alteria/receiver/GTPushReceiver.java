/*
 * Handles broadcasts from the push service, told apart by the integer "action" extra. A payload
 * message is parsed as JSON into title, description, "at" and "ap", and "ap" is normalised.
 * showNotification then posts a notification that starts CommonInvokerActivity with "at" and "ap".
 * A client-id message is saved to preferences and announced with a broadcast.
 */
package com.alteria.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alteria.R;
import com.alteria.activities.CommonInvokerActivity;

import org.json.JSONObject;

import unnamed.CacheDirs;
import unnamed.LogUtil;
import unnamed.PreferenceUtil;
import unnamed.StringUtil;

public class GTPushReceiver extends BroadcastReceiver {
    private static final String TAG = GTPushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtil.d(TAG, "onReceive() action=" + bundle.getInt("action"));
        // getInt returns 0 when "action" is absent, which falls to default and does nothing.
        switch (bundle.getInt("action")) {
        case 10001:
            // 获取透传数据
            String appid = bundle.getString("appid");
            byte[] payload = bundle.getByteArray("payload");

            LogUtil.d(TAG, "appid=" + appid + " payload=" + payload);
            // The bytes are decoded with the platform default charset.
            String content = new String(payload);
            // These defaults stay empty strings, so an empty payload still posts a notification
            // with blank text.
            String title = "";
            String description = "";
            String actionType = "";
            String actionParam = "";
            if (StringUtil.isNotEmpty(content)) {
                JSONObject json;
                try {
                    json = new JSONObject(content);
                    // optString yields "" for a missing key, so absent fields do not throw here.
                    title = json.optString("title");
                    description = json.optString("description");
                    actionType = json.optString("at");
                    actionParam = json.optString("ap");
                    LogUtil.d(TAG, "actionType:" + actionType);
                    LogUtil.d(TAG, "actionParam:" + actionParam);
                    // For action type "5" the parameter has the form "label,value". When "ap" has
                    // no comma, a label is put in front of it. The label comes from the title,
                    // else the description, else the fixed app name. Commas are stripped from the
                    // label so the first comma still splits the two parts. Example: title "A,B"
                    // and ap "123" give "AB,123". An "ap" that already has a comma is left
                    // unchanged.
                    if ("5".equalsIgnoreCase(actionType) && !actionParam.contains(",")) {
                        if (StringUtil.isNotEmpty(title)) {
                            if (title.indexOf(",") != -1) {
                                String temp = title.replace(",", "");
                                actionParam = temp + "," + actionParam;
                            } else {
                                actionParam = title + "," + actionParam;
                            }
                        } else if (StringUtil.isNotEmpty(description)) {
                            if (description.indexOf(",") != -1) {
                                String temp = description.replace(",", "");
                                actionParam = temp + "," + actionParam;
                            } else {
                                actionParam = description + "," + actionParam;
                            }
                        } else {
                            actionParam = "小格娱乐," + actionParam;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.d(TAG, "GeTui push json error:" + e);
                    // Malformed JSON drops the message and no notification is shown.
                    return;
                }
            }
            showNotification(context, title, description, actionType, actionParam);
            break;
        case 10002:
            // 获取ClientID(CID)
            String cid = bundle.getString("clientid");
            LogUtil.d(TAG, "cid=" + cid);
            // The stored id can be read back under CacheDirs.GETUI_CLIENT_ID. The broadcast that
            // follows tells listeners that registration has completed.
            PreferenceUtil.put(context, CacheDirs.GETUI_CLIENT_ID, cid);
            Intent openAction = new Intent("notice_getui_push_register_success");
            context.sendBroadcast(openAction);
            break;
        default:
            break;
        }
    }

    @SuppressWarnings("deprecation")
    private void showNotification(Context context, String title, String description, String actionType,
            String actionParam) {
        try {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(context,
                    CommonInvokerActivity.class);
            intent.putExtra("from_push_click", true);
            intent.putExtra("at", actionType);
            intent.putExtra("ap", actionParam);
            // Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent, so each push
            // overwrites its "at" and "ap" extras.
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder builder = new Notification.Builder(context)
                    .setContentIntent(pi).setSmallIcon(R.drawable.icon2)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title).setContentText(description)
                    .setTicker(description).setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
            // Fixed id 0 makes each push replace the previous notification, including a reminder
            // from AlarmReceiver.
            nm.notify(0, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
