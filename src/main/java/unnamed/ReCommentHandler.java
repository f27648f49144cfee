/*
 * Collects comment replies from XML into a CommentReplyListFeed. Each recomment start tag creates
 * a ReComment and appends it to the feed at once. Later leaf end tags then fill that current
 * object from the text gathered since their start tag. The code and error tags set the response
 * status on the feed.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.ReComment;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/***
 * 评论回复列表的XML解析
 */
public class ReCommentHandler extends GewaraSAXHandler {
	/**
	 * Created with the handler and never reset, so one instance parses one document.
	 */
	private CommentReplyListFeed feed = new CommentReplyListFeed();
	/**
	 * Remains null until the first recomment tag, so field tags are expected only inside a
	 * recomment element.
	 */
	private ReComment reComment;
	
	/**
	 * A new buffer is made on each start tag; characters appends every chunk the parser delivers.
	 */
	private StringBuffer  text;
	

	@Override
	public Feed getFeed() {
		return feed;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String tmp = new String(ch, start, length);
		text.append(tmp);

	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		text = new StringBuffer();
		if (localName.equalsIgnoreCase("recomment")) {
			// The reply is added to the feed before its fields arrive, so the list order follows
			// document order even if a later field fails.
			reComment = new ReComment();
			feed.addComment(reComment);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equalsIgnoreCase("recommentid")) {
			reComment.recommentid = StringUtil.trimText(text.toString());
		}else if(localName.equalsIgnoreCase("memberid")) {
			reComment.memberid = StringUtil.trimText(text.toString()); 
		}else if(localName.equalsIgnoreCase("body")) {
			// The body goes through StringUtil.formatText with a null second argument, while every
			// other field uses trimText.
			reComment.body = StringUtil.formatText(text.toString(), null);
		}else if(localName.equalsIgnoreCase("logo")) {
			reComment.logo = StringUtil.trimText(text.toString());
		}else if(localName.equalsIgnoreCase("headpic")) {
			reComment.headpic = StringUtil.trimText(text.toString());
		}else if(localName.equalsIgnoreCase("nickname")) {
			reComment.nickname = StringUtil.trimText(text.toString());
		}else if(localName.equalsIgnoreCase("addtime")) {
			reComment.addtime = StringUtil.trimText(text.toString());
		}else if(localName.equalsIgnoreCase("timedesc")) {
			reComment.timedesc = StringUtil.trimText(text.toString());
		}else if(localName.equalsIgnoreCase("address")) {
			reComment.address = StringUtil.trimText(text.toString());
		}else if(localName.equalsIgnoreCase("code")) {
			feed.setCode(StringUtil.trimText(text.toString()));
		}else if(localName.equalsIgnoreCase("error")) {
			feed.setError(StringUtil.trimText(text.toString()));
		}
	}
}
