/*
 * Parses a news list grouped by date with SAX into one flat sequence of NewsDate entries held by a
 * NewsListFeed. Each date element adds a header entry and becomes the current date. Each closing
 * news element adds an entry that wraps the finished News together with that current date. The
 * fields date and dateIndex carry across elements, so the document order of date and news tags
 * decides the grouping.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.News;
import com.alteria.model.NewsDate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NewsListXmlHandler extends GewaraSAXHandler {
	private StringBuffer buffer;
	private NewsListFeed feed = new NewsListFeed();
	private News news;
	private NewsDate newsDate;
	private String date;
	/**
	 * Counts date headers; only header entries receive a location.
	 */
	private int dateIndex = 0;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String string = new String(ch, start, length);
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
		if (localName.equalsIgnoreCase("news")) {
			// Not added to the feed here; the news end tag below adds it once its child fields are
			// filled.
			news = new News();
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if (localName.equalsIgnoreCase("date")) {
			newsDate = new NewsDate();
			date = StringUtil.clean(buffer.toString());
			newsDate.date = date;
			// Example: dates A then B get locations 0 and 1. For the tag sequence A, news1, news2,
			// B, news3, the feed holds A(0), news1 with A, news2 with A, B(1), news3 with B.
			newsDate.location = dateIndex++;
			feed.addNewsDate(newsDate);
		} else if (localName.equalsIgnoreCase("news")) {
			newsDate = new NewsDate();
			newsDate.news = news;
			// A news that precedes any date element carries a null date.
			newsDate.date = date;
			feed.addNewsDate(newsDate);
		} else if (localName.equalsIgnoreCase("title")) {
			news.title = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("newsid")) {
			news.newsId = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("logo")) {
			news.logo = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("summary")) {
			news.summary = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("linksource")) {
			news.linkSource =  StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("tag")) {
			news.tag = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("citycode")) {
			news.cityCode = StringUtil.clean(buffer.toString());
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
