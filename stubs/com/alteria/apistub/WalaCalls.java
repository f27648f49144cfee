/*
 * Stand-in for the app's open API server (not available): the calls of the comment (wala) screens.
 *
 *   getCommentListV6, getQaCommentList  WalaCommentHandler (FeedParser 6)  comment: commentid, memberid, nickname, headpic, body ...
 *   comment.commentDetail              WalaCommentHandler (6)             one comment
 *   comment.addComment                 WalaCommentHandler (6)             the comment written (the send service's post)
 *   comment.commentPkorVote            WalaCommentHandler (6)             the same, a debate comment
 *   comment.commentAdd                 ResultFeedHandler (3)              result: the new commentid; a "pic" that is picture data
 *                                      (Base64) is kept as an upload, and the comment names its /img/upload/ address
 *   comment.replyCommentList           ReCommentHandler (1027)            recomment: recommentid, memberid, body, headpic, nickname ...
 *   comment.reCommentAdd               ResultFeedHandler (3)              result: the new recommentid
 *   comment.addFlower                  ResultFeedHandler (3)              result: the comment's flower count
 *   bigLabel.bigLabelList              LabelHandler (FeedParser 107)      bigLabel: id, name, pinyin, remark, logo, cover, commentcount
 *   community.searchBigLabel           LabelHandler (107)                 the labels whose name or pinyin holds "name"
 *   movie.getScreening                 WalaScreenHandler (FeedParser 82)  screen: screenType, screenDes (how many comments), screenInfo
 *
 * Comments are the file's "comments" and those posted; replies "recomments"; flowers one record per
 * member and comment ("flowers"); labels "bigLabels". Writing needs a signed-in member.
 */
package com.alteria.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.alteria.apistub.Store.str;

class WalaCalls implements OpenApi.Calls {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final OpenApi api;

	WalaCalls(OpenApi api) {
		this.api = api;
	}

	@Override
	public String answer(String name, OpenApi.Req r) {
		switch (name) {
		case "getCommentListV6": return commentList(r, false);
		case "getQaCommentList": return commentList(r, true);
		case "comment.commentDetail": return comments(r, Collections.singletonList(comment(r.req("commentid"))));
		case "comment.addComment":
		case "comment.commentPkorVote": return comments(r, Collections.singletonList(post(r)));
		case "comment.commentAdd": return result(str(post(r), "commentid"));
		case "comment.replyCommentList": return replyList(r);
		case "comment.reCommentAdd": return addReply(r);
		case "comment.addFlower": return addFlower(r);
		case "bigLabel.bigLabelList": return labels(OpenApi.page(r, api.getStore().list("bigLabels"), 20));
		case "community.searchBigLabel": return searchLabels(r);
		case "movie.getScreening": return screening(r);
		default:
			return null;
		}
	}

	private JsonObject comment(String commentid) {
		return api.existing("comments", "commentid", commentid, "哇啦");
	}

	/**
	 * The plain comments (or questions) on one object (tag and relatedid), the most flowered first when order is
	 * "hot", else the newest first; a style's comment is reached through its style alone.
	 */
	private String commentList(OpenApi.Req r, boolean qa) {
		List<JsonObject> out = on(r, qa);
		Comparator<JsonObject> newest = (a, b) -> str(b, "addtime").compareTo(str(a, "addtime"));
		if ("hot".equals(r.opt("order"))) {
			out.sort(Comparator.comparingInt((JsonObject c) -> -flowers(c).size()).thenComparing(newest));
		} else {
			out.sort(newest);
		}
		return comments(r, OpenApi.page(r, out, 10));
	}

	/** The plain comments (or questions) on the object of the request's tag and relatedid (either may be empty). */
	private List<JsonObject> on(OpenApi.Req r, boolean qa) {
		String tag = r.opt("tag");
		String relatedid = r.opt("relatedid");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : api.getStore().list("comments")) {
			if ((tag.isEmpty() || tag.equals(str(c, "tag"))) && (relatedid.isEmpty() || relatedid.equals(str(c, "relatedid")))
					&& str(c, "type").equals(qa ? "qa" : "")) {
				out.add(c);
			}
		}
		return out;
	}

	/** One screen of an object's comments, all of them: its description is their number, as the show's page counts them. */
	private String screening(OpenApi.Req r) {
		return new Xml().open("data").open("screenList").open("screen").leaf("screenType", "all")
				.leaf("screenDes", String.valueOf(on(r, false).size())).leaf("screenInfo", "全部").toString();
	}

	private String comments(OpenApi.Req r, List<JsonObject> list) {
		Xml x = new Xml().open("data").open("commentList");
		for (JsonObject c : list) {
			JsonObject author = api.getStore().find("users", "memberid", str(c, "memberid"));
			x.open("comment");
			api.fields(x, r, c, "commentid", "memberid", "tag", "relatedid", "title", "body", "generalmark", "addtime");
			x.leaf("nickname", author == null ? "" : str(author, "nickname"));
			x.leaf("headpic", author == null ? "" : r.url(str(author, "headpic")));
			x.leaf("timedesc", str(c, "addtime"));
			x.leaf("replycount", String.valueOf(replies(str(c, "commentid")).size()));
			x.leaf("flowernum", String.valueOf(flowers(c).size()));
			x.leaf("isbuy", bought(str(c, "memberid"), str(c, "relatedid")) ? "1" : "0");
			for (String pic : Store.strings(c, "pictures")) {
				x.leaf("picture", r.url(pic));
			}
			x.close();
		}
		return x.toString();
	}

	/** Whether the member has a paid order for the drama (the data's "orders", which PayCalls writes). */
	private boolean bought(String memberid, String dramaid) {
		for (JsonObject o : api.getStore().list("orders")) {
			if (memberid.equals(str(o, "memberid")) && dramaid.equals(str(o, "dramaid")) && "paid".equals(str(o, "status"))) {
				return true;
			}
		}
		return false;
	}

	/** A comment by the signed-in member: a body is needed, a score (markvalue) is 0..10. */
	private JsonObject post(OpenApi.Req r) {
		JsonObject me = api.loggedIn(r);
		String body = r.req("body");
		String mark = r.opt("markvalue");
		if (!mark.isEmpty() && !mark.matches("(10|\\d)(\\.\\d+)?")) {
			throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "参数错误：markvalue=" + mark);
		}
		JsonObject c = new JsonObject();
		c.addProperty("commentid", "");
		c.addProperty("memberid", str(me, "memberid"));
		c.addProperty("tag", r.req("tag"));
		c.addProperty("relatedid", r.opt("relatedid"));
		c.addProperty("title", r.opt("title"));
		c.addProperty("body", body);
		c.addProperty("generalmark", mark);
		c.addProperty("type", r.opt("type"));
		c.addProperty("labels", labelNames(r.opt("labels")));
		c.addProperty("addtime", LocalDateTime.now().format(TIME));
		JsonArray pics = new JsonArray();
		for (String p : r.opt("picturepath").split(",")) {
			if (p.trim().startsWith("/") || p.trim().startsWith("http")) {
				pics.add(p.trim());
			}
		}
		if (!r.opt("pic").isEmpty()) {
			pics.add(str(ApiStubServer.keepUpload(api.getStore(), Base64.getMimeDecoder().decode(r.opt("pic"))), "path"));
		}
		c.add("pictures", pics);
		return api.getStore().add("comments", "commentid", c);
	}

	private List<JsonObject> replies(String commentid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject re : api.getStore().list("recomments")) {
			if (commentid.equals(str(re, "commentid"))) {
				out.add(re);
			}
		}
		out.sort((a, b) -> str(b, "addtime").compareTo(str(a, "addtime")));
		return out;
	}

	private String replyList(OpenApi.Req r) {
		String commentid = str(comment(r.req("commentid")), "commentid");
		Xml x = new Xml().open("data").open("recommentList");
		for (JsonObject re : OpenApi.page(r, replies(commentid), 10)) {
			JsonObject author = api.getStore().find("users", "memberid", str(re, "memberid"));
			x.open("recomment");
			api.fields(x, r, re, "recommentid", "memberid", "body", "addtime");
			x.leaf("nickname", author == null ? "" : str(author, "nickname"));
			x.leaf("headpic", author == null ? "" : r.url(str(author, "headpic")));
			x.leaf("timedesc", str(re, "addtime"));
			x.close();
		}
		return x.toString();
	}

	private String addReply(OpenApi.Req r) {
		JsonObject me = api.loggedIn(r);
		String commentid = str(comment(r.req("commentid")), "commentid");
		JsonObject re = new JsonObject();
		re.addProperty("recommentid", "");
		re.addProperty("commentid", commentid);
		re.addProperty("memberid", str(me, "memberid"));
		re.addProperty("body", r.req("body"));
		re.addProperty("addtime", LocalDateTime.now().format(TIME));
		return result(str(api.getStore().add("recomments", "recommentid", re), "recommentid"));
	}

	private List<JsonObject> flowers(JsonObject c) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject f : api.getStore().list("flowers")) {
			if (str(c, "commentid").equals(str(f, "commentid"))) {
				out.add(f);
			}
		}
		return out;
	}

	/** One flower per member and comment: a second one is refused. */
	private String addFlower(OpenApi.Req r) {
		JsonObject me = api.loggedIn(r);
		JsonObject c = comment(r.req("commentid"));
		for (JsonObject f : flowers(c)) {
			if (str(me, "memberid").equals(str(f, "memberid"))) {
				throw new OpenApi.ApiError(OpenApi.BAD_PARAM, "已经送过花了");
			}
		}
		JsonObject f = new JsonObject();
		f.addProperty("commentid", str(c, "commentid"));
		f.addProperty("memberid", str(me, "memberid"));
		api.getStore().add("flowers", null, f);
		return result(String.valueOf(flowers(c).size()));
	}

	private String searchLabels(OpenApi.Req r) {
		String q = r.req("name").toLowerCase();
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject l : api.getStore().list("bigLabels")) {
			if (str(l, "name").toLowerCase().contains(q) || str(l, "pinyin").toLowerCase().contains(q)) {
				out.add(l);
			}
		}
		return labels(OpenApi.page(r, out, 20));
	}

	/** The names of an upload's labels, {"labelIds":[..],"labelNames":[..]}: known ids by their label's name. */
	private String labelNames(String upload) {
		if (upload.isEmpty()) {
			return "";
		}
		JsonObject u = JsonParser.parseString(upload).getAsJsonObject();
		List<String> names = new ArrayList<String>();
		for (JsonElement id : u.getAsJsonArray("labelIds")) {
			names.add(str(api.existing("bigLabels", "id", id.getAsString(), "标签"), "name"));
		}
		for (JsonElement name : u.getAsJsonArray("labelNames")) {
			names.add(name.getAsString());
		}
		return String.join(",", names);
	}

	/** Labels with the number of comments that carry each. */
	private String labels(List<JsonObject> list) {
		Xml x = new Xml().open("data").open("bigLabelList");
		for (JsonObject l : list) {
			int count = 0;
			for (JsonObject c : api.getStore().list("comments")) {
				if (str(c, "labels").contains(str(l, "name"))) {
					count++;
				}
			}
			x.open("bigLabel").leaf("id", str(l, "id")).leaf("name", str(l, "name")).leaf("pinyin", str(l, "pinyin"))
					.leaf("remark", str(l, "remark")).leaf("commentcount", String.valueOf(count)).close();
		}
		return x.toString();
	}

	private static String result(String value) {
		return new Xml().open("data").leaf("result", value).toString();
	}
}
