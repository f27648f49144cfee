/*
 * Parses XML whose memberAddress elements become Address objects in an AddressFeed, using SAX. A
 * memberAddress start tag creates an Address and appends it to the feed right away. Each field
 * tag's closing event then copies the buffered text into that latest Address. The code and error
 * tags fill the feed's own fields, and getFeed returns the feed afterward.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.Address;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 收货地址的解析
 */
public class AddressHandler extends GewaraSAXHandler {

	/**
	 * One feed per handler instance; addresses from every document parsed with this instance
	 * collect here.
	 */
	private AddressFeed result = new AddressFeed();

	private StringBuffer textBuffer;

	private Address address;

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		String text = new String(ch, start, length);
		// Appended because SAX may deliver one element's text in several pieces.
		textBuffer.append(text);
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
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		textBuffer = new StringBuffer();
		// The Address object is keyed on memberAddress, not on the address tag; the address tag
		// below is just one text field of it.
		if (localName.equalsIgnoreCase("memberAddress")) {
			address = new Address();
			// Added to the feed before its fields are filled, so later assignments change this
			// listed object.
			result.addAddress(address);
		}

	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		super.endElement(namespaceURI, localName, qName);

		// Tag names match case-insensitively and the first matching branch wins; unknown tags are
		// ignored.
		if (localName.equalsIgnoreCase("citycode")) {
			address.citycode = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("postalcode")) {
			address.postalcode = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("provincename")) {
			address.provincename = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("countyname")) {
			address.countyname = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("addressid")) {
			address.addressid = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("provincecode")) {
			address.provincecode = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("address")) {
			address.address = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("countycode")) {
			address.countycode = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("realname")) {
			address.realname = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("cityname")) {
			address.cityname = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("shortAddress")) {
			address.shortAddress = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("mobile")) {
			address.mobile = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("defaultAddress")) {
			address.defaultAddress = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("code")) {
			// Response-level status and message, stored on the feed rather than on an Address.
			result.code = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("error")) {
			result.error = StringUtil.clean(textBuffer.toString());

		}

	}

	@Override
	public Feed getFeed() {
		return result;
	}

}
