/*
 * Stand-in for the app's open API server (not available): the calls of the event screens.
 *
 *   activity.activityDetail       ActivityDetailHandler (770) activity: activityid, title, ..., content, isJoin;
 *                                 baseInfos / baseInfo: textInfo, iconInfo; redirectInfo: activityDescribe,
 *                                 isWriteWala, cancelable, canClick, joinUrl
 *   activity.joinActivity         ActivityDetailHandler (770) the signed-in member joins a current event; its detail
 *   activity.cancelJoinActivity   ActivityDetailHandler (770) the member leaves an event it joined; its detail
 *   app.addComplain               ResultFeedHandler (3)    result: the id of the feedback kept
 *   collection.addCollection, collection.cancelCollection, collection.isCollected
 *                                 ResultFeedHandler (3)    the member follows (collects) anything by tag and relatedid
 *                                 (an event: tag activity), or stops; isCollected: result 1/0. Kept as "collections"
 *                                 {memberid, relatedid, tag, addtime}, the user centre's wishes (UserCenterCalls)
 *
 * An event's comments and their replies are answered by the comment screens' calls (WalaCalls).
 */
package com.alteria.apistub;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static com.alteria.apistub.Store.str;

class EventCalls implements OpenApi.Calls {

	private static final String[] DETAIL_FIELDS = {"activityid", "title", "logo", "bodyFirstPic", "startdate",
			"enddate", "starttime", "endtime", "address", "replycount", "clickedtimes", "pointx",
			"pointy", "nickname", "headpic", "content"};

	private final OpenApi api;
	/** Keeps the marks of members (seen, collected): collections are answered through it. */
	private final UserCenterCalls marks;

	EventCalls(OpenApi api) {
		this.api = api;
		this.marks = new UserCenterCalls(api);
	}

	@Override
	public String answer(String name, OpenApi.Req r) {
		switch (name) {
		case "activity.activityDetail":
			return detail(r, activity(r), member(r));
		case "activity.joinActivity":
			return join(r);
		case "activity.cancelJoinActivity":
			return cancelJoin(r);
		case "app.addComplain":
			return addComplain(r);
		case "collection.addCollection":
			return marks.mark(r, "collections", true);
		case "collection.cancelCollection":
			return marks.mark(r, "collections", false);
		case "collection.isCollected":
			return marks.isMarked(r, "collections");
		default:
			return null;
		}
	}

	// ---- events ----

	private JsonObject activity(OpenApi.Req r) {
		return api.existing("activities", "activityid", r.req("activityid"), "活动");
	}

	/** The signed-in member, or null when the request carries no session. */
	private JsonObject member(OpenApi.Req r) {
		return r.opt("memberEncode").isEmpty() ? null : api.loggedIn(r);
	}

	private List<JsonObject> joins(String activityid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject j : api.getStore().list("activityJoins")) {
			if (activityid.equals(str(j, "activityid"))) {
				out.add(j);
			}
		}
		return out;
	}

	private JsonObject joinOf(String activityid, String memberid) {
		for (JsonObject j : joins(activityid)) {
			if (memberid.equals(str(j, "memberid"))) {
				return j;
			}
		}
		return null;
	}

	/** How many members follow the event here. */
	private int followers(String activityid) {
		int n = 0;
		for (JsonObject c : api.getStore().list("collections")) {
			if ("activity".equals(str(c, "tag")) && activityid.equals(str(c, "relatedid"))) {
				n++;
			}
		}
		return n;
	}

	/**
	 * The event with its members and followers (the file's counts plus those who joined or followed here), the time and
	 * place lines, and the button: join (then write a comment) while it runs, leave once joined, ended after.
	 */
	private String detail(OpenApi.Req r, JsonObject a, JsonObject u) {
		String id = str(a, "activityid");
		boolean joined = u != null && joinOf(id, str(u, "memberid")) != null;
		boolean running = api.current(a);
		Xml x = new Xml().open("data").open("activity");
		api.fields(x, r, a, DETAIL_FIELDS);
		x.leaf("membercount", String.valueOf(OpenApi.num(a, "membercount") + joins(id).size()))
				.leaf("isJoin", joined ? "1" : "0")
				.leaf("collectedtimes", String.valueOf(OpenApi.num(a, "collectedtimes") + followers(id))).close();
		x.open("baseInfos");
		String days = str(a, "startdate").equals(str(a, "enddate")) ? str(a, "startdate")
				: str(a, "startdate") + " 至 " + str(a, "enddate");
		x.open("baseInfo").leaf("textInfo", days + " " + str(a, "starttime") + "-" + str(a, "endtime"))
				.leaf("iconInfo", "").close();
		x.open("baseInfo").leaf("textInfo", str(a, "address")).leaf("iconInfo", "").close();
		x.close();
		x.open("redirectInfo")
				.leaf("activityDescribe", !running ? "活动已结束" : joined ? "取消报名" : "我要报名")
				.leaf("isWriteWala", running && !joined ? "1" : "0")
				.leaf("cancelable", running && joined ? "1" : "0")
				.leaf("canClick", running ? "1" : "0")
				.leaf("joinUrl", "");
		return x.toString();
	}

	private String join(OpenApi.Req r) {
		JsonObject u = api.loggedIn(r);
		JsonObject a = activity(r);
		synchronized (api.getStore()) {
			if (!api.current(a)) {
				throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "活动已结束");
			}
			if (joinOf(str(a, "activityid"), str(u, "memberid")) != null) {
				throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "您已报名该活动");
			}
			JsonObject j = new JsonObject();
			j.addProperty("joinid", "");
			j.addProperty("activityid", str(a, "activityid"));
			j.addProperty("memberid", str(u, "memberid"));
			api.getStore().add("activityJoins", "joinid", j);
		}
		return detail(r, a, u);
	}

	private String cancelJoin(OpenApi.Req r) {
		JsonObject u = api.loggedIn(r);
		JsonObject a = activity(r);
		synchronized (api.getStore()) {
			JsonObject j = joinOf(str(a, "activityid"), str(u, "memberid"));
			if (j == null) {
				throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "您未报名该活动");
			}
			api.getStore().remove("activityJoins", j);
		}
		return detail(r, a, u);
	}

	// ---- feedback ----

	/** Keeps a feedback text with the contact (mobile or email) it gives, and the member when signed in. */
	private String addComplain(OpenApi.Req r) {
		String body = r.req("body");
		String contact = r.req("email");
		JsonObject u = member(r);
		JsonObject c = new JsonObject();
		c.addProperty("complainid", "");
		c.addProperty("body", body);
		c.addProperty("contact", contact);
		c.addProperty("citycode", r.opt("citycode"));
		c.addProperty("phonetype", r.opt("phonetype"));
		c.addProperty("memberid", u == null ? "" : str(u, "memberid"));
		c.addProperty("addtime", now());
		api.getStore().add("complaints", "complainid", c);
		return new Xml().open("data").leaf("result", str(c, "complainid")).toString();
	}

	private String now() {
		return api.today() + " " + LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
	}
}
