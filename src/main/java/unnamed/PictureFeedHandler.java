/*
 * Builds a PictureFeed from SAX events: each picture element adds a new Picture to the feed, and
 * the description, pictureid, pictureUrl, pich and picw children fill it as they close. Numeric
 * sizes are parsed to integers and also passed to setHeight or setWidth. Code and error are stored
 * on the feed.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.Picture;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PictureFeedHandler extends GewaraSAXHandler {

	private StringBuilder textBuffer;
	private PictureFeed feed = new PictureFeed();
	private Picture picture;

	@Override
	public Feed getFeed() {
		return feed;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String str = new String(ch, start, length);
		textBuffer.append(str);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Buffer reset per opening tag, so each value is only the text since the latest start.
		textBuffer = new StringBuilder();
		if (localName.equalsIgnoreCase("picture")) {
			picture = new Picture();
			feed.addPicture(picture);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("description")) {
			picture.description = StringUtil.safeValue(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("pich")) {
			try {
				// For example, "120" sets pich and the height to 120, while "abc" throws
				// NumberFormatException, so pich becomes 0 and setHeight is not called.
				picture.pich = Integer.valueOf(StringUtil.safeValue(textBuffer
						.toString()));
				picture.setHeight(picture.pich);
			} catch (NumberFormatException e) {
				picture.pich = 0;
			}
		} else if (localName.equalsIgnoreCase("pictureid")) {
			picture.pictureid = StringUtil.safeValue(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("pictureUrl")) {
			picture.pictureUrl = StringUtil.safeValue(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("picw")) {
			try {
				picture.picw = Integer.valueOf(StringUtil.safeValue(textBuffer
						.toString()));
				// setWidth runs only after a successful parse, so a bad picw leaves the width as
				// it was.
				picture.setWidth(picture.picw);
			} catch (NumberFormatException e) {
				picture.picw = 0;
			}
		} else if (localName.equalsIgnoreCase("code")) {
			feed.setCode(StringUtil.safeValue(textBuffer.toString()));
		} else if (localName.equalsIgnoreCase("error")) {
			feed.setError(StringUtil.safeValue(textBuffer.toString()));
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

}
