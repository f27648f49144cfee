/*
 * Stand-in for the app's open API server (not available): the calls of the ticket screens (issue 8).
 * Sessions ("plays" in the data file: dpid, dramaid, theatreid, name, playtime, prices of
 * {priceid, price, seattype}, and for a seat-map session "seats": areas of {areaid, areaname,
 * rows}, each row a string with one character per seat: a price's seattype, or "_" for an aisle)
 * and the seats that orders hold (kind "seatLocks": dpid, areaid, seatid "row:col"):
 *
 *   theatre.getBookingTheatreList      TheatreXmlHandler (264)   theatre: theatreid, theatrename, countyname, address, pointx, pointy, minstart, maxclose
 *   dramaPlayItem.dramaPlayItemList    SaxHandlerType260 (260)   dramaPlayItem per coming session of the drama (at a theatre)
 *   dramaPlayItem.dpiDetailList        SaxHandlerType260 (260)   the same with its areas and prices (dpids or theatreid, paged)
 *   dramaPlayItem.dramaPlayItemDetail  DramaPlayDetailParser (263) one session with theatreSeatAreaList/theatreSeatPriceList
 *   dramaPlayItem.gpHotzone            DramaAreaHandler (261)    area per seat-map area: areaid, areaname, prices, booking
 *   dramaPlayItem.seatInfo             DramaPlayDomBuilder (273) one area's seat map: seatPriceList, seatList (row: rownum, rowid, columns)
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

	TicketCalls(OpenApi api) {
		this.api = api;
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
		default:
			return null;
		}
	}

	private JsonObject drama(OpenApi.Req r) {
		String id = r.req("dramaid");
		JsonObject d = api.getStore().find("dramas", "dramaid", id);
		if (d == null) {
			throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "演出不存在：" + id);
		}
		return d;
	}

	private JsonObject play(String dpid) {
		JsonObject p = api.getStore().find("plays", "dpid", dpid);
		if (p == null) {
			throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "场次不存在：" + dpid);
		}
		return p;
	}

	/** The drama's sessions from today on (at the theatre, when given), by play time. */
	private List<JsonObject> coming(JsonObject drama, String theatreid) {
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
			api.fields(x, r, t, "theatreid", "theatrename", "countyname", "address", "pointx", "pointy");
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

	/** Free seats of a type in an area (for a session without seats: whether it still sells). */
	private int free(JsonObject p, JsonObject area, String seattype) {
		if (!p.has("seats")) {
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
				boolean sells = free(p, a, str(pr, "seattype")) > 0 && str(p, "playtime").compareTo(api.today()) >= 0;
				x.open(priceTag).leaf("priceid", str(pr, "priceid")).leaf("dramaid", str(p, "dramaid"))
						.leaf("dpid", str(p, "dpid")).leaf("itemPriceid", str(pr, "priceid"))
						.leaf("areaid", str(a, "areaid")).leaf("areaname", str(a, "areaname"))
						.leaf("price", str(pr, "price")).leaf("color", "").leaf("theatreprice", str(pr, "price"))
						.leaf("status", "Y").leaf("quantity", "").leaf("allowaddnum", "")
						.leaf("sales", "").leaf("sellOut", "0").leaf("maxbuy", MAX_BUY)
						.leaf("booking", sells ? "1" : "0").leaf("remark", "").leaf("flag", "")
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

	/**
	 * Holds seats ("row:col") of an area for an order; refuses a seat that is no seat or already
	 * held. For the order call that takes the seats the seat screens picked.
	 */
	void lock(String dpid, String areaid, List<String> seatids, String orderid) {
		JsonObject a = seatArea(play(dpid), areaid);
		Set<String> held = held(dpid, areaid);
		List<String> rows = strings(a, "rows");
		for (String s : seatids) {
			String[] rc = s.split(":");
			int row = Integer.parseInt(rc[0]) - 1;
			int col = Integer.parseInt(rc[1]) - 1;
			if (row < 0 || row >= rows.size() || col < 0 || col >= rows.get(row).length() || rows.get(row).charAt(col) == '_') {
				throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "座位不存在：" + s);
			}
			if (held.contains(s)) {
				throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "座位已被占用：" + s);
			}
		}
		for (String s : seatids) {
			JsonObject l = new JsonObject();
			l.addProperty("dpid", dpid);
			l.addProperty("areaid", areaid);
			l.addProperty("seatid", s);
			l.addProperty("orderid", orderid);
			api.getStore().add("seatLocks", null, l);
		}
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
					.leaf("flag", "").leaf("color", "").leaf("maxbuy", MAX_BUY).leaf("remark", "")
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
