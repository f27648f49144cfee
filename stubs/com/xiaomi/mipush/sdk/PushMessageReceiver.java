/* Stand-in for Xiaomi push's PushMessageReceiver (no registry serves the Xiaomi push SDK): there is no push service
 * here, so the broadcasts it would turn into command results and messages never come; it ignores any it gets. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.CommandResult;
import unnamed.PushMessage;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public void onCommandResult(Context context, CommandResult result) {
	}

	public void onReceiveMessage(Context context, PushMessage message) {
	}
}
