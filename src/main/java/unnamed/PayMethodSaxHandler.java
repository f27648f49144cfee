/*
 * Turns an XML reply listing payment options into a PayMethodFeed: a list of PayMethod entries,
 * each with its SubPayMethod items, plus order-wide trade number, amounts, status, code and error.
 * Start tags set state, and paymethod and subpaymethod also begin a new object. characters
 * collects text, and end tags attach finished objects and copy the text into the current method,
 * sub-method or feed according to state. A method's payalias must close before the method does,
 * because the exclusion check at the paymethod end tag reads that alias.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.pay.PayMethod;
import com.alteria.model.pay.SubPayMethod;

import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PayMethodSaxHandler extends GewaraSAXHandler {

	private int state = 0;

	private StringBuffer text;
	private PayMethodFeed feed;

	private PayMethod payMethod;
	private SubPayMethod subPayMethod;

	private final int payNameTag = 1;
	private final int payAliasTag = 2;
	private final int payMethodTag = 3;
	private final int tradeNoTag = 4;
	private final int discountAmountTag = 5;
	private final int totalAmountTag = 6;
	private final int dueTag = 7;
	private final int statusTag = 8;
	private final int payDescTag = 9;
	private final int subPayMethodTag = 10;
	private final int subPayNameTag = 11;
	private final int subPayAliasTag = 12;
	private final int codeTag = 14;
	private final int errorTag = 15;
	private final int aliMemberTag = 16;
	private final int iconFlagTag = 17;
	private final int applyBalancePayTag = 18;
	private final int payMethodIconTag = 19;

	@Override
	public Feed getFeed() {
		return feed;
	}

	@Override
	public void startDocument() throws SAXException {
		// Placeholders keep payMethod and subPayMethod non-null if a field or end tag comes before
		// the first paymethod or subpaymethod start tag.
		subPayMethod = new SubPayMethod();
		payMethod = new PayMethod();
		feed = new PayMethodFeed();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// A fresh buffer per element keeps each leaf's text separate; text is read only at the
		// matching end tag.
		text = new StringBuffer();

		if ("paymethod".equalsIgnoreCase(localName)) {
			state = payMethodTag;
			payMethod = new PayMethod();
		} else if ("subpaymethod".equalsIgnoreCase(localName)) {
			state = subPayMethodTag;
			subPayMethod = new SubPayMethod();
		} else if ("alimember".equalsIgnoreCase(localName)) {
			state = aliMemberTag;
		} else if ("payname".equalsIgnoreCase(localName)) {
			state = payNameTag;
		} else if ("payalias".equalsIgnoreCase(localName)) {
			state = payAliasTag;
		} else if ("iconflag".equalsIgnoreCase(localName)) {
			state = iconFlagTag;
		} else if ("tradeno".equalsIgnoreCase(localName)) {
			state = tradeNoTag;
		} else if ("discountAmount".equalsIgnoreCase(localName)) {
			state = discountAmountTag;
		} else if ("totalAmount".equalsIgnoreCase(localName)) {
			state = totalAmountTag;
		} else if ("due".equalsIgnoreCase(localName)) {
			state = dueTag;
		} else if ("status".equalsIgnoreCase(localName)) {
			state = statusTag;
		} else if ("paydesc".equalsIgnoreCase(localName)) {
			state = payDescTag;
		} else if ("subpaymethod".equalsIgnoreCase(localName)) {
			state = subPayMethodTag;
		} else if ("subpayname".equalsIgnoreCase(localName)) {
			state = subPayNameTag;
		} else if ("subpayalias".equalsIgnoreCase(localName)) {
			state = subPayAliasTag;
		} else if ("code".equalsIgnoreCase(localName)) {
			state = codeTag;
		} else if ("error".equalsIgnoreCase(localName)) {
			state = errorTag;
		} else if ("applyGewaPay".equalsIgnoreCase(localName)) {
			state = applyBalancePayTag;
		} else if ("paymethodIcon".equalsIgnoreCase(localName)) {
			state = payMethodIconTag;
		} else {
			state = 0;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String value = new String(ch, start, length);
		text.append(value);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if ("paymethod".equalsIgnoreCase(localName)) {
			// chinaSmartMobilePay is left out of the offered methods
			if(!"chinaSmartMobilePay".equalsIgnoreCase(payMethod.getPayAlias())) {
				feed.addMethod(payMethod);
			}
		}

		if ("subpaymethod".equalsIgnoreCase(localName)) {
			// Each sub-method joins whichever PayMethod was started most recently, so subpaymethod
			// elements belong inside a paymethod.
			payMethod.addItem(subPayMethod);
		}

		switch (state) {
		case payNameTag:
			payMethod.setPayName(text.toString().trim());
			state = 0;
			break;

		case payAliasTag:
			String payAlias = StringUtil.normalize(text.toString());
			// The check is case-sensitive, and one matching alias on any method marks the whole
			// feed as balance-enabled.
			if (payAlias.contains("gewaPay")) {
				feed.balanceEnabled = true;
			}
			payMethod.setPayAlias(payAlias);
			state = 0;
			break;

		case tradeNoTag:
			feed.tradeNo = StringUtil.normalize(text.toString());
			state = 0;
			break;

		case discountAmountTag:
			// Integer.valueOf on the trimmed text throws NumberFormatException for empty or
			// decimal text such as 12.50, and that exception propagates out of the handler;
			// totalAmount and due behave the same way.
			feed.discountAmount = Integer.valueOf(text.toString().trim());
			state = 0;
			break;

		case totalAmountTag:
			feed.totalAmount = Integer.valueOf(text.toString().trim());
			state = 0;
			break;

		case dueTag:
			feed.price = Integer.valueOf(text.toString().trim());
			state = 0;
			break;

		case statusTag:
			feed.payStatus = StringUtil.normalize(text.toString());
			state = 0;
			break;

		case payDescTag:
			payMethod.setPayDesc(StringUtil.normalize(text.toString()));
			state = 0;
			break;

		case subPayNameTag:
			subPayMethod.subPayname = StringUtil.normalize(text.toString());
			state = 0;
			break;

		case subPayAliasTag:
			subPayMethod.setSubPayalias(StringUtil.normalize(text.toString()));
			state = 0;
			break;

		case codeTag:
			feed.code = StringUtil.normalize(text.toString());
			state = 0;
			break;

		case errorTag:
			// Error text is stored as collected, without StringUtil.normalize.
			feed.error = text.toString();
			state = 0;
			break;
		case aliMemberTag:
			feed.aliMember = StringUtil.normalize(text.toString());
			state = 0;
			break;
		case iconFlagTag:
			String tag = StringUtil.normalize(text.toString());
			// One non-empty flag on any method sets hasIconFlag for the whole feed, while each
			// method keeps its own normalized value, even an empty one.
			if(StringUtil.isNotEmpty(tag)){
				feed.hasIconFlag = true;
			}
			payMethod.setIconFlag(tag);
			state = 0;
			break;
		case applyBalancePayTag:
			payMethod.setBalanceSupport(text.toString().trim());
			state = 0;
			break;

		case payMethodIconTag:
			try {
				// The element holds a JSON object, and only its imgIcon member is kept, e.g.
				// {"imgIcon":"a.png"} yields a.png; optString yields an empty string if the member
				// is absent.
				String string = text.toString().trim();
				if(StringUtil.isNotEmpty(string)){
					JSONObject jsonObject = new JSONObject(string);
					payMethod.paymethodIcon = jsonObject.optString("imgIcon");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			state = 0;
			break;
		}
	}

	@Override
	public void endDocument() throws SAXException {
	}

}
