/*
 * A SAX handler that builds a list of months, each with its play dates. startElement clears the
 * text buffer and creates a month or date object. characters collects text, and endElement stores
 * the cleaned text in the current month or date according to the closing tag. A month element must
 * open before any date element, because each date is attached to the latest month.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.DramaPlayDate;
import com.alteria.model.DramaPlayMonth;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DramaPlayMonthParser extends GewaraSAXHandler {

	private DramaCalendarFeed feed = new DramaCalendarFeed();
	
	private DramaPlayMonth currentMonth;
	
	private DramaPlayDate currentDate;
	/**
	 * Null until the first start tag; SAX reports text only inside the root element, so characters
	 * always finds it set.
	 */
	private StringBuilder textBuffer;
	@Override
	public Feed getFeed() {
		return feed;
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		String text = new String(ch, start, length);
		// One text run can arrive split across several characters calls, so each piece is appended
		// rather than replacing the buffer.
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
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// The buffer is cleared at every start tag, so at an end tag it holds only the text since
		// the most recent element opened.
		textBuffer = new StringBuilder();
		if(localName.equalsIgnoreCase("month")){
			currentMonth = new DramaPlayMonth(); 
			feed.addMonth(currentMonth);
		}
		if(localName.equalsIgnoreCase("date")){
			currentDate = new DramaPlayDate();
			// The date goes to the most recently opened month.
			currentMonth.dramaPlayDates.add(currentDate);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Tag names match ignoring case; closing tags other than these four are ignored, and each
		// stored value is passed through StringUtil.clean.
		if(localName.equalsIgnoreCase("showmonth")){
			currentMonth.showmonth = StringUtil.clean(textBuffer.toString());
		}else if(localName.equalsIgnoreCase("showdate")){
			currentDate.showdate = StringUtil.clean(textBuffer.toString());
		}else if(localName.equalsIgnoreCase("dpids")){
			currentDate.dpids = StringUtil.clean(textBuffer.toString());
		}else if(localName.equalsIgnoreCase("booking")){
			currentDate.booking = StringUtil.clean(textBuffer.toString());
		}
	}
	
}
