/*
 * Stand-in for the app's open API server (not available): the calls of the show screens (issue 7).
 *
 *   drama.getDramaDetail     DramaFeedHandler (258)        drama: the list fields, content, dramacontent, iscollect ...
 *   picture.pictureList      PictureFeedHandler (276)      picture: pictureid, pictureUrl, description, picw, pich
 *   drama.getDramaOpusList   DramaOpusListHandler (275)    dramaOpus: opusid, dramaid, title, entitle, updatetime, logo, sortnum, desc, videourl
 *   drama.getDramaOpus       DramaOpusDetailHandler (274)  the same fields, one opus
 */
package com.alteria.apistub;

import com.google.gson.JsonObject;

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
		default:
			return null;
		}
	}

	private JsonObject drama(String id) {
		JsonObject d = api.getStore().find("dramas", "dramaid", id);
		if (d == null) {
			throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "演出不存在：" + id);
		}
		return d;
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
			x.leaf(k, k.equals("theatrenames") ? api.theatreNames(d) : k.equals("logo") ? r.url(str(d, k)) : str(d, k));
		}
		x.leaf("type", type == null ? "" : str(type, "name"))
				.leaf("dpicount", String.valueOf(pictures("drama", id).size()))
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
		JsonObject o = api.getStore().find("dramaOpus", "opusid", id);
		if (o == null) {
			throw new OpenApi.ApiError(OpenApi.NOT_FOUND, "剧集不存在：" + id);
		}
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
}
