/*
 * SAX handler that reads a trade response into a UseSpCodeResult: trade number, fees, discount
 * details, and the response code and error. startElement sets a code 1 to 9 for each known leaf,
 * characters gathers its text, and endElement stores that text, passed through formatValue, in the
 * matching field. All amounts stay strings; nothing is parsed as a number.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TradeResultParser extends GewaraSAXHandler{

	/**
	 * Created in startDocument and replaced again at a useSpcode start.
	 */
	private UseSpCodeResult result;
	private int tagCode = 0;
	private StringBuffer buffer;
	
	
	@Override
	public Feed getFeed() {
		return result;
	}

	@Override
	public void startDocument() throws SAXException {
		result = new UseSpCodeResult();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Fresh buffer per element keeps only the current leaf's text.
		buffer = new StringBuffer();
		// A useSpcode element starts a fresh result, so anything stored before it, such as an
		// earlier code, is dropped.
		if("useSpcode".equalsIgnoreCase(localName)){
			result = new UseSpCodeResult();
		}else if ("tradeNo".equalsIgnoreCase(localName)) {
			tagCode = 1;
		} else if("totalfee".equalsIgnoreCase(localName)){
			tagCode = 2;
		} else if("discount".equalsIgnoreCase(localName)){
			tagCode = 3;
		}else if("discountAmount".equalsIgnoreCase(localName)){
			tagCode = 4;
		}else if("totalAmount".equalsIgnoreCase(localName)){
			tagCode = 5;
		}else if("due".equalsIgnoreCase(localName)){
			tagCode = 6;
		}else if("discountid".equalsIgnoreCase(localName)){
			tagCode = 7;
		}else if("code".equalsIgnoreCase(localName)){
			tagCode = 8;
		}else if("error".equalsIgnoreCase(localName)){
			tagCode = 9;
		}else {
			tagCode = 0;
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String str = new String(ch, start, length);
		buffer.append(str);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		switch (tagCode) {
		case 1:
			String tradeNoString = buffer.toString();
			result.tradeNo = StringUtil.formatValue(tradeNoString);
			break;
		case 2:
			String totalfee = buffer.toString();
			result.totalFee = StringUtil.formatValue(totalfee);
			break;
		case 3: // discount
			String discountString = buffer.toString();
			result.discount = StringUtil.formatValue(discountString);
			break;
		case 4:
			String discountAmountString = buffer.toString();
			result.discountAmount = StringUtil.formatValue(discountAmountString);
			break;
		case 5:
			String totalAmountString = buffer.toString();
			result.totalAmount = StringUtil.formatValue(totalAmountString);
			break;
		case 6:
			String dueString = buffer.toString();
			result.due = StringUtil.formatValue(dueString);
			break;
		case 7:
			String discountIdString = buffer.toString();
			result.discountId = StringUtil.formatValue(discountIdString);
			break;
		case 8:
			result.setCode(StringUtil.formatValue(buffer.toString()));
			break;
		case 9:
			result.setError(StringUtil.formatValue(buffer.toString()));
			break;
		default:
			break;
		}
		// Reset after every end tag; otherwise a parent's closing tag would store the leaf's code
		// again with whatever text followed the leaf.
		tagCode = 0;
	}
	
	@Override
	public void endDocument() throws SAXException {
		
	}
}
