/*
 * Collects screening conditions into a DramaConditionFeed. Each condition opening creates a Screen
 * and adds it to the feed, and the name, size, startTime and endTime closings fill the latest one.
 * No code or error tags are read.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.Screen;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ScreenXmlHandler extends GewaraSAXHandler {

	private StringBuilder buffer;
	private DramaConditionFeed feed = new DramaConditionFeed();
	/**
	 * Replaced at each condition opening; the instance created here is not added to the feed.
	 */
	private Screen screen =new Screen();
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
			screen.name =StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("size")) {
			screen.size=StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("startTime")) {
			screen.startTime=StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("endTime")) {
			screen.endTime=StringUtil.clean(buffer.toString());
		}
	}
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Reset for each opening tag, so each closing tag sees only the text since the last tag
		// opened.
		buffer = new StringBuilder();
		if (localName.equalsIgnoreCase("condition")) {
			screen = new Screen();
			feed.addScreen(screen);
		}
	}
}
