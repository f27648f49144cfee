/*
 * Parses an XML goods reply into a single Good, with its price options and an optional team of
 * members. startElement clears the text buffer and creates the nested objects when their container
 * tags open (price list and entries, team, member list and members); endElement then writes the
 * buffered text into the Good, the current price entry, the team or the current member by tag
 * name. Numeric fields go through Integer.valueOf or Float.valueOf, and tag names are matched
 * ignoring case.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.Extprice;
import com.alteria.model.Member;
import com.alteria.model.Team;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GoodsDetailHandler extends GewaraSAXHandler{

	private StringBuilder textBuffer;
	private Good result = new Good();
	
	/**
	 * The latest extprice and member opened; price and member child tags write into these.
	 */
	private Member currentMember;
	private Extprice currentExtprice;
	/**
	 * Tells a memberid inside a member from the team's own memberid: set when a member opens and
	 * cleared only by the next memberid end, so a member without one leaves it set for the
	 * following memberid.
	 */
	private boolean inMember = false;
	
	@Override
	public Feed getFeed() {
		return result;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		textBuffer = new StringBuilder();

		if(localName.equalsIgnoreCase("extpriceList")){
			// One ArrayList is shared by extprices, priceNodes and priceList, so an entry added
			// through any of them shows in all three.
			result.extprices = result.priceNodes = result.priceList = new ArrayList<Extprice>();
		}else if(localName.equalsIgnoreCase("extprice")){
			currentExtprice = new Extprice();
			// Relies on an earlier extpriceList tag, since the list only exists after that tag
			// opens.
			result.extprices.add(currentExtprice);
		}else if(localName.equalsIgnoreCase("team")){
			result.team = new Team();
		}else if(localName.equalsIgnoreCase("memberList")){
			// memberList and member need the team tag to have opened first, because they hang off
			// result.team.
			result.team.memberList = new ArrayList<Member>();
		}else if(localName.equalsIgnoreCase("member")){
			currentMember = new Member();
			result.team.memberList.add(currentMember);
			inMember = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equalsIgnoreCase("goodsid")){
			// The same goods id string goes to goodsId, id and goodId.
			result.goodsId = result.id = result.goodId = StringUtil.nullToEmpty(textBuffer.toString());
		}else if(localName.equalsIgnoreCase("itemid")){
			result.itemId = StringUtil.nullToEmpty(textBuffer.toString());
		}else if(localName.equalsIgnoreCase("goodsname")){
			result.title = StringUtil.nullToEmpty(textBuffer.toString());
		}else if(localName.equalsIgnoreCase("shortname")){
			result.name = StringUtil.nullToEmpty(textBuffer.toString());
		}else if(localName.equalsIgnoreCase("highlight")){
			result.highlight = StringUtil.nullToEmpty(textBuffer.toString());
		}else if(localName.equalsIgnoreCase("unitprice")){
			// Integer.valueOf does not trim, so text such as " 12" or an empty element throws
			// NumberFormatException, which leaves endElement and stops the parse; every
			// Integer.valueOf branch here behaves alike.
			result.unitPrice = Integer.valueOf(StringUtil.nullToEmpty(textBuffer.toString()));
		}else if(localName.equalsIgnoreCase("maxbuy")){
			result.maxNum = StringUtil.nullToEmpty(textBuffer.toString());
		}else if(localName.equalsIgnoreCase("takemethod")){
			result.takemethod = StringUtil.nullToEmpty(textBuffer.toString());
		}else if(localName.equalsIgnoreCase("fromtime")){
			result.fromTime = StringUtil.nullToEmpty(textBuffer.toString());
		}else if(localName.equalsIgnoreCase("totime")){
			result.toTime = StringUtil.nullToEmpty(textBuffer.toString());
		}else if(localName.equalsIgnoreCase("lastminute")){
			// Float.valueOf ignores leading and trailing whitespace, so " 1.5 " parses to 1.5,
			// though empty text still throws.
			result.leftTime = Float.valueOf(StringUtil.nullToEmpty(textBuffer.toString()));
		}else if(localName.equalsIgnoreCase("defTotalnum")){
			result.totalTickets = Integer.valueOf(StringUtil.nullToEmpty(textBuffer.toString()));
		}else if(localName.equalsIgnoreCase("sellnum")){
			result.soldTickets = Integer.valueOf(StringUtil.nullToEmpty(textBuffer.toString()));
		}else if(localName.equalsIgnoreCase("hasBuy")){
			result.hasBuy = StringUtil.nullToEmpty(textBuffer.toString());
		}else if(localName.equalsIgnoreCase("shareimg")){
			result.picture = StringUtil.nullToEmpty(textBuffer.toString());
		}else if(localName.equalsIgnoreCase("sharetitle")){
			result.shareTitle = StringUtil.nullToEmpty(textBuffer.toString());
		}else if(localName.equalsIgnoreCase("sharecontent")){
			result.content = StringUtil.nullToEmpty(textBuffer.toString());
		}else if(localName.equalsIgnoreCase("expressid")){
			result.expressid = StringUtil.nullToEmpty(textBuffer.toString());
		}else if(localName.equalsIgnoreCase("extpriceid")){
			// The extpriceid, price and num tags always go to the entry opened last.
			currentExtprice.extpriceid = StringUtil.nullToEmpty(textBuffer.toString());
		}else if(localName.equalsIgnoreCase("price")){
			currentExtprice.price = Integer.valueOf(StringUtil.nullToEmpty(textBuffer.toString()));
		}else if(localName.equalsIgnoreCase("num")){
			currentExtprice.num = Integer.valueOf(StringUtil.nullToEmpty(textBuffer.toString()));
		}else if (localName.equalsIgnoreCase("code")) {
			result.setCode(StringUtil.nullToEmpty(textBuffer.toString()));
		} else if (localName.equalsIgnoreCase("error")) {
			result.setError(StringUtil.nullToEmpty(textBuffer.toString()));
		}
        else if (localName.equalsIgnoreCase("memberid") && !inMember) {
        	result.team.memberid = StringUtil.nullToEmpty(textBuffer.toString());
        }else if (localName.equalsIgnoreCase("ticketnum")) {
            result.team.ticketnum = Integer.valueOf(StringUtil.nullToEmpty(textBuffer.toString()));
        }else if (localName.equalsIgnoreCase("notice")) {
            result.team.notice = StringUtil.nullToEmpty(textBuffer.toString());
        }else if (localName.equalsIgnoreCase("nowprice")) {
            result.team.nowprice = Integer.valueOf(StringUtil.nullToEmpty(textBuffer.toString()));
        }else if (localName.equalsIgnoreCase("nownum")) {
            result.team.nownum = Integer.valueOf(StringUtil.nullToEmpty(textBuffer.toString()));
        }else if (localName.equalsIgnoreCase("nextprice")) {
            result.team.nextprice = Integer.valueOf(StringUtil.nullToEmpty(textBuffer.toString()));
        }else if (localName.equalsIgnoreCase("nextnum")) {
            result.team.nextnum = Integer.valueOf(StringUtil.nullToEmpty(textBuffer.toString()));
        }else if (localName.equalsIgnoreCase("isfull")) {
            result.team.isfull = Integer.valueOf(StringUtil.nullToEmpty(textBuffer.toString()));
        }else if (localName.equalsIgnoreCase("sharecode")) {
            result.team.sharecode = StringUtil.nullToEmpty(textBuffer.toString());
        }else if (localName.equalsIgnoreCase("memberid") && inMember) {
        	currentMember.memberid = StringUtil.nullToEmpty(textBuffer.toString());
        	// Clearing the flag here lets a memberid that follows the member list be stored on the
        	// team again.
        	inMember = false;
        }else if (localName.equalsIgnoreCase("nickname")) {
        	// nickname and headUrl do not check the flag and always go to the current member.
        	currentMember.nickname = StringUtil.nullToEmpty(textBuffer.toString());
        }else if (localName.equalsIgnoreCase("headUrl")) {
        	currentMember.headUrl = StringUtil.nullToEmpty(textBuffer.toString());
        }
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String str = new String(ch, start, length);
		textBuffer.append(str);
	}

}
