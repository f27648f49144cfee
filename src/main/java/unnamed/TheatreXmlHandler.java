/*
 * Builds a TheatreFeed from a theatre listing. Opening a theatre tag creates a Theatre and adds it
 * to the feed right away, and the closing tags inside it copy id, name, point, county, address,
 * mark, minstart and maxclose texts into that entry. code and error closings set the feed's
 * status. Every value is stored as a string, with no numeric parsing.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.Theatre;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TheatreXmlHandler extends GewaraSAXHandler {

	private StringBuilder buffer;
	private TheatreFeed feed = new TheatreFeed();
	/**
	 * Points at the entry currently being filled and is replaced on every theatre opening.
	 */
	private Theatre theatre =new Theatre();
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
		if (localName.equalsIgnoreCase("theatreid")) {
			theatre.theatreid =StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("theatrename")) {
			theatre.theatrename =StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("bpointx")) {
			// bpointx/bpointy and pointx/pointy are separate tag pairs, stored in separate fields
			// as raw strings.
			theatre.bpointx =StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("bpointy")) {
			theatre.bpointy =StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("countyname")) {
			theatre.countyname =StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("address")) {
			theatre.address =StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("pointx")) {
			theatre.pointx =StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("pointy")) {
			theatre.pointy =StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("generalmark")) {
			theatre.generalmark =StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("minstart")) {
			// minstart and maxclose are kept as the given text, with no time parsing.
			theatre.minstart =StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("maxclose")) {
			theatre.maxclose =StringUtil.clean(buffer.toString());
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
		// A new buffer per opening tag keeps one leaf's text out of the next; characters appends
		// because text may arrive in pieces.
		buffer = new StringBuilder();
		if (localName.equalsIgnoreCase("theatre")) {
			theatre = new Theatre();
			feed.addTheatre(theatre);
		}
	}
}
