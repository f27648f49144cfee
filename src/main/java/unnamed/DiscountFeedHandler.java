/*
 * Fills the single CrmDiscount held by a CrmDiscountFeed from SAX events: no element creates a new
 * object, so the discount, memberid and pointrate elements all write into that one instance, and a
 * repeated element overwrites the earlier value. Code and error are set as fields on the feed.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.CrmDiscount;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DiscountFeedHandler extends GewaraSAXHandler {

	private CrmDiscountFeed feed = new CrmDiscountFeed();

	private StringBuilder textBuffer;
	
	/**
	 * Field initializers run in declaration order, so feed is already built here; moving this line
	 * above feed would make feed null at this point.
	 */
	private CrmDiscount discount = feed.getCrmDiscount();
	@Override
	public Feed getFeed() {
		return feed;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String str = new String(ch, start, length);
		textBuffer.append(str);
	}
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		textBuffer = new StringBuilder();
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("discount")) {
			discount.discount = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("memberid")) {
			discount.memberid = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("pointrate")) {
			discount.pointrate = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("code")) {
			feed.code = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("error")) {
			feed.error = StringUtil.safeValue(textBuffer.toString());
		}
	}
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

}
