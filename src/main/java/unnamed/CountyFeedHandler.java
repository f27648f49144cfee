/*
 * Builds a CountyFeed from SAX events: each county element creates a County that is added to the
 * feed, and the countycode, countyname and briefname children fill the most recent one when they
 * close. Code and error go to the feed. Every event is passed to the GewaraSAXHandler base class
 * first.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.County;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CountyFeedHandler extends GewaraSAXHandler {

	private StringBuffer textBuffer;
	/**
	 * Created with the handler, so getFeed returns the same instance that parsing fills.
	 */
	private CountyFeed feed = new CountyFeed();;
	
	private County county;
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String text = new String(ch, start, length);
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
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Reset on every opening tag, so endElement reads only the text received since the last
        // start.
        textBuffer = new StringBuffer();
        if (localName.equalsIgnoreCase("county")) {
           county = new County();
           feed.addCounty(county);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // The base class sees the end event before this handler assigns the field, and it does so
        // for every tag, matched or not.
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("countycode")) {
            county.countycode = StringUtil.safeValue(textBuffer.toString());
         }
        else if(localName.equalsIgnoreCase("countyname")){
            county.countyname = StringUtil.safeValue(textBuffer.toString());
        }else if(localName.equalsIgnoreCase("briefname")){
            county.briefname = StringUtil.safeValue(textBuffer.toString());
        }
        
        else if ("code".equalsIgnoreCase(localName)) {
            feed.setCode(StringUtil.safeValue(textBuffer.toString()));
        }
        else if ("error".equalsIgnoreCase(localName)) {
            feed.setError(StringUtil.safeValue(textBuffer.toString()));
        }
    }

	@Override
	public Feed getFeed() {
		return feed;
	}

}
