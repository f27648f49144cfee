/*
 * Parses a drama-type listing into a DramaTypeFeed. Each opening type tag creates a DramaType and
 * adds it to the feed at once, and the name, dramatype and img closings that follow fill that most
 * recent entry. code and error closings go to the feed itself.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.DramaType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DramaTypeXmlHandler extends GewaraSAXHandler {

	private DramaType dramaType;
	private StringBuilder buffer;
	private DramaTypeFeed feed = new DramaTypeFeed();
	@Override
	public Feed getFeed() {
		return feed;
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String text = new String(ch, start, length);
		buffer.append(text);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("name")) {
			dramaType.name =StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("dramatype")) {
			dramaType.dramatype =StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("img")) {
			dramaType.img =StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("code")) {
			feed.setCode(StringUtil.clean(buffer.toString()));
		} else if (localName.equalsIgnoreCase("error")) {
			feed.setError(StringUtil.clean(buffer.toString()));
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Cleared on every opening tag so each leaf's closing reads only its own text, which is
		// appended across characters calls.
		buffer = new StringBuilder();
		if (localName.equalsIgnoreCase("type")) {
			dramaType = new DramaType();
			// Added before its fields arrive; later closings change this same object through the
			// dramaType field.
			feed.addType(dramaType);
		}
	}
	
}
