/*
 * Parses one or more orders from an XML response with SAX into an OrderFeed. Each order start tag
 * creates an Order and adds it to the feed immediately, so the field tags that follow fill that
 * current Order as their end tags arrive. Code and error are stored on the feed. Every value is
 * read from buffer, which holds only the text since the latest start tag, and all values are kept
 * as strings.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.Order;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OrderXmlHandler extends GewaraSAXHandler {
	private StringBuffer buffer;
	private Order order;
	/**
	 * Created once with the handler, so one handler instance collects every order of a document;
	 * reusing it for a second document would add to the same feed.
	 */
	private OrderFeed feed = new OrderFeed();

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Appends each chunk, since a text node may be reported in more than one call.
		String s = new String(ch, start, length);
		buffer.append(s);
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
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// Cleared for every start tag, so a parent element's own text is discarded when a child
		// begins; only leaf elements yield their full text.
		buffer = new StringBuffer();
		// Orders must open before their fields, because order is null until the first order tag.
		// Each later order tag redirects all following fields to the new object.
		if (localName.equalsIgnoreCase("order")) {
			order = new Order();
			feed.addOrder(order);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// Tag names compare as whole strings ignoring case. Pairs such as amount and totalAmount,
		// logo and dramalogo, or mobile and expressMobile never match each other, so the branch
		// order does not matter.
		if (localName.equalsIgnoreCase("remark")) {
			// remark is stored without clean, keeping its text exactly as received.
			order.remark = buffer.toString();
		} else if (localName.equalsIgnoreCase("dramaid")) {
			order.dramaid = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("tradeno")) {
			order.tradeNo = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("takemethod")) {
			order.takemethod = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("validtime")) {
			order.validtime = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("totalAmount")) {
			order.totalAmount = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("amount")) {
			order.amount = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("citycode")) {
			order.citycode = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("unitprice")) {
			order.unitprice = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("priceInfo")) {
			// The playinfo branch below also calls setPriceInfo, so both tags can affect price
			// info.
			order.priceInfo = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("addtime")) {
			order.addTime = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("ukey")) {
			order.ukey = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("dramaname")) {
			order.dramaname = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("prepay")) {
			order.prepay = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("quantity")) {
			order.quantity = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("reserve")) {
			order.reserve = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("doReserve")) {
			order.doReserve = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("modReserve")) {
			order.modReserve = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("dpid")) {
			order.dpid = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("playtime")) {
			order.playtime = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("theatrename")) {
			order.theatrename = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("dramalogo")) {
			order.dramalogo = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("logo")) {
			order.logo = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("expressMobile")) {
			order.expressMobile = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("mobile")) {
			order.mobile = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("status")) {
			order.status = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("expressFee")) {
			order.expressFee = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("expressAddress")) {
			order.expressAddress = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("msgRecord")) {
			order.msgRecord = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("msgRecordNew")) {
			order.msgRecordNew = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("orderid")) {
			order.orderid = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("validsecond")) {
			order.validsecond = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("playinfo")) {
			// The playinfo text is cleaned twice: once into playinfo and, when that result is not
			// blank, again for setPriceInfo. A blank playinfo leaves price info untouched.
			order.playinfo = StringUtil.clean(buffer.toString());
			if(StringUtil.isNotBlank(order.playinfo)){
			    order.setPriceInfo(StringUtil.clean(buffer.toString()));
			}
		} else if (localName.equalsIgnoreCase("checkpass")) {
			// Same pattern as playinfo: the password setter runs only when the cleaned checkpass
			// is not blank.
			order.checkpass = StringUtil.clean(buffer.toString());
			if(StringUtil.isNotBlank(order.checkpass)){
			    order.setPassword(StringUtil.clean(buffer.toString()));
			}
		} else if(localName.equalsIgnoreCase("ordertype")){
			order.ordertype = StringUtil.clean(buffer.toString());
		} else if(localName.equalsIgnoreCase("goodsname")){
			order.goodsname = StringUtil.clean(buffer.toString());
		} else if(localName.equalsIgnoreCase("goodstype")){
			order.goodstype = StringUtil.clean(buffer.toString());
		} else if(localName.equalsIgnoreCase("isfinish")){
			order.isfinish = StringUtil.clean(buffer.toString());
		} else if(localName.equalsIgnoreCase("shortname")){
			order.shortname = StringUtil.clean(buffer.toString());
		} else if(localName.equalsIgnoreCase("sharecode")){
		    order.sharecode = StringUtil.clean(buffer.toString());
		} else if(localName.equalsIgnoreCase("shareimg")){
		    order.shareimg = StringUtil.clean(buffer.toString());
		} else if(localName.equalsIgnoreCase("sharetitle")){
		    order.sharetitle = StringUtil.clean(buffer.toString());
		} else if(localName.equalsIgnoreCase("sharecontent")){
		    order.sharecontent = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("goodsid")) {
			order.goodsid = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("partramount")) {
			order.partramount = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("sharestatus")) {
			order.sharestatus = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("bindtradeno")) {
			order.bindtradeno = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("filtertm")) {
			order.filtertm = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("code")) {
			feed.code = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("error")) {
			feed.error = StringUtil.clean(buffer.toString());
		}
	}

	@Override
	public Feed getFeed() {
		return feed;
	}

}
