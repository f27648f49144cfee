/*
 * Abstract SAX base that buffers element text and stores the shared code, error, jumpUrl,
 * alertScore and alertScoreDesc elements into whatever feed the subclass returns from
 * getResultFeed. Subclasses call these methods first and use positive state values for their own
 * elements.
 */
package unnamed;

import com.alteria.model.wala.Feed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * WalaBaseHandler:
 * 结果集处理handler，子类继承
 */
public abstract class WalaBaseHandler extends DefaultHandler {

	protected int state =0;
	protected StringBuffer text;


	public WalaBaseHandler()
	{
		// Created here so that characters arriving before any start tag has a buffer to append to.
		text = new StringBuffer(); 
	}


	/**
	 * 获取处理后的结果集
	 */
	public abstract Feed getResultFeed();

	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		  String theString = new String(ch, start, length);
		   text.append(theString);
	}

	@Override
	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {

		text = new StringBuffer();
		// Negative values are reserved for the shared elements below.
		state = 0;

		if ("code".equalsIgnoreCase(localName)) {
			state =-1;
		}else if ("error".equalsIgnoreCase(localName)) {
			state =-2;
		}else if ("jumpUrl".equalsIgnoreCase(localName)) {
			state =-3;
		}else if ("alertScore".equalsIgnoreCase(localName)) {
			state =-4;
		}else if ("alertScoreDesc".equalsIgnoreCase(localName)) {
			state =-5;
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException {

		switch(state) {
		case -1 :
			// getResultFeed must return a non-null feed here; the subclasses create theirs in
			// startDocument.
			getResultFeed().code = StringUtil.clean(text.toString());
			state =0;
			break;
		case -2 :
			getResultFeed().error = StringUtil.clean(text.toString());
			state =0;
			break;

		case -3 :
			getResultFeed().jumpUrl =StringUtil.clean(text.toString());
			state =0;
			break;
		case -4 :
			getResultFeed().alertScore = StringUtil.clean(text.toString());
			state =0;
			break;
		case -5 :
			getResultFeed().alertScoreDesc = StringUtil.clean(text.toString());
			state =0;
			break;
		}
	}

}
