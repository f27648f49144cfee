/*
 * Shows a three-second toast about connectivity each time the broadcast arrives. It picks one of
 * four messages: no connection, Wi-Fi, 3G, or a generic connected message. The choice comes only
 * from NetUtil checks; the intent itself is never read.
 */
package com.android.core.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.core.util.AppToast;
import com.android.core.util.NetUtil;
import com.android.corelib.R;

public class ConnectionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent){
        // 检查网络状态
		if(NetUtil.isNetworkConnected()) {
			// 是wifi
			if(NetUtil.checkNetworkConnected()) {
				AppToast.ShowToast(context.getResources().getString(R.string.network_wifi), 3000);
			} else {
				// 是否是3g网络
				if(NetUtil.is3GConnected()) {
					// Reached only when a connection exists but the Wi-Fi check is false.
					AppToast.ShowToast(context.getResources().getString(R.string.network_3g), 3000);
				} else {
					AppToast.ShowToast(context.getResources().getString(R.string.network_other), 3000);
				}
			}
		} else {
			AppToast.ShowToast(context.getResources().getString(R.string.check_network), 3000);
		}
	}
}
