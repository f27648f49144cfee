/*
 * Converts a WalaSource to and from JSON text with Gson. toSave returns "" when the JSON is empty
 * and null when serialization throws. toParse returns null for empty input or for text that Gson
 * cannot parse.
 */
package com.alteria.model.wala;

import java.io.Serializable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import unnamed.StringUtil;

public class WalaSource implements Serializable {

	public String id;
	public String tag = "";

	/**
	 * 保存成文本
	 */
	public static String toSave(WalaSource source) {
		String content = null;
		try {
			content = new GsonBuilder().create().toJson(source);
			if (!StringUtil.isNotEmpty(content)) {
				content = "";
			}
		} catch (Exception e) {
			content = null;
		}
		return content;
	}

	/**
	 * 将文本解析为对象
	 */
	public static WalaSource toParse(String content) {
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		WalaSource source = null;
		try {
			source = new Gson().fromJson(content, WalaSource.class);
		} catch (Exception e) {
			source = null;
		}
		return source;
	}

}
