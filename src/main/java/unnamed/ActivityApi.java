/*
 * Sends activity-related Open API calls and reports each outcome through small callback
 * interfaces. Each static method fills a parameter map with a method name and its arguments. It
 * wraps the map in a FeedRequest with a parse type and an anonymous listener, then hands it to
 * HttpService.VOLLEY.startCashLoad. The listener calls the callback's start method when the
 * request begins and turns a Volley error into onFail. It checks a parsed feed before calling
 * onSuccess: a feed fails when it is null or its getCode() is non-empty, and the list and detail
 * loads also fail when the feed is not the expected subclass.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.android.core.net.http.volley.HttpService;
import com.alteria.model.Activity;

import java.util.HashMap;
import java.util.List;
import com.android.volley.VolleyError;

public class ActivityApi {

	/** 获取活动列表 */
	public static void getActivityList(String citycode, String from,
			String maxNum, final ActivityListCallback callback,
			final boolean showDialog) {

		// The "method" entry names the remote operation. FeedRequest records it as apiName and
		// signs the whole map, so every key put here ends up in the signed request.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method",
				"com.gewara.mobile.activity.listByType");
		params.put("citycode", citycode);
		params.put("tag", "theatre");
		params.put("atype", "gewa");
		params.put("from", from);
		params.put("maxnum", maxNum);

		// Parse type 769 is passed on to FeedParser2, which decides which Feed subclass the JSON
		// becomes. The instanceof check below expects an ActivityListFeed.
		FeedRequest request = new FeedRequest(769, params,
				new ResponseCallbacks.ResponseListener<Feed>() {

					@Override
					public void onResponse(Feed response) {
						handleFeed(response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFail();
					}

					private void handleFeed(Feed feed) {
						// A feed that is missing or of another subclass is reported as a plain
						// failure, with no reason given to the callback.
						if (feed == null || !(feed instanceof ActivityListFeed)) {

							callback.onFail();
							return;
						}
						// A non-empty code counts as a server-side error even when the feed
						// parsed, so success needs a code that StringUtil.isNotEmpty rejects.
						if (StringUtil.isNotEmpty(feed.getCode())) {

							callback.onFail();
							return;
						}
						ActivityListFeed activitiesFeed = (ActivityListFeed) feed;

						List<Activity> dataList = activitiesFeed.getActivities();

						// showDialog is passed back unchanged as the callback's isRefresh flag, so
						// the caller decides how the list is merged.
						callback.onSuccess(dataList, showDialog);
					}

					@Override
					public void onStart() {
						callback.onActivityListStart();
					}
				});
		// The request is handed to the shared Volley service, and the listener methods above run
		// as that service reports the request's progress.
		HttpService.VOLLEY.startCashLoad(null, request, true);
	}

	/**
	 * <h1>活动信息列表回调
	 */
	public interface ActivityListCallback {
		/**
		 * <h1>活动列表加载成功</h1>
		 * 
		 * @param activities
		 */
		void onSuccess(List<Activity> activities, boolean isRefresh);

		/**
		 * <h1>活动列表加载出现错误
		 */
		void onFail();

		void onActivityListStart();
	}

	/** 获取活动详情 */
	public static void getActivityDetail(String activityid,
			final DetailCallback callback) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method",
				"com.gewara.mobile.activity.activityDetail");
		params.put("activityid", activityid);

		// Detail, join and cancel requests all use parse type 770, and each of them casts the
		// result to ActivityDetailFeed.
		FeedRequest request = new FeedRequest(770, params,
				new ResponseCallbacks.ResponseListener<Feed>() {

					@Override
					public void onResponse(Feed response) {
						handleFeed(response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFail();
					}

					private void handleFeed(Feed feed) {
						if (feed == null
								|| !(feed instanceof ActivityDetailFeed)) {

							callback.onFail();
							return;
						}
						if (StringUtil.isNotEmpty(feed.getCode())) {
							callback.onFail();
							return;
						}
						ActivityDetailFeed detailFeed = (ActivityDetailFeed) feed;

						callback.onSuccess(detailFeed);
					}

					@Override
					public void onStart() {
						callback.onLoadStart();
					}
				});
		HttpService.VOLLEY.startCashLoad(null, request, true);
	}

	/** 报名参加活动 */
	public static void joinActivity(String activityid,
			final JoinCallback callback) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("activityid", activityid);
		params.put("method", "com.gewara.mobile.activity.joinActivity");

		FeedRequest request = new FeedRequest(770, params,
				new ResponseCallbacks.ResponseListener<Feed>() {

					@Override
					public void onResponse(Feed response) {
						handleFeed(response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Join and cancel failures carry text: the Volley error's toString() here,
						// the server's getError() for a coded reply, or a fixed message for a null
						// feed.
						callback.onFail(error.toString());
					}

					private void handleFeed(Feed feed) {
						if (feed == null) {

							callback.onFail("报名失败！");
							return;
						}
						if (StringUtil.isNotEmpty(feed.getCode())) {
							callback.onFail(feed.getError());
							return;
						}
						ActivityDetailFeed detailFeed = (ActivityDetailFeed) feed;

						callback.onSuccess(detailFeed);
					}

					@Override
					public void onStart() {
						callback.onStart();
					}
				});
		HttpService.VOLLEY.startCashLoad(null, request, true);
	}

	/** 取消报名 */
	public static void cancelJoinActivity(String activityid,
			final CancelJoinCallback callback) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("activityid", activityid);
		params.put("method", "com.gewara.mobile.activity.cancelJoinActivity");

		FeedRequest request = new FeedRequest(770, params,
				new ResponseCallbacks.ResponseListener<Feed>() {

					@Override
					public void onResponse(Feed response) {
						handleFeed(response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFail(error.toString());
					}

					private void handleFeed(Feed feed) {
						if (feed == null) {

							callback.onFail("取消报名失败！");
							return;
						}
						if (StringUtil.isNotEmpty(feed.getCode())) {
							callback.onFail(feed.getError());
							return;
						}
						ActivityDetailFeed detailFeed = (ActivityDetailFeed) feed;

						callback.onSuccess(detailFeed);
					}

					@Override
					public void onStart() {
						callback.onStart();
					}
				});
		HttpService.VOLLEY.startCashLoad(null, request, true);
	}

	/**
	 * <h1>活动详情回调
	 */
	public interface DetailCallback {
		/**
		 * <h1>活动详情加载成功</h1>
		 * 
		 * @param detailfeed
		 */
		void onSuccess(ActivityDetailFeed detailfeed);

		/**
		 * <h1>活动详情加载出现错误
		 */
		void onFail();

		void onLoadStart();
	}

	/**
	 * <h1>报名回调
	 */
	public interface JoinCallback {
		/**
		 * <h1>报名成功</h1>
		 * 
		 * @param detailfeed
		 */
		void onSuccess(ActivityDetailFeed detailfeed);

		/**
		 * <h1>报名出现错误
		 * 
		 * @param error
		 */
		void onFail(String error);

		void onStart();

	}

	/**
	 * <h1>取消报名回调
	 */
	public interface CancelJoinCallback {
		/**
		 * <h1>取消报名成功</h1>
		 * 
		 * @param detailfeed
		 */
		void onSuccess(ActivityDetailFeed detailfeed);

		/**
		 * <h1>取消报名出现错误
		 * 
		 * @param error
		 */
		void onFail(String error);

		void onStart();

	}

	/** 提交投诉 */
	public static void submitComplain(String citycode, String body,
			String email, final ComplainCallback callback) {

		HashMap<String, String> params = new HashMap<String, String>();
		// Complaints are tagged with a fixed phonetype and sent with parse type 3. Success carries
		// no data and depends only on the empty-code check.
		params.put("phonetype", "dramaandroid");
		params.put("citycode", citycode);
		params.put("body", body);
		params.put("email", email);

		params.put("method", "com.gewara.mobile.app.addComplain");

		FeedRequest request = new FeedRequest(3, params,
				new ResponseCallbacks.ResponseListener<Feed>() {

					@Override
					public void onResponse(Feed response) {
						handleFeed(response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors give the same fixed message as a null feed, while coded
						// replies pass on the server's error text.
						callback.onFail("反馈失败！");
					}

					private void handleFeed(Feed feed) {
						if (feed == null) {
							callback.onFail("反馈失败！");
							return;
						}
						if (StringUtil.isNotEmpty(feed.getCode())) {
							callback.onFail(feed.getError());
							return;
						}

						callback.onSuccess();
					}

					@Override
					public void onStart() {
						callback.onSubmitStart();
					}
				});
		HttpService.VOLLEY.startCashLoad(null, request, true);
	}

	/**
	 * <h1>反馈回调
	 */
	public interface ComplainCallback {
		/**
		 * <h1>反馈成功</h1>
		 */
		void onSuccess();

		/**
		 * <h1>反馈失败
		 * 
		 * @param result
		 */
		void onFail(String result);

		void onSubmitStart();
	}
}
