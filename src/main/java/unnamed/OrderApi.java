/*
 * Builds and sends order requests: placing a drama order by price or by seat, placing a goods team
 * order, and fetching an order's detail, an express fee and a CRM discount. Each static method
 * fills a string map that includes a method name, then queues a FeedRequest through
 * HttpService.VOLLEY.startCashLoad with an anonymous ResponseListener. That listener forwards
 * onStart to the caller's start hook and hands each response to handleFeed, which accepts only the
 * expected feed type. The three order-placing methods treat any OrderResult as success, while the
 * three lookups also treat a non-blank feed code as failure and pass on its error text. Each
 * method is followed by the callback interface it reports to.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.android.core.net.http.volley.HttpService;
import com.alteria.model.CrmDiscount;
import com.alteria.model.ExpressFee;
import com.alteria.model.Order;

import java.util.HashMap;

import unnamed.ResponseCallbacks.ResponseListener;
import com.android.volley.VolleyError;

public class OrderApi {

	/**
	 * orderReq must not be null, because its toString is called unconditionally. pricelist and
	 * takemethod are put as given even when null or blank, while mobile, idcard and greetings are
	 * dropped when blank.
	 */
	public static void addOrderByPrice(String mobile , String addressid , String idcard , String pricelist , String recipient , StringBuilder orderReq ,
			String greetings , String takemethod , boolean joinflag , final PriceOrderCallback callback)
	{
		HashMap<String, String> params = new HashMap<String, String>();

		if(StringUtil.isNotBlank(mobile)){
			params.put("mobile", mobile);
		}

		params.put("pricelist", pricelist);

		// addressid is tested only for null, so an empty string is still sent.
		if(addressid!=null){
			params.put("addressid", addressid);
		}

		if(StringUtil.isNotBlank(idcard)){
			params.put("idcard", idcard);
		}
		if(StringUtil.isNotBlank(recipient)){
			params.put("idcard", recipient);
		}
		if(StringUtil.isNotBlank(orderReq.toString())){
			params.put("idcard", orderReq.toString());
		}
		if(StringUtil.isNotBlank(greetings)){
			params.put("greetings", greetings);
		}

		// Concatenating with an empty string turns joinflag into the text "true" or "false".
		params.put("joinflag", joinflag+"");
		params.put("takemethod", takemethod);
		params.put("method", "com.gewara.mobile.drama.addDramaOrderByPrice");
		FeedRequest request = new FeedRequest(3, params, new ResponseListener() {

			@Override
			public void onResponse(Object resp) {
				Feed feed = (Feed) resp;
				handleFeed(feed);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onAddOrderByPriceFailed("提交订单失败!");
			}

			public void handleFeed(Feed feed) {
				// Success depends only on the feed being an OrderResult; its code is not
				// inspected, so the receiver gets the result as parsed. A network error and a
				// wrong feed type both give the same fixed message.
				if (feed != null && feed instanceof OrderResult)
				{
					OrderResult orderResult  = (OrderResult) feed;
					callback.onAddOrderByPriceSuccess(orderResult);
				}
				else callback.onAddOrderByPriceFailed("提交订单失败!");
			}

			@Override
			public void onStart() {
				callback.onAddOrderByPriceStart();
			}
		});
		HttpService.VOLLEY.startCashLoad(null, request, true);
	}

	/**
	 * Start, then exactly one of success or failure. The failure message is always the fixed local
	 * text, never server error text.
	 */
	public interface PriceOrderCallback
	{
		void onAddOrderByPriceStart();
		void onAddOrderByPriceSuccess(OrderResult orderResult);
		void onAddOrderByPriceFailed(String msg);
	}


	/**
	 * orderReq must not be null here either. dpid, areaid, seatLabel and takemethod are put
	 * unconditionally, while mobile, addressid and idcard are left out when blank.
	 */
	public static void addOrderBySeat(String dpid , String areaid , String mobile , String addressid , String idcard ,String discode , String seatLabel ,
			String recipient , StringBuilder orderReq , String greetings , String takemethod , boolean joinflag , final SeatOrderCallback callback)
	{
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("dpid", dpid);
		params.put("areaid", areaid);
		if(StringUtil.isNotBlank(mobile)){
			params.put("mobile", mobile);
		}
		if(StringUtil.isNotBlank(addressid)){
			params.put("addressid", addressid);
		}
		if(StringUtil.isNotBlank(idcard)){
			params.put("idcard", idcard);
		}
		// When StringUtil reports discode as blank, disid is still sent but as an empty string, so
		// the key is always present.
		params.put("disid", !StringUtil.isNotBlank(discode) ? "" : discode);
		params.put("seatLabel", seatLabel);
		params.put("takemethod", takemethod);

		if(StringUtil.isNotBlank(recipient)){
			params.put("idcard", recipient);
		}
		if(StringUtil.isNotBlank(orderReq.toString())){
			params.put("idcard", orderReq.toString());
		}
		if(StringUtil.isNotBlank(greetings)){
			params.put("greetings", greetings);
		}

		params.put("joinflag", joinflag+"");
		params.put("method", "com.gewara.mobile.drama.addDramaOrder");
		FeedRequest request = new FeedRequest(3, params, new ResponseListener() {

			@Override
			public void onResponse(Object resp) {
				Feed feed = (Feed) resp;
				handleFeed(feed);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onAddOrderBySeatFailed("提交订单失败！");
			}

			public void handleFeed(Feed feed) {
				// As in addOrderByPrice, only the feed's type decides success; no code check is
				// made.
				if (feed != null && feed instanceof OrderResult)
				{
					OrderResult orderResult  = (OrderResult) feed;
					callback.onAddOrderBySeatSuccess(orderResult);
				}
				else callback.onAddOrderBySeatFailed("提交订单失败！");
			}

			@Override
			public void onStart() {
				callback.onAddOrderBySeatStart();
			}
		});
		HttpService.VOLLEY.startCashLoad(null, request, true);
	}

	/**
	 * Same shape as PriceOrderCallback, with separate method names so one class can implement
	 * both.
	 */
	public interface SeatOrderCallback
	{
		void onAddOrderBySeatStart();
		void onAddOrderBySeatSuccess(OrderResult orderResult);
		void onAddOrderBySeatFailed(String msg);
	}

	/**
	 * qrybank is omitted only when null; an empty string is still sent. tradeNo is put even when
	 * null.
	 */
	public static void getOrderDetail(String tradeNo , String qrybank , final OrderDetailCallback callback)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tradeNo", tradeNo);
		if(qrybank!=null){
			params.put("qrybank", qrybank);
		}
		params.put("method", "com.gewara.mobile.order.orderDetail");
		FeedRequest request = new FeedRequest(1537, params, new ResponseListener() {

			@Override
			public void onResponse(Object resp) {
				Feed feed = (Feed) resp;
				this.handleFeed(feed);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onGetOrderDetailFailed("获取订单详情失败！");
			}

			public void handleFeed(Feed feed) {
				// A non-blank code passes the server's error text to the caller, and a null or
				// differently typed feed gets the fixed message. The Order is taken from the feed
				// only when both checks pass.
				if(feed != null && feed instanceof OrderDetailFeed) {
					if(StringUtil.isNotBlank(feed.getCode())){
						callback.onGetOrderDetailFailed(feed.getError());
					}else{
						OrderDetailFeed orderDetailFeed = (OrderDetailFeed)feed;
						callback.onGetOrderDetailSuccess(orderDetailFeed.getOrder());
					}
				}else {
					callback.onGetOrderDetailFailed("获取订单详情失败！");
				}

			}

			@Override
			public void onStart() {
				callback.onGetOrderDetailStart();
			}
		});
		HttpService.VOLLEY.startCashLoad(null, request, true);
	}

	public interface OrderDetailCallback
	{
		void onGetOrderDetailStart();
		void onGetOrderDetailSuccess(Order order);
		void onGetOrderDetailFailed(String msg);
	}

	/**
	 * Optional address, mobile and ID card go only when non-blank. goodsid, notice, quantity and
	 * takemethod are sent as given, with quantity already a string.
	 */
	public static void addTeamOrder(String addrId,String goodsId,String mobile ,String idCard,String notice
			,String quantity,String takeMethod ,final TeamOrderCallback callback){
		HashMap<String,String> params = new HashMap<String,String>();
		if(StringUtil.isNotBlank(addrId)){
			params.put("addressid", addrId);
		}
		if(StringUtil.isNotBlank(mobile)){
			params.put("mobile", mobile);
		}
		if(StringUtil.isNotBlank(idCard)){
			params.put("idcard", idCard);
		}
		params.put("goodsid", goodsId);
		params.put("notice", notice);
		params.put("quantity", quantity);
		params.put("takemethod", takeMethod);
		params.put("method", "com.gewara.mobile.goods.addGoodsTeamOrder");
		FeedRequest request = new FeedRequest(3, params, new ResponseListener() {
			@Override
			public void onStart() {
				callback.onAddTeamOrderStart();
			}

			@Override
			public void onResponse(Object resp) {
				Feed feed = (Feed) resp;
				this.handleFeed(feed);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onAddTeamOrderFailed("提交订单失败！");
			}

			public void handleFeed(Feed feed){
				// Like the other order submissions, any OrderResult counts as success without
				// looking at its code.
				if(feed != null && feed instanceof OrderResult ) {
					OrderResult orderResult=(OrderResult)feed;
					callback.onAddTeamOrderSuccess(orderResult);
				}
				else callback.onAddTeamOrderFailed("提交订单失败！");
			}
		});
		HttpService.VOLLEY.startCashLoad(null, request, true);
	}

	public interface TeamOrderCallback{
		void onAddTeamOrderStart();
		void onAddTeamOrderSuccess(OrderResult orderResult);
		void onAddTeamOrderFailed(String msg);
	}

	/**
	 * 获取快递费用
	 */
	public static void getExpressFee(String provincecode,String expressId,final ExpressFeeCallback callback)
	{
		// Both codes are sent as given, with no blank checks.
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("provincecode",provincecode);
		params.put("expressid", expressId);
		params.put("method","com.gewara.mobile.area.expressProVince");
		FeedRequest request = new FeedRequest(277, params, new ResponseListener() {
			@Override
			public void onStart() {
				callback.onGetExpressFeeStart();
			}

			@Override
			public void onResponse(Object resp) {
				Feed feed = (Feed) resp;
				this.handleFeed(feed);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onGetExpressFeeFailed("获取快递费用失败");
			}

			public void handleFeed(Feed feed){
				// A coded feed reports its own error text; any other failure reuses the fixed
				// express-fee message, as the network error path does.
				if(feed != null && feed instanceof ExpressFeeFeed ) {
					if(StringUtil.isNotBlank(feed.getCode())){
						callback.onGetExpressFeeFailed(feed.getError());
					}else{
						ExpressFeeFeed  expressFeedFeed = (ExpressFeeFeed)feed;
						callback.onGetExpressFeeSuccess(expressFeedFeed.getExpressFee());
					}
				}else{
					callback.onGetExpressFeeFailed("获取快递费用失败");
				}
			}
		});

		HttpService.VOLLEY.startCashLoad(null, request, true);
	}

	public interface ExpressFeeCallback{
		void onGetExpressFeeStart();
		void onGetExpressFeeSuccess(ExpressFee expressFee);
		void onGetExpressFeeFailed(String info);
	}

	public static void getCrmDiscount(String dpid ,String mobile ,final CrmDiscountCallback callback){
		HashMap<String,String> params = new HashMap<String,String>();
		// mobile is sent unconditionally here, unlike the order methods, which drop it when blank.
		params.put("dpid",dpid);
		params.put("mobile", mobile);
		params.put("method", "com.gewara.mobile.drama.crmDiscount");
		FeedRequest request = new FeedRequest(278, params, new ResponseListener() {
			@Override
			public void onStart() {
				callback.onGetCrmDiscountStart();
			}

			@Override
			public void onResponse(Object resp) {
				Feed feed = (Feed) resp;
				this.handleFeed(feed);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure passes VolleyError.getMessage, which can be null, and a wrong
				// feed type passes an empty string. Receivers therefore cannot count on a readable
				// message.
				callback.onGetCrmDiscountFailed(error.getMessage());
			}

			public void handleFeed(Feed feed){
				if(feed != null && feed instanceof CrmDiscountFeed ) {
					if(StringUtil.isNotBlank(feed.getCode())){
						callback.onGetCrmDiscountFailed(feed.getError());
					}else{
						CrmDiscountFeed crmDiscountFeed = (CrmDiscountFeed)feed;
						callback.onGetCrmDiscountSuccess(crmDiscountFeed.getCrmDiscount());
					}
				}else{
					callback.onGetCrmDiscountFailed("");
				}
			}
		});

		HttpService.VOLLEY.startCashLoad(null, request, true);
	}

	/**
	 * info is the server's error text, the network error's message, or an empty string, depending
	 * on which failure path ran.
	 */
	public interface CrmDiscountCallback{
		void onGetCrmDiscountStart();
		void onGetCrmDiscountSuccess(CrmDiscount crmDiscount);
		void onGetCrmDiscountFailed(String info);
	}

}
