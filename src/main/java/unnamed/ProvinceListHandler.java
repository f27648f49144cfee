package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.Province;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 省份列表的解析：province（provincecode、provincename），失败时 code、error
 */
public class ProvinceListHandler extends GewaraSAXHandler {
	private StringBuffer textBuffer = new StringBuffer();
	private ProvinceList feed = new ProvinceList();
	private Province province;

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		textBuffer.append(new String(ch, start, length));
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		textBuffer = new StringBuffer();
		if (localName.equalsIgnoreCase("province")) {
			province = new Province();
			feed.addProvince(province);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("provincecode")) {
			if (province != null) province.provincecode = StringUtil.safeValue(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("provincename")) {
			if (province != null) province.provincename = StringUtil.safeValue(textBuffer.toString());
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
