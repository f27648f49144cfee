/*
 * Stand-in for the app's open API server (not available): the calls of the order and payment screens (issue 9).
 *
 *   drama.addDramaOrderByPrice   ResultFeedHandler (3)     result: the new order's trade number (a member's order of
 *                                                          sessions' prices from "plays", priced from the data)
 *   order.orderDetail            OrderHandler (1537)       order: tradeno, status, amount, quantity, dramaname ...
 *   order.orderBatchInfo         PayOrderParser (1287)     order: totalAmount, discountAmount, due; banlance, pointvalue,
 *                                                          pointdiscount, carddiscount, paymethod (from "payMethods")
 *   order.checkPointCard         PointCardHandler (1292)   a point card of "pointCards" by its password, applied to the order
 *   order.cancelPayCard          CancelPayCardHandler (1282) the card taken off the order again
 *   order.confirmPointCardPay    ConfirmPayHandler (1293)  status success: the order is paid when the card covers it
 *
 * Orders are kept under "orders"; a point card once paid with is kept under "usedPointCards".
 * Payment SDKs (Alipay, UnionPay, WeChat ...) answer unpaid, so no call here marks an order paid but a point card.
 */
package com.alteria.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static com.alteria.apistub.Store.str;

class PayCalls implements OpenApi.Calls {

	/** Seconds an unpaid order is held. */
	static final int HOLD_SECONDS = 15 * 60;

	private final OpenApi api;

	PayCalls(OpenApi api) {
		this.api = api;
	}

	@Override
	public String answer(String name, OpenApi.Req r) {
		switch (name) {
		case "drama.addDramaOrderByPrice": return addOrderByPrice(r);
		case "order.orderDetail": return orderDetail(r);
		case "order.orderBatchInfo": return orderBatchInfo(r);
		case "order.checkPointCard": return checkPointCard(r);
		case "order.cancelPayCard": return cancelPayCard(r);
		case "order.confirmPointCardPay": return confirmPointCardPay(r);
		default:
			return null;
		}
	}

	// ---- placing an order ----

	String addOrderByPrice(OpenApi.Req r) {
		JsonObject member = api.loggedIn(r);
		String take = r.req("takemethod");
		JsonArray items;
		try {
			JsonElement e = JsonParser.parseString(r.req("pricelist"));
			items = e.getAsJsonArray();
		} catch (RuntimeException e) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "参数错误：pricelist");
		}
		if (items.size() == 0) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "参数错误：pricelist");
		}
		String mobile;
		String addressid = "";
		if ("E".equals(take)) {
			addressid = r.req("addressid");
			JsonObject a = api.getStore().find("addresses", "addressid", addressid);
			if (a == null || !str(a, "memberid").equals(str(member, "memberid"))) {
				throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "没有这个收货地址：" + addressid);
			}
			mobile = str(a, "mobile");
		} else if ("A".equals(take) || "C".equals(take) || "I".equals(take)) {
			mobile = OpenApi.mobile(r);
		} else {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "参数错误：takemethod=" + take);
		}
		JsonObject play = null;
		int quantity = 0;
		int total = 0;
		int unit = 0;
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			if (!"price".equals(str(item, "tag"))) {
				throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "不支持的票种：" + str(item, "tag"));
			}
			JsonObject p = api.getStore().find("plays", "dpid", str(item, "itemid"));
			if (p == null || (play != null && p != play)) {
				throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "没有这个场次：" + str(item, "itemid"));
			}
			play = p;
			JsonObject price = price(p, str(item, "tspid"));
			int n;
			try {
				n = Integer.parseInt(str(item, "quantity"));
			} catch (NumberFormatException ex) {
				n = 0;
			}
			if (n <= 0) {
				throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "请选择购票张数");
			}
			unit = Integer.parseInt(str(price, "price"));
			quantity += n;
			total += n * unit;
		}
		JsonObject drama = api.getStore().find("dramas", "dramaid", str(play, "dramaid"));
		JsonObject theatre = api.getStore().find("theatres", "theatreid", str(play, "theatreid"));
		JsonObject o = new JsonObject();
		o.addProperty("tradeno", api.today().replace("-", "") + api.getStore().nextId());
		o.addProperty("memberid", str(member, "memberid"));
		o.addProperty("ordertype", "drama");
		o.addProperty("status", "new");
		o.addProperty("dpid", str(play, "dpid"));
		o.addProperty("dramaid", str(play, "dramaid"));
		o.addProperty("dramaname", drama == null ? "" : str(drama, "dramaname"));
		o.addProperty("ordertitle", drama == null ? "" : str(drama, "dramaname"));
		o.addProperty("dramalogo", drama == null ? "" : str(drama, "logo"));
		o.addProperty("theatreid", str(play, "theatreid"));
		o.addProperty("theatrename", theatre == null ? "" : str(theatre, "theatrename"));
		o.addProperty("address", theatre == null ? "" : str(theatre, "address"));
		o.addProperty("playtime", str(play, "playtime"));
		o.addProperty("quantity", String.valueOf(quantity));
		o.addProperty("unitprice", String.valueOf(unit));
		o.addProperty("totalAmount", String.valueOf(total));
		o.addProperty("amount", String.valueOf(total));
		o.addProperty("discount", "0");
		o.addProperty("takemethod", take);
		o.addProperty("mobile", mobile);
		o.addProperty("addressid", addressid);
		o.addProperty("addtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		o.addProperty("created", String.valueOf(System.currentTimeMillis()));
		api.getStore().add("orders", "tradeno", o);
		return new Xml().open("data").leaf("result", str(o, "tradeno")).toString();
	}

	private static JsonObject price(JsonObject play, String priceid) {
		JsonElement prices = play.get("prices");
		if (prices != null && prices.isJsonArray()) {
			for (JsonElement e : prices.getAsJsonArray()) {
				if (priceid.equals(str(e.getAsJsonObject(), "priceid"))) {
					return e.getAsJsonObject();
				}
			}
		}
		throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "没有这个票价：" + priceid);
	}

	/** The signed-in member's order with the request's tradeNo. */
	private JsonObject order(OpenApi.Req r) {
		JsonObject member = api.loggedIn(r);
		JsonObject o = api.getStore().find("orders", "tradeno", r.req("tradeNo"));
		if (o == null || !str(o, "memberid").equals(str(member, "memberid"))) {
			throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "没有这个订单：" + r.opt("tradeNo"));
		}
		return o;
	}

	private static int num(JsonObject o, String field) {
		String v = str(o, field);
		return v.isEmpty() ? 0 : Integer.parseInt(v);
	}

	private static int due(JsonObject o) {
		return Math.max(0, num(o, "totalAmount") - num(o, "discount"));
	}

	/** Seconds left to pay a new order (0 once its hold has run out). */
	private static long secondsLeft(JsonObject o) {
		long passed = (System.currentTimeMillis() - Long.parseLong(str(o, "created"))) / 1000;
		return Math.max(0, HOLD_SECONDS - passed);
	}

	// ---- the order ----

	String orderDetail(OpenApi.Req r) {
		JsonObject o = order(r);
		Xml x = new Xml().open("data").open("order");
		api.fields(x, r, o, "tradeno", "status", "ordertype", "ordertitle", "dramaid", "dramaname", "dpid",
				"theatreid", "theatrename", "address", "playtime", "quantity", "unitprice", "totalAmount", "amount",
				"discount", "takemethod", "mobile", "addtime");
		x.leaf("dramalogo", r.url(str(o, "dramalogo")));
		x.leaf("validsecond", "new".equals(str(o, "status")) ? String.valueOf(secondsLeft(o)) : "0");
		return x.toString();
	}

	String orderBatchInfo(OpenApi.Req r) {
		JsonObject o = order(r);
		if (!"new".equals(str(o, "status")) || secondsLeft(o) == 0) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "订单已支付或已过期：" + str(o, "tradeno"));
		}
		JsonObject member = api.loggedIn(r);
		boolean card = !str(o, "cardno").isEmpty();
		Xml x = new Xml().open("data").open("order").leaf("totalAmount", str(o, "totalAmount"))
				.leaf("discountAmount", str(o, "discount")).leaf("due", String.valueOf(due(o))).close();
		x.leaf("banlance", "0").leaf("pointvalue", String.valueOf(num(member, "point")));
		x.open("pointdiscount").leaf("isenable", num(member, "point") > 0 ? "1" : "0")
				.leaf("cancelable", "true").close();
		x.open("carddiscount").leaf("isenable", "1").leaf("cancelable", card ? "true" : "false").close();
		for (JsonObject m : api.getStore().list("payMethods")) {
			x.open("paymethod");
			api.fields(x, r, m, "payname", "payalias", "paydesc", "applyGewaPay");
			x.close();
		}
		return x.toString();
	}

	// ---- point cards ----

	String checkPointCard(OpenApi.Req r) {
		JsonObject o = order(r);
		String pass = r.req("cardPass");
		if (!"new".equals(str(o, "status"))) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "订单已支付：" + str(o, "tradeno"));
		}
		JsonObject card = api.getStore().find("pointCards", "cardpass", pass);
		if (card == null || api.getStore().find("usedPointCards", "cardno", str(card, "cardno")) != null) {
			throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "点卡密码错误或已使用");
		}
		int discount = Math.min(num(card, "cardAmount"), num(o, "totalAmount"));
		o.addProperty("cardno", str(card, "cardno"));
		o.addProperty("discount", String.valueOf(discount));
		o.addProperty("amount", String.valueOf(due(o)));
		Xml x = new Xml().open("data");
		api.fields(x, r, card, "cardno", "name", "cardtype", "usage", "cardAmount");
		x.leaf("discountid", str(card, "cardno")).leaf("totalAmount", str(o, "totalAmount"))
				.leaf("cardDiscountAmount", String.valueOf(discount)).leaf("totalDiscount", String.valueOf(discount))
				.leaf("due", String.valueOf(due(o)));
		return x.toString();
	}

	String cancelPayCard(OpenApi.Req r) {
		JsonObject o = order(r);
		if (str(o, "cardno").isEmpty() || !str(o, "cardno").equals(r.req("discountId"))) {
			throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "订单未使用这张点卡");
		}
		o.addProperty("cardno", "");
		o.addProperty("discount", "0");
		o.addProperty("amount", String.valueOf(due(o)));
		return new Xml().open("data").leaf("discountAmount", "0").leaf("totalAmount", str(o, "totalAmount"))
				.leaf("due", String.valueOf(due(o))).toString();
	}

	String confirmPointCardPay(OpenApi.Req r) {
		JsonObject o = order(r);
		if (!"new".equals(str(o, "status")) || str(o, "cardno").isEmpty() || due(o) > 0) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "点卡不足以支付该订单");
		}
		JsonObject used = new JsonObject();
		used.addProperty("cardno", str(o, "cardno"));
		used.addProperty("tradeno", str(o, "tradeno"));
		api.getStore().add("usedPointCards", null, used);
		o.addProperty("status", "paid");
		o.addProperty("paymethod", "pointCard");
		return new Xml().open("data").leaf("status", "success").toString();
	}
}
