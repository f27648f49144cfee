/* Stand-in for the CMPay (iPos) SDK's IPOSBase (no registry serves that SDK): what the app's copy of IPOSBinder builds
 * on. Results go to the caller's handler; the stand-in shows no progress dialog. */
package com.brinofen.b2c.api.core;

import android.content.Context;
import android.os.Handler;

public abstract class IPOSBase {
	protected String tagName;
	private final Context context;

	public IPOSBase(Context context) {
		this.context = context;
		this.tagName = IPOSBase.class.getName();
	}

	public Context getContext() {
		return context;
	}

	/** Would show a progress dialog with a title and text; the stand-in shows none. */
	protected void sendMessage(int what, String[] titleAndText) {
	}

	protected void sendMessage(int what, String result, Handler handler) {
		if (handler != null) {
			handler.obtainMessage(what, result).sendToTarget();
		}
	}

	protected void closeProgress() {
	}

	protected abstract String getTag();
}
