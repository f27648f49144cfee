/*
 * Static helpers for comments. A shared map caches related objects under the key type + "_" + id,
 * and fillRelatedData fills it from JSON, currently only with Drama objects. Picture lists are
 * packed to and from one string, and recommendation tags are mapped to resource ids.
 */
package com.alteria.model.wala.helper;

import android.text.TextUtils;

import com.alteria.model.Comment;
import com.alteria.model.Drama;
import com.alteria.model.Picture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtil;

public class CommentHelper {
	public static final String SPLIT = "_";
	/**
	 * The map is static, so every caller in the process shares it. For example, type "drama" and
	 * id "12" are stored under "drama_12".
	 */
	public static HashMap<String, Object> mRelatedObjects  = new HashMap<String, Object>();

	public static boolean exist(String id, String type) {
		return mRelatedObjects.containsKey(type+SPLIT+id);
	}
	
	public static void addRelatedItem(String id, String type, Object obj) {
		// The first object stored for a key is kept, and later adds for the same key are ignored.
		if (!mRelatedObjects.containsKey(type+SPLIT+id)) {
			mRelatedObjects.put(type+SPLIT+id, obj);
		}
	}
	
	public static Object getRelatedItem(String id, String type) {
		return getRelatedItem(id, type, false);
	}
	
	/**
	 * 获取相关的元素
	 */
	public static Object getRelatedItem(String id, String type, boolean jsonObj) {
		if (mRelatedObjects.containsKey(type+SPLIT+id)) {
			return mRelatedObjects.get(type+SPLIT+id);
		}
		return null;
	}
	
	/**
	 * 将评论图片列表转换成存储的字符串
	 */
	public static String pics2Str(Comment comment) {
		if(comment!=null&&comment.pictureList!=null){
			StringBuffer sb = new StringBuffer();
			int length = comment.pictureList.size();
			
			Picture pic;
			for (int i=0; i<length; i++) {
				pic = comment.pictureList.get(i);
				sb.append(pic.getPictureUrl()).append("*")
				.append(pic.getWidth()).append("*")
				.append(pic.getHeight());
				if(!TextUtils.isEmpty(pic.getRemoteUrl())){
					sb.append("*").append(pic.getRemoteUrl());
				}
				sb.append("#");
			}
			// Removes the final "#" separator.
			if (sb.length()>0) {
				sb.deleteCharAt(sb.length()-1);
			}
			
			return new String(sb);
		}
		return "";
	}
	/**
	 * 从存储的字符串生成相应的图片列表
	 */
	public static List<Picture> setupPics(String picStr) {
		List<Picture> list = new ArrayList<Picture>();
		if (!TextUtils.isEmpty(picStr)) {
			String[] picArr = picStr.split("#");
			for (int i=0; i<picArr.length; i++) {
				String[] data = picArr[i].split("\\*");
				if (data.length>=3) {
					try {
						Picture pic = new Picture();
						pic.setPictureUrl(data[0]);
						pic.setWidth(Integer.parseInt(data[1]));
						pic.setHeight(Integer.parseInt(data[2]));
						if(data.length>3&&data[3]!=null){
							pic.setRemoteUrl(data[3]);
						}
						list.add(pic);
					} catch (Exception e) { }
				}
			}
		}
		return list;
	}
	
	/**
	 * 获取推荐的标签
	 */
	public static int getTagResId(String tag) {
		
		int resId = 0;
		// A null tag throws NullPointerException here. In the branches shown, resId stays 0.
		if (tag.equals("D")) {
		}
		else if (tag.equals("H")) {
		}
		else if (tag.equals("N")) {
		}
		else if (tag.equals("Z")) {
		}
		else if (tag.equals("X")) {
		}
		else if (tag.equals("W")) {
		}
		else if (tag.equals("Y")) {
		}
		return resId;
	}
	
	/**
	 * 获取推荐标签
	 */
	public static int getTagResId(Comment comment, boolean login) {
		int resId = 0;
		// recommendTag must be non-null on both paths.
		final String tag = comment.recommendTag;
		if (login) {
			if (tag.equals("D")) {
			}
			else if (tag.equals("H")) {
			}
			else if (tag.equals("N")) {
			}
			else if (tag.equals("Z")) {
			}
			else if (tag.equals("X")) {
			}
			else if (tag.equals("W")) {
			}
			else if (tag.equals("Y")) {
			}
		}
		else {
			resId = getTagResId(tag);
		}
		return resId;
	}
	
	/**
	 * 填充关联的数据
	 */
	public static void fillRelatedData(String content, String id) throws JSONException {
		// Malformed JSON makes the JSONObject constructor throw JSONException to the caller.
		if (StringUtil.isEmpty(content)) {
			return;
		}
		final JSONObject json = new JSONObject(content);
		final String tag = json.optString("tag");
		// The cache key uses the tag exactly as given, so "Drama" and "drama" give different keys.
		// Either spelling still passes the case-insensitive check below.
		if (exist(id, tag)) {
			return;
		}
		if ("drama".equalsIgnoreCase(tag)) {
			Drama drama = new Drama();
			drama.logo = json.optString("logo");
			drama.dramaname = json.optString("dramaname");
			drama.generalmark = json.optString("generalmark");
			drama.dramaid = json.optString("dramaid");
			drama.highlight = json.optString("highlight");
			// Missing JSON fields become "", because optString returns an empty string for absent
			// keys.
			addRelatedItem(id, tag, drama);
		}
	}
	
}
