/*
 * SAX handler that builds a TencentBankListFeed of card types, each with its type value and bank
 * list. startElement clears the text buffer and either creates the cardtype, banks or bank object
 * or selects which leaf field to fill; characters appends text; endElement attaches finished
 * objects to their parent and then stores the buffered text by tagCode. The code expects the
 * nesting cardtype, then banks, then bank, with typeval under cardtype and code and name under
 * bank.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.pay.Bank;
import com.alteria.model.pay.TencentPayBankType;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

//解析腾讯支付的银行列表的解析类

public class BankTypeParser extends GewaraSAXHandler {

	/**
	 * Which leaf field the buffered text belongs to; 0 means none.
	 */
	private int tagCode = 0; // 标识符
	private TencentBankListFeed result; // 结果
	private StringBuffer buffer; // 值的缓存
	private List<Bank> banks;// 银行列表
	private TencentPayBankType cardType;
	private Bank bank;
	// 银行列表的字段
	private final int typevalTag = 2;
	private final int codeTag = 5;
	private final int nameTag = 6;

	@Override
	public Feed getFeed() {
		return result;
	}

	@Override
	public void startDocument() throws SAXException {
		result = new TencentBankListFeed();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// A fresh buffer per element means only text after the latest start tag is kept.
		buffer = new StringBuffer();

		if ("cardtype".equals(localName)) {
			cardType = new TencentPayBankType();
		} else if ("typeval".equals(localName)) {
			tagCode = typevalTag;
		} else if ("banks".equals(localName)) {
			banks = new ArrayList<Bank>();
		} else if ("bank".equals(localName)) {
			bank = new Bank();
		} else if ("code".equals(localName)) {
			tagCode = codeTag;
		} else if ("name".equals(localName)) {
			tagCode = nameTag;
		} else {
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
		if ("cardtype".equalsIgnoreCase(localName)) {
			result.addBankType(cardType);
		} else if ("banks".equalsIgnoreCase(localName)) {
			cardType.banks = banks;
		}else if ("bank".equalsIgnoreCase(localName)) {
			banks.add(bank);
		}

		switch (tagCode) {

		case typevalTag:// 银行类别编号
			cardType.typeval = StringUtil.formatText(buffer.toString());
			break;
		case codeTag:// 银行编号
		    bank.code = StringUtil.formatText(buffer.toString());
			break;
		case nameTag:// 银行名字
			bank.name = StringUtil.formatText(buffer.toString());
			break;
		default:
			tagCode = 0;
			break;
		}

	}
}
