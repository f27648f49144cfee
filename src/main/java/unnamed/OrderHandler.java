/*
 * Fills a single order-detail feed from one XML response, one field per element name. startElement
 * clears the text buffer, characters accumulates the element's text, and endElement copies the
 * buffered text into the matching field. Element names are matched case-insensitively. Most names
 * write to the order object obtained from the feed, while code and error write to the feed itself.
 * For a handful of tags (msgRecordNew, playinfo, checkpass, expressstr, seatinfo), endElement also
 * calls an order setter when the text is not blank. Nothing is reset between documents, so one
 * instance serves one parse; FeedParser2 creates a new handler on every call.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.Order;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OrderHandler extends GewaraSAXHandler{
	/**
	 * Created together with the handler and returned by getFeed whether or not parsing finished.
	 */
	private OrderDetailFeed feed = new OrderDetailFeed();
	/**
	 * Fetched from the feed once at construction; every order branch in endElement writes into
	 * this object.
	 */
	private Order order = feed.getOrder();
	/**
	 * Stays null until the first startElement, which replaces it for every tag.
	 */
	private StringBuilder text;
	
	
	/**
	 * Returns the same feed instance on every call, so a caller may receive a partly filled feed
	 * if parsing stopped early.
	 */
	@Override
	public Feed getFeed() {
		return feed;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String tmp = new String(ch, start, length);
		text.append(tmp);
	}

	@Override
	public void endDocument() throws SAXException {
		// Delegates to the base handler; no per-document setup happens here.
		super.endDocument();
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The first eight checks are separate ifs placed before the else-if chain. Each compares a
		// different full name, so any tag still lands in at most one branch.
		if (localName.equalsIgnoreCase("summary")){
			order.summary = StringUtil.trimText(text.toString());
		}
		if (localName.equalsIgnoreCase("placeid")){
			order.placeid = StringUtil.trimText(text.toString());
		}
		if (localName.equalsIgnoreCase("itemid")){
			order.itemid = StringUtil.trimText(text.toString());
		}
		if (localName.equalsIgnoreCase("goodsInfoUrl")){
			order.goodsInfoUrl = StringUtil.trimText(text.toString());
		}
		if (localName.equalsIgnoreCase("goodstag")){
			order.goodstag = StringUtil.trimText(text.toString());
		}
		if (localName.equalsIgnoreCase("preType")){
			order.preType = StringUtil.trimText(text.toString());
		}
		if (localName.equalsIgnoreCase("presellName")){
			order.presellName = StringUtil.trimText(text.toString());
		}
		if (localName.equalsIgnoreCase("payseqno")){
			order.payseqno = StringUtil.trimText(text.toString());
		}		
		// The else-if chain begins here. Matching ignores case, so <PAIDAMOUNT> fills
		// order.paidAmount the same way <paidAmount> does.
		if (localName.equalsIgnoreCase("paidAmount")){
			order.paidAmount = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("remark")){
			order.remark = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("dramaid")){
			order.dramaid = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("exitnumber")){
			order.exitnumber = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("tradeno")){
			// The element is tradeno, but the field it fills is spelled tradeNo.
			order.tradeNo = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("takemethod")){
			order.takemethod = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("validtime")){
			order.validtime = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("disreason")){
			order.disreason = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("linename")){
			order.linename = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("pointx")){
			order.pointx = StringUtil.trimText(text.toString());
		}  else if (localName.equalsIgnoreCase("amount")){
			order.amount = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("msgRecord")){
			order.msgRecord = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("msgRecordNew")){
			// The raw value is always stored. setSMS receives the same trimmed text only when it
			// is not blank, so an empty msgRecordNew leaves setSMS uncalled.
			order.msgRecordNew = StringUtil.trimText(text.toString());
			if(StringUtil.isNotBlank(order.msgRecordNew))
				order.setSMS(StringUtil.trimText(text.toString()));
		} else if (localName.equalsIgnoreCase("citycode")){
			order.citycode = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("pointy")){
			order.pointy = StringUtil.trimText(text.toString());
		}  else if (localName.equalsIgnoreCase("unitprice")){
			order.unitprice = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("addtime")){
			order.addTime = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("ukey")){
			order.ukey = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("otherfee")){
			order.otherfee = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("roomname")){
			order.roomname = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("dramaname")){
			order.dramaname = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("transport")){
			order.transport = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("prepay")){
			order.prepay = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("totalAmount")){
			order.totalAmount = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("dpid")){
			order.dpid = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("quantity")){
			order.quantity = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("playtime")){
			order.playtime = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("theatreid")){
			order.theatreid = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("expressPeople")){
			order.expressPeople = StringUtil.trimText(text.toString());
		}  else if (localName.equalsIgnoreCase("expressMobile")){
			order.expressMobile = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("dramalogo")){
			order.dramalogo = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("logo")){
			order.logo = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("theatrename")){
			order.theatrename = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("status")){
			order.status = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("stationname")){
			order.stationname = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("totalfee")){
			order.totalfee = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("validsecond")){
			order.validsecond = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("expressFee")){
			order.expressFee = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("discount")){
			order.discount = StringUtil.trimText(text.toString());
		}  else if (localName.equalsIgnoreCase("goodsname")){
			order.goodsname = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("bpointx")){
			order.bpointx = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("bpointy")){
			order.bpointy = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("expressAddress")){
			order.expressAddress = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("priceInfo")){
			order.priceInfo = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("address")){
			order.address = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("ordertitle")){
			order.ordertitle = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("orderid")){
			order.orderid = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("mobile")){
			order.mobile = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("playinfo")){
			// Same store-then-maybe-set pattern as msgRecordNew: the playinfo text reaches
			// setPriceInfo only when not blank.
			order.playinfo = StringUtil.trimText(text.toString());
			if(StringUtil.isNotBlank(order.playinfo))
				order.setPriceInfo(StringUtil.trimText(text.toString()));
		} else if (localName.equalsIgnoreCase("checkpass")){
			// A non-blank checkpass is also passed to setPassword; a blank one is only stored in
			// order.checkpass.
			order.checkpass = StringUtil.trimText(text.toString());
			if(StringUtil.isNotBlank(order.checkpass))
				order.setPassword(StringUtil.trimText(text.toString()));
		} else if (localName.equalsIgnoreCase("expressstr")){
			// A non-blank expressstr is also handed to setExpress.
			order.expressstr = StringUtil.trimText(text.toString());
			if(StringUtil.isNotBlank(order.expressstr))
				order.setExpress(StringUtil.trimText(text.toString()));
		} else if (localName.equalsIgnoreCase("seatinfo")){
			// A non-blank seatinfo is also handed to setSeatInfo; seatarea below is only stored.
			order.seatinfo = StringUtil.trimText(text.toString());
			if(StringUtil.isNotBlank(order.seatinfo))
				order.setSeatInfo(StringUtil.trimText(text.toString()));
		} else if (localName.equalsIgnoreCase("seatarea")){
			order.seatarea = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("paymethod")){
			order.paymethod = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("paytotalamount")){
			order.paytotalamount = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("payamount")){
			order.payamount = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("paytime")){
			order.paytime = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("payecard")){
			order.payecard = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("paypoint")){
			order.paypoint = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("paypartner")){
			order.paypartner = StringUtil.trimText(text.toString());
		}  else if (localName.equalsIgnoreCase("ordertype")){
			order.ordertype = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("goodstype")){
			order.goodstype = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("goodslogo")){
			order.goodslogo = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("isfinish")){
			order.isfinish = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("shortname")) {
			order.shortname = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("sharecode")) {
			order.sharecode = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("shareimg")) {
			order.shareimg = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("sharetitle")) {
			order.sharetitle = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("sharecontent")) {
			order.sharecontent = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("goodsid")) {
			order.goodsid = StringUtil.trimText(text.toString());
		} else if (localName.equalsIgnoreCase("expressnote")) {
			order.expressnote = StringUtil.trimText(text.toString());			
		} else if (localName.equalsIgnoreCase("expressType")) {
			order.expressType = StringUtil.trimText(text.toString());	
		} else if (localName.equalsIgnoreCase("partramount")) {
			order.partramount = StringUtil.trimText(text.toString());	
		} else if (localName.equalsIgnoreCase("sharestatus")) {
			order.sharestatus = StringUtil.trimText(text.toString());	
		} else if (localName.equalsIgnoreCase("bindtradeno")) {
			order.bindtradeno = StringUtil.trimText(text.toString());	
		} else if (localName.equalsIgnoreCase("filtertm")) {
			order.filtertm = StringUtil.trimText(text.toString());
		}else if (localName.equalsIgnoreCase("code")){
			feed.code = StringUtil.trimText(text.toString());
		}else if (localName.equalsIgnoreCase("error")){
			feed.error = StringUtil.trimText(text.toString());
		}
	}

	@Override
	public void startDocument() throws SAXException {
		// Only delegates; the feed and order are not recreated here, which is why an instance
		// should not be reused for a second document.
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// A fresh buffer for every start tag keeps a previous element's text out of the next
		// field.
		text = new StringBuilder();

	}

}
