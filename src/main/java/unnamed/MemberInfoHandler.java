/*
 * Parses a member-information XML reply into a LoginInfo, using an int state like a small state
 * machine. startElement clears the text buffer and maps each known tag name, compared ignoring
 * case, to one state constant; characters gathers the text; endElement trims that text, stores it
 * in the field the state selects and resets state to 0. Code and error go through setCode and
 * setError on the same result. startDocument must run before any element, since it creates the
 * result.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MemberInfoHandler extends GewaraSAXHandler {

	private LoginInfo result;
	private StringBuffer textBuffer;
	/**
	 * State codes for each tag; 0 means no field is being read. Each value is used by exactly one
	 * tag in startElement and one case in endElement.
	 */
	private final int stateMemberId = 1;
	private final int stateNickname = 2;
	private final int stateEmail = 3;
	private final int stateMobile = 4;
	private final int stateBalance = 5;
	private final int stateBankCharge = 6;
	private final int stateWabi = 7;
	private final int stateCode = 8;
	private final int stateError = 9;
	private final int stateCollMovieCount = 10;
	private final int stateCollCinemaCount = 11;
	private final int stateBirthday = 12;
	private final int stateSex = 13;
	private final int statePointValue = 14;
	private final int stateSign = 15;
	private final int stateHeadpic = 16;
	private final int stateMemberEncode = 17;
	private final int stateAccountIntegrity = 18;
	private final int stateRealName = 19;
	private final int statePosition = 20;
	private final int stateIsCollect = 21;
	private final int stateBindMobile = 22;
	/**
	 * Holds only the latest start tag's state, so a known element that contains a child element
	 * loses its own value once the child opens.
	 */
	private int state = 0;

	@Override
	public Feed getFeed() {
		return result;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// A new LoginInfo per document, so one handler can be reused across parses without mixing
		// values.
		result = new LoginInfo();
	}

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // A new buffer per start tag keeps each field's text apart from the previous element's.
        textBuffer = new StringBuffer();
        if ("memberid".equalsIgnoreCase(localName)) {
            state = stateMemberId;
        } else if ("nickname".equalsIgnoreCase(localName)) {
            state = stateNickname;
        } else if ("email".equalsIgnoreCase(localName)) {
            state = stateEmail;
        } else if ("mobile".equalsIgnoreCase(localName)) {
            state = stateMobile;
        } else if ("banlance".equalsIgnoreCase(localName)) {
            state = stateBalance;
        } else if ("bankcharge".equalsIgnoreCase(localName)) {
            state = stateBankCharge;
        } else if ("wabi".equalsIgnoreCase(localName)) {
            state = stateWabi;
        } else if ("code".equalsIgnoreCase(localName)) {
            state = stateCode;
        } else if ("error".equalsIgnoreCase(localName)) {
            state = stateError;
        } else if ("collMovieCount".equalsIgnoreCase(localName)) {
            state = stateCollMovieCount;
        } else if ("collCinemaCount".equalsIgnoreCase(localName)) {
            state = stateCollCinemaCount;
        } else if ("birthday".equalsIgnoreCase(localName)) {
            state = stateBirthday;
        } else if ("sex".equalsIgnoreCase(localName)) {
            state = stateSex;
        } else if ("pointvalue".equalsIgnoreCase(localName)) {
            state = statePointValue;
        } else if ("sign".equalsIgnoreCase(localName)) {
            state = stateSign;
        } else if ("headpic".equalsIgnoreCase(localName)) {
            state = stateHeadpic;
        } else if ("memberEncode".equalsIgnoreCase(localName)) {
            state = stateMemberEncode;
        } else if ("accountintegrity".equalsIgnoreCase(localName)) {
        	state = stateAccountIntegrity;
        } else if ("realname".equalsIgnoreCase(localName)) {
        	state = stateRealName;
        } else if ("position".equalsIgnoreCase(localName)) {
        	state = statePosition;
        } else if ("iscollect".equalsIgnoreCase(localName)) {
        	state = stateIsCollect;
        } else if ("bindMobile".equalsIgnoreCase(localName)) {
        	state = stateBindMobile;
        } else {
            // Unknown tags select state 0, so their end tags store nothing.
            state = 0;
        }
    }

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String str = new String(ch, start, length);// 设置每个element标签之间的meesage的值用来记录下一部分message的内容
		textBuffer.append(str);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {
		// Every case trims the text, so "\n  abc  \n" is stored as "abc".
		switch (state) {
			case stateMemberId:
				result.memberId = textBuffer.toString().trim();
				state = 0;
				break;
			case stateNickname:
				result.nickname = textBuffer.toString().trim();
				// nickName mirrors nickname, so both fields carry the same trimmed string.
				result.nickName = result.nickname;
				state = 0;
				break;
			case stateEmail:
				result.email = textBuffer.toString().trim();
				state = 0;
				break;
			case stateMobile:
				result.mobile = textBuffer.toString().trim();
				state = 0;
				break;
			case stateBalance:
				result.balance = textBuffer.toString().trim();
				state = 0;
				break;
			case stateBankCharge:
				result.bankCharge = textBuffer.toString().trim();
				state = 0;
				break;
			case stateWabi:
				result.wabi = textBuffer.toString().trim();
				state = 0;
				break;
			case stateCode:
				// Code and error share this result object with the member fields, so a reply
				// carrying both keeps all of them.
				result.setCode(textBuffer.toString().trim());
				state = 0;
				break;
			case stateError:
				result.setError(textBuffer.toString().trim());
				state = 0;
				break;
			case stateCollMovieCount:
				result.collMovieCount = textBuffer.toString().trim();
				state = 0;
				break;
			case stateCollCinemaCount:
				result.collCinemaCount = textBuffer.toString().trim();
				state = 0;
				break;
			case stateBirthday:
				state = 0;
				break;
			case stateSex:
				result.sex = textBuffer.toString().trim();
				state = 0;
				break;
			case statePointValue:
				result.pointValue = textBuffer.toString().trim();
				state = 0;
				break;
			case stateSign:
				result.sign = textBuffer.toString().trim();
				state = 0;
				break;
			case stateHeadpic:
				result.headpic = textBuffer.toString().trim();
				// headUrl mirrors headpic, holding the same trimmed string.
				result.headUrl = result.headpic;
				state = 0;
				break;
			case stateMemberEncode:
				result.memberEncode = textBuffer.toString().trim();
				state = 0;
				break;
			case stateAccountIntegrity:
				result.accountIntegrity = textBuffer.toString().trim();
				state = 0;
				break;
			case stateRealName:
				result.realName = textBuffer.toString().trim();
				state = 0;
				break;
			case statePosition:
				result.position = textBuffer.toString().trim();
				state = 0;
				break;
			case stateIsCollect:
				result.isCollect = textBuffer.toString().trim();
				state = 0;
				break;
			case stateBindMobile:
				result.bindMobile = textBuffer.toString().trim();
				state = 0;
				break;
			// Also reached by state 0, for unknown tags and for container tags closing after their
			// children.
			default:
				state = 0;
		}
	}

}
