/*
 * Builds a CardFeed of PayCard entries from a streamed XML reply, along with the reply's code and
 * error text. startDocument makes a fresh feed. Each startElement clears the text buffer and
 * records in state which known element is open. characters gathers that element's text, and
 * endElement copies it into the current card or the feed, then resets state to 0. A PayCard is
 * begun at each card start tag and handed to the feed at its end tag, so card field elements
 * belong inside a card element.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.pay.PayCard;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PayCardSaxHandler extends GewaraSAXHandler {

	private int state = 0;

	/**
	 * Rebuilt at every start tag, so a leaf's text never includes text from an earlier sibling.
	 */
	private StringBuffer text;

	private PayCard card;

	/**
	 * The ids only need to be distinct compile-time constants, since endElement uses them as case
	 * labels; cardTag and cardListTag have no case there, so those elements store nothing.
	 */
	private final int cardNoTag = 1;
	private final int nameTag = 2;
	private final int cardTypeTag = 3;
	private final int usageTag = 4;
	private final int discountIdTag = 5;
	private final int cardTag = 6;
	private final int cardListTag = 7;
	private final int timeFromTag = 8;
	private final int timeToTag = 9;
	private final int amountTag = 10;
	private final int discountAmountTag = 11;
	private final int codeTag = 15;
	private final int errorTag = 16;
	private final int editionTag = 12;
	private final int soldTypeTag = 13;
	private final int soldTypeDescTag = 14;

	private CardFeed feed;

	@Override
	public Feed getFeed() {
		return feed;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		feed = new CardFeed();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// characters may deliver one element's text in several chunks, so it is gathered here and
		// read only when the element ends.
		text = new StringBuffer();

		if ("card".equalsIgnoreCase(localName)) {
			card = new PayCard();

			state = cardTag;

		} else if ("cardno".equalsIgnoreCase(localName)) {
			state = cardNoTag;

		} else if ("name".equalsIgnoreCase(localName)) {
			state = nameTag;

		} else if ("cardtype".equalsIgnoreCase(localName)) {
			state = cardTypeTag;

		} else if ("usage".equalsIgnoreCase(localName)) {
			state = usageTag;

		} else if ("discountid".equalsIgnoreCase(localName)) {
			state = discountIdTag;

		} else if ("amount".equalsIgnoreCase(localName)) {
			state = amountTag;

		} else if ("cardlist".equalsIgnoreCase(localName)) {
			state = cardListTag;

		} else if ("timefrom".equalsIgnoreCase(localName) || "starttime".equalsIgnoreCase(localName)) {
			state = timeFromTag;

		} else if ("timeto".equalsIgnoreCase(localName) || "endtime".equalsIgnoreCase(localName)) {
			state = timeToTag;
		} else if ("discountAmount".equalsIgnoreCase(localName)) {
			state = discountAmountTag;
		} else if("edition".equalsIgnoreCase(localName)){
			state = editionTag;
		} else if ("error".equalsIgnoreCase(localName)) {
			state = errorTag;

		} else if ("code".equalsIgnoreCase(localName)) {
			state = codeTag;
		}else if("soldType".equalsIgnoreCase(localName)){
			state = soldTypeTag;
		}else if("soldTypeDesc".equalsIgnoreCase(localName)){
			state = soldTypeDescTag;
		}else {
			state = 0;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);

		String value = new String(ch, start, length);
		text.append(value);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);

		// The card is handed over before the switch; at its end tag, state is normally already 0
		// from its last child, so the switch writes nothing.
		if ("card".equalsIgnoreCase(localName)) {
			feed.addCard(card);
		}

		switch (state) {
		case cardNoTag:

			card.cardNo = StringUtil.clean(text.toString());

			// Without this reset, a container's closing tag such as card would rewrite this field
			// with the buffer, which still holds this text plus any trailing whitespace.
			state = 0;
			break;
		case nameTag:
			card.name = StringUtil.clean(text.toString());

			state = 0;
			break;
		case cardTypeTag:
			card.cardType = StringUtil.clean(text.toString());
			state = 0;
			break;
		case usageTag:

			card.usage = StringUtil.clean(text.toString());

			state = 0;
			break;

		case discountIdTag:
			card.discountId = StringUtil.clean(text.toString());

			state = 0;
			break;

		case amountTag:
			// Amount, time, edition and sold-type values keep the raw collected text, without
			// StringUtil.clean or trimming.
			card.amout = text.toString();

			state = 0;
			break;
		case discountAmountTag:
			card.discountAmount = text.toString();
			state = 0;
			break;
		case timeFromTag:
			card.timefrom = text.toString();
			state = 0;
			break;

		case timeToTag:
			card.timeto = text.toString();
			state = 0;
			break;

		case codeTag:
			// Code and error describe the whole reply, so they go to the feed rather than the
			// current card.
			feed.setCode(StringUtil.clean(text.toString()));
			state = 0;
			break;

		case errorTag:
			feed.setError(StringUtil.clean(text.toString()));
			state = 0;
			break;
		case editionTag:
			card.edition = text.toString();
			state = 0;
			break;
		case soldTypeTag:
			card.soldType = text.toString();
			state = 0;
			break;
		case soldTypeDescTag:
			card.soldTypeDesc = text.toString();
			state = 0;
			break;
		}

	}

}
