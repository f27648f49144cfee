package com.android.core.base.xmlparser;

import com.android.core.entry.Feed;

import org.xml.sax.InputSource;

/**
 * GewaraDomBuilder
 * XML解析基类
 * */
public abstract class GewaraDomBuilder {
	
	/**
	 * 解析XML
	 * @param in XML输入流
	 * */
	public abstract void parse(InputSource in);
	
	/**
	 * 获取Feed
	 * @return Feed
	 * */
	public abstract Feed getFeed();

}
