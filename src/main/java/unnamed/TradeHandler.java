/*
 * Reads a trade result into a BalancePayFeed: trade number, status, the discount, total, due and
 * charge fee amounts, plus code and error. startElement clears the text buffer and picks a state
 * from the case-insensitive element name. characters appends to the buffer, and endElement stores
 * the cleaned text in the field for that state, then resets state to 0.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TradeHandler extends GewaraSAXHandler {

	private BalancePayFeed tradeResult;
	private StringBuffer text;
	/**
	 * State values for each recognised element; 0 means the element's text is dropped.
	 */
	private final int tradeNoTag = 1;
	private final int statusTag = 2;
	private final int discountAmountTag = 3;
	private final int totalAmountTag = 4;
	private final int dueTag = 5;
	private final int chargeFeeTag = 6;
	private final int codeTag = 7;
	private final int errorTag = 8;
	private int state = 0;
	@Override
	public Feed getFeed() {
		return tradeResult;
	}
	 public void startDocument() throws SAXException {
		super.startDocument();
		tradeResult = new BalancePayFeed();
	}
	 public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
		 super.startElement(uri, localName, qName, attributes);
		 // A new buffer per start tag means only the text after the latest start tag is stored.
		 text = new StringBuffer();
		 if ("tradeno".equalsIgnoreCase(localName)) {
			 state = tradeNoTag;	
		 } else if ("status".equalsIgnoreCase(localName)) {
			 state = statusTag;
		 } else if ("discountAmount".equalsIgnoreCase(localName)) {
			 state = discountAmountTag;	
		 } else if ("totalAmount".equalsIgnoreCase(localName)) {
			 state = totalAmountTag;
		 } else if ("due".equalsIgnoreCase(localName)) {
			 state = dueTag;
		 } else if ("chargefee".equalsIgnoreCase(localName)) {
			 state = chargeFeeTag;		 
		 } else if ("code".equalsIgnoreCase(localName)) {
			 state = codeTag;
		 } else if ("error".equalsIgnoreCase(localName)) {
			 state = errorTag;
		 } else {
			 // Parent and unknown elements get 0, so their end tags store nothing.
			 state = 0;
		 }
	 }

	 public void characters(char[] ch, int start, int length) throws SAXException {
		 super.characters(ch, start, length);
		   String theString = new String(ch, start, length);
		   text.append(theString);
	 }
	 public void endElement(String uri, String localName, String qName)throws SAXException {
		 super.endElement(uri, localName, qName);
		 switch (state) {
		 case tradeNoTag :
			 // Every field here goes through cleanOrEmpty, not clean, and the amounts stay
			 // strings.
			 tradeResult.tradeNo = StringUtil.cleanOrEmpty(text.toString());
			 state = 0;
			 break;
		 case statusTag :
			 // The status element is stored as payStatus.
			 tradeResult.payStatus = StringUtil.cleanOrEmpty(text.toString());
			 state = 0;
			 break;
		 case discountAmountTag :
			 tradeResult.discountAmount = StringUtil.cleanOrEmpty(text.toString());
			 state = 0;
			 break;
		 case totalAmountTag :
			 tradeResult.totalAmount = StringUtil.cleanOrEmpty(text.toString());
			 state = 0;
			 break;
		 case dueTag :
			 tradeResult.due = StringUtil.cleanOrEmpty(text.toString());
			 state = 0;
			 break;
		 case chargeFeeTag :
			 tradeResult.chargeFee = StringUtil.cleanOrEmpty(text.toString());
			 state =0;
			 break;
		 case codeTag :
			 // code and error are assigned directly as fields rather than through setters.
			 tradeResult.code = StringUtil.cleanOrEmpty(text.toString());
			 state = 0;
			 break;
		 case errorTag :
			 tradeResult.error = StringUtil.cleanOrEmpty(text.toString());
			 state = 0;
			 break;
		 default :

		 }
		}
}
