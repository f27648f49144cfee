/*
 * Stand-in for the app's open API server (not available): its data. The sample records
 * (dramas, drama types, theatres, cities, adverts, loading banners, activities, news, app versions,
 * goods, users) come from a JSON file whose top-level keys name lists of flat objects with string
 * values, and whose "today" is the day its dates are written for (see moveTo). What calls write (sessions,
 * registered users, orders, comments, addresses ...) is kept in memory under a kind name and is listed together
 * with the file's records of that kind.
 */
package com.alteria.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {

	public static final String RESOURCE = "com/alteria/apistub/data.json";
	/** Where the file lies in the source tree, for runs from the project directory. */
	public static final String SOURCE_PATH = "stubs/" + RESOURCE;

	private final JsonObject data;
	private final Map<String, List<JsonObject>> added = new HashMap<String, List<JsonObject>>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private long seq = 100000;
	/** Check codes sent by SMS on the real server, by "purpose:mobile". */
	private final Map<String, String> checkCodes = new HashMap<String, String>();
	private final Random random = new Random();

	public Store(JsonObject data) {
		this.data = data;
	}

	/** Loads the file at {@code path}, or (path null) the classpath resource, or the source copy. */
	public static Store load(String path) throws IOException {
		InputStream in;
		if (path != null) {
			in = new FileInputStream(path);
		} else {
			in = Store.class.getClassLoader().getResourceAsStream(RESOURCE);
			if (in == null && new File(SOURCE_PATH).isFile()) {
				in = new FileInputStream(SOURCE_PATH);
			}
			if (in == null) {
				throw new IOException("no data file: give a path, or put " + RESOURCE + " on the classpath");
			}
		}
		Reader r = new InputStreamReader(in, "UTF-8");
		try {
			return new Store(JsonParser.parseReader(r).getAsJsonObject());
		} finally {
			r.close();
		}
	}

	/**
	 * Moves every date of the data (a value that starts with yyyy-MM-dd) by the days from the data's "today", the
	 * day its dates are written for, to today, so that they keep their meaning on any day.
	 */
	public synchronized void moveTo(String today) {
		if (data.has("today")) {
			moved(data, ChronoUnit.DAYS.between(LocalDate.parse(str(data, "today")), LocalDate.parse(today)));
		}
	}

	private static JsonElement moved(JsonElement e, long days) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
				f.setValue(moved(f.getValue(), days));
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, moved(a.get(i), days));
			}
		} else if (e.isJsonPrimitive() && e.getAsString().matches("\\d{4}-\\d{2}-\\d{2}.*")) {
			String s = e.getAsString();
			return new JsonPrimitive(LocalDate.parse(s.substring(0, 10)).plusDays(days) + s.substring(10));
		}
		return e;
	}

	/** The file's records of a kind followed by those calls added. */
	public synchronized List<JsonObject> list(String kind) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonElement e = data.get(kind);
		if (e != null && e.isJsonArray()) {
			for (JsonElement o : e.getAsJsonArray()) {
				out.add(o.getAsJsonObject());
			}
		}
		List<JsonObject> more = added.get(kind);
		if (more != null) {
			out.addAll(more);
		}
		return out;
	}

	/** The first record of a kind whose field equals value, or null. */
	public JsonObject find(String kind, String field, String value) {
		if (value == null) {
			return null;
		}
		for (JsonObject o : list(kind)) {
			if (value.equals(str(o, field))) {
				return o;
			}
		}
		return null;
	}

	/** Keeps a record written by a call; an empty id field gets a fresh id. */
	public synchronized JsonObject add(String kind, String idField, JsonObject record) {
		if (idField != null && str(record, idField).isEmpty()) {
			record.addProperty(idField, nextId());
		}
		List<JsonObject> l = added.get(kind);
		if (l == null) {
			l = new ArrayList<JsonObject>();
			added.put(kind, l);
		}
		l.add(record);
		return record;
	}

	public synchronized String nextId() {
		return String.valueOf(++seq);
	}

	/** The user whose mobile, email or nickname is account and whose password matches, or null. */
	public JsonObject checkLogin(String account, String password) {
		if (account == null || password == null) {
			return null;
		}
		for (JsonObject u : list("users")) {
			if ((account.equals(str(u, "mobile")) || account.equals(str(u, "email"))
					|| account.equals(str(u, "nickname"))) && password.equals(str(u, "password"))) {
				return u;
			}
		}
		return null;
	}

	/** Opens a session for a member and returns its key (what the app sends back as memberEncode). */
	public synchronized String openSession(String memberid) {
		String key = UUID.randomUUID().toString().replace("-", "");
		sessions.put(key, memberid);
		return key;
	}

	/** The user of a session key, or null. */
	public JsonObject member(String memberEncode) {
		String id;
		synchronized (this) {
			id = memberEncode == null ? null : sessions.get(memberEncode);
		}
		return id == null ? null : find("users", "memberid", id);
	}

	/** Removes a record calls added (file records stay); whether one was removed. */
	public synchronized boolean remove(String kind, JsonObject record) {
		List<JsonObject> l = added.get(kind);
		return l != null && l.remove(record);
	}

	/**
	 * Issues a check code for a mobile number and purpose, replacing an earlier one: the setting apistub.checkcode,
	 * else a fresh six-digit one. No SMS goes out here, so it is printed.
	 */
	public synchronized String issueCheckCode(String purpose, String mobile) {
		String code = System.getProperty("apistub.checkcode", String.format("%06d", random.nextInt(1000000)));
		checkCodes.put(purpose + ":" + mobile, code);
		System.out.println("apistub check code " + code + " for " + mobile + " (" + purpose + ")");
		return code;
	}

	/** The check code last issued for the mobile number and purpose, or null. */
	public synchronized String checkCode(String purpose, String mobile) {
		return checkCodes.get(purpose + ":" + mobile);
	}

	/** Whether code is the one issued for the mobile number and purpose; a matching code is used up. */
	public synchronized boolean useCheckCode(String purpose, String mobile, String code) {
		String key = purpose + ":" + mobile;
		if (code != null && code.equals(checkCodes.get(key))) {
			checkCodes.remove(key);
			return true;
		}
		return false;
	}

	/** A string field ("" when absent; arrays and objects as their JSON text). */
	public static String str(JsonObject o, String field) {
		JsonElement e = o.get(field);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A list field as strings (empty when absent). */
	public static List<String> strings(JsonObject o, String field) {
		List<String> out = new ArrayList<String>();
		JsonElement e = o.get(field);
		if (e != null && e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (JsonElement x : a) {
				out.add(x.getAsString());
			}
		}
		return out;
	}
}
