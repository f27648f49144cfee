/*
 * Result container filled by parsers. Lists go in through addObjectList and a single object
 * through setObject; a non-empty code marks failure.
 */
package com.android.core.entry;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Feed
 * 数据结果集
 * */
public class Feed implements Serializable {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 3882593805010103829L;
	private List<? super Object> objectList;
	private Object object;
	public String code;
	public String error;
	
	public Feed() {
		objectList = new ArrayList<Object>();
	}
	
	/**
	 * With exactly one list added, this returns that list itself. With none or several, it returns
	 * the outer list, whose elements are the added lists.
	 */
	public List<?> getObjectList() {
		if(objectList.size() == 1) {
			return (List<?>)objectList.get(0);
		} else {
			return objectList;
		}
	}
	
	public void addObjectList(List<?> list) {
		objectList.add(list);
	}
	
	public Object getResult() {
		return object;
	}
	
	public void setObject(Object object) {
		this.object = object;
	}
	
	public boolean success() {
		return TextUtils.isEmpty(code);
	}
	
	/**
	 * 时间设置错误判断
	 * */
	public void exeTimeExp() {
		// Code "20" replaces error with a fixed message about the device time setting.
		if(!TextUtils.isEmpty(code) && "20".equalsIgnoreCase(code)) {
			error = "您的时间设置有误，请更新为标准北京时间！";
		}
	}

	public String getError() {
		return error;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setError(String error) {
		this.error = error;
	}
	
}
