/*
 * SAX handler that reads card usage data into a UseCardFeed: one UseCard per data element plus the
 * response code and error. Every SAX callback first forwards to GewaraSAXHandler; then
 * startElement picks a tag constant for known leaves, characters buffers the text, and endElement
 * adds a finished data entry to the feed and stores leaf text in the current UseCard or the feed.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.pay.UseCard;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UseCardParser extends GewaraSAXHandler {

	private UseCardFeed result;
	private UseCard useCard;
	private int tagCode = 0;
	private StringBuffer buffer;	//缓存
	
	/**
	 * Leaf codes 1 to 10 double as case labels, so they must stay distinct.
	 */
	private final int cardNoTag = 1;
	private final int nameTag = 2;
	private final int cardTypeTag = 3;
	private final int usageTag = 4;
	private final int discountIdTag = 5;
	private final int discountAmountTag = 6;
	private final int totalAmountTag = 7;
	private final int dueTag = 8;
	private final int errorTag = 9;
	private final int codeTag = 10;
	

	@Override
	public Feed getFeed() {
		return result;
	}

	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		result = new UseCardFeed();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// Buffer restarts at each element; a data start also begins a new UseCard that later
		// leaves fill.
		buffer = new StringBuffer();
		if("data".equalsIgnoreCase(localName)){
			useCard = new UseCard();
		}else if("cardno".equalsIgnoreCase(localName)){
			tagCode = cardNoTag;
		}else if("name".equalsIgnoreCase(localName)){
			tagCode = nameTag;
		}else if("cardtype".equalsIgnoreCase(localName)){
			tagCode = cardTypeTag;
		}else if("usage".equalsIgnoreCase(localName)){
			tagCode = usageTag;
		}else if("discountid".equalsIgnoreCase(localName)){
			tagCode = discountIdTag;
		} else if("discountAmount".equalsIgnoreCase(localName)){
			tagCode = discountAmountTag;
		} else if("totalAmount".equalsIgnoreCase(localName)){
			tagCode = totalAmountTag;
		} else if("due".equalsIgnoreCase(localName)){
			tagCode = dueTag;
		} else if("error".equalsIgnoreCase(localName)){
			tagCode = errorTag;
		}else if("code".equalsIgnoreCase(localName)){
			tagCode = codeTag;
		}else{
			tagCode = 0;
		}
		
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		String str = new String(ch, start, length);
		buffer.append(str);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		
		// The card is added before the switch runs; tagCode is already 0 here when data closes
		// right after a leaf, so no field is rewritten.
		if("data".equalsIgnoreCase(localName)){
			result.addCard(useCard);
		}
		
		switch (tagCode) {
		case cardNoTag:
			useCard.cardNo = StringUtil.formatValue(buffer.toString());  //一旦结束了就清零
			tagCode = 0;
			break;
		case nameTag:
			useCard.name = StringUtil.formatValue(buffer.toString());
			tagCode = 0;
			break;
		case cardTypeTag:
			useCard.cardType = StringUtil.formatValue(buffer.toString());
			tagCode = 0;
			break;
		case usageTag:
			useCard.usage = StringUtil.formatValue(buffer.toString());
			tagCode = 0;
			break;
		case discountIdTag:
			useCard.discountId = StringUtil.formatValue(buffer.toString());
			tagCode = 0;
			break;
		case discountAmountTag:
			// Amount fields are trimmed and parsed with Integer.valueOf, e.g. " 120 " becomes 120;
			// empty or non-numeric text throws NumberFormatException out of endElement.
			useCard.discountAmount = Integer.valueOf(buffer.toString().trim());
			tagCode = 0;
			break;
		case totalAmountTag:
			useCard.totalAmount = Integer.valueOf(buffer.toString().trim());
			tagCode = 0;
			break;
		case dueTag:
			useCard.due = Integer.valueOf(buffer.toString().trim());
			tagCode = 0;
			break;
		// error and code go to the feed, not the card, so they may appear outside any data
		// element.
		case errorTag:
			result.setError(StringUtil.formatValue(buffer.toString()));
			tagCode = 0;
			break;
		case codeTag:
			result.setCode(StringUtil.formatValue(buffer.toString()));
			tagCode = 0;
			break;
		default:
			tagCode = 0;
			break;
		}
		
	}
}
