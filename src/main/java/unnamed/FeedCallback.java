/*
 * Listener whose methods do nothing, except that onResponse forwards to onFeedReceived, so
 * subclasses override only the steps they need.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.android.volley.VolleyError;

public class FeedCallback implements ResponseCallbacks.ResponseListener<Feed> {

	@Override
	public void onResponse(Feed response) {
		onFeedReceived(response);
	}

	public void onFeedReceived(Feed response){}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

	@Override
	public void onStart() {
	}

}
