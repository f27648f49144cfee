/*
 * Reads a single express-fee response into the ExpressFee object held by the feed. Opening tags
 * only reset the buffer. endElement parses the fee and free-limit amounts as integers and stores
 * the detail texts, code and error.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.ExpressFee;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExpressFeeXmlHandler extends GewaraSAXHandler {

	private StringBuilder buffer;
	private ExpressFeeFeed feed = new ExpressFeeFeed();
	/**
	 * Taken from the feed at construction, so writes through this field show up in what getFeed
	 * returns.
	 */
	private ExpressFee expressFee = feed.getExpressFee();
	@Override
	public Feed getFeed() {
		return feed;
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String text = new String(ch, start, length);
		buffer.append(text);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("expressfee")) {
			String expressfee = StringUtil.clean(buffer.toString());
			// This parse is not caught, unlike the numeric fields in GoodsXmlHandler: a value that
			// Integer.valueOf rejects throws NumberFormatException out of endElement.
			expressFee.expressfee = Integer.valueOf(expressfee);
		} else if (localName.equalsIgnoreCase("freelimit")) {
			String freelimit=StringUtil.clean(buffer.toString());
			expressFee.freelimit = Integer.valueOf(freelimit);
		} else if (localName.equalsIgnoreCase("expressfeeDetail")) {
			expressFee.expressfeeDetail = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("freelimitDetail")) {
			expressFee.freelimitDetail = StringUtil.clean(buffer.toString());
		}else if (localName.equalsIgnoreCase("code")) {
			// code and error are assigned directly as fields, where the other handlers call
			// setCode and setError.
			feed.code = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("error")) {
			feed.error = StringUtil.clean(buffer.toString());
		}
	}
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		buffer = new StringBuilder();
	}
}
