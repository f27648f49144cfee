/*
 * Handles Xiaomi push callbacks for registration results and incoming messages. A successful
 * register stores the id and turns the push switch on; a failed one turns it off and asks again by
 * broadcast. An incoming message is parsed into an action type and parameter, packed in a Bundle
 * and posted to the handler from AlteRiaApp.getMessageHandler. MessageHandler turns such a bundle
 * into a CommonInvokerActivity launch.
 */
package com.alteria.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.core.util.AppLog;
import com.alteria.AlteRiaApp;
import com.alteria.activities.CommonInvokerActivity;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONObject;

import unnamed.ClickThrottle;
import unnamed.CommandResult;
import unnamed.PushMessage;
import unnamed.StatisticsUtil;
import unnamed.StringUtil;

/**
 * 小米推送客户端
 */
public class GWSPushMessageReceiver extends PushMessageReceiver {
	/**
	 * Counts failed registrations in this process. It is private, static and only incremented
	 * here, so retry requests stop once it reaches 3.
	 */
	private static int failCount = 0;
	public static final String TAG = GWSPushMessageReceiver.class.getSimpleName();
	public static final String CUSTOM_CONTENT = "custom_content";
	public static final String FROM_PUSH_CLICK = "from_push_click";// 从通知栏点击进入
	public static final String EXTRA_CONTENT_ACTION_TYPE = "at";// 类型
	public static final String EXTRA_CONTENT_ACTION_PARAM = "ap";// 参数

	@Override
	public void onCommandResult(Context context, CommandResult commandResult) {
		AppLog.Log(TAG, "Xiaomi push onCommandResult is called. " + commandResult.toString());
		String command = commandResult.getCommand();
		long resultCode = commandResult.getResultCode();
		List<String> arguments = commandResult.getArguments();
		if ("register".equals(command)) {
			if (resultCode == 0 && arguments != null) {
				String mRegId = arguments.get(0);
				AppLog.Log(TAG, "Xiaomi  push startwork success mRegId:" + mRegId);
				ClickThrottle.put(context, "xiaomi_push_register_id", mRegId);
				ClickThrottle.put(context, "push_switch", true);
				context.sendBroadcast(new Intent("notice_xiaomi_push_register_success"));
			} else {
				AppLog.Log(TAG, "Xiaomi push startwork fail,fail count " + failCount);
				ClickThrottle.put(context, "push_switch", false);
				// The increment comes before the check, so the first two failures (count 1 and 2)
				// request a new registration and the third does not.
				failCount++;
				if (failCount < 3) {
					context.sendBroadcast(new Intent("notice_xiaomi_push_register"));
				}
			}
		}
	}

	/**
	 * 收到小米推送的消息后解析参数，并进入app页面。
	 */
	@Override
	public void onReceiveMessage(Context context, PushMessage miPushMessage) {
		AppLog.Log(TAG, "Xiaomi push onReceiveMessage is called. " + miPushMessage.toString());
		String title = miPushMessage.getTitle();
		String desc = miPushMessage.getDescription();
		String msg = miPushMessage.getContent();
		AppLog.Log(TAG, "title:" + title);
		AppLog.Log(TAG, "desc:" + desc);
		AppLog.Log(TAG, "msg:" + msg);
		String actionType = null;
		String actionParam = null;
		if (StringUtil.isNotEmpty(msg)) {
			try {
				// The content is nested JSON: an outer object whose "custom_content" string is
				// itself JSON holding a required "at" and an optional "ap". Bad JSON or a missing
				// field throws, is logged, and opens nothing.
				JSONObject jsonObject = new JSONObject(msg);
				String custom = jsonObject.getString(CUSTOM_CONTENT);
				jsonObject = new JSONObject(custom);
				actionType = jsonObject.getString(EXTRA_CONTENT_ACTION_TYPE);
				if (jsonObject.has(EXTRA_CONTENT_ACTION_PARAM)) {
					actionParam = jsonObject.getString(EXTRA_CONTENT_ACTION_PARAM);
				}
				AppLog.Log(TAG, "actionType:" + actionType);
				AppLog.Log(TAG, "actionParam:" + actionParam);
				// For type 5 with a single-part parameter, a label is prefixed from the title,
				// else the description, else a fixed name. Commas are stripped from the label so
				// the comma stays the only separator: title "A,B" with ap "123" gives "AB,123".
				if ("5".equalsIgnoreCase(actionType) && actionParam != null && !actionParam.contains(",")) {//用推送的title或desc补全参数
					if (StringUtil.isNotEmpty(title)) {
						if (title.indexOf(",") != -1) {
							title = title.replace(",", "");
						}
						actionParam = title + "," + actionParam;
					} else if (StringUtil.isNotEmpty(desc)) {
						if (desc.indexOf(",") != -1) {
							desc = desc.replace(",", "");
						}
						actionParam = desc + "," + actionParam;
					} else {
						actionParam = "星光剧场," + actionParam;
					}
				}
			} catch (Exception e) {
				AppLog.Log(TAG, "xiaomi push json error:" + e);
				return;
			}
		}
		// 进入app页面
		Message message = AlteRiaApp.getMessageHandler(context).obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_CONTENT_ACTION_TYPE, actionType);
		bundle.putString(EXTRA_CONTENT_ACTION_PARAM, actionParam);
		bundle.putBoolean(FROM_PUSH_CLICK, true);
		message.obj = bundle;
		AlteRiaApp.getMessageHandler(context).sendMessage(message);
	}

	public static class MessageHandler extends Handler {
		private Context context;

		public MessageHandler(Context context) {
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			// Starting an activity from a non-activity context requires NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, CommonInvokerActivity.class);
			intent.putExtras((Bundle) msg.obj);
			context.startActivity(intent);
			StatisticsUtil.trackEvent(context, "OpenAppByPush");
		}
	}
}
