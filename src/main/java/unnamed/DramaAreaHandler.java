/*
 * Builds an area feed from a SAX stream: each area start tag creates a DramaTheatreArea, adds it
 * to the feed and gives it an empty discount list, and each disprice start tag adds a
 * DramaPlayDiscount to the current area. startElement resets the shared text buffer, characters
 * appends to it, and endElement copies that text into the feed, the current area or the current
 * discount, chosen by the closing tag's name compared ignoring case.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.DramaPlayDiscount;
import com.alteria.model.DramaTheatreArea;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DramaAreaHandler extends GewaraSAXHandler{
	private AreaData areaFeed=new AreaData();
	private StringBuilder text;
	/**
	 * True from a disprice start tag to its end tag; only booking consults it, since booking is
	 * the one tag filled on both areas and discounts.
	 */
	private boolean inDisprice=false;
	private DramaTheatreArea area;
	private DramaPlayDiscount discount;
	public DramaAreaHandler() {
	}
	public Feed getFeed() {
		return areaFeed;
	}
	public void characters(char ch[], int start, int length) throws SAXException {
		String theString = new String(ch, start, length);
		text.append(theString);
	}
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if(localName.equalsIgnoreCase("code")){
			areaFeed.setCode(StringUtil.clean(text.toString()));
		}else if(localName.equalsIgnoreCase("error")){
			areaFeed.setError(StringUtil.clean(text.toString()));
		}else if(localName.equalsIgnoreCase("logo")){
			areaFeed.imageUrl=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("areaid")){
			// Area fields go to the most recently opened area, so an area start tag must come
			// before them.
			area.areaid=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("colors")){
			area.colors=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("areaname")){
			area.areaname=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("prices")){
			area.prices=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("booking")){
			// Example: <area><booking>A</booking><disprice><booking>B</booking></disprice></area>
			// sets area.booking to A and that discount's booking to B.
			if(!inDisprice)area.booking=StringUtil.clean(text.toString());
			else discount.booking=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("gphotzone")){
			area.gphotzone=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("disid")){
			discount.disid=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("oriprice")){
			discount.oriprice=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("price")){
			discount.price=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("quantity")){
			discount.quantity=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("allownum")){
			discount.allownum=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("maxbuy")){
			discount.maxbuy=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("disprice")){
			inDisprice=false;
		}
	}
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Reset at every start tag, so at an end tag the buffer holds only the text since the
		// latest element opened.
		text=new StringBuilder();
		if(localName.equalsIgnoreCase("area")){
			area=new DramaTheatreArea();
			// The area is listed before its fields arrive; later end tags fill this same object.
			areaFeed.addArea(area);
			area.dispriceList=new ArrayList<DramaPlayDiscount>();
		}else if(localName.equalsIgnoreCase("disprice")){
			inDisprice=true;
			discount=new DramaPlayDiscount();
			area.dispriceList.add(discount);
		}
	}
}
