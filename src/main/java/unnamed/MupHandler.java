package unnamed;

import com.alteria.model.Mup;
import com.alteria.model.MupFeed;
import com.alteria.model.wala.Feed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses the SMS (mup) instructions of com.gewara.mobile.member.getMobileSecurityUpdata into a
 * {@link MupFeed}; the element names are those of the {@link Mup} fields.
 */
public class MupHandler extends WalaBaseHandler {

	private final int mupcodeTag = 1;
	private final int mupcontentTag = 2;

	private MupFeed feed;

	@Override
	public void startDocument() throws SAXException {
		feed = new MupFeed();
		feed.mup = new Mup();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("mupcode".equalsIgnoreCase(localName)) {
			state = mupcodeTag;
		} else if ("mupcontent".equalsIgnoreCase(localName)) {
			state = mupcontentTag;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		switch (state) {
		case mupcodeTag:
			feed.mup.mupcode = text.toString().trim();
			break;
		case mupcontentTag:
			feed.mup.mupcontent = text.toString().trim();
			break;
		default:
			break;
		}
		state = 0;
	}

	@Override
	public Feed getResultFeed() {
		return feed;
	}
}
