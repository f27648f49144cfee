/*
 * Source of the SAX parsers FeedParser2 feeds its handlers through. The handlers match tags on
 * localName, so the parsers are namespace-aware.
 */
package com.android.core.base.xmlparser;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * SaxParser
 * SAX解析器工厂
 * */
public final class SaxParser {

	private SaxParser() {
	}

	/**
	 * 新建一个SAX解析器
	 * @return namespace-aware parser, or null when none can be made
	 * */
	public static SAXParser newInstance() {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			return factory.newSAXParser();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return null;
	}

}
