/*
 * Stand-in for the app's open API server (not available): a small HTTP server on 127.0.0.1 that
 * answers the app's form-encoded GET/POST calls on /router/rest in the XML its handlers read
 * (OpenApi), from sample data (Store, data.json). It also serves a tiny grey PNG for /img/* (the
 * data's pictures) and a plain page for /page/* (link adverts). A picture posted (multipart, part
 * "file") to /common/uploadPicture4Json.xhtml, the image server's upload page, is kept as an
 * "uploads" record and answered in the JSON the app's UploadFeed reads, with its /img/ address.
 *
 * Start: java -cp <app classes and Gson> com.alteria.apistub.ApiStubServer [port [data.json]]
 * Settings (system properties): apistub.port (0 = a free port, the default), apistub.data (a data
 * file; default the classpath resource, else stubs/com/alteria/apistub/data.json), apistub.today
 * (yyyy-MM-dd taken as the current date; the data's dates move with it), apistub.checkcode (the check code
 * issued, else a random one; each code issued is printed), apistub.verbose=true (log each call to stderr).
 * Point the app at it with the API_PATH preference (ApiUrls.getOpenApiUrl()).
 */
package com.alteria.apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiStubServer {

	public static final String PATH = "/router/rest";
	private static final int MAX_BODY = 1 << 20;
	/** A 16x9 light grey PNG. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAABAAAAAJCAIAAAC0SDtlAAAAFElEQVR42mO4ceMBSYhhVMOg0AAA5ExxECc0vlUAAAAASUVORK5CYII=");

	private final int requestedPort;
	private final OpenApi api;
	private final boolean verbose = Boolean.getBoolean("apistub.verbose");
	private HttpServer server;
	private volatile int boundPort = -1;

	public ApiStubServer(int port, Store store, String today) {
		this.requestedPort = port;
		this.api = new OpenApi(store, today);
	}

	/** Port and the data and date settings from the system properties. */
	public ApiStubServer(int port) throws IOException {
		this(port, Store.load(System.getProperty("apistub.data")), System.getProperty("apistub.today"));
	}

	public ApiStubServer() throws IOException {
		this(Integer.getInteger("apistub.port", 0));
	}

	public synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
		server.createContext("/", this::handle);
		server.start();
		boundPort = server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			boundPort = -1;
		}
	}

	/** The bound port (after start). */
	public int getPort() {
		if (boundPort < 0) {
			throw new IllegalStateException("not started");
		}
		return boundPort;
	}

	/** The API address to give the app (API_PATH). */
	public String getApiUrl() {
		return "http://127.0.0.1:" + getPort() + PATH;
	}

	/** The picture upload address to give the app (ApiUrls.uploadUrl). */
	public String getUploadUrl() {
		return "http://127.0.0.1:" + getPort() + UPLOAD_PATH;
	}

	public Store getStore() {
		return api.getStore();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String verb = ex.getRequestMethod();
			if (!"GET".equals(verb) && !"POST".equals(verb) && !"HEAD".equals(verb)) {
				send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes("UTF-8"));
			} else if (path.equals(PATH)) {
				rest(ex);
			} else if (path.equals(UPLOAD_PATH) && "POST".equals(verb)) {
				upload(ex);
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", PNG);
			} else if (path.startsWith("/page/")) {
				String name = path.substring(6).replaceAll("[^A-Za-z0-9_-]", "");
				send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
						+ "</title></head><body><h1>" + name + "</h1><p>AlteRia sample page.</p></body></html>").getBytes("UTF-8"));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
			}
		} finally {
			ex.close();
		}
	}

	private void rest(HttpExchange ex) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		String xml;
		try {
			parse(ex.getRequestURI().getRawQuery(), params);
			if ("POST".equals(ex.getRequestMethod())) {
				parse(readBody(ex.getRequestBody()), params);
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null && host.matches("[A-Za-z0-9.\\-\\[\\]:]+") ? host : "127.0.0.1:" + getPort());
			xml = api.answer(params, base);
		} catch (IllegalArgumentException e) {
			xml = OpenApi.error(OpenApi.BAD_PARAM, "参数错误：" + e.getMessage());
		}
		if (verbose) {
			System.err.println("apistub " + params.get("method") + " " + params + " -> " + xml.length() + " chars");
		}
		send(ex, 200, "text/xml; charset=utf-8", xml.getBytes("UTF-8"));
	}

	/** The image server's upload page, served here beside the API. */
	public static final String UPLOAD_PATH = "/common/uploadPicture4Json.xhtml";

	/** Keeps the multipart part "file" as an upload and answers its address and size ("width:height"). */
	private void upload(HttpExchange ex) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		byte[] picture = null;
		if (b >= 0) {
			String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
			String body = new String(readBytes(ex.getRequestBody()), "ISO-8859-1");
			for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				if (head > 0 && part.substring(0, head).matches("(?is).*name=\"file\".*") && part.endsWith("\r\n")) {
					picture = part.substring(head + 4, part.length() - 2).getBytes("ISO-8859-1");
				}
			}
		}
		if (picture == null || picture.length == 0) {
			send(ex, 400, "application/json; charset=utf-8", "{\"invalidFile\":\"file\"}".getBytes("UTF-8"));
			return;
		}
		com.google.gson.JsonObject record = keepUpload(getStore(), picture);
		com.google.gson.JsonObject answer = new com.google.gson.JsonObject();
		answer.addProperty("successFile", Store.str(record, "path"));
		answer.addProperty("retSizeFile", Store.str(record, "size"));
		answer.addProperty("notLimit", "true");
		answer.addProperty("ignoreWaterMark", "true");
		answer.addProperty("retSize", "true");
		send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
	}

	/** Keeps picture bytes as an "uploads" record {uploadid, size ("width:height"), bytes, path (its /img/upload/ address)}. */
	static com.google.gson.JsonObject keepUpload(Store store, byte[] picture) {
		String size = "0:0";
		try {
			java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(picture));
			if (image != null) {
				size = image.getWidth() + ":" + image.getHeight();
			}
		} catch (IOException | RuntimeException e) {
			// not a picture ImageIO reads: kept with no size
		}
		com.google.gson.JsonObject record = new com.google.gson.JsonObject();
		record.addProperty("uploadid", "");
		record.addProperty("size", size);
		record.addProperty("bytes", picture.length);
		store.add("uploads", "uploadid", record);
		record.addProperty("path", "/img/upload/" + Store.str(record, "uploadid") + ".jpg");
		return record;
	}

	private static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
			if (out.size() > 8 * MAX_BODY) {
				throw new IllegalArgumentException("request body too large");
			}
		}
		return out.toByteArray();
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
			if (out.size() > MAX_BODY) {
				throw new IllegalArgumentException("request body too large");
			}
		}
		return out.toString("UTF-8");
	}

	/** Adds the pairs of a form-encoded string (UTF-8); a later value of a name wins. */
	static void parse(String form, Map<String, String> into) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			into.put(k, v);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : body.length);
		if (!head) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
	}

	/** Arguments: [port [data file]]; otherwise the apistub.* system properties. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("apistub.port", 0);
		String data = args.length > 1 ? args[1] : System.getProperty("apistub.data");
		final ApiStubServer s = new ApiStubServer(port, Store.load(data), System.getProperty("apistub.today"));
		s.start();
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		System.out.println("apistub listening on " + s.getApiUrl());
	}
}
