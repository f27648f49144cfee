/*
 * Reads a card-cancel response into a CancelPayCardFeed. Each data element becomes one
 * CancelPayCard that is added to the feed, while code and error go onto the feed itself.
 * startElement clears the text buffer and picks a state from the element name, matched without
 * regard to case. characters collects the text, and endElement stores that text in the field the
 * state names and then resets state to 0.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.pay.CancelPayCard;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CancelPayCardHandler extends GewaraSAXHandler {

	private CancelPayCardFeed cancelResult;
	private StringBuffer text;
	private int state = 0;
	private CancelPayCard cardPayCard;
	/**
	 * State values for the leaf elements; 0 means the current element's text is not stored.
	 */
	private final int cardNoTag = 1;
	private final int nameTag = 2;
	private final int cardTypeTag = 3;
	private final int usageTag = 4;
	private final int discountAmountTag = 6;
	private final int totalAmountTag = 7;
	private final int dueTag = 8;
	private final int codeTag = 9;
	private final int errorTag = 10;

	@Override
	public Feed getFeed() {
		return cancelResult;
	}

	public void startDocument() throws SAXException {
		super.startDocument();
		cancelResult = new CancelPayCardFeed();
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// A fresh buffer per start tag means text holds only what follows the latest start tag,
		// which for a leaf element is its whole content.
		text = new StringBuffer();
		if ("data".equalsIgnoreCase(localName)) {
			// Field elements write into this object, so they must come after a data start tag;
			// before one is seen, cardPayCard is null.
			cardPayCard = new CancelPayCard();
		} else if ("cardno".equalsIgnoreCase(localName)) {
			state = cardNoTag;
		} else if ("name".equalsIgnoreCase(localName)) {
			state = nameTag;
		} else if ("cardtype".equalsIgnoreCase(localName)) {
			state = cardTypeTag;
		} else if ("usage".equalsIgnoreCase(localName)) {
			state = usageTag;
		} else if ("discountAmount".equalsIgnoreCase(localName)) {
			state = discountAmountTag;
		} else if ("totalAmount".equalsIgnoreCase(localName)) {
			state = totalAmountTag;
		} else if ("due".equalsIgnoreCase(localName)) {
			state = dueTag;
		} else if ("code".equalsIgnoreCase(localName)) {
			state = codeTag;
		} else if ("error".equalsIgnoreCase(localName)) {
			state = errorTag;
		} else {
			state = 0;
		}
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		String theString = new String(ch, start, length);
		text.append(theString);

	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if ("data".equalsIgnoreCase(localName)) {
			// The card is added to the feed when its data element closes, after its child fields
			// have been filled.
			cancelResult.addCard(cardPayCard);
		}
		switch (state) {
		case cardNoTag:
			cardPayCard.cardNo = StringUtil.clean(text.toString());
			state = 0;
			break;
		case nameTag:
			cardPayCard.name = StringUtil.clean(text.toString());
			state = 0;
			break;
		case cardTypeTag:
			cardPayCard.cardType = StringUtil.clean(text.toString());
			state = 0;
			break;
		case usageTag:
			cardPayCard.usage = StringUtil.clean(text.toString());
			state = 0;
			break;
		case discountAmountTag:
			// Amounts are trimmed and parsed as integers, e.g. " 120 " gives 120; empty or
			// non-numeric text throws NumberFormatException out of the parse.
			cardPayCard.discountAmount = Integer.valueOf(text.toString().trim());
			state = 0;
			break;
		case totalAmountTag:
			cardPayCard.totalAmount = Integer.valueOf(text.toString().trim());
			state = 0;
			break;
		case dueTag:
			cardPayCard.due = Integer.valueOf(text.toString().trim());
			state = 0;
			break;
		case codeTag:
			cancelResult.setCode(StringUtil.clean(text.toString()));
			state = 0;
			break;
		case errorTag:
			cancelResult.setError(StringUtil.clean(text.toString()));
			state = 0;
			break;
		default:
		}
	}

}
