/*
 * Stand-in for the app's open API server (not available): the calls of the ticket screens.
 * Sessions ("plays" in the data file: dpid, dramaid, theatreid, name, playtime, prices of
 * {priceid, price, seattype, optional flag "C" for a public-benefit price and, for a session
 * without seats, stock: tickets left}, and for a seat-map session "seats": areas of {areaid, areaname,
 * rows}, each row a string with one character per seat: a price's seattype, or "_" for an aisle)
 * and the seats that orders hold (kind "seatLocks": dpid, areaid, seatid "row:col"):
 *
 *   theatre.getBookingTheatreList      TheatreXmlHandler (264)   theatre: theatreid, theatrename, countyname, address, pointx, pointy, generalmark,
 *                                                                minstart, maxclose
 *   dramaPlayItem.dramaPlayItemList    PlayItemListHandler (260) dramaPlayItem per coming session of the drama (at a theatre)
 *   dramaPlayItem.dpiDetailList        PlayItemListHandler (260) the same with its areas and prices (dpids or theatreid, paged)
 *   dramaPlayItem.dramaPlayItemDetail  DramaPlayDetailParser (263) one session with theatreSeatAreaList/theatreSeatPriceList
 *   dramaPlayItem.gpHotzone            DramaAreaHandler (261)    area per seat-map area: areaid, areaname, prices, booking
 *   dramaPlayItem.seatInfo             DramaPlayDomBuilder (273) one area's seat map: seatPriceList, seatList (row: rownum, rowid, columns)
 *   drama.addDramaOrder                ResultFeedHandler (3)     result: the trade number of a member's order of seats (seatLabel
 *                                                                "row:col,..." of one area), written by PayCalls' order writer;
 *                                                                the seats are held for it (kind "seatLocks")
 *   drama.sellOutRegisterIt            ResultFeedHandler (3)     result: success; a wish for tickets of a sold-out price (itemid: the
 *                                                                priceid) with num, price, mobile and remark, kept as "sellOutRegistrations"
 *
 * A row's "columns" has one entry per place, comma separated, as SeatView reads them:
 * "<state>@<column>@<seattype>" with state AV (free) or LK (held by an order), "ZL" for an aisle.
 */
package com.alteria.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.alteria.apistub.Store.str;

class TicketCalls implements OpenApi.Calls {

	/** Most tickets of one price in one order. */
	static final String MAX_BUY = "6";

	private final OpenApi api;

	/** Writes the orders, as for the price order call. */
	private final PayCalls orders;

	TicketCalls(OpenApi api) {
		this.api = api;
		this.orders = new PayCalls(api);
	}

	@Override
	public String answer(String name, OpenApi.Req r) {
		switch (name) {
		case "theatre.getBookingTheatreList": return bookingTheatres(r);
		case "dramaPlayItem.dramaPlayItemList": return playItems(r, coming(drama(r), r.opt("theatreid")), false);
		case "dramaPlayItem.dpiDetailList": return dpiDetailList(r);
		case "dramaPlayItem.dramaPlayItemDetail": return playDetail(r);
		case "dramaPlayItem.gpHotzone": return hotzone(r);
		case "dramaPlayItem.seatInfo": return seatInfo(r);
		case "drama.addDramaOrder": return addSeatOrder(r);
		case "drama.sellOutRegisterIt": return sellOutRegister(r);
		default:
			return null;
		}
	}

	private JsonObject drama(OpenApi.Req r) {
		return api.existing("dramas", "dramaid", r.req("dramaid"), "演出");
	}

	private JsonObject play(String dpid) {
		return api.existing("plays", "dpid", dpid, "场次");
	}

	/** The drama's sessions from today on (at the theatre, when given), by play time. */
	List<JsonObject> coming(JsonObject drama, String theatreid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject p : api.getStore().list("plays")) {
			if (str(p, "dramaid").equals(str(drama, "dramaid")) && str(p, "playtime").compareTo(api.today()) >= 0
					&& (theatreid.isEmpty() || theatreid.equals(str(p, "theatreid")))) {
				out.add(p);
			}
		}
		out.sort(Comparator.comparing((JsonObject p) -> str(p, "playtime")));
		return out;
	}

	/** The theatres where the drama has coming sessions, with their first and last play time. */
	String bookingTheatres(OpenApi.Req r) {
		List<JsonObject> plays = coming(drama(r), "");
		Set<String> ids = new LinkedHashSet<String>();
		for (JsonObject p : plays) {
			ids.add(str(p, "theatreid"));
		}
		Xml x = new Xml().open("data").open("theatreList");
		for (String id : ids) {
			JsonObject t = api.getStore().find("theatres", "theatreid", id);
			if (t == null) {
				continue;
			}
			String first = null;
			String last = null;
			for (JsonObject p : plays) {
				if (id.equals(str(p, "theatreid"))) {
					first = first == null ? str(p, "playtime") : first;
					last = str(p, "playtime");
				}
			}
			x.open("theatre");
			api.fields(x, r, t, "theatreid", "theatrename", "countyname", "address", "pointx", "pointy", "generalmark");
			x.leaf("minstart", first).leaf("maxclose", last).close();
		}
		return x.toString();
	}

	String dpiDetailList(OpenApi.Req r) {
		JsonObject d = drama(r);
		List<JsonObject> list = coming(d, r.opt("theatreid"));
		if (!r.opt("dpids").isEmpty()) {
			List<String> want = Arrays.asList(r.opt("dpids").split("\\s*,\\s*"));
			list.removeIf(p -> !want.contains(str(p, "dpid")));
		}
		return playItems(r, OpenApi.page(r, list, 20), true);
	}

	/** dramaPlayItemList/dramaPlayItem, with the areas and prices when withPrices. */
	private String playItems(OpenApi.Req r, List<JsonObject> plays, boolean withPrices) {
		Xml x = new Xml().open("data").open("dramaPlayItemList");
		for (JsonObject p : plays) {
			x.open("dramaPlayItem");
			item(x, p);
			if (withPrices) {
				x.leaf("areaCount", String.valueOf(areas(p).size()));
				areaList(x, p, "theatreSeatArea", "theatreSeatPrice", "");
			}
			x.close();
		}
		return x.toString();
	}

	/** A session's own fields as both the list and the detail handlers read them. */
	private void item(Xml x, JsonObject p) {
		JsonObject d = api.getStore().find("dramas", "dramaid", str(p, "dramaid"));
		JsonObject t = api.getStore().find("theatres", "theatreid", str(p, "theatreid"));
		String playtime = str(p, "playtime");
		x.leaf("dpid", str(p, "dpid")).leaf("dramaid", str(p, "dramaid"))
				.leaf("dramaname", d == null ? "" : str(d, "dramaname"))
				.leaf("theatreid", str(p, "theatreid")).leaf("theatrename", t == null ? "" : str(t, "theatrename"))
				.leaf("fieldid", str(p, "theatreid")).leaf("fieldname", t == null ? "" : str(t, "theatrename"))
				.leaf("fieldlogo", "").leaf("name", str(p, "name")).leaf("playtime", playtime)
				.leaf("endtime", playtime).leaf("citycode", t == null ? "" : str(t, "citycode"))
				.leaf("opentype", p.has("seats") ? "seat" : "price")
				.leaf("booking", playtime.compareTo(api.today()) >= 0 ? "1" : "0")
				.leaf("prices", priceRange(p)).leaf("maxbuy", MAX_BUY).leaf("elecard", "N")
				.leaf("expressid", "").leaf("period", "Y").leaf("takemethod", "A").leaf("language", "")
				.leaf("remarks", "").leaf("greetings", "N").leaf("status", "Y").leaf("roomnum", "");
	}

	private static String priceRange(JsonObject p) {
		List<Integer> l = new ArrayList<Integer>();
		for (JsonObject pr : prices(p)) {
			l.add(Integer.valueOf(str(pr, "price")));
		}
		l.sort(null);
		StringBuilder sb = new StringBuilder();
		for (Integer i : l) {
			sb.append(sb.length() > 0 ? "," : "").append(i);
		}
		return sb.toString();
	}

	/** A price's kind as the seat screens read it, never empty: "C" public-benefit, else "N". */
	private static String flag(JsonObject price) {
		return "C".equals(str(price, "flag")) ? "C" : "N";
	}

	static List<JsonObject> prices(JsonObject p) {
		return objects(p, "prices");
	}

	static List<JsonObject> objects(JsonObject o, String field) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonElement e = o.get(field);
		if (e != null && e.isJsonArray()) {
			for (JsonElement i : e.getAsJsonArray()) {
				out.add(i.getAsJsonObject());
			}
		}
		return out;
	}

	/** The seat-map areas of a session, or one area "0" holding all prices for a session without seats. */
	private static List<JsonObject> areas(JsonObject p) {
		List<JsonObject> l = objects(p, "seats");
		if (l.isEmpty()) {
			JsonObject all = new JsonObject();
			all.addProperty("areaid", "0");
			all.addProperty("areaname", "");
			all.add("rows", new JsonArray());
			l.add(all);
		}
		return l;
	}

	/** The prices used in an area (all, for a session without seats). */
	private static List<JsonObject> areaPrices(JsonObject p, JsonObject area) {
		String types = String.join("", strings(area, "rows"));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject pr : prices(p)) {
			if (!p.has("seats") || types.contains(str(pr, "seattype"))) {
				out.add(pr);
			}
		}
		return out;
	}

	static List<String> strings(JsonObject o, String field) {
		List<String> out = new ArrayList<String>();
		JsonElement e = o.get(field);
		if (e != null && e.isJsonArray()) {
			for (JsonElement i : e.getAsJsonArray()) {
				out.add(i.getAsString());
			}
		}
		return out;
	}

	/**
	 * Free seats of a type in an area (for a session without seats: the price's "stock" of tickets
	 * when the data gives one, else 1, it still sells).
	 */
	private int free(JsonObject p, JsonObject area, String seattype) {
		if (!p.has("seats")) {
			for (JsonObject pr : prices(p)) {
				if (seattype.equals(str(pr, "seattype")) && !str(pr, "stock").isEmpty()) {
					return Integer.parseInt(str(pr, "stock"));
				}
			}
			return 1;
		}
		Collection<String> held = held(str(p, "dpid"), str(area, "areaid"));
		List<String> rows = strings(area, "rows");
		int n = 0;
		for (int i = 0; i < rows.size(); i++) {
			for (int j = 0; j < rows.get(i).length(); j++) {
				if (String.valueOf(rows.get(i).charAt(j)).equals(seattype) && !held.contains((i + 1) + ":" + (j + 1))) {
					n++;
				}
			}
		}
		return n;
	}

	private void areaList(Xml x, JsonObject p, String areaTag, String priceTag, String listSuffix) {
		x.open("theatreSeatAreaList" + listSuffix);
		for (JsonObject a : areas(p)) {
			x.open(areaTag).leaf("areaid", str(a, "areaid")).leaf("dpid", str(p, "dpid"))
					.leaf("areaname", str(a, "areaname")).leaf("status", "Y").leaf("roomnum", "");
			x.open("theatreSeatPriceList");
			for (JsonObject pr : areaPrices(p, a)) {
				boolean soldOut = free(p, a, str(pr, "seattype")) == 0;
				boolean sells = !soldOut && str(p, "playtime").compareTo(api.today()) >= 0;
				x.open(priceTag).leaf("priceid", str(pr, "priceid")).leaf("dramaid", str(p, "dramaid"))
						.leaf("dpid", str(p, "dpid")).leaf("itemPriceid", str(pr, "priceid"))
						.leaf("areaid", str(a, "areaid")).leaf("areaname", str(a, "areaname"))
						.leaf("price", str(pr, "price")).leaf("color", "").leaf("theatreprice", str(pr, "price"))
						.leaf("status", "Y").leaf("quantity", "").leaf("allowaddnum", "")
						.leaf("sales", "").leaf("sellOut", soldOut ? "1" : "0").leaf("maxbuy", MAX_BUY)
						.leaf("booking", sells ? "1" : "0").leaf("remark", "").leaf("flag", flag(pr))
						.leaf("retail", "Y").open("dispriceList").close().close();
			}
			x.close().close();
		}
		x.close();
	}

	/** One session with its areas and prices. */
	String playDetail(OpenApi.Req r) {
		JsonObject p = play(r.req("dpid"));
		Xml x = new Xml().open("data").open("dramaPlayItem");
		item(x, p);
		x.leaf("areaCount", String.valueOf(areas(p).size())).leaf("gypMsg", "").leaf("crmMsg", "");
		// the detail parser walks the list's child elements directly
		areaList(x, p, "theatreSeatArea", "theatreSeatPrice", "");
		return x.toString();
	}

	private JsonObject seatArea(JsonObject p, String areaid) {
		for (JsonObject a : objects(p, "seats")) {
			if (areaid.equals(str(a, "areaid"))) {
				return a;
			}
		}
		throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "区域不存在：" + areaid);
	}

	/** The seat-map areas of a session with their prices and whether seats are left. */
	String hotzone(OpenApi.Req r) {
		JsonObject p = play(r.req("dpid"));
		Xml x = new Xml().open("data").leaf("logo", "").open("areaList");
		for (JsonObject a : objects(p, "seats")) {
			StringBuilder ps = new StringBuilder();
			int left = 0;
			for (JsonObject pr : areaPrices(p, a)) {
				ps.append(ps.length() > 0 ? "," : "").append(str(pr, "price"));
				left += free(p, a, str(pr, "seattype"));
			}
			x.open("area").leaf("areaid", str(a, "areaid")).leaf("areaname", str(a, "areaname"))
					.leaf("colors", "").leaf("prices", ps.toString()).leaf("booking", left > 0 ? "1" : "0")
					.leaf("gphotzone", "").close();
		}
		return x.toString();
	}

	/** The seats held by orders in an area of a session, as "row:col". */
	Set<String> held(String dpid, String areaid) {
		Set<String> out = new LinkedHashSet<String>();
		for (JsonObject l : api.getStore().list("seatLocks")) {
			if (dpid.equals(str(l, "dpid")) && areaid.equals(str(l, "areaid"))) {
				out.add(str(l, "seatid"));
			}
		}
		return out;
	}

	/** The seat types of seats ("row:col") of an area; refuses a seat that is no seat or already held. */
	private List<String> seatTypes(String dpid, String areaid, List<String> seatids) {
		JsonObject a = seatArea(play(dpid), areaid);
		Set<String> held = held(dpid, areaid);
		List<String> rows = strings(a, "rows");
		List<String> types = new ArrayList<String>();
		for (int i = 0; i < seatids.size(); i++) {
			String s = seatids.get(i);
			String[] rc = s.split(":");
			int row;
			int col;
			try {
				row = Integer.parseInt(rc[0]) - 1;
				col = Integer.parseInt(rc[rc.length - 1]) - 1;
			} catch (NumberFormatException e) {
				row = -1;
				col = -1;
			}
			if (rc.length != 2 || row < 0 || row >= rows.size() || col < 0 || col >= rows.get(row).length()
					|| rows.get(row).charAt(col) == '_') {
				throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "座位不存在：" + s);
			}
			if (held.contains(s) || seatids.indexOf(s) < i) {
				throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "座位已被占用：" + s);
			}
			types.add(String.valueOf(rows.get(row).charAt(col)));
		}
		return types;
	}

	/**
	 * Holds seats ("row:col") of an area for an order; refuses a seat that is no seat or already
	 * held. For the order call that takes the seats the seat screens picked.
	 */
	void lock(String dpid, String areaid, List<String> seatids, String orderid) {
		seatTypes(dpid, areaid, seatids);
		for (String s : seatids) {
			JsonObject l = new JsonObject();
			l.addProperty("dpid", dpid);
			l.addProperty("areaid", areaid);
			l.addProperty("seatid", s);
			l.addProperty("orderid", orderid);
			api.getStore().add("seatLocks", null, l);
		}
	}

	/**
	 * A member's order of seats of one area of a session: priced by each seat's type, written by the
	 * order writer of the price orders, and its seats held, so the seat map answers them as taken.
	 */
	String addSeatOrder(OpenApi.Req r) {
		JsonObject member = api.loggedIn(r);
		JsonObject p = play(r.req("dpid"));
		if (str(p, "playtime").compareTo(api.today()) < 0) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "场次已结束：" + str(p, "dpid"));
		}
		String areaid = r.req("areaid");
		List<String> seats = Arrays.asList(r.req("seatLabel").split("\\s*,\\s*"));
		int total = 0;
		int unit = 0;
		for (String type : seatTypes(str(p, "dpid"), areaid, seats)) {
			for (JsonObject pr : prices(p)) {
				if (type.equals(str(pr, "seattype"))) {
					unit = Integer.parseInt(str(pr, "price"));
				}
			}
			total += unit;
		}
		JsonObject o = orders.writeOrder(r, member, p, seats.size(), unit, total);
		o.addProperty("areaid", areaid);
		o.addProperty("seats", String.join(",", seats));
		lock(str(p, "dpid"), areaid, seats, str(o, "orderid"));
		return new Xml().open("data").leaf("result", str(o, "tradeno")).toString();
	}

	/** A member's wish for tickets of a sold-out price (itemid: its priceid), kept for a call back. */
	String sellOutRegister(OpenApi.Req r) {
		JsonObject member = api.loggedIn(r);
		String priceid = r.req("itemid");
		for (JsonObject p : api.getStore().list("plays")) {
			for (JsonObject pr : prices(p)) {
				if (!priceid.equals(str(pr, "priceid"))) {
					continue;
				}
				for (JsonObject a : areas(p)) {
					if (areaPrices(p, a).contains(pr) && free(p, a, str(pr, "seattype")) > 0) {
						throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "该票价尚未售完：" + priceid);
					}
				}
				int num = r.num("num", 0);
				if (num <= 0) {
					throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "请选择张数");
				}
				JsonObject reg = new JsonObject();
				reg.addProperty("memberid", str(member, "memberid"));
				reg.addProperty("dpid", str(p, "dpid"));
				reg.addProperty("priceid", priceid);
				reg.addProperty("num", String.valueOf(num));
				reg.addProperty("price", r.opt("price"));
				reg.addProperty("mobile", OpenApi.mobile(r));
				reg.addProperty("remark", r.opt("remark"));
				api.getStore().add("sellOutRegistrations", "registrationid", reg);
				return new Xml().open("data").leaf("result", "success").toString();
			}
		}
		throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "票价不存在：" + priceid);
	}

	/** One area's seat map: the prices by seat type and each row's seats with their state. */
	String seatInfo(OpenApi.Req r) {
		JsonObject p = play(r.req("dpid"));
		JsonObject a = seatArea(p, r.req("areaid"));
		Set<String> held = held(str(p, "dpid"), str(a, "areaid"));
		List<String> rows = strings(a, "rows");
		int width = 0;
		for (String row : rows) {
			width = Math.max(width, row.length());
		}
		Xml x = new Xml().open("data").open("dramaPlayItem");
		item(x, p);
		StringBuilder types = new StringBuilder();
		for (JsonObject pr : areaPrices(p, a)) {
			types.append(types.length() > 0 ? "," : "").append(str(pr, "seattype"));
		}
		x.leaf("seatTypes", types.toString()).leaf("linenum", String.valueOf(rows.size()))
				.leaf("ranknum", String.valueOf(width)).leaf("firstline", "1").leaf("firstrank", "1");
		x.open("seatPriceList");
		for (JsonObject pr : areaPrices(p, a)) {
			x.open("seatPrice").leaf("seattype", str(pr, "seattype")).leaf("price", str(pr, "price"))
					.leaf("flag", flag(pr)).leaf("color", "").leaf("maxbuy", MAX_BUY).leaf("remark", "")
					.leaf("priceid", str(pr, "priceid")).leaf("itemPriceid", str(pr, "priceid"))
					.leaf("retail", "Y").close();
		}
		x.close().open("seatList");
		for (int i = 0; i < rows.size(); i++) {
			StringBuilder cols = new StringBuilder();
			for (int j = 0; j < rows.get(i).length(); j++) {
				char c = rows.get(i).charAt(j);
				String seat = (i + 1) + ":" + (j + 1);
				cols.append(j > 0 ? "," : "").append(c == '_' ? "ZL" : (held.contains(seat) ? "LK" : "AV") + "@" + (j + 1) + "@" + c);
			}
			x.open("row").leaf("rownum", String.valueOf(i + 1)).leaf("rowid", String.valueOf(i + 1))
					.leaf("columns", cols.toString()).close();
		}
		return x.toString();
	}
}
