package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.Drama;

import java.util.HashMap;
import java.util.List;

/**
 * 会员的"看过"（足迹）与"想看"（心愿）接口：分页读取两份演出列表，标记或取消看过，查询看过与收藏状态。
 * <p>
 * Every call sends the signed-in member's memberEncode and "method" naming the open API call.
 * List answers are read with the drama list handler (DramaDetailResult), the others with the
 * result handler (OrderResult, whose value holds "1" or "0").
 */
public class DramaScanApi {

	public interface DramaListCallback {
		void onLoadStart();

		/** clearOld is true for the first page (from "0"). */
		void onDramasLoaded(List<Drama> items, boolean clearOld);

		void onLoadFailed();
	}

	public interface ScanSetCallback {
		void onSuccess();

		void onFailed(String error);

		void onFinish();
	}

	public interface ScanUpdateCallback extends ScanSetCallback {
	}

	public interface ScanStateCallback {
		/** "1" seen, "0" not. */
		void onStateLoaded(String state);

		void onEmpty();

		void onFailed();
	}

	public interface ScanQueryCallback {
		/** "1" collected, "0" not. */
		void onQueried(String result);

		void onFailed();

		void onEmpty();
	}

	/** 我的足迹：看过的演出，按浏览时间 */
	public static void loadFootprints(String from, String maxnum, boolean showLoad, DramaListCallback callback) {
		loadDramas("scan.dramaList", from, maxnum, callback);
	}

	/** 我的心愿：想看（已收藏）的演出 */
	public static void loadWishes(String from, String maxnum, boolean showLoad, DramaListCallback callback) {
		loadDramas("collection.dramaList", from, maxnum, callback);
	}

	/** 标记为看过 */
	public static void addScan(String relatedId, String tag, final ScanSetCallback callback) {
		setScan("scan.addScan", relatedId, tag, callback);
	}

	/** 取消看过 */
	public static void removeScan(String relatedId, String tag, final ScanUpdateCallback callback) {
		setScan("scan.cancelScan", relatedId, tag, callback);
	}

	private static void setScan(String method, String relatedId, String tag, final ScanSetCallback callback) {
		HashMap<String, String> params = relatedParams(relatedId, tag);
		params.put("method", AccountApi.METHOD_PREFIX + method);
		AccountApi.send(AccountApi.PARSE_RESULT, params, new AccountApi.Listener(OrderResult.class) {
			@Override
			void ok(Feed feed) {
				callback.onSuccess();
				callback.onFinish();
			}

			@Override
			void fail(String message) {
				callback.onFailed(message);
				callback.onFinish();
			}
		});
	}

	/** 是否看过 */
	public static void queryScanState(String relatedId, String tag, final ScanStateCallback callback) {
		HashMap<String, String> params = relatedParams(relatedId, tag);
		params.put("method", AccountApi.METHOD_PREFIX + "scan.isScan");
		AccountApi.send(AccountApi.PARSE_RESULT, params, new AccountApi.Listener(OrderResult.class) {
			@Override
			void ok(Feed feed) {
				String value = ((OrderResult) feed).value;
				if (StringUtil.isBlank(value)) {
					callback.onEmpty();
				} else {
					callback.onStateLoaded(flag(value));
				}
			}

			@Override
			void fail(String message) {
				callback.onFailed();
			}
		});
	}

	/** 是否已收藏（想看） */
	public static void queryCollectState(String relatedId, String tag, final ScanQueryCallback callback) {
		HashMap<String, String> params = relatedParams(relatedId, tag);
		params.put("method", AccountApi.METHOD_PREFIX + "collection.isCollected");
		AccountApi.send(AccountApi.PARSE_RESULT, params, new AccountApi.Listener(OrderResult.class) {
			@Override
			void ok(Feed feed) {
				String value = ((OrderResult) feed).value;
				if (StringUtil.isBlank(value)) {
					callback.onEmpty();
				} else {
					callback.onQueried(flag(value));
				}
			}

			@Override
			void fail(String message) {
				callback.onFailed();
			}
		});
	}

	private static void loadDramas(String method, final String from, String maxnum, final DramaListCallback callback) {
		HashMap<String, String> params = AccountApi.memberParams();
		params.put("from", StringUtil.nullToEmpty(from));
		params.put("maxnum", StringUtil.nullToEmpty(maxnum));
		params.put("method", AccountApi.METHOD_PREFIX + method);
		AccountApi.send(AccountApi.PARSE_DRAMA_LIST, params, new AccountApi.Listener(DramaDetailResult.class) {
			@Override
			public void onStart() {
				callback.onLoadStart();
			}

			@Override
			void ok(Feed feed) {
				boolean firstPage = StringUtil.isBlank(from) || "0".equals(from.trim());
				callback.onDramasLoaded(((DramaDetailResult) feed).getDramas(), firstPage);
			}

			@Override
			void fail(String message) {
				callback.onLoadFailed();
			}
		});
	}

	private static String flag(String value) {
		return "1".equals(value) || "true".equalsIgnoreCase(value) ? "1" : "0";
	}

	private static HashMap<String, String> relatedParams(String relatedId, String tag) {
		HashMap<String, String> params = AccountApi.memberParams();
		params.put("relatedid", StringUtil.nullToEmpty(relatedId));
		params.put("tag", StringUtil.nullToEmpty(tag));
		return params;
	}
}
