/*
 * Hands a message to a Handler.Callback on the main thread, now or after a delay, so code running
 * on other threads (share SDK callbacks) can report back to the UI.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public class MessageSender {

	public static void sendMessage(Message msg, Handler.Callback callback) {
		new CallbackHandler(callback).sendMessage(msg);
	}

	public static void sendMessageDelayed(Message msg, long delayMillis, Handler.Callback callback) {
		new CallbackHandler(callback).sendMessageDelayed(msg, delayMillis);
	}
}
