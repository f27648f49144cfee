/*
 * Point-card payment requests: checking a card password against an order and confirming an
 * order paid wholly by the card. Each reports start, success and failure to its listener.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.android.core.net.http.volley.HttpService;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class PayApi {
	private static final String METHOD_PREFIX = "com.alteria.mobile.";

	/** Parse types FeedParser2 maps to PointCardHandler and ConfirmPayHandler. */
	public static final int TYPE_POINT_CARD = 1292;
	public static final int TYPE_CONFIRM_PAY = 1293;

	private PayApi() {
	}

	/**
	 * Checks a point-card password against the order with this trade number.
	 */
	public static void checkPointCard(String tradeNo, String cardPass, final CheckPointCardListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tradeNo", tradeNo);
		params.put("cardPass", cardPass);
		params.put("method", METHOD_PREFIX + "order.checkPointCard");
		FeedRequest req = new FeedRequest(TYPE_POINT_CARD, params, new ResponseCallbacks.ResponseListener<Feed>() {
			public void onResponse(Feed response) {
				if (response instanceof PointCardFeed) {
					if (StringUtil.isNotBlank(response.getCode())) {
						listener.onCheckPointCardFailed(response.getError());
					} else {
						listener.onCheckPointCardSuccess((PointCardFeed) response);
					}
				} else {
					listener.onCheckPointCardFailed("点卡验证失败！");
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onCheckPointCardFailed("点卡验证失败！");
			}

			@Override
			public void onStart() {
				listener.onCheckPointCardStart();
			}
		});
		HttpService.VOLLEY.startCashLoad(null, req, true);
	}

	/**
	 * Confirms payment of the order with this trade number by the point card already applied to it.
	 */
	public static void confirmPointCardPay(String tradeNo, final ConfirmPayListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tradeNo", tradeNo);
		params.put("method", METHOD_PREFIX + "order.confirmPointCardPay");
		FeedRequest req = new FeedRequest(TYPE_CONFIRM_PAY, params, new ResponseCallbacks.ResponseListener<Feed>() {
			public void onResponse(Feed response) {
				if (response instanceof ConfirmPayFeed) {
					listener.onConfirmPaySuccess((ConfirmPayFeed) response);
				} else {
					listener.onConfirmPayFailed("确认支付失败！");
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onConfirmPayFailed("确认支付失败！");
			}

			@Override
			public void onStart() {
				listener.onConfirmPayStart();
			}
		});
		HttpService.VOLLEY.startCashLoad(null, req, true);
	}

	public interface CheckPointCardListener {
		void onCheckPointCardStart();

		void onCheckPointCardSuccess(PointCardFeed result);

		void onCheckPointCardFailed(String msg);
	}

	public interface ConfirmPayListener {
		void onConfirmPayStart();

		void onConfirmPaySuccess(ConfirmPayFeed result);

		void onConfirmPayFailed(String msg);
	}
}
