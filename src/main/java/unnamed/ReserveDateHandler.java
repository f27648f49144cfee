/*
 * Builds a ReserveDateFeed from XML. Each reservedate start tag creates a ReserveDate and appends
 * it to the feed. Leaf end tags then fill it from the text buffered since their own start tag. The
 * code and error tags go onto the feed.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.ReserveDate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReserveDateHandler extends GewaraSAXHandler {

	private ReserveDateFeed feed = new ReserveDateFeed();
	private ReserveDate reserveDate;

	/**
	 * Replaced by a fresh buffer on every start tag, so each end tag sees only its own element's
	 * text.
	 */
	private StringBuffer text;
	

	@Override
	public Feed getFeed() {
		return feed;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String tmp = new String(ch, start, length);
		text.append(tmp);

	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		text = new StringBuffer();
		// The date entry is appended as soon as its tag opens; its fields are filled by the end
		// tags that follow.
		if (localName.equalsIgnoreCase("reservedate")) {
			reserveDate = new ReserveDate();
			feed.addDate(reserveDate);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("reservenum")) {
			// Integer.valueOf throws NumberFormatException on non-numeric text. FeedParser2.parse
			// catches only SAXException and IOException, so that exception propagates to the
			// caller.
			reserveDate.reservenum = Integer.valueOf(StringUtil.trimText(text.toString()));
		} else if (localName.equalsIgnoreCase("totalnum")) {
			reserveDate.totalnum = Integer.valueOf(StringUtil.trimText(text.toString()));
		} else if (localName.equalsIgnoreCase("date")) {
			// The value is kept as a string; its format is not checked here.
			reserveDate.date = StringUtil.trimText(text.toString());
		}else if (localName.equalsIgnoreCase("code")) {
			feed.code = StringUtil.trimText(text.toString());
		}else if (localName.equalsIgnoreCase("error")) {
			feed.error = StringUtil.trimText(text.toString());
		}
	}

}
