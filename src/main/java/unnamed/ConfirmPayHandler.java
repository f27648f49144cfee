/*
 * Reads a point-card payment confirmation into a ConfirmPayFeed: a numeric code, the order status
 * and an error message.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ConfirmPayHandler extends GewaraSAXHandler {
	private ConfirmPayFeed feed;
	private StringBuffer text = new StringBuffer();

	@Override
	public Feed getFeed() {
		return feed;
	}

	public void startDocument() throws SAXException {
		super.startDocument();
		feed = new ConfirmPayFeed();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		text = new StringBuffer();
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		text.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		String value = StringUtil.clean(text.toString());
		if ("code".equalsIgnoreCase(localName)) {
			// A code that is not a number counts as a failure.
			try {
				feed.code = Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				feed.code = DATA_CODE;
			}
		} else if ("status".equalsIgnoreCase(localName)) {
			feed.status = value;
		} else if ("error".equalsIgnoreCase(localName)) {
			feed.setError(value);
		}
	}
}
