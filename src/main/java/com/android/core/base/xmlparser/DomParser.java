/*
 * Source of the DOM document builders that the app's DOM builders parse with.
 */
package com.android.core.base.xmlparser;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * DomParser
 * DOM解析器工厂
 * */
public final class DomParser {

	private DomParser() {
	}

	/**
	 * 新建一个DOM解析器
	 * @return document builder, or null when none can be made
	 * */
	public static DocumentBuilder newInstance() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			return factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return null;
	}

}
