/*
 * Reads result, code, error and amount elements into a CancelAllDiscountFeed. result and the
 * amounts are set as fields; code and error go through setters. Each start tag clears the text
 * buffer and picks a numeric state. The end tag stores the cleaned text for that state and resets
 * state to 0.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PayResultHandler extends GewaraSAXHandler {

	private CancelAllDiscountFeed payResult;
	private StringBuffer text;
	private int state = 0;

	@Override
	public Feed getFeed() {
		return payResult;
	}

	public void startDocument() throws SAXException {
		super.startDocument();
		payResult = new CancelAllDiscountFeed();
	}

	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		text = new StringBuffer();
		if ("result".equalsIgnoreCase(localName)) {
			// States: 1 result, 2 code, 3 error, 4 totalAmount, 5 discountAmount, 6 due, 0
			// ignored.
			state = 1;
		} else if ("code".equalsIgnoreCase(localName)) {
			state = 2;
		} else if ("error".equalsIgnoreCase(localName)) {
			state = 3;
		} else if ("totalAmount".equalsIgnoreCase(localName)) {
			state = 4;
		} else if ("due".equalsIgnoreCase(localName)) {
			state = 6;
		} else if ("discountAmount".equalsIgnoreCase(localName)) {
			state = 5;
		} else {
			// Any other element, including a parent, sets 0, so its end tag stores nothing.
			state = 0;
		}
	}

	public void characters(char[] ch, int start, int length)throws SAXException {
		super.characters(ch, start, length);
		String theString = new String(ch, start, length);
		text.append(theString);

	}

	public void endElement(String uri, String localName, String qName)throws SAXException {
		super.endElement(uri, localName, qName);
		switch (state) {
		case 1:
			payResult.result = StringUtil.clean(text.toString());
			state = 0;
			break;
		case 2:
			payResult.setCode(StringUtil.clean(text.toString()));
			state = 0;
			break;
		case 3:
			payResult.setError(StringUtil.clean(text.toString()));
			state = 0;
			break;
		case 4:
			// Amounts stay as cleaned strings; nothing here is parsed as a number.
			payResult.totalAmount = StringUtil.clean(text.toString());
			state = 0;
			break;
		case 5:
			payResult.discountAmount = StringUtil.clean(text.toString());
			state = 0;
			break;
		case 6:
			payResult.due = StringUtil.clean(text.toString());
			state = 0;
			break;
		default:
		}
	}

}
