/*
 * Stand-in for the app's open API server (not available): the calls of the show screens.
 *
 *   drama.getDramaDetail     DramaFeedHandler (258)        drama: the list fields, content, dramacontent, showCal, iscollect ...
 *                                                          (opustype Y when the drama has episodes, dpicount its coming sessions)
 *   picture.pictureList      PictureFeedHandler (276)      picture: pictureid, pictureUrl, description, picw, pich
 *   drama.getDramaOpusList   DramaOpusListHandler (275)    dramaOpus: opusid, dramaid, title, entitle, updatetime, logo, sortnum, desc, videourl
 *   drama.getDramaOpus       DramaOpusDetailHandler (274)  the same fields, one opus
 *   goods.getTeamTips        DramaPictureXmlHandler (1793) goodsid, tips, rules, picture/picturename, drama fields
 *   goods.getTeamStatus      GoodsDetailHandler (1794)     goods fields, sellnum, lastminute, extpriceList, the member's team
 *                                                          (goods that are no group buy: no price nodes, defTotalnum their quantity)
 *   goods.getTeamUser        MemberListHandler (1795)      member: memberid, nickname, headUrl, timetext (buyers, newest first)
 *   goods.addGoodsTeamOrder  ResultFeedHandler (3)         result: the new order's tradeno; opens or fills the member's team
 *                                                          dramatype, ticketnotice, the mean mark and count of its marked comments,
 *                                                          iscollect / isscan of the signed-in member ("collections", "scans")
 *   member.addCollection, member.cancelCollection  ResultFeedHandler (3)  tag drama: the member's want-see ("collections", kept
 *                                                          by the user center's marks); other tags are left to their calls
 *   drama.styleList          StyleListHandler (120)        style: styleid, commentid (the style's wala), title, describe, body,
 *                                                          username, userlogo, tag, replycount (its wala's replies) ... (newest first)
 * Group buying: an order of goods joins the buyer's own team (the first one opens it, the buyer leads it); the
 * team's price is the lowest price node whose num its tickets reach. Teams are the top-level array "goodsTeams".
 */
package com.alteria.apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.alteria.apistub.Store.str;

class ShowCalls implements OpenApi.Calls {

	private static final String[] OPUS_FIELDS = {"opusid", "dramaid", "title", "entitle", "updatetime", "logo",
			"sortnum", "desc", "videourl"};

	private final OpenApi api;

	ShowCalls(OpenApi api) {
		this.api = api;
	}

	@Override
	public String answer(String name, OpenApi.Req r) {
		switch (name) {
		case "drama.getDramaDetail": return dramaDetail(r);
		case "picture.pictureList": return pictureList(r);
		case "drama.getDramaOpusList": return opusList(r);
		case "drama.getDramaOpus": return opus(r);
		case "drama.styleList": return styleList(r);
		case "member.addCollection":
		case "member.cancelCollection":
			return "drama".equals(r.opt("tag")) ? new UserCenterCalls(api).mark(r, "collections", name.endsWith("addCollection")) : null;
		case "goods.getTeamTips": return teamTips(r);
		case "goods.getTeamStatus": return teamStatus(r);
		case "goods.getTeamUser": return teamUsers(r);
		case "goods.addGoodsTeamOrder": return addTeamOrder(r);
		default:
			return null;
		}
	}

	private JsonObject drama(String id) {
		return api.existing("dramas", "dramaid", id, "演出");
	}

	/** One drama with all list fields, its text (also as one content item) and its picture and opus counts. */
	String dramaDetail(OpenApi.Req r) {
		JsonObject d = drama(r.req("dramaid"));
		String id = str(d, "dramaid");
		JsonObject text = new JsonObject();
		text.addProperty("text", str(d, "content"));
		JsonObject type = api.getStore().find("dramaTypes", "dramatype", str(d, "dramatype"));
		Xml x = new Xml().open("data").open("drama");
		for (String k : OpenApi.DRAMA_FIELDS) {
			x.leaf(k, k.equals("theatrenames") ? api.theatreNames(d) : k.equals("logo") ? r.url(str(d, k))
					: k.equals("opustype") ? (opusOf(id).isEmpty() ? "" : "Y") : str(d, k));
		}
		JsonObject member = r.opt("memberEncode").isEmpty() ? null : api.getStore().member(r.opt("memberEncode"));
		UserCenterCalls marks = new UserCenterCalls(api);
		List<JsonObject> reviews = new ArrayList<JsonObject>();
		double marked = 0;
		for (JsonObject c : api.getStore().list("comments")) {
			if ("drama".equals(str(c, "tag")) && id.equals(str(c, "relatedid")) && !str(c, "generalmark").isEmpty()) {
				reviews.add(c);
				marked += Double.parseDouble(str(c, "generalmark"));
			}
		}
		x.leaf("type", type == null ? "" : str(type, "name")).leaf("dramatype", str(d, "dramatype")).leaf("showCal", str(d, "showCal"))
				.leaf("ticketnotice", str(d, "ticketnotice"))
				.leaf("generalmark", reviews.isEmpty() ? "0" : String.format("%.1f", marked / reviews.size()))
				.leaf("replycount", String.valueOf(reviews.size()))
				.leaf("iscollect", member != null && marks.marked("collections", str(member, "memberid"), id, "drama") != null ? "1" : "0")
				.leaf("isscan", member != null && marks.marked("scans", str(member, "memberid"), id, "drama") != null ? "1" : "0")
				.leaf("dpicount", String.valueOf(new TicketCalls(api).coming(d, "").size()))
				.leaf("periodcount", String.valueOf(opusOf(id).size()))
				.leaf("dramacontent", "[" + text + "]");
		return x.toString();
	}

	/** Pictures of a drama (or other related record by tag), paged. */
	String pictureList(OpenApi.Req r) {
		List<JsonObject> out = pictures(r.req("tag"), r.req("relatedid"));
		Xml x = new Xml().open("data").open("pictureList");
		for (JsonObject p : OpenApi.page(r, out, 20)) {
			x.open("picture");
			x.leaf("pictureid", str(p, "pictureid")).leaf("pictureUrl", r.url(str(p, "pictureUrl")))
					.leaf("description", str(p, "description")).leaf("picw", str(p, "picw")).leaf("pich", str(p, "pich"));
			x.close();
		}
		return x.toString();
	}

	/** A drama's episodes (videos and guides), by sortnum. */
	String opusList(OpenApi.Req r) {
		String id = str(drama(r.req("dramaid")), "dramaid");
		Xml x = new Xml().open("data").open("dramaOpusList");
		for (JsonObject o : opusOf(id)) {
			x.open("dramaOpus");
			opusFields(x, r, o);
			x.close();
		}
		return x.toString();
	}

	String opus(OpenApi.Req r) {
		String id = r.req("opusid");
		JsonObject o = api.existing("dramaOpus", "opusid", id, "剧集");
		Xml x = new Xml().open("data").open("dramaOpus");
		opusFields(x, r, o);
		return x.toString();
	}

	private void opusFields(Xml x, OpenApi.Req r, JsonObject o) {
		for (String k : OPUS_FIELDS) {
			x.leaf(k, k.equals("logo") || k.equals("videourl") ? r.url(str(o, k)) : str(o, k));
		}
	}

	private List<JsonObject> pictures(String tag, String relatedid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject p : api.getStore().list("pictures")) {
			if (tag.equals(str(p, "tag")) && relatedid.equals(str(p, "relatedid"))) {
				out.add(p);
			}
		}
		return out;
	}

	private List<JsonObject> opusOf(String dramaid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : api.getStore().list("dramaOpus")) {
			if (dramaid.equals(str(o, "dramaid"))) {
				out.add(o);
			}
		}
		Collections.sort(out, Comparator.comparingLong((JsonObject o) -> OpenApi.num(o, "sortnum")));
		return out;
	}

	// ---- group buying (goods) ----

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private JsonObject goods(String id) {
		return api.existing("goods", "goodsid", id, "商品");
	}

	String teamTips(OpenApi.Req r) {
		JsonObject g = goods(r.req("goodsid"));
		Xml x = new Xml().open("data").leaf("goodsid", str(g, "goodsid")).leaf("tips", str(g, "tips"))
				.leaf("rules", str(g, "rules"));
		x.open("pictureList");
		for (String pic : Store.strings(g, "pictures")) {
			x.open("picture").leaf("picturename", r.url(pic)).leaf("description", str(g, "goodsname")).close();
		}
		x.close();
		JsonObject d = api.getStore().find("dramas", "dramaid", str(g, "relatedid"));
		if (d != null) {
			JsonObject t = api.getStore().find("theatres", "theatreid", str(d, "theatreid"));
			x.open("drama").leaf("dramaid", str(d, "dramaid")).leaf("dramaname", str(d, "dramaname"))
					.leaf("generalmark", str(d, "generalmark")).leaf("theatrename", api.theatreNames(d))
					.leaf("theatreaddress", t == null ? "" : str(t, "address")).close();
		}
		return x.toString();
	}

	String teamStatus(OpenApi.Req r) {
		JsonObject g = goods(r.req("goodsid"));
		String id = str(g, "goodsid");
		List<JsonObject> nodes = priceNodes(g);
		int sold = 0;
		for (JsonObject o : goodsOrders(id)) {
			sold += (int) OpenApi.num(o, "quantity");
		}
		long minutes = 0;
		if (!str(g, "totime").isEmpty()) {
			LocalDateTime now = LocalDate.parse(api.today()).atStartOfDay();
			minutes = Math.max(0, java.time.Duration.between(now, LocalDateTime.parse(str(g, "totime"), TIME)).toMinutes());
		}
		Xml x = new Xml().open("data").open("goods");
		x.leaf("goodsid", id).leaf("itemid", str(g, "relatedid")).leaf("goodsname", str(g, "goodsname"))
				.leaf("shortname", str(g, "summary")).leaf("highlight", str(g, "highlight"))
				.leaf("unitprice", str(nodes.get(0), "price"))
				.leaf("maxbuy", str(g, "maxbuy")).leaf("takemethod", str(g, "takemethod"))
				.leaf("fromtime", str(g, "fromtime")).leaf("totime", str(g, "totime"))
				.leaf("lastminute", String.valueOf(minutes))
				.leaf("defTotalnum", str(g, str(g, "deftotalnum").isEmpty() ? "quantity" : "deftotalnum"))
				.leaf("sellnum", String.valueOf(sold)).leaf("shareimg", r.url(str(g, "logo")))
				.leaf("sharetitle", str(g, "goodsname")).leaf("sharecontent", str(g, "highlight"))
				.leaf("expressid", str(g, "expressid"));
		x.open("extpriceList");
		for (JsonObject n : g.has("extprices") ? nodes : new ArrayList<JsonObject>()) {
			x.open("extprice").leaf("extpriceid", str(n, "extpriceid")).leaf("price", str(n, "price"))
					.leaf("num", str(n, "num")).close();
		}
		x.close();
		JsonObject member = r.opt("memberEncode").isEmpty() ? null : api.getStore().member(r.opt("memberEncode"));
		JsonObject team = member == null ? null : teamOf(id, str(member, "memberid"));
		if (team != null) {
			int own = 0;
			int all = 0;
			List<String> members = new ArrayList<String>();
			for (JsonObject o : goodsOrders(id)) {
				if (str(team, "teamid").equals(str(o, "teamid"))) {
					all += (int) OpenApi.num(o, "quantity");
					if (str(o, "memberid").equals(str(member, "memberid"))) {
						own += (int) OpenApi.num(o, "quantity");
					}
					if (!members.contains(str(o, "memberid"))) {
						members.add(str(o, "memberid"));
					}
				}
			}
			JsonObject now = nodes.get(0);
			JsonObject next = null;
			for (JsonObject n : nodes) {
				if (OpenApi.num(n, "num") <= all) {
					now = n;
				} else if (next == null) {
					next = n;
				}
			}
			x.open("team").leaf("memberid", str(team, "memberid")).leaf("ticketnum", String.valueOf(own))
					.leaf("notice", str(team, "notice")).leaf("nowprice", str(now, "price"))
					.leaf("nownum", String.valueOf(all))
					.leaf("nextprice", str(next == null ? now : next, "price"))
					.leaf("nextnum", str(next == null ? now : next, "num")).leaf("isfull", next == null ? "1" : "0")
					.leaf("sharecode", str(team, "sharecode"));
			x.open("memberList");
			for (String m : members) {
				JsonObject u = api.getStore().find("users", "memberid", m);
				x.open("member").leaf("memberid", m).leaf("nickname", u == null ? "" : str(u, "nickname"))
						.leaf("headUrl", u == null ? "" : r.url(str(u, "headpic"))).close();
			}
			x.close().close();
		}
		return x.toString();
	}

	/** Who bought the goods, newest first, one row per order. */
	String teamUsers(OpenApi.Req r) {
		String id = str(goods(r.req("goodsid")), "goodsid");
		List<JsonObject> orders = goodsOrders(id);
		Collections.reverse(orders);
		Xml x = new Xml().open("data").open("memberList");
		for (JsonObject o : OpenApi.page(r, orders, 10)) {
			JsonObject u = api.getStore().find("users", "memberid", str(o, "memberid"));
			x.open("member").leaf("memberid", str(o, "memberid")).leaf("nickname", u == null ? "" : str(u, "nickname"))
					.leaf("headUrl", u == null ? "" : r.url(str(u, "headpic"))).leaf("timetext", str(o, "addtime"))
					.close();
		}
		return x.toString();
	}

	/** Places the member's order of goods at the team's current price, opening the member's team first if needed. */
	String addTeamOrder(OpenApi.Req r) {
		JsonObject member = api.loggedIn(r);
		JsonObject g = goods(r.req("goodsid"));
		String id = str(g, "goodsid");
		int quantity = r.num("quantity", 0);
		if (quantity <= 0) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "请选择购买数量");
		}
		if (!str(g, "maxbuy").isEmpty() && quantity > OpenApi.num(g, "maxbuy")) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "每人最多购买" + str(g, "maxbuy") + "件");
		}
		String take = r.req("takemethod");
		String mobile = "";
		String addressid = "";
		if ("E".equals(take)) {
			addressid = r.req("addressid");
			JsonObject a = api.getStore().find("addresses", "addressid", addressid);
			if (a == null || !str(a, "memberid").equals(str(member, "memberid"))) {
				throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "没有这个收货地址：" + addressid);
			}
			mobile = str(a, "mobile");
		} else {
			mobile = OpenApi.mobile(r);
		}
		String memberid = str(member, "memberid");
		JsonObject team = teamOf(id, memberid);
		if (team == null) {
			team = new JsonObject();
			team.addProperty("goodsid", id);
			team.addProperty("memberid", memberid);
			team.addProperty("notice", r.opt("notice"));
			team = api.getStore().add("goodsTeams", "teamid", team);
			team.addProperty("sharecode", "T" + str(team, "teamid"));
		}
		List<JsonObject> nodes = priceNodes(g);
		int unit = (int) OpenApi.num(nodes.get(0), "price");
		JsonObject o = new JsonObject();
		o.addProperty("tradeno", api.today().replace("-", "") + api.getStore().nextId());
		o.addProperty("memberid", memberid);
		o.addProperty("ordertype", "goods");
		o.addProperty("status", "new");
		o.addProperty("goodsid", id);
		o.addProperty("teamid", str(team, "teamid"));
		o.addProperty("dpid", "");
		o.addProperty("dramaid", str(g, "relatedid"));
		o.addProperty("ordertitle", str(g, "goodsname"));
		o.addProperty("dramaname", str(g, "goodsname"));
		o.addProperty("dramalogo", str(g, "logo"));
		o.addProperty("quantity", String.valueOf(quantity));
		o.addProperty("unitprice", String.valueOf(unit));
		o.addProperty("totalAmount", String.valueOf(unit * quantity));
		o.addProperty("amount", String.valueOf(unit * quantity));
		o.addProperty("discount", "0");
		o.addProperty("takemethod", take);
		o.addProperty("mobile", mobile);
		o.addProperty("addressid", addressid);
		o.addProperty("addtime", LocalDateTime.now().format(TIME));
		o.addProperty("created", String.valueOf(System.currentTimeMillis()));
		api.getStore().add("orders", "tradeno", o);
		return new Xml().open("data").leaf("result", str(o, "tradeno")).toString();
	}

	private List<JsonObject> priceNodes(JsonObject g) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonElement e = g.get("extprices");
		if (e != null && e.isJsonArray()) {
			for (JsonElement n : e.getAsJsonArray()) {
				out.add(n.getAsJsonObject());
			}
		}
		if (out.isEmpty()) {
			JsonObject one = new JsonObject();
			one.addProperty("price", str(g, "price"));
			one.addProperty("num", "1");
			out.add(one);
		}
		Collections.sort(out, Comparator.comparingLong((JsonObject n) -> OpenApi.num(n, "num")));
		return out;
	}

	private List<JsonObject> goodsOrders(String goodsid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : api.getStore().list("orders")) {
			if (goodsid.equals(str(o, "goodsid"))) {
				out.add(o);
			}
		}
		return out;
	}

	private JsonObject teamOf(String goodsid, String memberid) {
		for (JsonObject t : api.getStore().list("goodsTeams")) {
			if (goodsid.equals(str(t, "goodsid")) && memberid.equals(str(t, "memberid"))) {
				return t;
			}
		}
		return null;
	}

	// ---- styles ----

	/** Styles of one drama (or of all when dramaid is absent), newest first, paged. */
	String styleList(OpenApi.Req r) {
		String dramaid = r.opt("dramaid");
		if (!dramaid.isEmpty()) {
			drama(dramaid);
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject s : api.getStore().list("styles")) {
			if (dramaid.isEmpty() || dramaid.equals(str(s, "dramaid"))) {
				out.add(s);
			}
		}
		Collections.sort(out, Comparator.comparing((JsonObject s) -> str(s, "addtime")).reversed());
		Xml x = new Xml().open("data").open("styleList");
		for (JsonObject s : OpenApi.page(r, out, 20)) {
			JsonObject u = api.getStore().find("users", "memberid", str(s, "memberid"));
			JsonObject d = api.getStore().find("dramas", "dramaid", str(s, "dramaid"));
			x.open("style").leaf("styleid", str(s, "styleid")).leaf("commentid", str(s, "commentid"))
					.leaf("title", str(s, "title")).leaf("describe", str(s, "describe")).leaf("body", str(s, "body"))
					.leaf("username", u == null ? "" : str(u, "nickname"))
					.leaf("userlogo", u == null ? "" : r.url(str(u, "headpic")))
					.leaf("dramalogo", d == null ? "" : r.url(str(d, "logo"))).leaf("tag", str(s, "tag"))
					.leaf("addtime", str(s, "addtime")).leaf("timedesc", str(s, "addtime").length() >= 10
							? str(s, "addtime").substring(0, 10) : "")
					.leaf("validflowernum", str(s, "flowernum"))
					.leaf("replycount", String.valueOf(api.getStore().list("recomments").stream()
							.filter(c -> str(c, "commentid").equals(str(s, "commentid"))).count()))
					.leaf("entityclob", str(s, "body")).close();
		}
		return x.toString();
	}
}
