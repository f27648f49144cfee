/*
 * Fills a DramaPlayDetailFeed by building a full DOM tree and reading it, rather than streaming.
 * parse hands the tree's root to parseElement, which either records a code/error pair or reads
 * scalar fields, a seat price list and a seat list from the first dramaPlayItem into the detail
 * object the feed holds. Each scalar field is copied only when its element exists and has a first
 * child, so absent or empty elements leave the field at whatever it held before. getFeed returns
 * the same feed whether or not parsing succeeded.
 */
package unnamed;

import com.android.core.base.xmlparser.DomParser;
import com.android.core.base.xmlparser.GewaraDomBuilder;
import com.android.core.entry.Feed;
import com.alteria.model.DramaPlayDetail;
import com.alteria.model.DramaPlaySeat;
import com.alteria.model.SeatPrice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DramaPlayDomBuilder extends GewaraDomBuilder {
	/**
	 * Created with the builder, so each builder instance produces one feed; calling parse twice
	 * writes into the same objects.
	 */
	private DramaPlayDetailFeed feed = new DramaPlayDetailFeed();
	/**
	 * Taken from the feed once at construction; every assignment in parseElement writes into this
	 * object, which is how the parsed values reach the feed.
	 */
	private DramaPlayDetail detail = feed.getDramaPlayDetail();

	public DramaPlayDomBuilder() {
		super();
	}

	/**
	 * Can be called before parse; its contents are whatever parseElement has written so far.
	 */
	public Feed getFeed() {
		return feed;
	}

	/**
	 * A SAXException from malformed input is printed and rethrown unchecked, while an IOException
	 * is only printed and parse returns normally with the feed partly or wholly unfilled.
	 */
	public void parse(InputSource is) {
		// A builder is requested from DomParser on each call.
		DocumentBuilder builder = DomParser.newInstance();
		Document doc;
		try {
			doc = builder.parse(is);
			// Reading starts from the document element, so the code check and item lookup below
			// cover the whole document.
			Element root = doc.getDocumentElement();
			this.parseElement(root);
		} catch (SAXException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void parseElement(Element element) {
		// getElementsByTagName searches every descendant, so a code element anywhere in the
		// document switches to this branch and no item fields are read.
		if (element.getElementsByTagName("code").getLength() > 0) {
			feed.setCode(element.getElementsByTagName("code").item(0)
					.getFirstChild().getNodeValue());
			// In this branch an error element is read as well; the value of its first child
			// becomes the feed error.
			feed.setError(element.getElementsByTagName("error").item(0)
					.getFirstChild().getNodeValue());
		} else {
			// Only the first dramaPlayItem is read; any further items are ignored.
			Element rootEle = (Element) element.getElementsByTagName(
					"dramaPlayItem").item(0);
			// Pattern for every scalar below: the lookup covers all descendants in document order,
			// item(0) is the first match, and only the value of its first child node is copied; an
			// empty element such as <endtime/> has no child and leaves detail.endtime unchanged.
			if (rootEle.getElementsByTagName("endtime").getLength() > 0) {
				// The null check on the first child keeps an empty element from reaching
				// getNodeValue on a missing node.
				if(rootEle.getElementsByTagName("endtime").item(0).getFirstChild()!=null)
				detail.endtime = rootEle.getElementsByTagName("endtime")
						.item(0).getFirstChild().getNodeValue();
			}
			if (rootEle.getElementsByTagName("elecard").getLength() > 0) {
				if(rootEle.getElementsByTagName("elecard").item(0).getFirstChild()!=null)
				detail.elecard = rootEle.getElementsByTagName("elecard")
						.item(0).getFirstChild().getNodeValue();
			}
			if (rootEle.getElementsByTagName("booking").getLength() > 0) {
				if(rootEle.getElementsByTagName("booking").item(0).getFirstChild()!=null)
				detail.booking = rootEle.getElementsByTagName("booking").item(0)
						.getFirstChild().getNodeValue();
			}
			if (rootEle.getElementsByTagName("opentype").getLength() > 0) {
				if(rootEle.getElementsByTagName("opentype").item(0).getFirstChild()!=null)
				detail.opentype = rootEle.getElementsByTagName("opentype")
						.item(0).getFirstChild().getNodeValue();
			}
			if (rootEle.getElementsByTagName("theatrename").getLength() > 0) {
				if(rootEle.getElementsByTagName("theatrename").item(0).getFirstChild()!=null)
				detail.theatrename = rootEle.getElementsByTagName("theatrename")
						.item(0).getFirstChild().getNodeValue();
			}
			if (rootEle.getElementsByTagName("fieldlogo").getLength() > 0) {
				if(rootEle.getElementsByTagName("fieldlogo").item(0).getFirstChild()!=null)
				detail.fieldlogo = rootEle.getElementsByTagName("fieldlogo")
						.item(0).getFirstChild().getNodeValue();
			}
			if (rootEle.getElementsByTagName("fieldid").getLength() > 0) {
				if(rootEle.getElementsByTagName("fieldid").item(0).getFirstChild()!=null)
				detail.fieldid = rootEle.getElementsByTagName("fieldid")
						.item(0).getFirstChild().getNodeValue();
			}
			if(rootEle.getElementsByTagName("fieldlogo").getLength() > 0
					&& rootEle.getElementsByTagName("fieldlogo").item(0).getFirstChild()!=null)
			detail.fieldlogo = rootEle.getElementsByTagName("fieldlogo")
					.item(0).getFirstChild().getNodeValue();
			if (rootEle.getElementsByTagName("dramaid").getLength() > 0) {
				if(rootEle.getElementsByTagName("dramaid").item(0).getFirstChild()!=null)
				detail.dramaid = rootEle.getElementsByTagName("dramaid").item(0)
						.getFirstChild().getNodeValue();
			}
			// Because lookups are not limited to direct children, the first maxbuy in document
			// order is used, which may be one nested inside a seatPriceList entry rather than a
			// direct child of dramaPlayItem.
			if (rootEle.getElementsByTagName("maxbuy").getLength() > 0) {
				if(rootEle.getElementsByTagName("maxbuy").item(0).getFirstChild()!=null)
				detail.maxbuy = rootEle.getElementsByTagName("maxbuy").item(0)
						.getFirstChild().getNodeValue();
			}
			if (rootEle.getElementsByTagName("remarks").getLength() > 0) {
				if(rootEle.getElementsByTagName("remarks").item(0).getFirstChild()!=null)
				detail.remarks = rootEle.getElementsByTagName("remarks").item(0)
						.getFirstChild().getNodeValue();
			}
			if (rootEle.getElementsByTagName("expressid").getLength() > 0) {
				if(rootEle.getElementsByTagName("expressid").item(0).getFirstChild()!=null)
				detail.expressid = rootEle.getElementsByTagName("expressid")
						.item(0).getFirstChild().getNodeValue();
			}
			if (rootEle.getElementsByTagName("period").getLength() > 0) {
				if(rootEle.getElementsByTagName("period").item(0).getFirstChild()!=null)
				detail.period = rootEle.getElementsByTagName("period").item(0)
						.getFirstChild().getNodeValue();
			}
			if (rootEle.getElementsByTagName("takemethod").getLength() > 0) {
				if(rootEle.getElementsByTagName("takemethod").item(0).getFirstChild()!=null)
				detail.takemethod = rootEle.getElementsByTagName("takemethod")
						.item(0).getFirstChild().getNodeValue();
			}
			if (rootEle.getElementsByTagName("fieldname").getLength() > 0) {
				if(rootEle.getElementsByTagName("fieldname").item(0).getFirstChild()!=null)
				detail.fieldname = rootEle.getElementsByTagName("fieldname")
						.item(0).getFirstChild().getNodeValue();
			}
			if (rootEle.getElementsByTagName("citycode").getLength() > 0) {
				if(rootEle.getElementsByTagName("citycode").item(0).getFirstChild()!=null)
				detail.citycode = rootEle.getElementsByTagName("citycode")
						.item(0).getFirstChild().getNodeValue();
			}
			if (rootEle.getElementsByTagName("dramaname").getLength() > 0) {
				if(rootEle.getElementsByTagName("dramaname").item(0).getFirstChild()!=null)
				detail.dramaname = rootEle.getElementsByTagName("dramaname")
						.item(0).getFirstChild().getNodeValue();
			}
			if (rootEle.getElementsByTagName("greetings").getLength() > 0) {
				if(rootEle.getElementsByTagName("greetings").item(0).getFirstChild()!=null)
				detail.greetings = rootEle.getElementsByTagName("greetings")
						.item(0).getFirstChild().getNodeValue();
			}
			// Likewise the first name element in document order is taken, wherever it sits under
			// dramaPlayItem.
			if (rootEle.getElementsByTagName("name").getLength() > 0) {
				if(rootEle.getElementsByTagName("name").item(0).getFirstChild()!=null)
				detail.name = rootEle.getElementsByTagName("name").item(0)
						.getFirstChild().getNodeValue();
			}
			if (rootEle.getElementsByTagName("dpid").getLength() > 0) {
				if(rootEle.getElementsByTagName("dpid").item(0).getFirstChild()!=null)
				detail.dpid = rootEle.getElementsByTagName("dpid").item(0)
						.getFirstChild().getNodeValue();
			}
			if (rootEle.getElementsByTagName("language").getLength() > 0) {
				if(rootEle.getElementsByTagName("language").item(0).getFirstChild()!=null)
				detail.language = rootEle.getElementsByTagName("language")
						.item(0).getFirstChild().getNodeValue();
			}
			if (rootEle.getElementsByTagName("playtime").getLength() > 0) {
				if (rootEle.getElementsByTagName("playtime").getLength() > 0) {
					if (rootEle.getElementsByTagName("playtime").item(0)
							.getFirstChild() != null)
						detail.playtime = rootEle.getElementsByTagName(
								"playtime").item(0).getFirstChild()
								.getNodeValue();
				}
			}
			if (rootEle.getElementsByTagName("theatreid").getLength() > 0) {
				if (rootEle.getElementsByTagName("theatreid").getLength() > 0) {
					if (rootEle.getElementsByTagName("theatreid").item(0)
							.getFirstChild() != null)
						detail.theatreid = rootEle
								.getElementsByTagName("theatreid").item(0)
								.getFirstChild().getNodeValue();
				}
			}
			// seatTypes is stored as one text value; it is not split here.
			if (rootEle.getElementsByTagName("seatTypes").getLength() > 0) {
				if (rootEle.getElementsByTagName("seatTypes").getLength() > 0) {
					if (rootEle.getElementsByTagName("seatTypes").item(0)
							.getFirstChild() != null)
						detail.seatTypes = rootEle
								.getElementsByTagName("seatTypes").item(0)
								.getFirstChild().getNodeValue();
				}
			}

			if (rootEle.getElementsByTagName("linenum").getLength() > 0) {
				if(rootEle.getElementsByTagName("linenum").item(0).getFirstChild()!=null)
				detail.linenum = rootEle.getElementsByTagName("linenum").item(0)
						.getFirstChild().getNodeValue();
			}
			if (rootEle.getElementsByTagName("ranknum").getLength() > 0) {
				if(rootEle.getElementsByTagName("ranknum").item(0).getFirstChild()!=null)
				detail.ranknum = rootEle.getElementsByTagName("ranknum").item(0)
						.getFirstChild().getNodeValue();
			}
			if (rootEle.getElementsByTagName("firstline").getLength() > 0) {
				if(rootEle.getElementsByTagName("firstline").item(0).getFirstChild()!=null)
				detail.firstline = rootEle.getElementsByTagName("firstline")
						.item(0).getFirstChild().getNodeValue();
			}
			if (rootEle.getElementsByTagName("firstrank").getLength() > 0) {
				if(rootEle.getElementsByTagName("firstrank").item(0).getFirstChild()!=null)
				detail.firstrank = rootEle.getElementsByTagName("firstrank")
						.item(0).getFirstChild().getNodeValue();
			}
			// Only the first seatPriceList is read; detail.seatPriceList is replaced with a fresh
			// list here, and stays as it was when the element is missing.
			if (rootEle.getElementsByTagName("seatPriceList").getLength() > 0) {
				List<SeatPrice> sps = new ArrayList<SeatPrice>();
				detail.seatPriceList = sps;
				NodeList splist = rootEle.getElementsByTagName("seatPriceList")
						.item(0).getChildNodes();
				// getChildNodes includes the whitespace text between tags, so non-element nodes
				// are skipped and every element child, whatever its tag name, becomes one
				// SeatPrice. Example: two entries separated by line breaks give five child nodes
				// and two SeatPrice objects.
				for (int i = 0; i < splist.getLength(); i++) {
					if (!(splist.item(i) instanceof Element))
						continue;
					Element subE = (Element) splist.item(i);
					SeatPrice sp = new SeatPrice();
					// The SeatPrice is listed before its fields are read, so an entry with none of
					// the tags below still appears with every field unset.
					sps.add(sp);
					// Lookups within an entry again search all its descendants and take the first
					// match.
					if (subE.getElementsByTagName("seattype").getLength() > 0)
						if (subE.getElementsByTagName("seattype").item(0)
								.getFirstChild() != null)
							sp.seattype = subE.getElementsByTagName("seattype")
									.item(0).getFirstChild().getNodeValue();
					if (subE.getElementsByTagName("price").getLength() > 0)
						if (subE.getElementsByTagName("price").item(0)
								.getFirstChild() != null)
							sp.price = subE.getElementsByTagName("price")
									.item(0).getFirstChild().getNodeValue();
					if (subE.getElementsByTagName("flag").getLength() > 0)
						if (subE.getElementsByTagName("flag").item(0)
								.getFirstChild() != null)
							sp.flag = subE.getElementsByTagName("flag").item(0)
									.getFirstChild().getNodeValue();
					if (subE.getElementsByTagName("color").getLength() > 0)
						if (subE.getElementsByTagName("color").item(0)
								.getFirstChild() != null)
							sp.color = subE.getElementsByTagName("color")
									.item(0).getFirstChild().getNodeValue();
					if (subE.getElementsByTagName("maxbuy").getLength() > 0)
						if (subE.getElementsByTagName("maxbuy").item(0)
								.getFirstChild() != null)
							sp.maxbuy = subE.getElementsByTagName("maxbuy")
									.item(0).getFirstChild().getNodeValue();
					if (subE.getElementsByTagName("remark").getLength() > 0)
						if (subE.getElementsByTagName("remark").item(0)
								.getFirstChild() != null)
							sp.remark = subE.getElementsByTagName("remark")
									.item(0).getFirstChild().getNodeValue();
					if (subE.getElementsByTagName("priceid").getLength() > 0)
						if (subE.getElementsByTagName("priceid").item(0)
								.getFirstChild() != null)
							sp.priceid = subE.getElementsByTagName("priceid")
									.item(0).getFirstChild().getNodeValue();
					if (subE.getElementsByTagName("itemPriceid").getLength() > 0)
						if (subE.getElementsByTagName("itemPriceid").item(0)
								.getFirstChild() != null)
							sp.itemPriceid = subE
									.getElementsByTagName("itemPriceid")
									.item(0).getFirstChild().getNodeValue();
					if (subE.getElementsByTagName("retail").getLength() > 0)
						if (subE.getElementsByTagName("retail").item(0)
								.getFirstChild() != null)
							sp.retail = subE.getElementsByTagName("retail")
									.item(0).getFirstChild().getNodeValue();
				}
			}
			// Unlike the price list, no new list is made: seats are appended to the existing
			// detail.seatList, so a second parse adds to the seats from the first.
			if (rootEle.getElementsByTagName("seatList").getLength() > 0) {
				NodeList splist = rootEle.getElementsByTagName("seatList")
						.item(0).getChildNodes();
				for (int i = 0; i < splist.getLength(); i++) {
					if (!(splist.item(i) instanceof Element))
						continue;
					// Each element child becomes one DramaPlaySeat holding rownum, rowid and
					// columns as strings.
					Element subE = (Element) splist.item(i);
					DramaPlaySeat sp = new DramaPlaySeat();
					// Added before its fields are read, so a child without these tags still yields
					// a seat with its fields unset.
					detail.seatList.add(sp);
					if (subE.getElementsByTagName("rownum").getLength() > 0)
						if (subE.getElementsByTagName("rownum").item(0)
								.getFirstChild() != null)
							sp.rownum = subE.getElementsByTagName("rownum")
									.item(0).getFirstChild().getNodeValue();
					if (subE.getElementsByTagName("rowid").getLength() > 0)
						if (subE.getElementsByTagName("rowid").item(0)
								.getFirstChild() != null)
							sp.rowid = subE.getElementsByTagName("rowid")
									.item(0).getFirstChild().getNodeValue();
					if (subE.getElementsByTagName("columns").getLength() > 0)
						if (subE.getElementsByTagName("columns").item(0)
								.getFirstChild() != null)
							sp.columns = subE.getElementsByTagName("columns")
									.item(0).getFirstChild().getNodeValue();
				}
			}
		}
	}
}
