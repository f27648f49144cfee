package unnamed;

import com.alteria.model.Style;
import com.alteria.model.wala.Feed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a style list answer: each &lt;style&gt; element becomes one {@link Style}, its child
 * elements named after the Style fields. code and error are read by {@link WalaBaseHandler}.
 */
public class StyleListHandler extends WalaBaseHandler {

	private StyleListFeed feed;
	private Style style;

	@Override
	public Feed getResultFeed() {
		return feed;
	}

	@Override
	public void startDocument() throws SAXException {
		feed = new StyleListFeed();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("style".equalsIgnoreCase(localName)) {
			style = new Style();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if ("style".equalsIgnoreCase(localName)) {
			if (style != null) {
				feed.addStyle(style);
			}
			style = null;
			return;
		}
		if (style == null) {
			return;
		}
		String value = StringUtil.clean(text.toString());
		String name = localName.toLowerCase();
		if ("addtime".equals(name)) {
			style.setAddTime(value);
		} else if ("username".equals(name)) {
			style.setUsername(value);
		} else if ("userlogo".equals(name)) {
			style.setUserLogo(value);
		} else if ("describe".equals(name)) {
			style.setDescribe(value);
		} else if ("commentid".equals(name)) {
			style.setCommentid(value);
		} else if ("title".equals(name)) {
			style.setTitle(value);
		} else if ("body".equals(name)) {
			style.setBody(value);
		} else if ("validflowernum".equals(name)) {
			style.setValidflowernum(value);
		} else if ("replycount".equals(name)) {
			style.setReplycount(value);
		} else if ("styleid".equals(name)) {
			style.setStyleid(value);
		} else if ("dramalogo".equals(name)) {
			style.setDramaLogo(value);
		} else if ("tag".equals(name)) {
			style.setTag(value);
		} else if ("timedesc".equals(name)) {
			style.setTimedesc(value);
		} else if ("entityclob".equals(name)) {
			style.setEntityClob(value);
		}
	}
}
