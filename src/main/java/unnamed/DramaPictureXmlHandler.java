/*
 * Fills one DramaPictureFeed from a SAX stream: a Drama, a list of Picture entries, goods id, tips
 * and rules text, and the response code and error. startElement creates each container as its tag
 * opens, characters gathers text, and endElement copies that text into whichever object the
 * closing tag names. Local names are matched case-insensitively.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.Drama;
import com.alteria.model.Picture;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DramaPictureXmlHandler extends GewaraSAXHandler {

	
	/**
	 * Appended across characters calls, since one element's text may arrive in several chunks.
	 */
	private StringBuffer buffer;
	private Picture picture;
	private DramaPictureFeed feed=new DramaPictureFeed();
	@Override
	public Feed getFeed() {
		return feed;
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Reset on every opening tag, so a leaf's closing tag reads only its own text.
		buffer = new StringBuffer();
		if (localName.equalsIgnoreCase("pictureList")) {
			feed.pictures=new ArrayList<Picture>();
		}else if (localName.equalsIgnoreCase("drama")) {
			feed.drama=new Drama();
		}else if (localName.equalsIgnoreCase("picture")) {
			picture=new Picture();
			// Added as soon as it opens and filled in place afterwards; this relies on a
			// pictureList opening earlier, since only that creates the list.
			feed.pictures.add(picture);
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("goodsid")) {
			feed.goodsId=StringUtil.clean(buffer.toString());
		}else if (localName.equalsIgnoreCase("tips")) {
			// tips and rules store the raw text, without the clean call applied to the other
			// fields.
			feed.subtitle=buffer.toString();
		}else if (localName.equalsIgnoreCase("rules")) {
			feed.summary=buffer.toString();
		}else if (localName.equalsIgnoreCase("description")) {
			picture.description=StringUtil.clean(buffer.toString());
		}else if (localName.equalsIgnoreCase("picturename")) {
			picture.pictureUrl=StringUtil.clean(buffer.toString());
		}else if (localName.equalsIgnoreCase("dramaid")) {
			feed.drama.dramaid=StringUtil.clean(buffer.toString());
		}else if (localName.equalsIgnoreCase("dramaname")) {
			feed.drama.dramaname=StringUtil.clean(buffer.toString());
		}else if (localName.equalsIgnoreCase("generalmark")) {
			feed.drama.generalmark=StringUtil.clean(buffer.toString());
		}else if (localName.equalsIgnoreCase("theatrename")) {
			feed.drama.theatrenames=StringUtil.clean(buffer.toString());
		}else if (localName.equalsIgnoreCase("theatreaddress")) {
			feed.drama.theatreaddress=StringUtil.clean(buffer.toString());
		}else if (localName.equalsIgnoreCase("code")) {
			feed.setCode(StringUtil.clean(buffer.toString()));
		}else if (localName.equalsIgnoreCase("error")) {
			feed.setError(StringUtil.clean(buffer.toString()));
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String text = new String(ch, start, length);
		buffer.append(text);
	}
}
