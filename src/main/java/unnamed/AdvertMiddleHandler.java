/*
 * Parses XML with SAX into an AdvertMiddleFeed, one AdvertMiddle per drama element. Each drama
 * start tag creates an object and appends it to the feed at once, and closing field tags copy
 * buffered text into that latest object. The overrides call none of the base handler's methods, so
 * its own start, end and document hooks do not run.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.AdvertMiddle;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 中部广告（drama 节点）的解析
 *
 */
public class AdvertMiddleHandler extends GewaraSAXHandler {

    /**
     * Created once per handler, so repeated parses with one instance keep adding to the same feed.
     */
    private AdvertMiddleFeed result = new AdvertMiddleFeed();

    private StringBuffer textBuffer;

    private AdvertMiddle advertMiddle;

    @Override
    public Feed getFeed() {
        return result;
    }

    @Override
    public void characters(char ch[], int start, int length) throws SAXException {
        String text = new String(ch, start, length);
        textBuffer.append(text);
    }

    @Override
    public void startDocument() throws SAXException {

    }

    @Override
    public void endDocument() throws SAXException {

    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        // Fresh buffer per start tag, so each field sees only its own text.
        textBuffer = new StringBuffer();
        if (localName.equalsIgnoreCase("drama")) {
            advertMiddle = new AdvertMiddle();
            result.addAdvertMiddle(advertMiddle);
        }

    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        // Case-insensitive name match; tags not listed, including drama itself, store nothing.
        if (localName.equalsIgnoreCase("link")) {
            advertMiddle.link = StringUtil.clean(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("logo")) {
            // The logo tag is stored in the advLogo field.
            advertMiddle.advLogo = StringUtil.clean(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("ordernum")) {
            advertMiddle.ordernum = StringUtil.clean(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("relatedid")) {
            advertMiddle.relatedid = StringUtil.clean(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("summary")) {
            advertMiddle.summary = StringUtil.clean(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("title")) {
            advertMiddle.title = StringUtil.clean(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("tag")) {
            advertMiddle.tag = StringUtil.clean(textBuffer.toString());
        }

    }
}
