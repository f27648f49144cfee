package com.android.volley.toolbox;

import java.util.Locale;

/**
 * 图片地址的协议，例如"file:///sdcard/a.jpg"为FILE
 */
public enum Scheme {
	HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

	private final String uriPrefix;

	Scheme(String scheme) {
		uriPrefix = scheme + "://";
	}

	/** 取得地址的协议，不认识时为UNKNOWN */
	public static Scheme ofUri(String uri) {
		if (uri != null) {
			for (Scheme scheme : values()) {
				if (scheme != UNKNOWN && scheme.belongsTo(uri)) {
					return scheme;
				}
			}
		}
		return UNKNOWN;
	}

	private boolean belongsTo(String uri) {
		return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
	}

	/** 加上协议前缀，例如FILE.wrap("/sdcard/a.jpg")为"file:///sdcard/a.jpg" */
	public String wrap(String path) {
		return uriPrefix + path;
	}

	/** 去掉协议前缀；前缀不符时抛出IllegalArgumentException */
	public String crop(String uri) {
		if (!belongsTo(uri)) {
			throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, this));
		}
		return uri.substring(uriPrefix.length());
	}
}
