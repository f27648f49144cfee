/*
 * Reads an XML payment-request reply into a PayFeed of Pay entries, each with a URL and a list of
 * name/value PayParam pairs, plus reply-wide trade number, amounts, request method, code and
 * error. The container elements payMethod, payparams and param begin a new Pay, list or PayParam
 * at their start tags and are linked at their end tags: a param joins the current list, payparams
 * gives the list to the current Pay, and payMethod adds the Pay to the feed. Leaf elements set
 * state, and their end tags store the trimmed text.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.pay.Pay;
import com.alteria.model.pay.PayParam;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PayRequestSaxHandler extends GewaraSAXHandler {

	private int state = 0;

	private StringBuffer text;
	private PayFeed feed;

	private Pay pay;
	private List<PayParam> params;
	private PayParam currentParam;

	private final int payUrlTag = 1;
	private final int paramNameTag = 2;
	private final int paramValueTag = 3;
	private final int tradeNoTag = 4;
	private final int discountAmountTag = 5;
	private final int totalAmountTag = 6;
	private final int dueTag = 7;
	private final int requestMethodTag = 8;
	private final int codeTag = 9;
	private final int errorTag = 10;

	@Override
	public Feed getFeed() {
		return feed;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Placeholders keep endElement from meeting null objects if a container closes, or a param
		// field appears, before the matching start tag.
		currentParam = new PayParam();
		params = new ArrayList<PayParam>();
		pay = new Pay();
		feed = new PayFeed();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		text = new StringBuffer();

		// The three container branches leave state as it is; it is normally 0 here because every
		// leaf end tag resets it.
		if ("payMethod".equalsIgnoreCase(localName)) {
			pay = new Pay();
		} else if ("payurl".equalsIgnoreCase(localName)) {
			state = payUrlTag;
		} else if ("payparams".equalsIgnoreCase(localName)) {
			params = new ArrayList<PayParam>();
		} else if ("param".equalsIgnoreCase(localName)) {
			currentParam = new PayParam();
		} else if ("paramname".equalsIgnoreCase(localName)) {
			state = paramNameTag;
		} else if ("paramvalue".equalsIgnoreCase(localName)) {
			state = paramValueTag;
		} else if ("tradeno".equalsIgnoreCase(localName)) {
			state = tradeNoTag;
		} else if ("discountAmount".equalsIgnoreCase(localName)) {
			state = discountAmountTag;
		} else if ("totalAmount".equalsIgnoreCase(localName)) {
			state = totalAmountTag;
		} else if ("due".equalsIgnoreCase(localName)) {
			state = dueTag;
		} else if ("requestMethod".equalsIgnoreCase(localName)) {
			state = requestMethodTag;
		} else if ("code".equalsIgnoreCase(localName)) {
			state = codeTag;
		} else if ("error".equalsIgnoreCase(localName)) {
			state = errorTag;
		} else {
			state = 0;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);

		String value = new String(ch, start, length);
		text.append(value);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);

		if ("param".equalsIgnoreCase(localName)) {
			params.add(currentParam);
		} else if ("payparams".equalsIgnoreCase(localName)) {
			// The Pay holds this list itself, so it contains every param added since the last
			// payparams start tag.
			pay.payParams = params;
		} else if ("payMethod".equalsIgnoreCase(localName)) {
			feed.addPay(pay);
		}

		switch (state) {
		case payUrlTag:
			pay.payUrl = text.toString().trim();
			state = 0;
			break;

		case paramNameTag:
			// Name and value go into the PayParam begun at the latest param start tag.
			currentParam.paramName = text.toString().trim();
			state = 0;
			break;

		case paramValueTag:
			currentParam.paramValue = text.toString().trim();
			state = 0;
			break;

		case tradeNoTag:
			feed.tradeNo = text.toString().trim();
			state = 0;
			break;

		case discountAmountTag:
			// Amounts stay as trimmed strings, so reading them involves no number parsing.
			feed.discountAmount = text.toString().trim();
			state = 0;
			break;

		case totalAmountTag:
			feed.totalAmount = text.toString().trim();
			state = 0;
			break;

		case dueTag:
			feed.due = text.toString().trim();
			state = 0;
			break;

		case requestMethodTag:
			feed.requestMethod = text.toString().trim();
			state = 0;
			break;

		case codeTag:
			feed.code = text.toString().trim();
			state = 0;
			break;

		case errorTag:
			feed.error = text.toString().trim();
			state = 0;
			break;

		}
	}

}
