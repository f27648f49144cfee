/*
 * Builds a CommentFeed2 from a SAX stream of comment XML: each comment element starts a new
 * Comment that is added to the feed at once, and the text of the child elements that follow is
 * copied into that comment's fields as each child closes. Text is gathered per element in a buffer
 * that startElement replaces and characters appends to, so endElement sees only the text received
 * since the latest opening tag. Code and error elements are stored on the feed itself rather than
 * on a comment.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.Comment;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CommentFeedHandler extends GewaraSAXHandler {
	/**
	 * Created with the handler, so getFeed returns the same instance that parsing fills.
	 */
	private CommentFeed2 feed = new CommentFeed2();
	private StringBuffer textBuffer;
	private Comment currentComment;
	
	@Override
	public Feed getFeed() {
		return feed;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String text = new String(ch, start, length);
		// SAX may deliver one element's text in several calls, so chunks are appended rather than
		// assigned.
		textBuffer.append(text);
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
		// A fresh buffer at every opening tag; for a parent with child elements, any text before a
		// child is dropped when that child opens.
		textBuffer = new StringBuffer();
		if (localName.equalsIgnoreCase("comment")) {
			currentComment = new Comment();
			// The comment joins the feed before its fields are filled, so it is kept even when
			// some of its child elements are absent.
			feed.addComment(currentComment);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Tag names match case-insensitively. Each field element other than code and error writes
		// into currentComment, so those elements must come after a comment element has opened.
		if (localName.equalsIgnoreCase("commentid")) {
			currentComment.commentid = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("timedesc")) {
			currentComment.timedesc = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("body")) {
			// Only the body goes through convertText, with a null second argument, instead of
			// safeValue.
			currentComment.body = StringUtil.convertText(textBuffer.toString(), null);
		}
		else if (localName.equalsIgnoreCase("transfercount")) {
			currentComment.transfercount = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("memberid")) {
			currentComment.memberid = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("recommendTag")) {
			currentComment.recommendTag = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("nickname")) {
			currentComment.nickname = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("tag")) {
			currentComment.tag = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("flowernum")) {
			currentComment.flowernum = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("relatedid")) {
			// The element is named relatedid but the field it fills is relateid.
			currentComment.relateid = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("replycount")) {
			currentComment.replycount = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("headpic")) {
			currentComment.headpic = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("isbuy")) {
			currentComment.isbuy = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("addtime")) {
			currentComment.addTimeStr = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("generalmark")) {
			currentComment.generalmark = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("smallpicture")) {
			currentComment.smallpicture = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("picture")) {
			currentComment.picture = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("middlepicture")) {
			currentComment.middlepicture = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("code")) {
			feed.setCode(StringUtil.safeValue(textBuffer.toString()));
		}
		else if(localName.equalsIgnoreCase("error")){
			feed.setError(StringUtil.safeValue(textBuffer.toString()));
		}
	}
}
