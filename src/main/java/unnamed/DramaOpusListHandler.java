/*
 * Parses a list of DramaOpus entries with SAX into a DramaOpusList that getFeed returns. Each
 * dramaOpus start tag creates a new current entry and adds it to the list at once, so the field
 * tags that follow fill an object the list already holds. Code and error go to the list itself.
 * Text is gathered per tag in buffer, which every start tag clears.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/***
 * 剧目花絮列表
 */
public class DramaOpusListHandler extends GewaraSAXHandler {
	private StringBuffer buffer;
	private DramaOpus opus;
	private DramaOpusList feed = new DramaOpusList();

	@Override
	public Feed getFeed() {
		return feed;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		buffer = new StringBuffer();
		// Field tags such as opusid must come after a dramaOpus start tag, because opus stays null
		// until then. A second dramaOpus starts a new entry, and later fields no longer touch the
		// first.
		if (localName.equalsIgnoreCase("dramaOpus")) {
			opus = new DramaOpus();
			feed.addDramaOpus(opus);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equalsIgnoreCase("code")) {
			feed.setCode(StringUtil.clean(buffer.toString()));
		} else if (localName.equalsIgnoreCase("error")) {
			feed.setError(StringUtil.clean(buffer.toString()));
		} else if (localName.equalsIgnoreCase("opusid")) {
			opus.opusId = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("dramaid")) {
			opus.dramaId = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("title")) {
			opus.title = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("entitle")) {
			opus.enTitle = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("updatetime")) {
			opus.updateTime = opus.publishDate = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("logo")) {
			opus.logo = opus.imageUrl = opus.picUrl = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("sortnum")) {
			// sortnum is kept as a string in both sortNum and number.
			opus.sortNum = opus.number = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("desc")) {
			// desc keeps its raw text, with neither clean nor formatText applied.
			opus.desc = opus.content = buffer.toString();
		}
		else if (localName.equalsIgnoreCase("videourl")) {
			opus.url = opus.downloadUrl = StringUtil.clean(buffer.toString());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String string = new String(ch, start, length);
		buffer.append(string);
	}

}
