/*
 * Parses a list of NumCode records with SAX into a NumCodeFeed. A numCode start tag creates a
 * record and adds it to the feed at once. The end tags of its child fields then fill that current
 * record with cleaned text, and code and error go to the feed. buffer holds only the text since
 * the latest start tag.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.NumCode;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NumCodeXmlHandler extends GewaraSAXHandler {
	private StringBuffer buffer;
	private NumCode numCode;
	private NumCodeFeed feed = new NumCodeFeed();

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String s = new String(ch, start, length);
		buffer.append(s);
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
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// Cleared here so each end tag reads only the text of its own leaf element; the text of a
		// parent is lost once a child starts.
		buffer = new StringBuffer();
		// Matching ignores case, so numcode or NUMCODE also starts a record. Field tags arriving
		// before any such tag would find numCode null.
		if (localName.equalsIgnoreCase("numCode")) {
			numCode = new NumCode();
			feed.addCode(numCode);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if (localName.equalsIgnoreCase("dramaName")) {
			numCode.dramaName = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("dpid")) {
			numCode.dpid = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("scheduleName")) {
			numCode.scheduleName = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("price")) {
			numCode.price = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("area")) {
			numCode.area = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("seat")) {
			numCode.seat = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("numUuid")) {
			numCode.numUuid = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("status")) {
			numCode.status = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("code")) {
			feed.code = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("error")) {
			feed.error = StringUtil.clean(buffer.toString());
		}
	}

	@Override
	public Feed getFeed() {
		return feed;
	}

}
