/*
 * Abstract SAX content handler that subclasses fill during parsing. Callers read the parsed result
 * afterwards through getFeed.
 */
package com.android.core.base.xmlparser;

import com.android.core.entry.Feed;

import org.xml.sax.helpers.DefaultHandler;

/**
 * GewaraSAXHandler
 * SAX解析基类
 * */
public abstract class GewaraSAXHandler extends DefaultHandler {
	public final static int DATA_CODE = -1;
	public final static int DATA_ERROR = -2;
	
	/**
	 * 获取Feed
	 * @return Feed
	 * */
	public abstract Feed getFeed();

}
