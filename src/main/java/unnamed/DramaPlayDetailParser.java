/*
 * Turns one XML response into a DramaPlayDetail through a DOM parse. parse builds a Document and
 * passes its root to parseResponse, which either copies code and error into the feed or reads the
 * first dramaPlayItem. It copies that item's scalar fields, then walks three nested levels: seat
 * areas, the prices in each area, and the discounts in each price. Each new model object is
 * appended to its parent's list before its fields are set. The feed and detail exist once per
 * parser instance, so parsing twice with the same instance appends to the same lists.
 */
package unnamed;

import com.android.core.base.xmlparser.DomParser;
import com.android.core.base.xmlparser.GewaraDomBuilder;
import com.android.core.entry.Feed;
import com.alteria.model.DramaPlayArea;
import com.alteria.model.DramaPlayDetail;
import com.alteria.model.DramaPlayDiscount;
import com.alteria.model.DramaPlayPrice;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DramaPlayDetailParser extends GewaraDomBuilder {
	
	/**
	 * Created with the parser and returned by getFeed, so callers read the results through this
	 * object after parse returns.
	 */
	private DramaPlayDetailFeed feed = new DramaPlayDetailFeed();
	/**
	 * Taken from the feed at construction; parseResponse writes straight into this object's fields
	 * and lists.
	 */
	private DramaPlayDetail detail = feed.getDramaPlayDetail();
	
	/**
	 * The three current fields hold the model object being filled in the innermost loop at each
	 * level; they keep their last values after parse returns.
	 */
	private DramaPlayDiscount currentDiscount;
	private DramaPlayPrice currentPrice;
	private DramaPlayArea currentArea;
	
	@Override
	public Feed getFeed() {
		return feed;
	}
	@Override
	public void parse(InputSource is) {
		// The DocumentBuilder comes from DomParser, so its parser settings are whatever that
		// factory applies.
		DocumentBuilder builder = DomParser.newInstance();
		Document doc;
		try {
			doc = builder.parse(is);
			Element documentElement = doc.getDocumentElement();
			parseResponse(documentElement);
		} catch (SAXException e) {
			e.printStackTrace();
			// Malformed XML is rethrown unchecked, so callers see the failure instead of an empty
			// feed.
			throw new RuntimeException(e);
		} catch (IOException e) {
			// An IOException is only printed, so parse returns normally and the feed keeps
			// whatever it held before, which is nothing on a first call.
			e.printStackTrace();
		}
	}
	private void parseResponse(Element element) {
		// getElementsByTagName searches every descendant, so a code element anywhere under the
		// root selects the error branch; that branch expects an error element with a text child
		// alongside it.
		if(element.getElementsByTagName("code").getLength()>0){
			feed.setCode(element.getElementsByTagName("code").item(0).getFirstChild().getNodeValue());
			feed.setError(element.getElementsByTagName("error").item(0).getFirstChild().getNodeValue());
		}else{
			// Only the first dramaPlayItem is read; any later ones are ignored.
			Element entry = (Element) element.getElementsByTagName("dramaPlayItem").item(0);
			// Each field follows one pattern: the element must exist, because item(0) is otherwise
			// null, and an empty element such as <endtime/> has no first child, so the field keeps
			// its default. Only the first child's value is taken.
			if(entry.getElementsByTagName("endtime").item(0).getFirstChild() != null){
				detail.endtime =  entry.getElementsByTagName("endtime").item(0).getFirstChild().getNodeValue();
			}
			if(entry.getElementsByTagName("elecard").item(0).getFirstChild() != null){
				detail.elecard =  entry.getElementsByTagName("elecard").item(0).getFirstChild().getNodeValue();
			}
			if(entry.getElementsByTagName("booking").item(0).getFirstChild() != null){
				detail.booking =  entry.getElementsByTagName("booking").item(0).getFirstChild().getNodeValue();
			}
			if(entry.getElementsByTagName("opentype").item(0).getFirstChild() != null){
				detail.opentype =  entry.getElementsByTagName("opentype").item(0).getFirstChild().getNodeValue();
			}
			if(entry.getElementsByTagName("theatrename").item(0).getFirstChild() != null){
				detail.theatrename =  entry.getElementsByTagName("theatrename").item(0).getFirstChild().getNodeValue();
			}
			if(entry.getElementsByTagName("remarks").item(0).getFirstChild() != null){
				detail.remarks =  entry.getElementsByTagName("remarks").item(0).getFirstChild().getNodeValue();
			}
			// gypMsg, crmMsg and greetings are the only item fields here that are checked for
			// presence first, so they may be absent from the response.
			if(entry.getElementsByTagName("gypMsg").getLength()>0 && entry.getElementsByTagName("gypMsg").item(0).getFirstChild() != null){
				detail.gypMsg =  entry.getElementsByTagName("gypMsg").item(0).getFirstChild().getNodeValue();
			}
			if(entry.getElementsByTagName("crmMsg").getLength()>0 && entry.getElementsByTagName("crmMsg").item(0).getFirstChild() != null){
				detail.crmMsg =  entry.getElementsByTagName("crmMsg").item(0).getFirstChild().getNodeValue();
			}
			if(entry.getElementsByTagName("greetings").getLength()>0 && entry.getElementsByTagName("greetings").item(0).getFirstChild() != null){
				detail.greetings =  entry.getElementsByTagName("greetings").item(0).getFirstChild().getNodeValue();
			}
			// Lookups search all descendants in document order, so a tag also used deeper (maxbuy,
			// booking, dpid, name) resolves to the item's own element only if that element comes
			// before the nested lists.
			if(entry.getElementsByTagName("fieldlogo").item(0).getFirstChild() != null){
				detail.fieldlogo =  entry.getElementsByTagName("fieldlogo").item(0).getFirstChild().getNodeValue();
			}
			if(entry.getElementsByTagName("fieldid").item(0).getFirstChild() != null){
				detail.fieldid =  entry.getElementsByTagName("fieldid").item(0).getFirstChild().getNodeValue();
			}
			if(entry.getElementsByTagName("maxbuy").item(0).getFirstChild() != null){
				detail.maxbuy =  entry.getElementsByTagName("maxbuy").item(0).getFirstChild().getNodeValue();
			}
			if(entry.getElementsByTagName("expressid").item(0).getFirstChild() != null){
				detail.expressid =  entry.getElementsByTagName("expressid").item(0).getFirstChild().getNodeValue();
			}
			if(entry.getElementsByTagName("period").item(0).getFirstChild() != null){
				detail.period =  entry.getElementsByTagName("period").item(0).getFirstChild().getNodeValue();
			}
			if(entry.getElementsByTagName("takemethod").item(0).getFirstChild() != null){
				detail.takemethod =  entry.getElementsByTagName("takemethod").item(0).getFirstChild().getNodeValue();
			}
			if(entry.getElementsByTagName("fieldname").item(0).getFirstChild() != null){
				detail.fieldname =  entry.getElementsByTagName("fieldname").item(0).getFirstChild().getNodeValue();
			}
			if(entry.getElementsByTagName("citycode").item(0).getFirstChild() != null){
				detail.citycode =  entry.getElementsByTagName("citycode").item(0).getFirstChild().getNodeValue();
			}
			if(entry.getElementsByTagName("dramaname").item(0).getFirstChild() != null){
				detail.dramaname =  entry.getElementsByTagName("dramaname").item(0).getFirstChild().getNodeValue();
			}
			if(entry.getElementsByTagName("name").item(0).getFirstChild() != null){
				detail.name =  entry.getElementsByTagName("name").item(0).getFirstChild().getNodeValue();
			}
			if(entry.getElementsByTagName("dpid").item(0).getFirstChild() != null){
				detail.dpid =  entry.getElementsByTagName("dpid").item(0).getFirstChild().getNodeValue();
			}
			if(entry.getElementsByTagName("language").item(0).getFirstChild() != null){
				detail.language =  entry.getElementsByTagName("language").item(0).getFirstChild().getNodeValue();
			}
			if(entry.getElementsByTagName("playtime").item(0).getFirstChild() != null){
				detail.playtime =  entry.getElementsByTagName("playtime").item(0).getFirstChild().getNodeValue();
			}
			// areaCount is tested with item(0) != null, which has the same effect as a length
			// check, so it is optional too.
			if(entry.getElementsByTagName("areaCount").item(0)!=null && entry.getElementsByTagName("areaCount").item(0).getFirstChild() != null){
				detail.areaCount =  entry.getElementsByTagName("areaCount").item(0).getFirstChild().getNodeValue();
			}
			if(entry.getElementsByTagName("theatreid").item(0).getFirstChild() != null){
				detail.theatreid =  entry.getElementsByTagName("theatreid").item(0).getFirstChild().getNodeValue();
			}
			Element area;
			// The first theatreSeatAreaList must exist. getChildNodes also returns whitespace text
			// nodes between elements, which the instanceof test below skips. Every element child
			// becomes an area whatever its tag name.
			NodeList areaNodeList = entry.getElementsByTagName("theatreSeatAreaList").item(0).getChildNodes();
			for(int i=0;i<areaNodeList.getLength();i++){
				if (!(areaNodeList.item(i) instanceof Element))
					continue;
				area = ( Element) areaNodeList.item(i);
				currentArea = new DramaPlayArea();
				// The area is added before its fields are read, so if a later lookup throws, a
				// partly filled area stays in the list.
				detail.theatreSeatAreaList.add(currentArea);
				// Searches here cover the area's nested price and discount elements as well, so
				// areaid, dpid, areaname and status come from the area only when its own tags
				// precede its price list.
				if(area.getElementsByTagName("areaid").item(0).getFirstChild() != null){
					currentArea.areaid = area.getElementsByTagName("areaid").item(0).getFirstChild().getNodeValue();
				}
				if(area.getElementsByTagName("dpid").item(0).getFirstChild() != null){
					currentArea.dpid = area.getElementsByTagName("dpid").item(0).getFirstChild().getNodeValue();
				}
				if(area.getElementsByTagName("areaname").item(0).getFirstChild() != null){
					currentArea.areaname = area.getElementsByTagName("areaname").item(0).getFirstChild().getNodeValue();
				}
				if(area.getElementsByTagName("status").item(0).getFirstChild() != null){
					currentArea.status = area.getElementsByTagName("status").item(0).getFirstChild().getNodeValue();
				}
				if(area.getElementsByTagName("roomnum").item(0).getFirstChild() != null){
					currentArea.roomnum = area.getElementsByTagName("roomnum").item(0).getFirstChild().getNodeValue();
				}
				
				Element price;
				// Each area must contain a theatreSeatPriceList; its element children each become
				// one DramaPlayPrice.
				NodeList priceNodeList = area.getElementsByTagName("theatreSeatPriceList").item(0).getChildNodes();
				for(int j=0;j<priceNodeList.getLength();j++){
					if (!(priceNodeList.item(j) instanceof Element))
						continue;
					price = (Element) priceNodeList.item(j);
					currentPrice = new DramaPlayPrice();
					currentArea.theatreSeatPriceList.add(currentPrice);
					if(price.getElementsByTagName("priceid").item(0).getFirstChild() != null){
						currentPrice.priceid = price.getElementsByTagName("priceid").item(0).getFirstChild().getNodeValue();
					}
					if(price.getElementsByTagName("dramaid").item(0).getFirstChild() != null){
						currentPrice.dramaid = price.getElementsByTagName("dramaid").item(0).getFirstChild().getNodeValue();
					}
					if(price.getElementsByTagName("dpid").item(0).getFirstChild() != null){
						currentPrice.dpid = price.getElementsByTagName("dpid").item(0).getFirstChild().getNodeValue();
					}
					if(price.getElementsByTagName("itemPriceid").item(0).getFirstChild() != null){
						currentPrice.itemPriceid = price.getElementsByTagName("itemPriceid").item(0).getFirstChild().getNodeValue();
					}
					if(price.getElementsByTagName("areaid").item(0).getFirstChild() != null){
						currentPrice.areaid = price.getElementsByTagName("areaid").item(0).getFirstChild().getNodeValue();
					}
					if(price.getElementsByTagName("areaname").item(0).getFirstChild() != null){
						currentPrice.areaname = price.getElementsByTagName("areaname").item(0).getFirstChild().getNodeValue();
					}
					
					// getElementsByTagName on the price element skips the element itself but
					// includes its dispriceList. For example, if the price's own price tag came
					// after a discount, the discount's price value would be read instead. The same
					// applies to color, quantity, maxbuy and booking.
					if(price.getElementsByTagName("price").item(0).getFirstChild() != null){
						currentPrice.price = price.getElementsByTagName("price").item(0).getFirstChild().getNodeValue();
					}
					if(price.getElementsByTagName("color").item(0).getFirstChild() != null){
						currentPrice.color = price.getElementsByTagName("color").item(0).getFirstChild().getNodeValue();
					}
					if(price.getElementsByTagName("theatreprice").item(0).getFirstChild() != null){
						currentPrice.theatreprice = price.getElementsByTagName("theatreprice").item(0).getFirstChild().getNodeValue();
					}
					
					if(price.getElementsByTagName("status").item(0).getFirstChild() != null){
						currentPrice.status = price.getElementsByTagName("status").item(0).getFirstChild().getNodeValue();
					}
					if(price.getElementsByTagName("quantity").item(0).getFirstChild() != null){
						currentPrice.quantity = price.getElementsByTagName("quantity").item(0).getFirstChild().getNodeValue();
					}
					if(price.getElementsByTagName("allowaddnum").item(0).getFirstChild() != null){
						currentPrice.allowaddnum = price.getElementsByTagName("allowaddnum").item(0).getFirstChild().getNodeValue();
					}
					
					if(price.getElementsByTagName("sales").item(0).getFirstChild() != null){
						currentPrice.sales = price.getElementsByTagName("sales").item(0).getFirstChild().getNodeValue();
					}
					// sellOut is optional here, tested with item(0) != null; every other price
					// field except flag must be present.
					if(price.getElementsByTagName("sellOut").item(0)!=null && price.getElementsByTagName("sellOut").item(0).getFirstChild() != null){
						currentPrice.sellOut = price.getElementsByTagName("sellOut").item(0).getFirstChild().getNodeValue();
					}
					if(price.getElementsByTagName("maxbuy").item(0).getFirstChild() != null){
						currentPrice.maxbuy = price.getElementsByTagName("maxbuy").item(0).getFirstChild().getNodeValue();
					}
					
					if(price.getElementsByTagName("booking").item(0).getFirstChild() != null){
						currentPrice.booking = price.getElementsByTagName("booking").item(0).getFirstChild().getNodeValue();
					}
					if(price.getElementsByTagName("sales").item(0).getFirstChild() != null){
						currentPrice.sales = price.getElementsByTagName("sales").item(0).getFirstChild().getNodeValue();
					}
					if(price.getElementsByTagName("remark").item(0).getFirstChild() != null){
						currentPrice.remark = price.getElementsByTagName("remark").item(0).getFirstChild().getNodeValue();
					}
					// flag is optional, checked by element count.
					if(price.getElementsByTagName("flag").getLength()>0 && price.getElementsByTagName("flag").item(0).getFirstChild() != null){
						currentPrice.flag = price.getElementsByTagName("flag").item(0).getFirstChild().getNodeValue();
					}
					if(price.getElementsByTagName("retail").item(0).getFirstChild() != null){
						currentPrice.retail = price.getElementsByTagName("retail").item(0).getFirstChild().getNodeValue();
					}
					
					Element discount;
					// Each price must contain a dispriceList; every element child of it becomes
					// one discount.
					NodeList discountNodeList = price.getElementsByTagName("dispriceList").item(0).getChildNodes();
					for(int k=0;k<discountNodeList.getLength();k++){
						if (!(discountNodeList.item(k) instanceof Element))
							continue;
						// The discount joins the price's list before its element is cast and read,
						// matching the order used for areas and prices.
						currentDiscount = new DramaPlayDiscount();
						currentPrice.dispriceList.add(currentDiscount);
						discount = (Element) discountNodeList.item(k);
						if(discount.getElementsByTagName("disid").item(0).getFirstChild() != null){
							currentDiscount.disid = discount.getElementsByTagName("disid").item(0).getFirstChild().getNodeValue();
						}
						// oriprice is the one optional discount field; disid, price, color,
						// quantity, allownum, maxbuy and booking must all be present.
						if(discount.getElementsByTagName("oriprice").getLength()>0 && discount.getElementsByTagName("oriprice").item(0).getFirstChild() != null){
							currentDiscount.oriprice = discount.getElementsByTagName("oriprice").item(0).getFirstChild().getNodeValue();
						}
						if(discount.getElementsByTagName("price").item(0).getFirstChild() != null){
							currentDiscount.price = discount.getElementsByTagName("price").item(0).getFirstChild().getNodeValue();
						}
						if(discount.getElementsByTagName("color").item(0).getFirstChild() != null){
							currentDiscount.color = discount.getElementsByTagName("color").item(0).getFirstChild().getNodeValue();
						}
						if(discount.getElementsByTagName("quantity").item(0).getFirstChild() != null){
							currentDiscount.quantity = discount.getElementsByTagName("quantity").item(0).getFirstChild().getNodeValue();
						}
						if(discount.getElementsByTagName("allownum").item(0).getFirstChild() != null){
							currentDiscount.allownum = discount.getElementsByTagName("allownum").item(0).getFirstChild().getNodeValue();
						}
						if(discount.getElementsByTagName("maxbuy").item(0).getFirstChild() != null){
							currentDiscount.maxbuy = discount.getElementsByTagName("maxbuy").item(0).getFirstChild().getNodeValue();
						}
						if(discount.getElementsByTagName("booking").item(0).getFirstChild() != null){
							currentDiscount.booking = discount.getElementsByTagName("booking").item(0).getFirstChild().getNodeValue();
						}
					}
				}	
			}
			
		}
	}
}
