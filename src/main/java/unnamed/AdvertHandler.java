/*
 * Parses an advert XML response with SAX into an AdvertFeed using a two-step scheme. startElement
 * maps each tag name to a numeric state code, and endElement picks the Advert or feed field to
 * fill by that code. Each Advert is added to the feed only when its advert closing tag arrives.
 * Values are trimmed with String.trim instead of a helper, and the state returns to 0 after each
 * field is stored.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.Advert;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 广告数据
 * 
 */
public class AdvertHandler extends GewaraSAXHandler {
	/**
	 * Created in startDocument and again at each advertList start tag; values stored before that
	 * tag stay on the replaced feed.
	 */
	private AdvertFeed result;

	private StringBuffer textBuffer;

	/**
	 * Holds one of the tag codes below for the element most recently opened, or 0 when that tag is
	 * unknown or its value has already been stored.
	 */
	private int state = 0;

	private final int CODE_TAG = 1;
	private final int ERROR_TAG = 2;
	private final int ADVERT_LIST_TAG = 3;
	private final int ADVERT_TAG = 4;
	private final int ADV_LOGO_TAG = 5;
	private final int LINK_TAG = 6;
	private final int TITLE_TAG = 7;
	private final int RELATED_ID_TAG = 8;
	private final int SUMMARY_TAG = 9;
	private final int ACTIVITY_ID_TAG = 10;
	private final int CAN_SHARE_TAG = 11;
	private final int AD_TYPE_TAG = 12;
	private final int DISCOUNT_ID_TAG = 13;
	private final int SD_LOGO_TAG = 14;
	private final int SD_REMARK_TAG = 15;
	private final int TAG_TAG = 16;


	private Advert advert;


	@Override
	public Feed getFeed() {
		return result;
	}


	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		result = new AdvertFeed();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		super.startElement(uri, localName, qName, atts);
		textBuffer = new StringBuffer();
		// Tag names compare case-insensitively; any tag not listed sets state to 0, so its closing
		// event stores nothing.
		if ("advertList".equalsIgnoreCase(localName)) {
			result = new AdvertFeed();
			state = ADVERT_LIST_TAG;
		} else if ("advert".equalsIgnoreCase(localName)) {
			// The new Advert is not in the feed yet; the advert closing tag adds it.
			advert = new Advert();
			state = ADVERT_TAG;
		} else if ("advlogo".equalsIgnoreCase(localName)) {
			state = ADV_LOGO_TAG;
		} else if ("link".equalsIgnoreCase(localName)) {
			state = LINK_TAG;
		} else if ("title".equalsIgnoreCase(localName)) {
			state = TITLE_TAG;
		} else if ("relatedid".equalsIgnoreCase(localName)) {
			state = RELATED_ID_TAG;
		} else if ("summary".equalsIgnoreCase(localName)) {
			state = SUMMARY_TAG;
		} else if ("activityid".equalsIgnoreCase(localName)) {
			state = ACTIVITY_ID_TAG;
		} else if ("sharefriend".equalsIgnoreCase(localName)) {
			state = CAN_SHARE_TAG;
		} else if ("advertType".equalsIgnoreCase(localName)) {
			state = AD_TYPE_TAG;
		} else if ("discountid".equalsIgnoreCase(localName)) {
			state = DISCOUNT_ID_TAG;
		} else if ("sdlogo".equalsIgnoreCase(localName)) {
			state = SD_LOGO_TAG;
		} else if ("sdremark".equalsIgnoreCase(localName)) {
			state = SD_REMARK_TAG;
		} else if ("tag".equalsIgnoreCase(localName)) {
			state = TAG_TAG;
		} else if ("code".equalsIgnoreCase(localName)) {
			state = CODE_TAG;
		} else if ("error".equalsIgnoreCase(localName)) {
			state = ERROR_TAG;
		} else {
			state = 0;
		}

	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		String data = new String(ch, start, length);
		textBuffer.append(data);

	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// Checked before the switch because state at this point refers to the last child field, or
		// is 0 after that field was stored.
		if ("advert".equalsIgnoreCase(localName)) {
			result.addAdvert(advert);
		} else {
			// Example: for an advert holding a title element with text " A ", state goes to 4 then
			// 7. The title end stores "A" after trimming and resets state to 0, and the advert end
			// adds the Advert.
			switch (state) {
			case CODE_TAG:
				result.code = textBuffer.toString().trim();
				// Resetting here keeps a following parent closing tag, whose own start set no new
				// state, from overwriting this field.
				state = 0;
				break;
			case ERROR_TAG:
				result.error = textBuffer.toString().trim();
				state = 0;
				break;
			case ADV_LOGO_TAG:
				advert.advLogo = textBuffer.toString().trim();
				state = 0;
				break;
			case LINK_TAG:
				advert.link = textBuffer.toString().trim();
				state = 0;
				break;
			case TITLE_TAG:
				advert.title = textBuffer.toString().trim();
				state = 0;
				break;
			case RELATED_ID_TAG:
				advert.relatedId = textBuffer.toString().trim();
				state = 0;
				break;
			case SUMMARY_TAG:
				advert.summary = textBuffer.toString().trim();
				state = 0;
				break;
			case ACTIVITY_ID_TAG:
				advert.activityId = textBuffer.toString().trim();
				state = 0;
				break;
			case CAN_SHARE_TAG:
				advert.canShare = textBuffer.toString().trim();
				state = 0;
				break;
			case AD_TYPE_TAG:
				advert.adType = textBuffer.toString().trim();
				state = 0;
				break;
			case DISCOUNT_ID_TAG:
				advert.discountId = textBuffer.toString().trim();
				state = 0;
				break;
			case SD_LOGO_TAG:
				advert.sdlogo = textBuffer.toString().trim();
				state = 0;
				break;
			case SD_REMARK_TAG:
				advert.sdremark = textBuffer.toString().trim();
				state = 0;
				break;
			case TAG_TAG:
				advert.tag = textBuffer.toString().trim();
				state = 0;
				break;
			}
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
}
