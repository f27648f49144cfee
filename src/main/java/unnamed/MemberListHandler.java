/*
 * Streams a member list with SAX: a memberList start tag creates the feed's list, each member
 * start tag appends a new Member, and leaf end tags copy the buffered text into the latest member
 * or into the feed's code and error.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.Member;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MemberListHandler extends GewaraSAXHandler {
	private MemberListFeed memberFeed=new MemberListFeed();
	private StringBuilder text;
	private Member member;
	public Feed getFeed() {
		return memberFeed;
	}
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		text = new StringBuilder();
		if (localName.equalsIgnoreCase("memberList")) {
			// A second memberList element replaces the list, dropping members read before it.
			memberFeed.members=new ArrayList<Member>();
		}else if(localName.equalsIgnoreCase("member")){
			member=new Member();
			// Members are added on their start tag; this class sets memberFeed.members only at a
			// memberList tag, so that tag must come first.
			memberFeed.members.add(member);
		}
	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equalsIgnoreCase("memberid")) {
			member.memberid=StringUtil.clean(text.toString());
		}else if (localName.equalsIgnoreCase("nickname")) {
			member.nickname=StringUtil.clean(text.toString());
		}else if (localName.equalsIgnoreCase("headUrl")) {
			member.headUrl=StringUtil.clean(text.toString());
		}else if (localName.equalsIgnoreCase("timetext")) {
			member.timetext=StringUtil.clean(text.toString());
		}else if (localName.equalsIgnoreCase("code")) {
			memberFeed.setCode(StringUtil.clean(text.toString()));
		}else if (localName.equalsIgnoreCase("error")) {
			memberFeed.setError(StringUtil.clean(text.toString()));
		}
	}
	public void characters(char ch[], int start, int length) throws SAXException {
		String theString = new String(ch, start, length);
		text.append(theString);
	}
}
