package unnamed;

import com.android.core.net.http.volley.HttpService;
import com.android.volley.VolleyError;
import com.alteria.model.Style;
import com.alteria.model.wala.Feed;

import java.util.HashMap;
import java.util.List;

/**
 * Loads pages of styles, either those of one drama or, with a blank drama id, all styles.
 */
public class StyleDetailLoader {

	private static final String METHOD_PREFIX = "com.alteria.mobile.";

	/** Parser type of the style list answer in {@link FeedParser}. */
	public static final int FEED_TYPE_STYLE_LIST = 120;

	public interface StyleListListener {
		void onLoadStart();

		/** isRefresh is passed through from the request: true replaces the list, false appends. */
		void onLoadSuccess(List<Style> styles, boolean isRefresh);

		void onLoadFailed(String error);
	}

	/**
	 * Requests maxnum styles starting at from; dramaId blank means styles of all dramas.
	 */
	public static void loadStyles(String dramaId, int from, int maxnum, final StyleListListener listener,
			final boolean isRefresh) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (StringUtil.isNotBlank(dramaId)) {
			params.put("dramaid", dramaId);
		}
		params.put("from", String.valueOf(from));
		params.put("maxnum", String.valueOf(maxnum));
		params.put("method", METHOD_PREFIX + "drama.styleList");

		FeedRequest2 request = new FeedRequest2(FEED_TYPE_STYLE_LIST, params, new ResponseCallbacks.ResponseListener<Feed>() {
			@Override
			public void onStart() {
				listener.onLoadStart();
			}

			@Override
			public void onResponse(Feed feed) {
				if (feed instanceof StyleListFeed && feed.success()) {
					listener.onLoadSuccess(((StyleListFeed) feed).getStyles(), isRefresh);
				} else {
					listener.onLoadFailed(feed != null ? feed.error : null);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onLoadFailed(error.getMessage());
			}
		});
		HttpService.VOLLEY.startCashLoad(null, request, true);
	}
}
