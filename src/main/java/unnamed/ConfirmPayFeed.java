/*
 * Answer to confirming a payment made wholly by point card. code is numeric here (0 means the
 * request went through) and status tells whether the order is paid ("success").
 */
package unnamed;

import com.android.core.entry.Feed;

public class ConfirmPayFeed extends Feed {
	public int code;
	public String status;
}
