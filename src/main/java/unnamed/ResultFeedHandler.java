/*
 * Reads a flat result XML into an OrderResult using a state code: startElement records which
 * element just opened, and endElement acts on that code and resets it to 0. Because each start
 * overwrites the state, only the text of leaf elements is used, and tag names match
 * case-sensitively.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ResultFeedHandler extends GewaraSAXHandler {
	private OrderResult feed;

	private int state = 0;
	private final int RESULT_STATE = 1;
	private final int MSG_STATE = 2;
	private StringBuffer textBuffer = new StringBuffer();

	
	@Override
	public void startDocument() throws SAXException {
		// The feed exists only after startDocument, so getFeed returns null before parsing starts.
		feed = new OrderResult();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		textBuffer = new StringBuffer();
		if ("result".equals(localName)) {
			state = RESULT_STATE;
		} else if ("code".equals(localName)) {
			state = -1;
		} else if ("error".equals(localName)) {
			state = -2;
			
		} else if ("msg".equals(localName)) {
			state = MSG_STATE;
		} else {
			state = 0;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String data = new String(ch, start, length);
		textBuffer.append(data);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		switch (state) {
		case RESULT_STATE:
			// The trimmed result text goes into orderId, value and data alike.
			feed.orderId = feed.value = feed.data = textBuffer.toString().trim();
			break;
		case MSG_STATE:
			feed.msg = textBuffer.toString().trim();
			break;
		case -1:
			feed.setCode(StringUtil.safeValue(textBuffer.toString()));
			break;
		case -2:
			feed.setError(StringUtil.safeValue(textBuffer.toString()));
			break;
		default:
			break;
		}
		state = 0; // 重新设置状态
	}

	@Override
	public Feed getFeed() {
		return feed;
	}

}
