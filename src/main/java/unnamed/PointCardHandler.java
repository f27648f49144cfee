/*
 * Reads a point-card check answer into a PointCardFeed: the card's fields sit as child tags of
 * the root element, beside the usual code and error tags.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.PointCard;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PointCardHandler extends GewaraSAXHandler {
	private PointCardFeed feed;
	private PointCard card;
	private StringBuffer text = new StringBuffer();

	@Override
	public Feed getFeed() {
		return feed;
	}

	public void startDocument() throws SAXException {
		super.startDocument();
		feed = new PointCardFeed();
		card = new PointCard();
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
			feed.setCode(value);
		} else if ("error".equalsIgnoreCase(localName)) {
			feed.setError(value);
		} else if ("name".equalsIgnoreCase(localName)) {
			card.name = value;
		} else if ("cardno".equalsIgnoreCase(localName)) {
			card.cardno = value;
		} else if ("usage".equalsIgnoreCase(localName)) {
			card.usage = value;
		} else if ("due".equalsIgnoreCase(localName)) {
			card.due = value;
		} else if ("totalDiscount".equalsIgnoreCase(localName)) {
			card.totalDiscount = value;
		} else if ("discountid".equalsIgnoreCase(localName)) {
			card.discountid = value;
		} else if ("cardAmount".equalsIgnoreCase(localName)) {
			card.cardAmount = value;
		} else if ("totalAmount".equalsIgnoreCase(localName)) {
			card.totalAmount = value;
		} else if ("cardTotalAmount".equalsIgnoreCase(localName)) {
			card.cardTotalAmount = value;
		} else if ("cardDiscountAmount".equalsIgnoreCase(localName)) {
			card.cardDiscountAmount = value;
		} else if ("cardtype".equalsIgnoreCase(localName)) {
			card.cardtype = value;
		}
	}

	public void endDocument() throws SAXException {
		super.endDocument();
		if (feed.success()) {
			feed.setPointCard(card);
		}
	}
}
