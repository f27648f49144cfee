/*
 * Stand-in for the app's open API server (not available): the calls of the user-center screens (issue 12).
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

	private String isMarked(OpenApi.Req r, String kind) {
		String memberid = str(api.loggedIn(r), "memberid");
		boolean on = marked(kind, memberid, r.req("relatedid"), r.req("tag")) != null;
		return new Xml().open("data").leaf("result", on ? "1" : "0").toString();
	}

	/** The member's marked dramas, latest mark first, each with the mark's addtime. */
	private String markedDramas(OpenApi.Req r, String kind) {
		String memberid = str(api.loggedIn(r), "memberid");
		List<JsonObject> marks = new ArrayList<JsonObject>();
		for (JsonObject m : api.getStore().list(kind)) {
			if (memberid.equals(str(m, "memberid")) && "drama".equals(str(m, "tag"))) {
				marks.add(m);
			}
		}
		Collections.sort(marks, Comparator.comparing((JsonObject m) -> str(m, "addtime")).reversed());
		Xml x = new Xml().open("data").open("dramaList");
		for (JsonObject m : OpenApi.page(r, marks, 10)) {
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
}
