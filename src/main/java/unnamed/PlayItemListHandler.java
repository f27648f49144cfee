/*
 * Builds a PlayItemList from a SAX event stream, creating one DramaPlayItem per play item with
 * nested lists of seat areas, area prices and price discounts. startElement opens a fresh text
 * buffer for every element, and when a container element opens it creates the matching object,
 * attaches it to its parent and switches the parsing state. characters collects the element text
 * into that buffer. endElement copies the collected text, passed through StringUtil.clean, into a
 * field of whichever object the current state points at. The code and error elements are read at
 * any depth and go straight onto the feed.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.DramaPlayArea;
import com.alteria.model.DramaPlayDiscount;
import com.alteria.model.DramaPlayItem;
import com.alteria.model.DramaPlayPrice;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Each parse needs its own handler instance, because the feed, buffer, state and current objects
 * are instance fields that are never reset.
 */
public class PlayItemListHandler extends GewaraSAXHandler {

	/**
	 * The item that level-one fields are written to, and the parent that new seat areas are
	 * attached to.
	 */
	private DramaPlayItem currentItem;

	/**
	 * Holds only the text seen since the most recent startElement, because startElement replaces
	 * it each time; it is null until the first element opens.
	 */
	private StringBuffer buffer;

	/**
	 * Created once per handler, so every item parsed by this instance accumulates in the same
	 * list.
	 */
	private PlayItemList feed=new PlayItemList();

	/**
	 * The four state codes 1 to 4 pick which current object endElement writes leaf values into.
	 */
	private int itemState = 1;

	private int areaState = 2;

	private int priceState = 3;

	private int discountState = 4;

	/**
	 * Changes only when one of the four container elements opens; closing tags never change it.
	 */
	private int state = itemState;

	/**
	 * The area that price fields are written to, and the parent that new prices are attached to.
	 */
	private DramaPlayArea currentArea;

	/**
	 * The price that price fields are written to, and the parent that new discounts are attached
	 * to.
	 */
	private DramaPlayPrice currentPrice;

	private DramaPlayDiscount currentDiscount;
	
	/**
	 * Returns the same PlayItemList instance that parsing fills, so it is complete only once the
	 * parse has finished.
	 */
	@Override
	public Feed getFeed() {
		return feed;
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
			// SAX may split one text node across several calls, so chunks are appended rather than
			// assigned.
			String text = new String(ch, start, length);
			buffer.append(text);
	}

	/**
	 * Adds nothing to the superclass behaviour; the feed is already complete when the document
	 * ends.
	 */
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Tags are matched with equalsIgnoreCase, so crmFlag also matches crmflag, and a tag that
		// matches no branch is ignored.
		if (state == itemState) {
			if (localName.equalsIgnoreCase("endtime")) {
				currentItem.endtime = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("elecard")) {
				currentItem.elecard = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("booking")) {
				currentItem.booking = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("opentype")) {
				currentItem.opentype = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("theatrename")) {
				currentItem.theatrename = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("fieldlogo")) {
				currentItem.fieldlogo = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("fieldid")) {
				currentItem.fieldid = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("dramaid")) {
				currentItem.dramaid = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("maxbuy")) {
				currentItem.maxbuy = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("expressid")) {
				currentItem.expressid = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("period")) {
				currentItem.period = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("takemethod")) {
				currentItem.takemethod = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("fieldname")) {
				currentItem.fieldname = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("citycode")) {
				currentItem.citycode = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("dramaname")) {
				currentItem.dramaname = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("name")) {
				currentItem.name = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("prices")) {
				currentItem.prices = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("dpid")) {
				currentItem.dpid = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("language")) {
				currentItem.language = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("greetings")) {
				currentItem.greetings = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("playtime")) {
				currentItem.playtime = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("theatreid")) {
				currentItem.theatreid = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("idcard")) {
				currentItem.idcard = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("crmFlag")) {
				currentItem.crmFlag = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("gypMsg")) {
				currentItem.gypMsg = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("show")) {
				currentItem.show = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("closetime")) {
				currentItem.closetime = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("opentime")) {
				currentItem.opentime = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("status")) {
				currentItem.status = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("remarks")) {
				currentItem.remarks = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("open")) {
				currentItem.open = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("roomnum")) {
				currentItem.roomnum = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("prepay")) {
				currentItem.prepay = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("separate")) {
				currentItem.separate = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("areaCount")) {
				currentItem.areaCount = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("disCount")) {
				currentItem.disCount = StringUtil.clean(buffer.toString());
			}
		}
		// Area values are written only after a theatreSeatArea element has set this state and
		// created currentArea.
		if (state == areaState) {
			if (localName.equalsIgnoreCase("areaid")) {
	            currentArea.areaid = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("roomnum")) {
	            currentArea.roomnum = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("dpid")) {
	            currentArea.dpid = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("areaname")) {
	            currentArea.areaname = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("status")) {
	            currentArea.status = StringUtil.clean(buffer.toString());
			}
		}
		// Price leaves share names such as price, maxbuy and booking with discount leaves; the
		// priceState check keeps them on currentPrice.
		if (state == priceState) {
			if (localName.equalsIgnoreCase("priceid")) {
				currentPrice.priceid = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("dramaid")) {
				currentPrice.dramaid = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("dpid")) {
				currentPrice.dpid = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("itemPriceid")) {
				currentPrice.itemPriceid = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("areaid")) {
				currentPrice.areaid = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("areaname")) {
				currentPrice.areaname = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("price")) {
				currentPrice.price = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("color")) {
				currentPrice.color = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("theatreprice")) {
				currentPrice.theatreprice = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("status")) {
				currentPrice.status = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("quantity")) {
				currentPrice.quantity = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("allowaddnum")) {
				currentPrice.allowaddnum = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("sales")) {
				currentPrice.sales = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("sellOut")) {
				currentPrice.sellOut = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("maxbuy")) {
				currentPrice.maxbuy = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("booking")) {
				currentPrice.booking = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("remark")) {
				currentPrice.remark = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("flag")) {
				currentPrice.flag = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("retail")) {
				currentPrice.retail = StringUtil.clean(buffer.toString());
			}
		}
		
		// Discount fields are filled only while the most recently opened container was a disprice
		// element.
		if (state == discountState) {
			if (localName.equalsIgnoreCase("disid")) {
				currentDiscount.disid = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("oriprice")) {
				currentDiscount.oriprice = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("price")) {
				currentDiscount.price = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("color")) {
				currentDiscount.color = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("quantity")) {
				currentDiscount.quantity = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("allownum")) {
				currentDiscount.allownum = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("maxbuy")) {
				currentDiscount.maxbuy = StringUtil.clean(buffer.toString());
			}else if (localName.equalsIgnoreCase("booking")) {
				currentDiscount.booking = StringUtil.clean(buffer.toString());
			}
		}
		// This check runs whatever the state is, so a code or error element anywhere in the
		// document sets the feed's result fields.
		if (localName.equalsIgnoreCase("code")) {
			feed.setCode(StringUtil.clean(buffer.toString()));
		} else if (localName.equalsIgnoreCase("error")) {
			feed.setError(StringUtil.clean(buffer.toString()));
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Resetting here means a leaf's text is exactly what was collected between its own start
		// and end tags.
		buffer = new StringBuffer();
		// The new item is added to the feed before any of its fields are filled, so the list keeps
		// document order even for items whose fields stay empty.
		if (localName.equalsIgnoreCase("dramaPlayItem")) {// 第一级节点
			state = itemState;
			currentItem = new DramaPlayItem();
			this.feed.addItem(currentItem);
		} else if (localName.equalsIgnoreCase("theatreSeatArea")) {// 第二级节点
			state = areaState;
			currentArea = new DramaPlayArea();
			currentItem.theatreSeatAreaList.add(currentArea);
		} else if (localName.equalsIgnoreCase("theatreSeatPrice")) {// 第三级节点
			state = priceState;
			currentPrice = new DramaPlayPrice();
			currentArea.theatreSeatPriceList.add(currentPrice);
		} else if (localName.equalsIgnoreCase("disprice")) {
			state = discountState;
			currentDiscount = new DramaPlayDiscount();
			currentPrice.dispriceList.add(currentDiscount);
		}
	}
}
