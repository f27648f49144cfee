/*
 * Stand-in for the app's open API server (not available): the calls of the user-center screens.
 *
 *   address.provinceList        ProvinceListHandler (16)     province: provincecode, provincename
 *   address.cityList            AddressCityListHandler (17)  city: citycode, cityname (of provincecode)
 *   address.countyList          CountyFeedHandler (5)        county: countycode, countyname, briefname (of citycode)
 *   address.setDefaultAddress   ResultFeedHandler (3)        the member's address addressid becomes (1) or stops being (0) the default
 *   card.cardList               PayCardSaxHandler (1284)     card: cardno, name, cardtype, usage, amount, timefrom, timeto (the member's, of cardtype)
 *   card.bindCard               PayCardSaxHandler (1284)     binds the unbound, unexpired card whose password is cardpass; answers it
 *   scan.addScan, scan.cancelScan, scan.isScan   ResultFeedHandler (3)   the member marks a drama (relatedid, tag) seen, or stops; isScan: result 1/0
 *   scan.dramaList              DramaDetailHandler (257)     footprints: the dramas the member marked seen, latest first, with addtime
 *   collection.dramaList        DramaDetailHandler (257)     wishes: the dramas the member collected (tag drama), latest first, with addtime
 *   order.dramaOrderList        OrderXmlHandler (7)          the member's orders ("orders", written by the order calls), latest first,
 *                               with the drama's name and logo and the session's time and theatre ("plays") when known
 * Seen marks are kept as "scans", collections as "collections": {memberid, relatedid, tag, addtime}.
 * The follow screen's other two tabs:
 *   collection.activityList     ActivityHandler (769)        the activities the member collected (tag activity), latest first
 *   news.tipsNewsList           NewsXmlHandler (514)         the news the member liked ("newsTips", written by news.addTips), latest first
 *
 * Order detail, e-tickets, express and reservations:
 *   order.orderDetail (PayCalls) gets orderExtras: playinfo, seatinfo, paymethod's name, payamount, checkpass, the
 *                               delivery address and the express bill ("expressBills" by tradeno) of the order
 *   order.electronicTicket      NumCodeXmlHandler (6)        numCode: one per ticket of the member's paid order
 *   reserve.ticketList          TicketHandler (8)            ticket: the paid order's tickets of sessions with time slots
 *                               ("reserveTimes" by dpid), reserved (Y) or not yet (N)
 *   reserve.dateList            ReserveDateHandler (18)      reservedate: date, totalnum, reservenum of a session's slots
 *   reserve.timeList            ReserveTimeHandler (19)      time: reserveid, date, starttime, endtime, totalnum, reservenum
 *   reserve.reserveSeats        ResultFeedHandler (3)        the order's tickets (serialNums) booked into slot reserveid
 *                               while it has room; a ticket booked before moves. Kept as "reservations":
 *                               {memberid, tradeno, serialNum, reserveid}
 * An order's tickets are computed from it: serialNum tradeno + two-digit index, the order's seats in turn.
 */
package com.alteria.apistub;

import static com.alteria.apistub.Store.str;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class UserCenterCalls implements OpenApi.Calls {

	private static final String[] CARD_FIELDS = {"cardno", "name", "cardtype", "usage", "amount", "timefrom", "timeto"};

	private final OpenApi api;

	UserCenterCalls(OpenApi api) {
		this.api = api;
	}

	@Override
	public String answer(String name, OpenApi.Req r) {
		switch (name) {
		case "address.provinceList": return places(r, "provinces", null, null, "province", "provincecode", "provincename");
		case "address.cityList": return places(r, "addressCities", "provincecode", r.req("provincecode"), "city", "citycode", "cityname");
		case "address.countyList": return places(r, "counties", "citycode", r.req("citycode"), "county", "countycode", "countyname", "briefname");
		case "address.setDefaultAddress": return setDefaultAddress(r);
		case "card.cardList": return cardList(r);
		case "card.bindCard": return bindCard(r);
		case "scan.addScan": return mark(r, "scans", true);
		case "scan.cancelScan": return mark(r, "scans", false);
		case "scan.isScan": return isMarked(r, "scans");
		case "scan.dramaList": return markedDramas(r, "scans");
		case "collection.dramaList": return markedDramas(r, "collections");
		case "order.dramaOrderList": return dramaOrderList(r);
		// the follow screen's other two tabs
		case "collection.activityList": return markedActivities(r);
		case "news.tipsNewsList": return likedNews(r);
		case "order.electronicTicket": return electronicTicket(r);
		case "reserve.ticketList": return reserveTicketList(r);
		case "reserve.dateList": return reserveDateList(r);
		case "reserve.timeList": return reserveTimeList(r);
		case "reserve.reserveSeats": return reserveSeats(r);
		default:
			return null;
		}
	}

	/** The records of a kind (those whose field parent equals value, when given) as elements named tag. */
	private String places(OpenApi.Req r, String kind, String parent, String value, String tag, String... fields) {
		Xml x = new Xml().open("data").open(tag + "List");
		int n = 0;
		for (JsonObject o : api.getStore().list(kind)) {
			if (parent == null || value.equals(str(o, parent))) {
				x.open(tag);
				api.fields(x, r, o, fields);
				x.close();
				n++;
			}
		}
		if (parent != null && n == 0) {
			throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "没有下级地区：" + value);
		}
		return x.toString();
	}

	private String setDefaultAddress(OpenApi.Req r) {
		String memberid = str(api.loggedIn(r), "memberid");
		String id = r.req("addressid");
		boolean on = "1".equals(r.req("defaultAddress"));
		Store store = api.getStore();
		synchronized (store) {
			JsonObject picked = api.address(memberid, id);
			if (on) {
				for (JsonObject a : api.addresses(memberid)) {
					a.addProperty("defaultAddress", "0");
				}
			}
			picked.addProperty("defaultAddress", on ? "1" : "0");
		}
		return new Xml().open("data").leaf("result", "true").toString();
	}

	private String cardList(OpenApi.Req r) {
		String memberid = str(api.loggedIn(r), "memberid");
		String type = r.opt("cardtype");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : api.getStore().list("cards")) {
			if (memberid.equals(str(c, "memberid")) && (type.isEmpty() || type.equals(str(c, "cardtype")))) {
				out.add(c);
			}
		}
		return cards(r, OpenApi.page(r, out, 20));
	}

	private String bindCard(OpenApi.Req r) {
		String memberid = str(api.loggedIn(r), "memberid");
		String pass = r.req("cardpass");
		Store store = api.getStore();
		synchronized (store) {
			JsonObject c = store.find("cards", "cardpass", pass);
			if (c == null) {
				throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "券密码错误");
			}
			if (!str(c, "memberid").isEmpty()) {
				throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "该券已被绑定");
			}
			if (str(c, "timeto").compareTo(api.today()) < 0) {
				throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "该券已过期");
			}
			c.addProperty("memberid", memberid);
			List<JsonObject> one = new ArrayList<JsonObject>();
			one.add(c);
			return cards(r, one);
		}
	}

	private String cards(OpenApi.Req r, List<JsonObject> list) {
		Xml x = new Xml().open("data").open("cardList");
		for (JsonObject c : list) {
			x.open("card");
			api.fields(x, r, c, CARD_FIELDS);
			x.close();
		}
		return x.toString();
	}

	// ---- footprints and wishes ----

	JsonObject marked(String kind, String memberid, String relatedid, String tag) {
		for (JsonObject m : api.getStore().list(kind)) {
			if (memberid.equals(str(m, "memberid")) && relatedid.equals(str(m, "relatedid")) && tag.equals(str(m, "tag"))) {
				return m;
			}
		}
		return null;
	}

	String mark(OpenApi.Req r, String kind, boolean on) {
		String memberid = str(api.loggedIn(r), "memberid");
		String relatedid = r.req("relatedid");
		String tag = r.req("tag");
		if ("drama".equals(tag) && api.getStore().find("dramas", "dramaid", relatedid) == null) {
			throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "演出不存在：" + relatedid);
		}
		Store store = api.getStore();
		synchronized (store) {
			JsonObject m = marked(kind, memberid, relatedid, tag);
			if (on && m == null) {
				m = new JsonObject();
				m.addProperty("memberid", memberid);
				m.addProperty("relatedid", relatedid);
				m.addProperty("tag", tag);
				m.addProperty("addtime", api.today() + LocalDateTime.now().format(DateTimeFormatter.ofPattern(" HH:mm:ss")));
				store.add(kind, null, m);
			} else if (!on && m != null) {
				store.remove(kind, m);
			}
		}
		return new Xml().open("data").leaf("result", "true").toString();
	}

	String isMarked(OpenApi.Req r, String kind) {
		String memberid = str(api.loggedIn(r), "memberid");
		boolean on = marked(kind, memberid, r.req("relatedid"), r.req("tag")) != null;
		return new Xml().open("data").leaf("result", on ? "1" : "0").toString();
	}

	/** The signed-in member's marks of a kind on things of a tag, latest first. */
	private List<JsonObject> marks(OpenApi.Req r, String kind, String tag) {
		String memberid = str(api.loggedIn(r), "memberid");
		List<JsonObject> marks = new ArrayList<JsonObject>();
		for (JsonObject m : api.getStore().list(kind)) {
			if (memberid.equals(str(m, "memberid")) && tag.equals(str(m, "tag"))) {
				marks.add(m);
			}
		}
		Collections.sort(marks, Comparator.comparing((JsonObject m) -> str(m, "addtime")).reversed());
		return marks;
	}

	/** The member's marked dramas, latest mark first, each with the mark's addtime. */
	private String markedDramas(OpenApi.Req r, String kind) {
		Xml x = new Xml().open("data").open("dramaList");
		for (JsonObject m : OpenApi.page(r, marks(r, kind, "drama"), 10)) {
			JsonObject d = api.getStore().find("dramas", "dramaid", str(m, "relatedid"));
			if (d == null) {
				continue;
			}
			x.open("drama");
			for (String k : OpenApi.DRAMA_FIELDS) {
				if (!k.equals("content")) {
					x.leaf(k, k.equals("theatrenames") ? api.theatreNames(d) : OpenApi.URL_FIELDS.contains(k) ? r.url(str(d, k)) : str(d, k));
				}
			}
			x.leaf("addtime", str(m, "addtime"));
			x.close();
		}
		return x.toString();
	}

	// ---- the member's orders ----

	private String dramaOrderList(OpenApi.Req r) {
		String memberid = str(api.loggedIn(r), "memberid");
		Store store = api.getStore();
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject o : store.list("orders")) {
			if (memberid.equals(str(o, "memberid"))) {
				mine.add(o);
			}
		}
		Collections.sort(mine, Comparator.comparing((JsonObject o) -> str(o, "addtime")).reversed());
		Xml x = new Xml().open("data").open("orderList");
		for (JsonObject o : OpenApi.page(r, mine, 10)) {
			x.open("order");
			api.fields(x, r, o, "tradeno", "dpid", "dramaid", "quantity", "amount", "status", "addtime");
			x.leaf("orderid", str(o, "tradeno")).leaf("totalAmount", str(o, "amount"));
			JsonObject d = store.find("dramas", "dramaid", str(o, "dramaid"));
			if (d != null) {
				x.leaf("dramaname", str(d, "dramaname")).leaf("dramalogo", r.url(str(d, "logo")));
			}
			JsonObject p = store.find("plays", "dpid", str(o, "dpid"));
			if (p != null) {
				JsonObject t = store.find("theatres", "theatreid", str(p, "theatreid"));
				x.leaf("playtime", str(p, "playtime")).leaf("theatrename", t == null ? "" : str(t, "theatrename"));
			}
			x.close();
		}
		return x.toString();
	}

	// the follow screen's other two tabs

	/** Follows: the activities the member collected, latest first. */
	private String markedActivities(OpenApi.Req r) {
		Xml x = new Xml().open("data").open("activityList");
		for (JsonObject m : OpenApi.page(r, marks(r, "collections", "activity"), 10)) {
			JsonObject a = api.getStore().find("activities", "activityid", str(m, "relatedid"));
			if (a != null) {
				x.open("activity");
				api.fields(x, r, a, OpenApi.ACTIVITY_FIELDS.toArray(new String[0]));
				x.close();
			}
		}
		return x.toString();
	}

	/** Follows: the news the member liked, the latest like first. */
	private String likedNews(OpenApi.Req r) {
		String memberid = str(api.loggedIn(r), "memberid");
		List<JsonObject> liked = new ArrayList<JsonObject>();
		for (JsonObject t : api.getStore().list("newsTips")) {
			if (memberid.equals(str(t, "memberid"))) {
				liked.add(0, t);
			}
		}
		Xml x = new Xml().open("data").open("newsList");
		for (JsonObject t : OpenApi.page(r, liked, 10)) {
			JsonObject n = api.getStore().find("news", "newsid", str(t, "newsid"));
			if (n != null) {
				api.newsItem(x, r, n);
			}
		}
		return x.toString();
	}

	// ---- one order: detail extras, e-tickets, express, reservations ----

	private static final java.util.Map<String, String> PAY_NAMES = new java.util.HashMap<String, String>();
	static {
		PAY_NAMES.put("balance", "账户余额");
		PAY_NAMES.put("pointCard", "点卡");
		PAY_NAMES.put("card", "票券");
		PAY_NAMES.put("point", "积分");
	}

	/** What the order detail shows beyond the order's own fields: prices, seats, payment, ticket pass, delivery. */
	static void orderExtras(OpenApi api, OpenApi.Req r, JsonObject o, Xml x) {
		Store store = api.getStore();
		boolean paid = isPaid(o);
		JsonObject play = store.find("plays", "dpid", str(o, "dpid"));
		if (play != null && !str(o, "quantity").isEmpty()) {
			x.leaf("playinfo", str(o, "dpid") + "@" + str(play, "name") + "@" + str(o, "quantity") + "@"
					+ str(o, "unitprice") + "@" + str(o, "totalAmount"));
		}
		List<String> seats = seats(o);
		if (!seats.isEmpty()) {
			x.leaf("seatinfo", str(o, "unitprice") + "@" + String.join("#", seats)).leaf("seatarea", str(o, "seatarea"));
		}
		x.leaf("totalfee", str(o, "totalAmount")).leaf("logo", r.url(str(o, "dramalogo")));
		if (paid) {
			JsonObject m = store.find("payMethods", "payalias", str(o, "paymethod").split(":")[0]);
			String alias = str(o, "paymethod");
			x.leaf("paymethod", m != null ? str(m, "payname") : PAY_NAMES.containsKey(alias) ? PAY_NAMES.get(alias) : alias);
			x.leaf("payamount", str(o, "amount"));
			if ("A".equals(str(o, "takemethod"))) {
				x.leaf("checkpass", str(o, "dpid") + ":" + serial(o, 0).substring(4));
			}
		}
		if ("E".equals(str(o, "takemethod"))) {
			JsonObject a = store.find("addresses", "addressid", str(o, "addressid"));
			if (a != null) {
				x.leaf("expressPeople", str(a, "realname")).leaf("expressMobile", str(a, "mobile"))
						.leaf("expressAddress", str(a, "address"));
			}
			JsonObject bill = store.find("expressBills", "tradeno", str(o, "tradeno"));
			if (bill != null) {
				StringBuilder steps = new StringBuilder();
				for (com.google.gson.JsonElement e : bill.getAsJsonArray("steps")) {
					JsonObject st = e.getAsJsonObject();
					steps.append(str(st, "state")).append("@@").append(str(st, "note")).append("@@")
							.append(str(st, "location")).append("@@").append(str(st, "time")).append('#');
				}
				x.leaf("expressType", str(bill, "company")).leaf("expressnote", str(bill, "billno"))
						.leaf("expressstr", steps.length() == 0 ? "暂无快递信息！" : steps.toString());
			}
		}
	}

	private static boolean isPaid(JsonObject o) {
		return "paid".equals(str(o, "status")) || "success".equals(str(o, "status"));
	}

	/** The order's seat names ("seats": strings, or objects with a label). */
	private static List<String> seats(JsonObject o) {
		List<String> out = new ArrayList<String>();
		com.google.gson.JsonElement e = o.get("seats");
		if (e != null && e.isJsonArray()) {
			for (com.google.gson.JsonElement s : e.getAsJsonArray()) {
				out.add(s.isJsonPrimitive() ? s.getAsString() : str(s.getAsJsonObject(), "label"));
			}
		}
		return out;
	}

	/** The i-th ticket's serial number: the trade number's digits and a two-digit index. */
	private static String serial(JsonObject o, int i) {
		return str(o, "tradeno").replaceAll("\\D", "") + String.format("%02d", i + 1);
	}

	/** The signed-in member's paid order tradeno. */
	private JsonObject paidOrder(OpenApi.Req r) {
		String memberid = str(api.loggedIn(r), "memberid");
		JsonObject o = api.getStore().find("orders", "tradeno", r.req("tradeno"));
		if (o == null || !memberid.equals(str(o, "memberid"))) {
			throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "没有这个订单：" + r.opt("tradeno"));
		}
		if (!isPaid(o)) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "订单未支付：" + str(o, "tradeno"));
		}
		return o;
	}

	/** The order's tickets, one per quantity: serialNum, dpid, dpname, price, area, seat. */
	private List<JsonObject> tickets(JsonObject o) {
		JsonObject play = api.getStore().find("plays", "dpid", str(o, "dpid"));
		List<String> seats = seats(o);
		List<JsonObject> out = new ArrayList<JsonObject>();
		int n = str(o, "quantity").isEmpty() ? 0 : Integer.parseInt(str(o, "quantity"));
		for (int i = 0; i < n; i++) {
			JsonObject t = new JsonObject();
			t.addProperty("serialNum", serial(o, i));
			t.addProperty("dpid", str(o, "dpid"));
			t.addProperty("dpname", play == null ? "" : str(play, "name"));
			t.addProperty("price", str(o, "unitprice"));
			t.addProperty("area", str(o, "seatarea"));
			t.addProperty("seat", i < seats.size() ? seats.get(i) : "");
			out.add(t);
		}
		return out;
	}

	private String electronicTicket(OpenApi.Req r) {
		JsonObject o = paidOrder(r);
		JsonObject play = api.getStore().find("plays", "dpid", str(o, "dpid"));
		Xml x = new Xml().open("data").open("numCodeList");
		for (JsonObject t : tickets(o)) {
			x.open("numCode").leaf("dramaName", str(o, "dramaname")).leaf("dpid", str(t, "dpid"))
					.leaf("scheduleName", play == null ? "" : str(play, "playtime"));
			api.fields(x, r, t, "price", "area", "seat");
			x.leaf("numUuid", str(t, "serialNum")).leaf("status", "Y").close();
		}
		return x.toString();
	}

	private JsonObject reservation(String tradeno, String serialNum) {
		for (JsonObject v : api.getStore().list("reservations")) {
			if (tradeno.equals(str(v, "tradeno")) && serialNum.equals(str(v, "serialNum"))) {
				return v;
			}
		}
		return null;
	}

	private int booked(String reserveid) {
		int n = 0;
		for (JsonObject v : api.getStore().list("reservations")) {
			if (reserveid.equals(str(v, "reserveid"))) {
				n++;
			}
		}
		return n;
	}

	/** The time slots of a session (on a date, when given), earliest first. */
	private List<JsonObject> slots(String dpid, String date) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject s : api.getStore().list("reserveTimes")) {
			if (dpid.equals(str(s, "dpid")) && (date == null ? str(s, "date").compareTo(api.today()) >= 0 : date.equals(str(s, "date")))) {
				out.add(s);
			}
		}
		Collections.sort(out, Comparator.comparing((JsonObject s) -> str(s, "date") + str(s, "starttime")));
		return out;
	}

	private String reserveTicketList(OpenApi.Req r) {
		JsonObject o = paidOrder(r);
		boolean reserved = "Y".equals(r.opt("reserved"));
		Xml x = new Xml().open("data").open("ticketList");
		for (JsonObject t : tickets(o)) {
			JsonObject v = reservation(str(o, "tradeno"), str(t, "serialNum"));
			if (slots(str(t, "dpid"), null).isEmpty() || (v != null) != reserved) {
				continue;
			}
			x.open("ticket").leaf("dramaname", str(o, "dramaname"));
			api.fields(x, r, t, "dpid", "dpname", "price", "serialNum", "seat");
			JsonObject s = v == null ? null : api.getStore().find("reserveTimes", "reserveid", str(v, "reserveid"));
			x.leaf("reserveFlag", v == null ? "N" : "Y")
					.leaf("reserveTime", s == null ? "" : str(s, "date") + " " + str(s, "starttime") + "-" + str(s, "endtime"));
			x.close();
		}
		return x.toString();
	}

	private String reserveDateList(OpenApi.Req r) {
		java.util.Map<String, int[]> days = new java.util.TreeMap<String, int[]>();
		for (JsonObject s : slots(r.req("dpid"), null)) {
			int[] d = days.computeIfAbsent(str(s, "date"), k -> new int[2]);
			d[0] += Integer.parseInt(str(s, "totalnum"));
			d[1] += booked(str(s, "reserveid"));
		}
		Xml x = new Xml().open("data").open("dateList");
		for (java.util.Map.Entry<String, int[]> d : days.entrySet()) {
			x.open("reservedate").leaf("date", d.getKey()).leaf("totalnum", String.valueOf(d.getValue()[0]))
					.leaf("reservenum", String.valueOf(d.getValue()[1])).close();
		}
		return x.toString();
	}

	private String reserveTimeList(OpenApi.Req r) {
		Xml x = new Xml().open("data").open("timeList");
		for (JsonObject s : slots(r.req("dpid"), r.req("reservedate"))) {
			x.open("time");
			api.fields(x, r, s, "reserveid", "date", "starttime", "endtime", "totalnum");
			x.leaf("reservenum", String.valueOf(booked(str(s, "reserveid")))).close();
		}
		return x.toString();
	}

	private String reserveSeats(OpenApi.Req r) {
		JsonObject o = paidOrder(r);
		String dpid = r.req("dpid");
		JsonObject slot = api.getStore().find("reserveTimes", "reserveid", r.req("reserveid"));
		if (slot == null || !dpid.equals(str(slot, "dpid"))) {
			throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "没有这个预约时段：" + r.opt("reserveid"));
		}
		List<String> mine = new ArrayList<String>();
		for (JsonObject t : tickets(o)) {
			if (dpid.equals(str(t, "dpid"))) {
				mine.add(str(t, "serialNum"));
			}
		}
		Store store = api.getStore();
		synchronized (store) {
			int more = 0;
			for (String serialNum : r.req("serialNums").split(",")) {
				if (!mine.contains(serialNum)) {
					throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "订单中没有这张票：" + serialNum);
				}
				JsonObject v = reservation(str(o, "tradeno"), serialNum);
				more += v != null && str(slot, "reserveid").equals(str(v, "reserveid")) ? 0 : 1;
			}
			if (booked(str(slot, "reserveid")) + more > Integer.parseInt(str(slot, "totalnum"))) {
				throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "该时段预约人数已满");
			}
			for (String serialNum : r.req("serialNums").split(",")) {
				JsonObject v = reservation(str(o, "tradeno"), serialNum);
				if (v == null) {
					v = new JsonObject();
					v.addProperty("memberid", str(o, "memberid"));
					v.addProperty("tradeno", str(o, "tradeno"));
					v.addProperty("serialNum", serialNum);
					store.add("reservations", null, v);
				}
				v.addProperty("reserveid", str(slot, "reserveid"));
			}
		}
		return new Xml().open("data").leaf("result", "success").toString();
	}
}
