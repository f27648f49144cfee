/*
 * Turns a SAX parse of an XML reply into one BannerResult: each start tag clears the text buffer,
 * characters collects the text, and each end tag copies that text into the current result by tag
 * name. A new imgInfo element replaces the result, so only the last imgInfo's link text, image and
 * link type are kept, while code and error build a result if none exists yet.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BannerHandler extends GewaraSAXHandler {
	
	private BannerResult result;
	private StringBuilder textBuffer;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String str = new String(ch, start, length);
		textBuffer.append(str);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		textBuffer = new StringBuilder();

		if(localName.equalsIgnoreCase("imgInfo")) {
			result = new BannerResult();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Only the link text is trimmed; image and link type keep any surrounding whitespace.
		if(localName.equalsIgnoreCase("linkText")) {
			result.target = StringUtil.nullToEmpty(textBuffer.toString()).trim();
		} else if(localName.equalsIgnoreCase("img")) {
			result.imageUrl = StringUtil.nullToEmpty(textBuffer.toString());
		} else if(localName.equalsIgnoreCase("linkType")) {
			result.type = StringUtil.nullToEmpty(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("code")) {
			if (result == null) result = new BannerResult();
			result.setCode(StringUtil.nullToEmpty(textBuffer.toString()));
		} else if (localName.equalsIgnoreCase("error")) {
			if (result == null) result = new BannerResult();
			result.setError(StringUtil.nullToEmpty(textBuffer.toString()));
		}
	}

	@Override
	public Feed getFeed() {
		return result;
	}

}
