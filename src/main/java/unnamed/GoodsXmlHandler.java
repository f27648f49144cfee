/*
 * Turns a goods listing into a GoodsFeed of Good entries. Each goods opening creates an entry and
 * adds it to the feed, later leaf closings fill that entry, and code and error go on the feed. The
 * four numeric fields are parsed inside try blocks, so a bad number leaves the field at its
 * previous value and parsing continues. Unlike the other handlers, startElement first calls the
 * superclass hook.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GoodsXmlHandler extends GewaraSAXHandler {

	private StringBuffer buffer;
	private Good goods;
	private GoodsFeed feed=new GoodsFeed();
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String text = new String(ch, start, length);
		buffer.append(text);
	}
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Cleared after the superclass call, so each closing tag reads only the text since the
		// last opening tag.
		buffer = new StringBuffer();
		if (localName.equalsIgnoreCase("goods")) {
			goods=new Good();
			feed.addEntry(goods);
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("goodsid")) {
			// One goodsid value is copied into three id fields of the same entry.
			goods.goodsId = goods.id = goods.goodId = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("itemid")) {
			goods.itemId = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("goodsname")) {
			goods.title = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("shortname")) {
			goods.name = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("highlight")) {
			goods.highlight = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("unitprice")) {
			try {
				// A NumberFormatException is swallowed and leaves unitPrice unchanged; the same
				// pattern guards lastminute, defTotalnum and sellnum.
				goods.unitPrice =Integer.valueOf(StringUtil.clean(buffer.toString()));
			} catch (NumberFormatException e) {
			}
		} else if (localName.equalsIgnoreCase("maxbuy")) {
			// maxbuy is kept as a string and not parsed like the other counts.
			goods.maxNum = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("takemethod")) {
			goods.takemethod = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("fromtime")) {
			goods.fromTime = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("totime")) {
			goods.toTime = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("lastminute")) {
			try {
				// Parsed as a float, so a value such as 12.5 keeps its fraction.
				goods.leftTime = Float.valueOf(StringUtil.clean(buffer.toString()));
			} catch (NumberFormatException e) {
			}
		} else if (localName.equalsIgnoreCase("defTotalnum")) {
			try {
				goods.totalTickets = Integer.valueOf(StringUtil.clean(buffer.toString()));
			} catch (NumberFormatException e) {
			}
		} else if (localName.equalsIgnoreCase("sellnum")) {
			try {
				goods.soldTickets = Integer.valueOf(StringUtil.clean(buffer.toString()));
			} catch (NumberFormatException e) {
			}
		} else if (localName.equalsIgnoreCase("hasBuy")) {
			goods.hasBuy = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("code")) {
			feed.setCode(StringUtil.clean(buffer.toString()));
		} else if (localName.equalsIgnoreCase("error")) {
			feed.setError(StringUtil.clean(buffer.toString()));
		}
	}
	@Override
	public Feed getFeed() {
		return feed;
	}
	
	
	
}
