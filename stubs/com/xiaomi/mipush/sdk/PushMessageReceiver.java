/* Stand-in for Xiaomi push's PushMessageReceiver (no registry serves the Xiaomi push SDK): there is no push service
 * here, so no command result ever comes; a broadcast with the action RECEIVE_MESSAGE (what a push sender on this
 * machine sends, e.g. a test) becomes a message of its extras title, description and content. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.CommandResult;
import unnamed.PushMessage;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (RECEIVE_MESSAGE.equals(intent.getAction())) {
			onReceiveMessage(context, new PushMessage(intent.getStringExtra("title"),
					intent.getStringExtra("description"), intent.getStringExtra("content")));
		}
	}

	public void onCommandResult(Context context, CommandResult result) {
	}

	public void onReceiveMessage(Context context, PushMessage message) {
	}
}
