/*
 * A Handler bound to the main thread unless a Looper is given, so posted work and messages run on
 * the UI thread whichever thread created it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class CallbackHandler extends Handler {

	public CallbackHandler() {
		super(Looper.getMainLooper());
	}

	public CallbackHandler(Handler.Callback callback) {
		super(Looper.getMainLooper(), callback);
	}

	public CallbackHandler(Looper looper, Handler.Callback callback) {
		super(looper, callback);
	}
}
