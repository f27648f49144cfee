/*
 * Parses a login XML reply into a LoginFeed holding one Login, using an int state: startElement
 * maps each known tag name, matched case-sensitively, to a state and clears the text buffer, and
 * endElement writes the buffered text to the field that state selects, then resets state to 0.
 * Code and error use the states -1 and -2 and go to the feed; closing the data element attaches
 * the Login to the feed. startDocument must run first, since it creates both objects.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.Login;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 登录消息处理类
 * 
 */
public class LoginHandler extends GewaraSAXHandler {
	/**
	 * Returns null until startDocument has run.
	 */
	@Override
	public Feed getFeed() {
		return getResult();
	}
	private LoginFeed result;
	private Login login;
	private final int stateMemberEncode = 1;
	private final int stateMemberId = 2;
	private final int stateMobile = 3;
	private final int stateNickname = 4;
	private final int stateEmail = 5;
	private final int stateHeadpic = 6;
	private final int stateBindMobile = 7;
	private int state = 0;
	/**
	 * Created up front, so text before the first start tag has a buffer to go into.
	 */
	private StringBuffer textBuffer = new StringBuffer();

	/**
	 * 消息返回的结果
	 * 
	 * @return the result
	 */
	public LoginFeed getResult() {
		return result;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String str = new String(ch, start, length);
		textBuffer.append(str);
	}

	/**
	 * Left empty; the base class's endDocument is not called.
	 */
	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {
		// Checked before the state switch, so the data end tag never reaches it; the Login is set
		// on the feed whole, after its child fields.
		if ("data".equals(localName)) {
			result.setLogin(login);
		} else {
			switch (state) {
				case -2:
					result.setError(StringUtil.nullToEmpty(textBuffer.toString()));
					state = 0;
					break;
				case -1:
					result.setCode(StringUtil.nullToEmpty(textBuffer.toString()));
					state = 0;
					break;
				case stateMemberEncode:
					login.memberEncode = StringUtil.nullToEmpty(textBuffer.toString());
					state = 0;
					break;
				case stateMemberId:
					login.memberID = StringUtil.nullToEmpty(textBuffer.toString());
					state = 0;
					break;
				case stateMobile:
					login.mobile = StringUtil.nullToEmpty(textBuffer.toString());
					state = 0;
					break;
				case stateNickname:
					login.nickName = StringUtil.nullToEmpty(textBuffer.toString());
					state = 0;
					break;
				case stateEmail:
					login.email = StringUtil.nullToEmpty(textBuffer.toString());
					state = 0;
					break;
				case stateHeadpic:
					login.headpic = StringUtil.nullToEmpty(textBuffer.toString());
					state = 0;
					break;
				case stateBindMobile:
					login.bindmobile = StringUtil.nullToEmpty(textBuffer.toString());
					state = 0;
					break;
				// Covers state 0, which unknown tags and already closed fields leave behind, so a
				// container's end tag writes nothing.
				default:
					state = 0;
			}
		}
	}

	@Override
	public void startDocument() throws SAXException {
		result = new LoginFeed();
		login = new Login();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		textBuffer = new StringBuffer();
		if (localName.equals("data")) {
			state = 0;
		} else if (localName.equals("memberEncode")) {
			state = stateMemberEncode;
		} else if (localName.equals("memberid")) {
			state = stateMemberId;
		} else if (localName.equals("mobile")) {
			state = stateMobile;
		} else if (localName.equals("nickname")) {
			state = stateNickname;
		} else if (localName.equals("email")) {
			state = stateEmail;
		} else if (localName.equals("headpic")) {
			state = stateHeadpic;
		} else if (localName.equals("bindMobile")) {
			state = stateBindMobile;
		} else if ("code".equals(localName)) {
			state = -1;
		} else if ("error".equals(localName)) {
			state = -2;
		} else {
			state = 0;
		}
	}

}
