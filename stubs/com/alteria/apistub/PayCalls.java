/*
 * Stand-in for the app's open API server (not available): the calls of the order and payment screens.
 *
 *   drama.addDramaOrderByPrice   ResultFeedHandler (3)     result: the new order's trade number (a member's order of
 *                                                          sessions' prices from "plays", priced from the data)
 *   order.orderDetail            OrderHandler (1537)       order: tradeno, status, amount, quantity, dramaname ...
 *                                                          (and UserCenterCalls.orderExtras: prices, seats, delivery)
 *   order.orderBatchInfo         PayOrderParser (1287)     order: totalAmount, discountAmount, due; banlance (the member's
 *                                                          "balance"), pointvalue,
 *                                                          pointdiscount, carddiscount, paymethod (from "payMethods")
 *   order.checkPointCard         PointCardHandler (1292)   a point card of "pointCards" by its password, applied to the order
 *   order.cancelPayCard          CancelPayCardHandler (1282) the card taken off the order again
 *   order.confirmPointCardPay    ConfirmPayHandler (1293)  status success: the order is paid when the card covers it
 *   order.showPayMethodList      PayMethodSaxHandler (1291) the order's sums and the pay methods of "payMethods"
 *   order.confirmCardPay         PayMethodSaxHandler (1291) status success: the order is paid when its discount covers it
 *   order.selectPayMethod /      PayRequestSaxHandler (1289) the pay method set on the order; the pay SDK's or pay page's
 *   order.selectWbPaymethod                                parameters (the SDK stand-ins leave the order unpaid)
 *   order.cancelAllDiscount      PayResultHandler (1283)   card and points taken off the order
 *   order.usePoint               ResultFeedHandler (3)     the member's points (100 a yuan) taken off the order's due
 *   order.confirmBalancePay      TradeHandler (1288)       paid from the member's "balance" when it covers the due
 *   order.getRsaSign             ResultFeedHandler (3)     the one-click pay's signed parameters as JSON
 *   order.tentPayPaybankList     BankTypeParser (1290)     the banks of "tenpayBanks" by card type
 *   order.cancelOrder            ResultFeedHandler (3)     an unpaid order of the member set to "cancel"; its held seats are freed
 *   order.memberPayCardList      PayCardSaxHandler (1284)  the member's ticket cards of "cards" still valid, those used on
 *                                                          the order with their discountid
 *   order.useCard                UseCardParser (1281)      a ticket card (by cardNo, or by cardPass, which binds an unbound
 *                                                          card to the member) taken off the order's due
 *   member.getSpCodeList         SpCodeListParser (1285)   the member's discount codes of "spcodes" (spid: of one discount)
 *   order.useSpcode              TradeResultParser (1286)  a discount code applies its discount of "payDiscounts"
 *   (order.orderBatchInfo lists "payDiscounts"; order.showPayMethodList applies one by discountId, -1 keeps the code's)
 *
 * Orders are kept under "orders"; a point card once paid with is kept under "usedPointCards"; ticket cards and
 * discount codes of a paid order are marked used. Discounts of one kind replace those of another on an order.
 * Payment SDKs (Alipay, UnionPay, WeChat, one-click pay ...) answer unpaid, so no call here marks an order paid but a
 * point card, a card or points covering the due, or the member's balance.
 */
package com.alteria.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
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
		case "order.showPayMethodList": return payMethodList(r);
		case "order.confirmCardPay": return confirmCardPay(r);
		case "order.selectPayMethod":
		case "order.selectWbPaymethod": return selectPayMethod(r);
		case "order.cancelAllDiscount": return cancelAllDiscount(r);
		case "order.usePoint": return usePoint(r);
		case "order.confirmBalancePay": return confirmBalancePay(r);
		case "order.memberPayCardList": return payCardList(r);
		case "order.useCard": return useCard(r);
		case "member.getSpCodeList": return spCodeList(r);
		case "order.useSpcode": return useSpCode(r);
		case "order.getRsaSign": return rsaSign(r);
		case "order.tentPayPaybankList": return tenpayBanks(r);
		case "order.cancelOrder": return cancelOrder(r);
		default:
			return null;
		}
	}

	// ---- placing an order ----

	String addOrderByPrice(OpenApi.Req r) {
		JsonObject member = api.loggedIn(r);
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
		JsonObject o = writeOrder(r, member, play, quantity, unit, total);
		return new Xml().open("data").leaf("result", str(o, "tradeno")).toString();
	}

	/**
	 * Writes the member's new order of a session, taken as the request's takemethod says (an address of the
	 * member's for E, else the request's mobile). The price and the seat order calls place their orders here.
	 */
	JsonObject writeOrder(OpenApi.Req r, JsonObject member, JsonObject play, int quantity, int unit, int total) {
		String take = r.req("takemethod");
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
		JsonObject drama = api.getStore().find("dramas", "dramaid", str(play, "dramaid"));
		JsonObject theatre = api.getStore().find("theatres", "theatreid", str(play, "theatreid"));
		JsonObject o = new JsonObject();
		o.addProperty("orderid", api.getStore().nextId());
		o.addProperty("tradeno", api.today().replace("-", "") + str(o, "orderid"));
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
		return o;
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
		api.fields(x, r, o, "orderid", "tradeno", "status", "ordertype", "ordertitle", "dramaid", "dramaname", "dpid",
				"theatreid", "theatrename", "address", "playtime", "quantity", "unitprice", "totalAmount", "amount",
				"discount", "takemethod", "mobile", "addtime");
		x.leaf("dramalogo", r.url(str(o, "dramalogo")));
		UserCenterCalls.orderExtras(api, r, o, x);
		JsonObject goods = api.getStore().find("goods", "goodsid", str(o, "goodsid"));
		if (goods != null) {
			x.leaf("goodsid", str(goods, "goodsid")).leaf("goodsname", str(goods, "goodsname"))
					.leaf("shortname", str(goods, "summary")).leaf("goodslogo", r.url(str(goods, "logo")));
		}
		x.leaf("validsecond", "new".equals(str(o, "status")) ? String.valueOf(secondsLeft(o)) : "0");
		return x.toString();
	}

	String orderBatchInfo(OpenApi.Req r) {
		JsonObject o = order(r);
		if (!"new".equals(str(o, "status")) || secondsLeft(o) == 0) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "订单已支付或已过期：" + str(o, "tradeno"));
		}
		JsonObject member = api.loggedIn(r);
		Xml x = new Xml().open("data").open("order").leaf("totalAmount", str(o, "totalAmount"))
				.leaf("discountAmount", str(o, "discount")).leaf("due", String.valueOf(due(o))).close();
		x.leaf("banlance", String.valueOf(num(member, "balance"))).leaf("pointvalue", String.valueOf(num(member, "point")));
		x.open("pointdiscount").leaf("isenable", num(member, "point") > 0 ? "1" : "0")
				.leaf("cancelable", "true").close();
		x.open("carddiscount").leaf("isenable", "1").leaf("cancelable", "true").close();
		for (JsonObject d : api.getStore().list("payDiscounts")) {
			x.open("discount").leaf("id", str(d, "discountid")).leaf("title", str(d, "title"))
					.leaf("description", str(d, "description")).leaf("isenable", "1").leaf("cancelable", "true")
					.leaf("usedDiscountId", str(d, "discountid").equals(str(o, "discountid")) ? str(d, "discountid") : "")
					.leaf("validUrl", str(d, "validUrl").isEmpty() ? "" : r.url(str(d, "validUrl")))
					.leaf("needSpcode", str(d, "needSpcode")).leaf("remind", str(d, "remind")).close();
		}
		return payMethods(x, r);
	}

	/** The pay methods, each a "paymethod", after what x holds. */
	private String payMethods(Xml x, OpenApi.Req r) {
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
		clearDiscounts(o);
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
		List<String> cards = payCards(o);
		if (cards.remove(r.req("discountId"))) {
			o.addProperty("paycards", String.join(",", cards));
			cardDiscount(o, cards);
			JsonObject card = api.getStore().find("cards", "cardno", r.req("discountId"));
			return new Xml().open("data").leaf("cardno", str(card, "cardno")).leaf("name", str(card, "name"))
					.leaf("cardtype", str(card, "cardtype")).leaf("usage", str(card, "usage"))
					.leaf("discountAmount", str(o, "discount")).leaf("totalAmount", str(o, "totalAmount"))
					.leaf("due", String.valueOf(due(o))).toString();
		}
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
	// ---- pay methods and paying ----

	/** The signed-in member's order with the request's tradeNo, while it can still be paid. */
	private JsonObject unpaid(OpenApi.Req r) {
		JsonObject o = order(r);
		if (!"new".equals(str(o, "status")) || secondsLeft(o) == 0) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "订单已支付或已过期：" + str(o, "tradeno"));
		}
		return o;
	}

	private Xml sums(Xml x, JsonObject o) {
		return x.leaf("tradeno", str(o, "tradeno")).leaf("totalAmount", str(o, "totalAmount"))
				.leaf("discountAmount", String.valueOf(num(o, "discount"))).leaf("due", String.valueOf(due(o)));
	}

	String payMethodList(OpenApi.Req r) {
		JsonObject o = unpaid(r);
		String discountId = r.opt("discountId");
		if (!discountId.isEmpty() && !"-1".equals(discountId)) {
			JsonObject d = api.getStore().find("payDiscounts", "discountid", discountId);
			if (d == null) {
				throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "没有这个优惠活动：" + discountId);
			}
			if ("1".equals(str(d, "needSpcode"))) {
				throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "该活动需要使用活动码：" + str(d, "title"));
			}
			useDiscount(o, d);
		}
		Xml x = sums(new Xml().open("data"), o).leaf("status", str(o, "status"));
		return payMethods(x, r);
	}

	String confirmCardPay(OpenApi.Req r) {
		JsonObject o = unpaid(r);
		if (num(o, "discount") == 0 || due(o) > 0) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "优惠不足以支付该订单");
		}
		paid(o, str(o, "cardno").isEmpty() ? "point" : "card");
		return sums(new Xml().open("data"), o).leaf("status", "success").toString();
	}

	private void paid(JsonObject o, String paymethod) {
		o.addProperty("status", "paid");
		o.addProperty("paymethod", paymethod);
		for (String cardno : str(o, "paycards").split(",")) {
			JsonObject card = api.getStore().find("cards", "cardno", cardno);
			if (card != null) {
				card.addProperty("used", "Y");
			}
		}
		JsonObject code = api.getStore().find("spcodes", "pass", str(o, "spcode"));
		if (code != null) {
			code.addProperty("used", "Y");
		}
		JsonObject member = api.getStore().find("users", "memberid", str(o, "memberid"));
		int points = num(o, "pointvalue");
		if (member != null && points > 0) {
			member.addProperty("point", String.valueOf(Math.max(0, num(member, "point") - points)));
		}
	}

	/** A pay method of "payMethods" by the alias the app sends ("oneClickTenPay:CMB_C" names a bank too). */
	private JsonObject payMethod(String alias) {
		JsonObject m = api.getStore().find("payMethods", "payalias", alias.split(":")[0]);
		if (m == null) {
			throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "没有这个支付方式：" + alias);
		}
		return m;
	}

	/** A stand-in signature over the values (the pay SDK stand-ins check none). */
	private static String sign(String... values) {
		return Integer.toHexString(String.join("&", values).hashCode());
	}

	String selectPayMethod(OpenApi.Req r) {
		JsonObject o = unpaid(r);
		String alias = r.req("payMethod");
		payMethod(alias);
		if (due(o) == 0) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "订单无需再支付");
		}
		o.addProperty("paymethod", alias);
		String tradeNo = str(o, "tradeno");
		String due = String.valueOf(due(o));
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		Xml x = sums(new Xml().open("data"), o).leaf("requestMethod", "get").open("payMethod")
				.leaf("payurl", r.url("/pay/" + alias.split(":")[0])).open("payparams");
		String[][] params;
		if (alias.startsWith("wxAppTenPay")) {
			params = new String[][] { { "partnerid", "stand-in" }, { "prepayid", "wx" + tradeNo },
					{ "noncestr", sign(tradeNo, time) }, { "timestamp", time }, { "package", "Sign=WXPay" },
					{ "sign", sign(tradeNo, due, time) } };
		} else if (alias.startsWith("oneClickTenPay")) {
			String bank = alias.contains(":") ? alias.substring(alias.indexOf(':') + 1) : "";
			params = new String[][] { { "bargainor_id", "stand-in" }, { "user_id", str(o, "memberid") },
					{ "token_id", sign(tradeNo, bank) }, { "bank_type", bank }, { "timestamp", time },
					{ "sign", sign(tradeNo, due, bank, time) } };
		} else {
			params = new String[][] { { "tradeNo", tradeNo }, { "amount", due }, { "paymethod", alias },
					{ "sign", sign(tradeNo, due, alias) } };
		}
		for (String[] p : params) {
			x.open("param").leaf("paramname", p[0]).leaf("paramvalue", p[1]).close();
		}
		return x.toString();
	}

	String cancelAllDiscount(OpenApi.Req r) {
		JsonObject o = unpaid(r);
		clearDiscounts(o);
		return new Xml().open("data").leaf("result", "success").leaf("totalAmount", str(o, "totalAmount"))
				.leaf("discountAmount", "0").leaf("due", String.valueOf(due(o))).toString();
	}

	String usePoint(OpenApi.Req r) {
		JsonObject o = unpaid(r);
		JsonObject member = api.loggedIn(r);
		int points = r.num("pointvalue", 0);
		if (points <= 0 || points % 100 != 0) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "积分须为 100 的整数倍：" + points);
		}
		if (points > num(member, "point")) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "积分不足：" + num(member, "point"));
		}
		if (points / 100 > num(o, "totalAmount")) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "积分超过订单金额");
		}
		clearDiscounts(o);
		o.addProperty("pointvalue", String.valueOf(points));
		o.addProperty("discount", String.valueOf(points / 100));
		o.addProperty("amount", String.valueOf(due(o)));
		return new Xml().open("data").leaf("result", String.valueOf(due(o))).toString();
	}

	String confirmBalancePay(OpenApi.Req r) {
		JsonObject o = unpaid(r);
		JsonObject member = api.loggedIn(r);
		int due = due(o);
		if (num(member, "balance") < due) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "余额不足：" + num(member, "balance") + " 元");
		}
		member.addProperty("balance", String.valueOf(num(member, "balance") - due));
		paid(o, "balance");
		return new Xml().open("data").leaf("tradeno", str(o, "tradeno")).leaf("status", "success")
				.leaf("totalAmount", str(o, "totalAmount")).leaf("discountAmount", String.valueOf(num(o, "discount")))
				.leaf("due", "0").toString();
	}

	String rsaSign(OpenApi.Req r) {
		JsonObject member = api.loggedIn(r);
		String payMethod = r.req("payMethod");
		payMethod(payMethod);
		String text = r.req("oristr");
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		JsonObject out = new JsonObject();
		out.addProperty("sign", sign(text, time));
		out.addProperty("timestamp", time);
		out.addProperty("bargainor_id", "stand-in");
		out.addProperty("user_id", str(member, "memberid"));
		return new Xml().open("data").leaf("result", out.toString()).toString();
	}

	String tenpayBanks(OpenApi.Req r) {
		unpaid(r);
		Xml x = new Xml().open("data");
		for (String type : new String[] { "CREDIT", "DEBIT" }) {
			x.open("cardtype").leaf("typeval", type).open("banks");
			for (JsonObject b : api.getStore().list("tenpayBanks")) {
				if (type.equals(str(b, "typeval"))) {
					x.open("bank").leaf("code", str(b, "code")).leaf("name", str(b, "name")).close();
				}
			}
			x.close().close();
		}
		return x.toString();
	}

	String cancelOrder(OpenApi.Req r) {
		JsonObject member = api.loggedIn(r);
		JsonObject o = api.getStore().find("orders", "tradeno", r.opt("tradeno"));
		if (o == null && !r.opt("orderid").isEmpty()) {
			o = api.getStore().find("orders", "orderid", r.opt("orderid"));
		}
		if (o == null || !str(o, "memberid").equals(str(member, "memberid"))) {
			throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "没有这个订单：" + r.opt("tradeno"));
		}
		if (!"new".equals(str(o, "status"))) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "订单不能取消：" + str(o, "status"));
		}
		o.addProperty("status", "cancel");
		for (JsonObject l : api.getStore().list("seatLocks")) {
			if (str(l, "orderid").equals(str(o, "orderid"))) {
				api.getStore().remove("seatLocks", l);
			}
		}
		return new Xml().open("data").leaf("result", "success").toString();
	}

	// ---- ticket cards, discounts and discount codes ----

	/** Takes every discount off the order. */
	private static void clearDiscounts(JsonObject o) {
		for (String f : new String[] { "cardno", "paycards", "discountid", "spcode" }) {
			o.addProperty(f, "");
		}
		o.addProperty("pointvalue", "0");
		o.addProperty("discount", "0");
		o.addProperty("amount", String.valueOf(due(o)));
	}

	private static List<String> payCards(JsonObject o) {
		List<String> out = new ArrayList<String>();
		for (String c : str(o, "paycards").split(",")) {
			if (!c.isEmpty()) {
				out.add(c);
			}
		}
		return out;
	}

	/** What a ticket card takes off the order: a voucher its amount, an exchange card (A, B) one ticket. */
	private static int cardValue(JsonObject card, JsonObject o) {
		int amount = num(card, "amount");
		return "D".equals(str(card, "cardtype")) || "C".equals(str(card, "cardtype")) ? amount
				: Math.min(amount, num(o, "unitprice"));
	}

	private void cardDiscount(JsonObject o, List<String> cards) {
		int sum = 0;
		for (String c : cards) {
			sum += cardValue(api.getStore().find("cards", "cardno", c), o);
		}
		o.addProperty("discount", String.valueOf(Math.min(sum, num(o, "totalAmount"))));
		o.addProperty("amount", String.valueOf(due(o)));
	}

	/** A card or code still valid today (its "timeto" not past) and not used on a paid order. */
	private boolean valid(JsonObject c) {
		String to = str(c, "timeto");
		return !"Y".equals(str(c, "used")) && (to.length() < 10 || to.substring(0, 10).compareTo(api.today()) >= 0);
	}

	String payCardList(OpenApi.Req r) {
		JsonObject o = unpaid(r);
		JsonObject member = api.loggedIn(r);
		List<String> used = payCards(o);
		Xml x = new Xml().open("data").open("cardlist");
		for (JsonObject c : api.getStore().list("cards")) {
			if (str(c, "memberid").equals(str(member, "memberid")) && valid(c)) {
				x.open("card");
				api.fields(x, r, c, "cardno", "name", "cardtype", "usage", "amount", "timefrom", "timeto");
				x.leaf("discountid", used.contains(str(c, "cardno")) ? str(c, "cardno") : "").close();
			}
		}
		return x.toString();
	}

	String useCard(OpenApi.Req r) {
		JsonObject o = unpaid(r);
		String memberid = str(api.loggedIn(r), "memberid");
		boolean byPass = r.opt("cardNo").isEmpty();
		JsonObject card = byPass ? api.getStore().find("cards", "cardpass", r.req("cardPass"))
				: api.getStore().find("cards", "cardno", r.opt("cardNo"));
		if (card == null || !(str(card, "memberid").equals(memberid) || byPass && str(card, "memberid").isEmpty())) {
			throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "票券不存在或不属于你");
		}
		if (!valid(card)) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "票券已过期或已使用：" + str(card, "name"));
		}
		if (!"D".equals(str(card, "cardtype")) && !"C".equals(str(card, "cardtype"))
				&& !"drama".equals(str(o, "ordertype"))) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "兑换券只能兑换演出票");
		}
		List<String> cards = payCards(o);
		if (cards.contains(str(card, "cardno"))) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "这张票券已用于本订单");
		}
		if (due(o) == 0 && !cards.isEmpty()) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "应付总额已经为0元，不必再使用票券");
		}
		if (cards.isEmpty()) {
			clearDiscounts(o);
		}
		card.addProperty("memberid", memberid);
		cards.add(str(card, "cardno"));
		o.addProperty("paycards", String.join(",", cards));
		cardDiscount(o, cards);
		Xml x = new Xml().open("data");
		api.fields(x, r, card, "cardno", "name", "cardtype", "usage");
		return x.leaf("discountid", str(card, "cardno")).leaf("discountAmount", str(o, "discount"))
				.leaf("totalAmount", str(o, "totalAmount")).leaf("due", String.valueOf(due(o))).toString();
	}

	/** Puts a discount of "payDiscounts" on the order in place of its other discounts. */
	private static void useDiscount(JsonObject o, JsonObject d) {
		clearDiscounts(o);
		o.addProperty("discountid", str(d, "discountid"));
		o.addProperty("discount", String.valueOf(Math.min(num(d, "amount"), num(o, "totalAmount"))));
		o.addProperty("amount", String.valueOf(due(o)));
	}

	String spCodeList(OpenApi.Req r) {
		String memberid = str(api.loggedIn(r), "memberid");
		List<JsonObject> codes = new ArrayList<JsonObject>();
		for (JsonObject c : api.getStore().list("spcodes")) {
			if (str(c, "memberid").equals(memberid) && valid(c)
					&& (r.opt("spid").isEmpty() || r.opt("spid").equals(str(c, "discountid")))) {
				codes.add(c);
			}
		}
		Xml x = new Xml().open("data");
		for (JsonObject c : OpenApi.page(r, codes, 20)) {
			x.open("spcode");
			api.fields(x, r, c, "sdid", "remark", "timefrom", "sendtime", "timeto", "pass", "description");
			x.close();
		}
		return x.toString();
	}

	String useSpCode(OpenApi.Req r) {
		JsonObject o = unpaid(r);
		JsonObject code = api.getStore().find("spcodes", "pass", r.req("cardPass"));
		if (code == null || !str(code, "memberid").equals(str(api.loggedIn(r), "memberid")) || !valid(code)) {
			throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "活动码无效或已使用");
		}
		JsonObject d = api.getStore().find("payDiscounts", "discountid", str(code, "discountid"));
		if (d == null) {
			throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "活动已结束");
		}
		useDiscount(o, d);
		o.addProperty("spcode", str(code, "pass"));
		return new Xml().open("data").open("useSpcode").leaf("tradeNo", str(o, "tradeno"))
				.leaf("totalfee", str(o, "totalAmount")).leaf("discount", str(o, "discount"))
				.leaf("discountAmount", str(o, "discount")).leaf("totalAmount", str(o, "totalAmount"))
				.leaf("due", String.valueOf(due(o))).leaf("discountid", str(d, "discountid")).toString();
	}
}
