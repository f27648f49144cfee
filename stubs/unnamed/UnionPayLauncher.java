/* Stand-in for the UnionPay SDK's pay launcher (no registry serves the UnionPay SDK), under the name the app imports:
 * UnionPay is not available here, so it starts no payment, says so in a toast and answers that nothing was paid. */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

public class UnionPayLauncher {
	/** What launch answers: no payment was started. */
	public static final int NOT_STARTED = -1;

	public static int launch(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String orderInfo, String mode) {
		if (activity != null) {
			Toast.makeText(activity, "银联支付不可用", Toast.LENGTH_SHORT).show();
		}
		return NOT_STARTED;
	}
}
