package unnamed;

import com.alteria.model.Comment;
import com.alteria.model.Picture;
import com.alteria.model.wala.CommentFeed;
import com.alteria.model.wala.Feed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a list of comments (wala) into a {@link CommentFeed}: the answer of the comment list, detail and
 * add calls (parse type 6), whose callers all take a CommentFeed.
 */
public class WalaCommentHandler extends WalaBaseHandler {

	private final CommentFeed feed = new CommentFeed();
	private Comment comment;

	@Override
	public Feed getResultFeed() {
		return feed;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("comment".equalsIgnoreCase(localName)) {
			comment = new Comment();
			comment.isbuy = "0";
			feed.addComment(comment);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (comment == null) {
			return;
		}
		String value = StringUtil.safeValue(text.toString()).trim();
		if ("commentid".equalsIgnoreCase(localName)) {
			comment.commentid = value;
		} else if ("memberid".equalsIgnoreCase(localName)) {
			comment.memberid = value;
		} else if ("nickname".equalsIgnoreCase(localName)) {
			comment.nickname = value;
		} else if ("headpic".equalsIgnoreCase(localName)) {
			comment.headpic = value;
		} else if ("body".equalsIgnoreCase(localName)) {
			comment.body = value;
		} else if ("title".equalsIgnoreCase(localName)) {
			comment.title = value;
		} else if ("tag".equalsIgnoreCase(localName)) {
			comment.tag = value;
		} else if ("relatedid".equalsIgnoreCase(localName)) {
			comment.relateid = value;
		} else if ("addtime".equalsIgnoreCase(localName)) {
			comment.addTimeStr = value;
		} else if ("timedesc".equalsIgnoreCase(localName)) {
			comment.timedesc = value;
		} else if ("generalmark".equalsIgnoreCase(localName)) {
			comment.generalmark = value;
		} else if ("replycount".equalsIgnoreCase(localName)) {
			comment.replycount = value;
		} else if ("flowernum".equalsIgnoreCase(localName)) {
			comment.flowernum = value;
		} else if ("isbuy".equalsIgnoreCase(localName)) {
			comment.isbuy = value;
		} else if ("picture".equalsIgnoreCase(localName) && value.length() > 0) {
			Picture picture = new Picture();
			picture.setPictureUrl(value);
			comment.pictureList.add(picture);
		}
	}
}
