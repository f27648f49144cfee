/*
 * Builds a single DramaOpus from an XML response with SAX. Each start tag clears the text buffer,
 * and characters appends text chunks to it. Each end tag copies the collected text into the
 * matching field of the one feed object, which getFeed returns. Tag names match without regard to
 * case, and unknown tags are ignored.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/***
 * 剧目花絮详情
 */
public class DramaOpusDetailHandler extends GewaraSAXHandler {
	private StringBuffer buffer;
	private DramaOpus feed = new DramaOpus();

	@Override
	public Feed getFeed() {
		return feed;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// The buffer is reset for every tag, so an end tag sees only the text read since the
		// latest start tag; for a leaf element that is its whole text.
		buffer = new StringBuffer();
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equalsIgnoreCase("code")) {
			feed.setCode(StringUtil.clean(buffer.toString()));
		} else if (localName.equalsIgnoreCase("error")) {
			feed.setError(StringUtil.clean(buffer.toString()));
		} else if (localName.equalsIgnoreCase("opusid")) {
			feed.opusId = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("dramaid")) {
			feed.dramaId = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("title")) {
			feed.title = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("entitle")) {
			feed.enTitle = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("updatetime")) {
			// One value fills two fields here; logo below fills three and videourl fills two, so
			// readers of any alias see the same string.
			feed.updateTime = feed.publishDate = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("logo")) {
			feed.logo = feed.imageUrl = feed.picUrl = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("desc")) {
			// desc goes through formatText rather than clean, unlike the other fields in this
			// handler.
			feed.desc = feed.content =  StringUtil.formatText(buffer.toString());
		}
		else if (localName.equalsIgnoreCase("videourl")) {
			feed.url = feed.downloadUrl = StringUtil.clean(buffer.toString());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String string = new String(ch, start, length);
		buffer.append(string);
	}

}
