package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.AddressCity;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 省份下城市列表的解析：city（citycode、cityname），失败时 code、error
 */
public class AddressCityListHandler extends GewaraSAXHandler {
	private StringBuffer textBuffer = new StringBuffer();
	private AddressCityList feed = new AddressCityList();
	private AddressCity city;

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		textBuffer.append(new String(ch, start, length));
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		textBuffer = new StringBuffer();
		if (localName.equalsIgnoreCase("city")) {
			city = new AddressCity();
			feed.addCity(city);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("citycode")) {
			if (city != null) city.citycode = StringUtil.safeValue(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("cityname")) {
			if (city != null) city.cityname = StringUtil.safeValue(textBuffer.toString());
		} else if ("code".equalsIgnoreCase(localName)) {
			feed.setCode(StringUtil.safeValue(textBuffer.toString()));
		} else if ("error".equalsIgnoreCase(localName)) {
			feed.setError(StringUtil.safeValue(textBuffer.toString()));
		}
	}

	@Override
	public Feed getFeed() {
		return feed;
	}
}
