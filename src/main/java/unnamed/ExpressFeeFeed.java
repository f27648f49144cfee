/*
 * Wraps one ExpressFee created up front, so getExpressFee never returns null.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.ExpressFee;

public class ExpressFeeFeed extends Feed {
	
	private ExpressFee expressFee = new ExpressFee();

	
	public ExpressFee getExpressFee() {
		return expressFee;
	}

}
