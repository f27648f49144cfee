/*
 * Stand-in for the app's open API server (not available): the dispatcher. The parameter
 * "method" ("com.<maker>.mobile.<group>.<call>", as the app's API classes send it) picks one method
 * here, which builds from the Store and the request parameters the XML that the app's handler for
 * that call reads (FeedParser2 maps the FeedRequest parse type to the handler):
 *
 *   login.loginImgNew               BannerHandler (20)       imgInfo: img, linkType, linkText
 *   app.upGrade                     UpGradeHandler (9)       versionCode, versionName, upgradeUrl, foceversion, specificversion, remark
 *   area.getOpenCitys               CityHandler (272)        provincename, then city: citycode, cityname, shortname
 *   phoneAdver.index                AdvertHandler (265)      advertList / advert: advertType, title, summary, advlogo, link, relatedid, tag ...
 *   phoneAdver.indexAdvertInfo      AdvertHandler (265)      the same, one advert
 *   phoneAdver.phoneAdvertDramaList DramaDetailHandler (257) dramaList / drama
 *   drama.getCurHotDramas, drama.commendDramaList, drama.searchDramas   DramaDetailHandler (257)
 *   drama.dramaCalendar             DramaPlayMonthParser (279) month: showmonth, date: showdate, dpids, booking
 *   drama.typeList                  DramaTypeXmlHandler (259) type: dramatype, name, img
 *   drama.getDramaCondition         ScreenXmlHandler (280)   condition: name, size, startTime, endTime
 *   activity.listByType             ActivityHandler (769)    activity: activityid, title, logo ...
 *   news.newListByDate              NewsListXmlHandler (513) date, then news: newsid, title, summary ...
 *   news.commendNewsList            NewsXmlHandler (514)     news: newsid, title, logo ...
 *   news.newsDetail                 NewsDetailXmlHandler (515) news: ..., addtime, tips, iscollect (the member's like), commentCount,
 *                                                            categoryid, newcontent
 *   news.addTips, news.removeTips   ResultFeedHandler (3)    the signed-in member likes a news item, or stops
 *   login.shareMemberByWeibo        ResultFeedHandler (3)    always refused: no Weibo sign-in here
 *   member.sharePointByWeixin       ResultFeedHandler (3)    result: the member's points after the share reward
 *   login.loginByPassword           LoginHandler (1)         memberEncode, memberid, mobile, nickname, email, headpic, bindMobile
 *   member.getMemberInfo            MemberInfoHandler (2)    memberid, memberEncode, nickname, mobile, email, headpic, sex, pointvalue, bindMobile,
 *                                                            banlance (the member's "balance"), wabi
 *   member.sendRegisterCode         ResultFeedHandler (3)    result true, msg (issues a check code for the mobile number)
 *   member.registerByMobile         ResultFeedHandler (3)    result: the new memberid
 *   address.addressList, address.expressAddressList   AddressHandler (4)   memberAddress: addressid, realname, mobile ...
 *   address.saveAddress             ResultFeedHandler (3)    result: the addressid (added, or changed when addressid is sent)
 *   address.deleteAddress           ResultFeedHandler (3)    result true
 *
 * Success answers carry no code element (Feed.success() is an empty code). Failures are
 * <data><code>C</code><error>text</error></data>: 4001 missing parameter, 4002 bad parameter,
 * 4004 unknown id, 4010 bad login, 5000 unknown session, 4040 unknown method.
 */
package com.alteria.apistub;

import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.alteria.apistub.Store.str;

public class OpenApi {

	/** What comes before "<group>.<call>" in the method names that the app sends. */
	public static final String PREFIX = ".mobile.";

	public static final String MISSING = "4001";
	public static final String BAD_PARAM = "4002";
	public static final String NOT_FOUND = "4004";
	public static final String BAD_LOGIN = "4010";
	public static final String BAD_SESSION = "5000";
	public static final String UNKNOWN_METHOD = "4040";

	/** Drama fields the list handler reads, in output order; "content" only when asked for. */
	static final List<String> DRAMA_FIELDS = Arrays.asList("dramaid", "dramaname", "logo",
			"theatrenames", "releasedate", "enddate", "prices", "highlight", "citycode", "openSeat",
			"boughtcount", "collectedtimes", "clickedtimes", "opustype", "openTeam", "openOpus",
			"prioritize", "prepay", "pretype", "promo", "content");
	private static final List<String> NEWS_FIELDS = Arrays.asList("newsid", "title", "summary", "logo",
			"linksource", "tag", "citycode", "category");
	static final List<String> ACTIVITY_FIELDS = Arrays.asList("activityid", "title", "logo",
			"bodyFirstPic", "startdate", "enddate", "starttime", "endtime", "membercount", "replycount",
			"clickedtimes", "collectedtimes", "pointx", "pointy");
	/** Fields holding a server path ("/img/...") that answers give as a full URL. */
	static final List<String> URL_FIELDS = Arrays.asList("logo", "img", "advlogo", "sdlogo",
			"bodyFirstPic", "upgradeUrl", "link", "headpic");

	/** An input error: answered in the error form. */
	public static class ApiError extends RuntimeException {
		public final String code;

		public ApiError(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** One request's parameters and the base URL ("http://host:port") its answer's links use. */
	static class Req {
		final Map<String, String> p;
		final String base;

		Req(Map<String, String> p, String base) {
			this.p = p;
			this.base = base;
		}

		String opt(String name) {
			String v = p.get(name);
			return v == null ? "" : v.trim();
		}

		String req(String name) {
			String v = opt(name);
			if (v.isEmpty()) {
				throw new ApiError(MISSING, "缺少参数：" + name);
			}
			return v;
		}

		int num(String name, int def) {
			String v = opt(name);
			if (v.isEmpty()) {
				return def;
			}
			try {
				int n = Integer.parseInt(v);
				if (n >= 0) {
					return n;
				}
			} catch (NumberFormatException e) {
				// falls through
			}
			throw new ApiError(BAD_PARAM, "参数错误：" + name + "=" + v);
		}

		/** A date parameter as yyyy-MM-dd (its first ten characters), "" when absent. */
		String date(String name) {
			String v = opt(name);
			if (v.isEmpty()) {
				return v;
			}
			if (v.length() < 10 || !v.substring(0, 10).matches("\\d{4}-\\d{2}-\\d{2}")) {
				throw new ApiError(BAD_PARAM, "参数错误：" + name + "=" + v);
			}
			return v.substring(0, 10);
		}

		String url(String v) {
			return v.startsWith("/") ? base + v : v;
		}
	}

	/** The calls of one area of the app, kept in a class of their own. */
	interface Calls {
		/** The answer to the call name ("<group>.<call>"), or null when it is not one of this area's. */
		String answer(String name, Req r);
	}

	private final Store store;
	private final String fixedToday;
	private final List<Calls> areas = new ArrayList<Calls>();

	/** @param today yyyy-MM-dd used as the current date, or null for the clock's date; the data's dates move to it */
	public OpenApi(Store store, String today) {
		this.store = store;
		this.fixedToday = today == null || today.trim().isEmpty() ? null : today.trim();
		store.moveTo(today());
		areas.add(new ShowCalls(this));
		areas.add(new TicketCalls(this));
		areas.add(new PayCalls(this));
		areas.add(new EventCalls(this));
		areas.add(new AccountCalls(this));
		areas.add(new UserCenterCalls(this));
		areas.add(new WalaCalls(this));
	}

	public Store getStore() {
		return store;
	}

	String today() {
		return fixedToday != null ? fixedToday : LocalDate.now().toString();
	}

	/** Answers one call; never throws for input errors (they are answered in the error form). */
	public String answer(Map<String, String> params, String base) {
		Req r = new Req(params, base);
		String method = r.opt("method");
		try {
			if (method.isEmpty()) {
				throw new ApiError(MISSING, "缺少参数：method");
			}
			int at = method.indexOf(PREFIX);
			String name = method.startsWith("com.") && at > 0 ? method.substring(at + PREFIX.length()) : "";
			switch (name) {
			case "login.loginImgNew": return loginImgNew(r);
			case "app.upGrade": return upGrade(r);
			case "area.getOpenCitys": return getOpenCitys(r);
			case "phoneAdver.index": return advertIndex(r);
			case "phoneAdver.indexAdvertInfo": return advertInfo(r);
			case "phoneAdver.phoneAdvertDramaList": return advertDramaList(r);
			case "drama.getCurHotDramas": return getCurHotDramas(r);
			case "drama.commendDramaList": return commendDramaList(r);
			case "drama.searchDramas": return searchDramas(r);
			case "drama.dramaCalendar": return dramaCalendar(r);
			case "drama.typeList": return typeList(r);
			case "drama.getDramaCondition": return getDramaCondition(r);
			case "activity.listByType": return activityListByType(r);
			case "news.newListByDate": return newListByDate(r);
			case "news.commendNewsList": return commendNewsList(r);
			case "news.newsDetail": return newsDetail(r);
			case "news.addTips": return newsTips(r, true);
			case "news.removeTips": return newsTips(r, false);
			case "login.shareMemberByWeibo": throw new ApiError(BAD_LOGIN, "微博登录不可用");
			case "member.sharePointByWeixin": return sharePointByWeixin(r);
			case "login.loginByPassword": return loginByPassword(r);
			case "member.getMemberInfo": return getMemberInfo(r);
			case "member.sendRegisterCode": return sendRegisterCode(r);
			case "member.registerByMobile": return registerByMobile(r);
			case "address.addressList": return addressList(r);
			case "address.expressAddressList": return addressList(r);
			case "address.saveAddress": return saveAddress(r);
			case "address.deleteAddress": return deleteAddress(r);
			default:
				for (Calls calls : areas) {
					String answer = calls.answer(name, r);
					if (answer != null) {
						return answer;
					}
				}
				throw new ApiError(UNKNOWN_METHOD, "不支持的接口：" + method);
			}
		} catch (ApiError e) {
			return error(e.code, e.getMessage());
		}
	}

	public static String error(String code, String message) {
		return new Xml().open("data").leaf("code", code).leaf("error", message).toString();
	}

	// ---- login / app / area ----

	/** Loading-screen picture: the first banner of the request's city showing today, else a citywide one. */
	String loginImgNew(Req r) {
		String city = r.opt("citycode");
		JsonObject pick = null;
		for (JsonObject b : store.list("banners")) {
			String c = str(b, "citycode");
			if (showing(b) && (c.equals(city) || c.isEmpty())) {
				if (pick == null || (c.equals(city) && !str(pick, "citycode").equals(city))) {
					pick = b;
				}
			}
		}
		Xml x = new Xml().open("data").open("imgInfo");
		if (pick != null) {
			String type = str(pick, "linkType");
			String text = str(pick, "linkText");
			x.leaf("img", r.url(str(pick, "img"))).leaf("linkType", type)
					.leaf("linkText", "5".equals(type) ? r.url(text) : text);
		}
		return x.toString();
	}

	/** The version record for the platform named by tag (default android). */
	String upGrade(Req r) {
		String tag = r.opt("tag").isEmpty() ? "android" : r.opt("tag");
		JsonObject v = store.find("versions", "tag", tag);
		if (v == null) {
			throw new ApiError(NOT_FOUND, "没有该平台的版本信息：" + tag);
		}
		Xml x = new Xml().open("data");
		fields(x, r, v, "versionCode", "versionName", "upgradeUrl", "foceversion", "specificversion", "remark");
		return x.toString();
	}

	/** Open cities: first the hot ones under 热门城市, then all grouped by province in file order. */
	String getOpenCitys(Req r) {
		Map<String, List<JsonObject>> groups = new LinkedHashMap<String, List<JsonObject>>();
		groups.put("热门城市", new ArrayList<JsonObject>());
		for (JsonObject c : store.list("cities")) {
			if ("1".equals(str(c, "hot"))) {
				groups.get("热门城市").add(c);
			}
		}
		for (JsonObject c : store.list("cities")) {
			String p = str(c, "provincename");
			if (!groups.containsKey(p)) {
				groups.put(p, new ArrayList<JsonObject>());
			}
			groups.get(p).add(c);
		}
		Xml x = new Xml().open("data").open("cityList");
		for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
			if (g.getValue().isEmpty()) {
				continue;
			}
			x.open("province").leaf("provincename", g.getKey());
			for (JsonObject c : g.getValue()) {
				x.open("city");
				fields(x, r, c, "citycode", "cityname", "shortname");
				x.close();
			}
			x.close();
		}
		return x.toString();
	}

	// ---- adverts ----

	/** Adverts showing today in the city (advertType head: top slider, mid: hot-show block). */
	String advertIndex(Req r) {
		String city = r.req("citycode");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject a : store.list("adverts")) {
			String c = str(a, "citycode");
			if (showing(a) && (c.isEmpty() || c.equals(city))) {
				out.add(a);
			}
		}
		return adverts(r, out);
	}

	String advertInfo(Req r) {
		return adverts(r, Collections.singletonList(advert(r)));
	}

	/** The dramas an advert ("advertise" collection) gathers, in its order. */
	String advertDramaList(Req r) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (String id : Store.strings(advert(r), "dramaids")) {
			JsonObject d = store.find("dramas", "dramaid", id);
			if (d != null && current(d)) {
				out.add(d);
			}
		}
		return dramas(r, page(r, out, 10));
	}

	/** The record of a kind whose field is id; an unknown one is answered NOT_FOUND, "<what>不存在：<id>". */
	JsonObject existing(String kind, String field, String id, String what) {
		JsonObject o = store.find(kind, field, id);
		if (o == null) {
			throw new ApiError(NOT_FOUND, what + "不存在：" + id);
		}
		return o;
	}

	private JsonObject advert(Req r) {
		return existing("adverts", "advid", r.req("advId"), "广告");
	}

	private String adverts(Req r, List<JsonObject> list) {
		Xml x = new Xml().open("data").open("advertList");
		for (JsonObject a : list) {
			x.open("advert");
			fields(x, r, a, "advertType", "title", "summary", "advlogo", "link", "relatedid", "tag",
					"sdlogo", "sdremark", "sharefriend");
			if ("activity".equals(str(a, "tag"))) {
				x.leaf("activityid", str(a, "relatedid"));
			}
			x.close();
		}
		return x.toString();
	}

	// ---- dramas ----

	/** Current dramas of the city, filtered by type, run dates and booking, sorted by orderBy, paged. */
	String getCurHotDramas(Req r) {
		String type = r.opt("dramatype");
		boolean anyType = type.isEmpty() || "hot".equals(type);
		if (!anyType && store.find("dramaTypes", "dramatype", type) == null) {
			throw new ApiError(NOT_FOUND, "没有该演出类型：" + type);
		}
		String start = r.date("starttime");
		String end = r.date("endtime");
		boolean booking = "1".equals(r.opt("booking"));
		String order = r.opt("orderBy");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject d : inCity(r)) {
			if ((anyType || type.equals(str(d, "dramatype"))) && (!booking || "1".equals(str(d, "openSeat")))
					&& runsIn(d, start, end)) {
				out.add(d);
			}
		}
		sort(out, order);
		return dramas(r, page(r, out, 10));
	}

	/**
	 * The days on which the drama dramaid (else the city's current dramas) plays: in the month of
	 * showmonth, or in every month from today to the last day of a run. booking is 1 when one of
	 * that day's dramas sells seats.
	 */
	String dramaCalendar(Req r) {
		List<JsonObject> list = inCity(r);
		if (!r.opt("dramaid").isEmpty()) {
			JsonObject d = store.find("dramas", "dramaid", r.opt("dramaid"));
			if (d == null) {
				throw new ApiError(NOT_FOUND, "演出不存在：" + r.opt("dramaid"));
			}
			list = Collections.singletonList(d);
		}
		String month = r.date("showmonth");
		LocalDate from = month.isEmpty() ? LocalDate.parse(today()) : LocalDate.parse(month).withDayOfMonth(1);
		LocalDate to = from.with(TemporalAdjusters.lastDayOfMonth());
		if (month.isEmpty()) {
			for (JsonObject d : list) {
				LocalDate end = LocalDate.parse(str(d, "enddate"));
				to = end.isAfter(to) ? end : to;
			}
		}
		Xml x = new Xml().open("data").open("monthList");
		String open = null;
		for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
			String showmonth = day.toString().substring(0, 7);
			String booking = null;
			for (JsonObject d : list) {
				if (runsIn(d, day.toString(), day.toString())) {
					booking = "1".equals(str(d, "openSeat")) || "1".equals(booking) ? "1" : "0";
				}
			}
			if (booking == null) {
				continue;
			}
			if (!showmonth.equals(open)) {
				if (open != null) {
					x.close();
				}
				x.open("month").leaf("showmonth", showmonth);
				open = showmonth;
			}
			x.open("date").leaf("showdate", day.toString()).leaf("dpids", "").leaf("booking", booking).close();
		}
		return x.toString();
	}

	/** Recommended current dramas of the city. */
	String commendDramaList(Req r) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject d : inCity(r)) {
			if ("1".equals(str(d, "commend"))) {
				out.add(d);
			}
		}
		return dramas(r, page(r, out, 10));
	}

	/** Current dramas of any city whose name, English name, theatre or type name holds the words. */
	String searchDramas(Req r) {
		String q = r.req("name").toLowerCase();
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject d : store.list("dramas")) {
			JsonObject t = store.find("dramaTypes", "dramatype", str(d, "dramatype"));
			String hay = (str(d, "dramaname") + " " + str(d, "englishname") + " " + theatreNames(d) + " "
					+ (t == null ? "" : str(t, "name"))).toLowerCase();
			if (current(d) && hay.contains(q)) {
				out.add(d);
			}
		}
		sort(out, "clickedtimes");
		return dramas(r, page(r, out, 10));
	}

	/** Drama types, narrowed by dramatype and name when given. */
	String typeList(Req r) {
		String type = r.opt("dramatype");
		String name = r.opt("name");
		Xml x = new Xml().open("data").open("typeList");
		for (JsonObject t : store.list("dramaTypes")) {
			if ((type.isEmpty() || type.equals(str(t, "dramatype"))) && (name.isEmpty() || str(t, "name").contains(name))) {
				x.open("type");
				fields(x, r, t, "dramatype", "name", "img");
				x.close();
			}
		}
		return x.toString();
	}

	/** Time filters for the show list, each with the number of the city's current dramas of the type in it. */
	String getDramaCondition(Req r) {
		String type = r.opt("dramatype");
		boolean anyType = type.isEmpty() || "hot".equals(type);
		LocalDate t = LocalDate.parse(today());
		LocalDate sat = t.getDayOfWeek() == DayOfWeek.SUNDAY ? t.minusDays(1) : t.with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY));
		Object[][] windows = {
				{"全部", null, null},
				{"今天", t, t},
				{"明天", t.plusDays(1), t.plusDays(1)},
				{"本周末", sat.isBefore(t) ? t : sat, sat.plusDays(1)},
				{"一周内", t, t.plusDays(6)},
				{"一个月内", t, t.plusMonths(1).minusDays(1)}};
		Xml x = new Xml().open("data").open("conditionList");
		for (Object[] w : windows) {
			String s = w[1] == null ? "" : w[1].toString();
			String e = w[2] == null ? "" : w[2].toString();
			int size = 0;
			for (JsonObject d : inCity(r)) {
				if ((anyType || type.equals(str(d, "dramatype"))) && runsIn(d, s, e)) {
					size++;
				}
			}
			x.open("condition").leaf("name", (String) w[0]).leaf("size", String.valueOf(size))
					.leaf("startTime", s.isEmpty() ? "" : s + " 00:00:00")
					.leaf("endTime", e.isEmpty() ? "" : e + " 23:59:59").close();
		}
		return x.toString();
	}

	List<JsonObject> inCity(Req r) {
		String city = r.opt("citycode");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject d : store.list("dramas")) {
			if (current(d) && (city.isEmpty() || city.equals(str(d, "citycode")))) {
				out.add(d);
			}
		}
		return out;
	}

	/** Whether a drama's run [releasedate, enddate] meets [start, end]; an empty bound is open. */
	private static boolean runsIn(JsonObject d, String start, String end) {
		return (start.isEmpty() || str(d, "enddate").compareTo(start) >= 0)
				&& (end.isEmpty() || str(d, "releasedate").compareTo(end) <= 0);
	}

	private void sort(List<JsonObject> l, String order) {
		switch (order) {
		case "":
		case "default":
			break;
		case "clickedtimes":
			Collections.sort(l, Comparator.comparingLong((JsonObject d) -> num(d, "clickedtimes")).reversed());
			break;
		case "new":
			Collections.sort(l, Comparator.comparing((JsonObject d) -> str(d, "addtime")).reversed());
			break;
		case "playTime":
			Collections.sort(l, Comparator.comparing((JsonObject d) -> str(d, "releasedate")));
			break;
		case "indexMix":
			Collections.sort(l, Comparator.comparing((JsonObject d) -> str(d, "commend")).reversed()
					.thenComparing(Comparator.comparingLong((JsonObject d) -> num(d, "clickedtimes")).reversed()));
			break;
		default:
			throw new ApiError(BAD_PARAM, "参数错误：orderBy=" + order);
		}
	}

	/** dramaList/drama with the fields named by the fields parameter (all but content when absent). */
	String dramas(Req r, List<JsonObject> list) {
		List<String> want = new ArrayList<String>();
		String f = r.opt("fields");
		if (f.isEmpty()) {
			want.addAll(DRAMA_FIELDS.subList(0, DRAMA_FIELDS.size() - 1));
		} else {
			List<String> asked = Arrays.asList(f.split("\\s*,\\s*"));
			for (String k : DRAMA_FIELDS) {
				if (k.equals("dramaid") || asked.contains(k)) {
					want.add(k);
				}
			}
		}
		Xml x = new Xml().open("data").open("dramaList");
		for (JsonObject d : list) {
			x.open("drama");
			for (String k : want) {
				x.leaf(k, k.equals("theatrenames") ? theatreNames(d) : k.equals("logo") ? r.url(str(d, k)) : str(d, k));
			}
			x.close();
		}
		return x.toString();
	}

	String theatreNames(JsonObject d) {
		StringBuilder sb = new StringBuilder();
		for (String id : str(d, "theatreid").split(",")) {
			JsonObject t = store.find("theatres", "theatreid", id.trim());
			if (t != null) {
				sb.append(sb.length() > 0 ? "," : "").append(str(t, "theatrename"));
			}
		}
		return sb.toString();
	}

	// ---- activities ----

	/** Current activities of the city with the tag and atype asked for, by start date, paged. */
	String activityListByType(Req r) {
		String city = r.opt("citycode");
		String tag = r.opt("tag");
		String atype = r.opt("atype");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject a : store.list("activities")) {
			if (current(a) && (city.isEmpty() || city.equals(str(a, "citycode")))
					&& (tag.isEmpty() || tag.equals(str(a, "tag"))) && (atype.isEmpty() || atype.equals(str(a, "atype")))) {
				out.add(a);
			}
		}
		Collections.sort(out, Comparator.comparing((JsonObject a) -> str(a, "startdate")));
		Xml x = new Xml().open("data").open("activityList");
		for (JsonObject a : page(r, out, 10)) {
			x.open("activity");
			fields(x, r, a, ACTIVITY_FIELDS.toArray(new String[0]));
			x.close();
		}
		return x.toString();
	}

	// ---- news ----

	/**
	 * Released news of the city (and citywide ones) with the tag, grouped by day, newest first:
	 * datenum (default 3) days, those before releasetime's day when it is given.
	 */
	String newListByDate(Req r) {
		String before = r.date("releasetime");
		int days = r.num("datenum", 3);
		Map<String, List<JsonObject>> byDay = new LinkedHashMap<String, List<JsonObject>>();
		for (JsonObject n : news(r)) {
			String day = str(n, "releasetime").substring(0, 10);
			if (before.isEmpty() || day.compareTo(before) < 0) {
				if (!byDay.containsKey(day)) {
					if (byDay.size() == days) {
						break;
					}
					byDay.put(day, new ArrayList<JsonObject>());
				}
				byDay.get(day).add(n);
			}
		}
		Xml x = new Xml().open("data").open("dateList");
		for (Map.Entry<String, List<JsonObject>> e : byDay.entrySet()) {
			x.open("newsDate").leaf("date", e.getKey()).open("newsList");
			for (JsonObject n : e.getValue()) {
				newsItem(x, r, n);
			}
			x.close().close();
		}
		return x.toString();
	}

	/** Recommended released news of the city (and citywide ones) with the tag, newest first. */
	String commendNewsList(Req r) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject n : news(r)) {
			if ("1".equals(str(n, "commend"))) {
				out.add(n);
			}
		}
		Xml x = new Xml().open("data").open("newsList");
		for (JsonObject n : page(r, out, 5)) {
			newsItem(x, r, n);
		}
		return x.toString();
	}

	/**
	 * One news item with its like count, whether the signed-in member likes it, the count of its comments and the
	 * text as one content item.
	 */
	String newsDetail(Req r) {
		JsonObject n = existing("news", "newsid", r.req("newsid"), "资讯");
		String id = str(n, "newsid");
		JsonObject member = r.opt("memberEncode").isEmpty() ? null : store.member(r.opt("memberEncode"));
		int comments = 0;
		for (JsonObject c : store.list("comments")) {
			if ("news".equals(str(c, "tag")) && id.equals(str(c, "relatedid")) && str(c, "type").isEmpty()) {
				comments++;
			}
		}
		JsonObject text = new JsonObject();
		text.addProperty("text", str(n, "content"));
		Xml x = new Xml().open("data").open("news");
		fields(x, r, n, "newsid", "title", "logo", "linksource", "citycode", "category", "content");
		x.leaf("addtime", str(n, "releasetime")).leaf("tips", String.valueOf(tips(id).size()))
				.leaf("iscollect", member != null && tip(id, str(member, "memberid")) != null ? "1" : "0")
				.leaf("commentCount", String.valueOf(comments)).leaf("clickedtimes", "0")
				.leaf("categoryid", str(n, "dramaid"))
				.leaf("newcontent", "[" + text + "]");
		return x.toString();
	}

	/** The signed-in member likes (or stops liking) a news item, once. */
	String newsTips(Req r, boolean add) {
		String memberid = str(loggedIn(r), "memberid");
		String newsid = r.req("newsid");
		existing("news", "newsid", newsid, "资讯");
		synchronized (store) {
			JsonObject mine = tip(newsid, memberid);
			if (add && mine == null) {
				JsonObject t = new JsonObject();
				t.addProperty("tipid", "");
				t.addProperty("newsid", newsid);
				t.addProperty("memberid", memberid);
				store.add("newsTips", "tipid", t);
			} else if (!add && mine != null) {
				store.remove("newsTips", mine);
			} else {
				throw new ApiError(BAD_PARAM, add ? "已经赞过" : "还没有赞过");
			}
		}
		return new Xml().open("data").leaf("result", "true").toString();
	}

	/** The member's like of a news item, or null. */
	private JsonObject tip(String newsid, String memberid) {
		for (JsonObject t : tips(newsid)) {
			if (memberid.equals(str(t, "memberid"))) {
				return t;
			}
		}
		return null;
	}

	private List<JsonObject> tips(String newsid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject t : store.list("newsTips")) {
			if (newsid.equals(str(t, "newsid"))) {
				out.add(t);
			}
		}
		return out;
	}

	/** Rewards the signed-in member's share to WeChat with SHARE_POINTS points. */
	String sharePointByWeixin(Req r) {
		JsonObject u = loggedIn(r);
		synchronized (store) {
			u.addProperty("point", String.valueOf(num(u, "point") + SHARE_POINTS));
		}
		return new Xml().open("data").leaf("result", str(u, "point")).toString();
	}

	/** Points for one share to WeChat. */
	public static final int SHARE_POINTS = 10;

	private List<JsonObject> news(Req r) {
		String city = r.opt("citycode");
		String tag = r.opt("tag");
		String today = today();
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject n : store.list("news")) {
			String c = str(n, "citycode");
			String day = str(n, "releasetime");
			if (day.length() >= 10 && day.substring(0, 10).compareTo(today) <= 0
					&& (city.isEmpty() || c.isEmpty() || city.equals(c)) && (tag.isEmpty() || tag.equals(str(n, "tag")))) {
				out.add(n);
			}
		}
		Collections.sort(out, Comparator.comparing((JsonObject n) -> str(n, "releasetime")).reversed());
		return out;
	}

	void newsItem(Xml x, Req r, JsonObject n) {
		x.open("news");
		fields(x, r, n, NEWS_FIELDS.toArray(new String[0]));
		x.close();
	}

	// ---- members ----

	/** Check-code purpose of registration. */
	public static final String REGISTER_CODE = "register";
	private static final String MOBILE_PATTERN = "1\\d{10}";

	/** Login by mobile, email or nickname and password: opens a session whose key is memberEncode. */
	String loginByPassword(Req r) {
		String account = r.req("username");
		String password = r.req("password");
		JsonObject u = store.checkLogin(account, password);
		if (u == null) {
			throw new ApiError(BAD_LOGIN, "用户名或密码错误");
		}
		String key = store.openSession(str(u, "memberid"));
		Xml x = new Xml().open("data").leaf("memberEncode", key);
		fields(x, r, u, "memberid", "mobile", "nickname", "email", "headpic");
		x.leaf("bindMobile", str(u, "mobile").isEmpty() ? "0" : "1");
		return x.toString();
	}

	/** The signed-in member's information. */
	String getMemberInfo(Req r) {
		String key = r.req("memberEncode");
		JsonObject u = loggedIn(r);
		Xml x = new Xml().open("data").open("member").leaf("memberEncode", key);
		fields(x, r, u, "memberid", "nickname", "mobile", "email", "headpic", "sex", "sign");
		x.leaf("pointvalue", str(u, "point")).leaf("bindMobile", str(u, "mobile").isEmpty() ? "0" : "1")
				.leaf("banlance", String.valueOf(num(u, "balance"))).leaf("wabi", String.valueOf(num(u, "wabi")));
		return x.toString();
	}

	/**
	 * Issues a registration check code for a mobile number not yet registered. The real server sends
	 * it by SMS; here the answer's msg carries it (the app does not show msg).
	 */
	String sendRegisterCode(Req r) {
		String mobile = mobile(r);
		if (store.find("users", "mobile", mobile) != null) {
			throw new ApiError(BAD_PARAM, "该手机号已注册");
		}
		String code = store.issueCheckCode(REGISTER_CODE, mobile);
		return new Xml().open("data").leaf("result", "true").leaf("msg", "验证码：" + code).toString();
	}

	/** Registers a member with a mobile number, the check code issued for it, a free nickname and a password. */
	String registerByMobile(Req r) {
		String mobile = mobile(r);
		String code = r.req("checkpass");
		String nickname = r.req("nickname");
		String password = r.req("password");
		if (password.length() < 6) {
			throw new ApiError(BAD_PARAM, "密码至少6位");
		}
		synchronized (store) {
			if (store.find("users", "mobile", mobile) != null) {
				throw new ApiError(BAD_PARAM, "该手机号已注册");
			}
			if (store.find("users", "nickname", nickname) != null) {
				throw new ApiError(BAD_PARAM, "该昵称已被使用");
			}
			if (!store.useCheckCode(REGISTER_CODE, mobile, code)) {
				throw new ApiError(BAD_PARAM, "验证码错误");
			}
			JsonObject u = new JsonObject();
			u.addProperty("memberid", "");
			u.addProperty("nickname", nickname);
			u.addProperty("mobile", mobile);
			u.addProperty("email", "");
			u.addProperty("password", password);
			u.addProperty("headpic", "");
			u.addProperty("point", "0");
			store.add("users", "memberid", u);
			return new Xml().open("data").leaf("result", str(u, "memberid")).toString();
		}
	}

	JsonObject loggedIn(Req r) {
		JsonObject u = store.member(r.req("memberEncode"));
		if (u == null) {
			throw new ApiError(BAD_SESSION, "请先登录");
		}
		return u;
	}

	static String mobile(Req r) {
		String mobile = r.req("mobile");
		if (!mobile.matches(MOBILE_PATTERN)) {
			throw new ApiError(BAD_PARAM, "手机号格式错误：" + mobile);
		}
		return mobile;
	}

	// ---- addresses ----

	private static final String[] ADDRESS_FIELDS = {"addressid", "realname", "mobile", "provincecode",
			"provincename", "citycode", "cityname", "countycode", "countyname", "address", "shortAddress",
			"postalcode", "defaultAddress"};

	/** The signed-in member's delivery addresses, the default one first. */
	String addressList(Req r) {
		String memberid = str(loggedIn(r), "memberid");
		List<JsonObject> out = addresses(memberid);
		Collections.sort(out, Comparator.comparing((JsonObject a) -> str(a, "defaultAddress")).reversed());
		Xml x = new Xml().open("data").open("addressList");
		for (JsonObject a : out) {
			x.open("memberAddress");
			fields(x, r, a, ADDRESS_FIELDS);
			x.close();
		}
		return x.toString();
	}

	/** Adds an address for the signed-in member, or changes the member's address addressid. */
	String saveAddress(Req r) {
		String memberid = str(loggedIn(r), "memberid");
		String id = r.opt("addressid");
		String realname = r.req("realname");
		String mobile = mobile(r);
		String province = r.req("provincecode");
		String city = r.req("citycode");
		String detail = r.req("address");
		synchronized (store) {
			JsonObject a;
			if (id.isEmpty()) {
				a = new JsonObject();
				a.addProperty("addressid", "");
				a.addProperty("memberid", memberid);
				a.addProperty("defaultAddress", addresses(memberid).isEmpty() ? "1" : "0");
			} else {
				a = address(memberid, id);
			}
			a.addProperty("realname", realname);
			a.addProperty("mobile", mobile);
			a.addProperty("provincecode", province);
			a.addProperty("provincename", placeName("provinces", "provincecode", province, "provincename"));
			a.addProperty("citycode", city);
			a.addProperty("cityname", placeName("addressCities", "citycode", city, "cityname"));
			a.addProperty("countycode", r.opt("countycode"));
			a.addProperty("countyname", placeName("counties", "countycode", r.opt("countycode"), "countyname"));
			a.addProperty("address", detail);
			a.addProperty("shortAddress", detail);
			a.addProperty("postalcode", r.opt("postalcode"));
			if (id.isEmpty()) {
				store.add("addresses", "addressid", a);
			}
			return new Xml().open("data").leaf("result", str(a, "addressid")).toString();
		}
	}

	/** The name of the region whose code field is code, or "" when the data holds none. */
	private String placeName(String kind, String codeField, String code, String nameField) {
		JsonObject place = store.find(kind, codeField, code);
		return place == null ? "" : str(place, nameField);
	}

	/** Deletes one of the signed-in member's addresses; the next one becomes default when it was. */
	String deleteAddress(Req r) {
		String memberid = str(loggedIn(r), "memberid");
		synchronized (store) {
			JsonObject a = address(memberid, r.req("addressid"));
			store.remove("addresses", a);
			List<JsonObject> rest = addresses(memberid);
			if ("1".equals(str(a, "defaultAddress")) && !rest.isEmpty()) {
				rest.get(0).addProperty("defaultAddress", "1");
			}
		}
		return new Xml().open("data").leaf("result", "true").toString();
	}

	List<JsonObject> addresses(String memberid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject a : store.list("addresses")) {
			if (memberid.equals(str(a, "memberid"))) {
				out.add(a);
			}
		}
		return out;
	}

	JsonObject address(String memberid, String id) {
		for (JsonObject a : addresses(memberid)) {
			if (id.equals(str(a, "addressid"))) {
				return a;
			}
		}
		throw new ApiError(NOT_FOUND, "地址不存在：" + id);
	}

	// ---- helpers ----

	void fields(Xml x, Req r, JsonObject o, String... names) {
		for (String k : names) {
			String v = str(o, k);
			x.leaf(k, URL_FIELDS.contains(k) ? r.url(v) : v);
		}
	}

	/** Not ended: no enddate, or enddate today or later. */
	boolean current(JsonObject o) {
		String end = str(o, "enddate");
		return end.isEmpty() || end.compareTo(today()) >= 0;
	}

	/** Within its startdate..enddate window (either may be empty). */
	boolean showing(JsonObject o) {
		String s = str(o, "startdate");
		return current(o) && (s.isEmpty() || s.compareTo(today()) <= 0);
	}

	static long num(JsonObject o, String field) {
		try {
			return Long.parseLong(str(o, field));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static <T> List<T> page(Req r, List<T> l, int defMax) {
		int from = r.num("from", 0);
		int max = Math.min(r.num("maxnum", defMax), 200);
		if (from >= l.size()) {
			return Collections.emptyList();
		}
		return l.subList(from, Math.min(l.size(), from + max));
	}
}
