/*
 * Parses a list of recommended news items with SAX into a CommendNewsFeed that getFeed returns.
 * Each news start tag creates a News and adds it to the feed immediately, and the field tags that
 * follow fill that most recent News. Code and error go to the feed. Text is gathered per tag in
 * buffer, which every start tag clears.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.News;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NewsXmlHandler extends GewaraSAXHandler {
	private StringBuffer buffer;
	private CommendNewsFeed feed = new CommendNewsFeed();
	private News news;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String string = new String(ch, start, length);
		// Appended rather than assigned because a parser may split one text node over several
		// calls.
		buffer.append(string);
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
		buffer = new StringBuffer();
		// Field tags such as title depend on an earlier news start tag, since news is null before
		// it. Each new news tag switches which object later fields fill.
		if (localName.equalsIgnoreCase("news")) {
			news = new News();
			feed.addNews(news);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if (localName.equalsIgnoreCase("title")) {
			news.title = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("newsid")) {
			news.newsId = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("logo")) {
			news.logo = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("linksource")) {
			news.linkSource = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("citycode")) {
			news.cityCode =  StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("category")) {
			news.category = StringUtil.clean(buffer.toString());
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
