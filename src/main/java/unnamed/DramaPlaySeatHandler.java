/*
 * Streams a seat-map response with SAX into a DramaPlayDetailFeed: startElement opens a new
 * DramaPlaySeat for each row element and adds it to the detail's seat list, while endElement
 * copies the text buffered since the last start tag into the detail's scalar fields, into the
 * current seat, or into the feed's code and error. Because every end tag overwrites its field, a
 * tag that occurs more than once leaves the value of its last occurrence.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.DramaPlaySeat;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 演出seat解析类
 */
public class DramaPlaySeatHandler extends GewaraSAXHandler{
	/**
	 * Single result object; detail fields are reached through getDramaPlayDetail on each write.
	 */
	private DramaPlayDetailFeed feed=new DramaPlayDetailFeed();
	/**
	 * Row currently being filled; null until the first row element, and replaced at each new row.
	 */
	private DramaPlaySeat seat=null;
	/**
	 * Recreated at every start tag, so at an end tag it holds only the text since the most recent
	 * element opened.
	 */
	private StringBuilder text=null;    
    private int depth=-1;
    private final int maxDepth=2;
	public DramaPlaySeatHandler() {
		
	}
	public Feed getFeed() {
		return feed;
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
		// Tag names are compared ignoring case, so ENDTIME and endtime fill the same field, and a
		// matching tag at any depth counts.
		if(localName.equalsIgnoreCase("endtime")){
			feed.getDramaPlayDetail().endtime=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("elecard")){
			feed.getDramaPlayDetail().elecard=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("booking")){
			feed.getDramaPlayDetail().booking=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("opentype")){
			feed.getDramaPlayDetail().opentype=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("theatrename")){
			feed.getDramaPlayDetail().theatrename=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("fieldlogo")){
			feed.getDramaPlayDetail().fieldlogo=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("fieldid")){
			feed.getDramaPlayDetail().fieldid=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("dramaid")){
			feed.getDramaPlayDetail().dramaid=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("maxbuy")){
			// A maxbuy closing anywhere, including inside seatPriceList, overwrites detail.maxbuy,
			// so the last one in the document is kept.
			feed.getDramaPlayDetail().maxbuy=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("expressid")){
			feed.getDramaPlayDetail().expressid=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("period")){
			feed.getDramaPlayDetail().period=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("takemethod")){
			feed.getDramaPlayDetail().takemethod=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("fieldname")){
			feed.getDramaPlayDetail().fieldname=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("citycode")){
			feed.getDramaPlayDetail().citycode=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("dramaname")){
			feed.getDramaPlayDetail().dramaname=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("name")){
			feed.getDramaPlayDetail().name=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("dpid")){
			feed.getDramaPlayDetail().dpid=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("language")){
			feed.getDramaPlayDetail().language=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("playtime")){
			feed.getDramaPlayDetail().playtime=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("theatreid")){
			feed.getDramaPlayDetail().theatreid=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("seatTypes")){
			feed.getDramaPlayDetail().seatTypes=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("linenum")){
			feed.getDramaPlayDetail().linenum=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("ranknum")){
			feed.getDramaPlayDetail().ranknum=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("firstline")){
			feed.getDramaPlayDetail().firstline=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("firstrank")){
			feed.getDramaPlayDetail().firstrank=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("rownum")){
			// rownum, rowid and columns go to the most recently opened row; a row start tag must
			// come before them, since seat is null until then.
			seat.rownum=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("rowid")){
			seat.rowid=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("columns")){
			seat.columns=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("seatPriceList")){
		}else if(localName.equalsIgnoreCase("code")){
			feed.setCode(StringUtil.clean(text.toString()));
		}else if(localName.equalsIgnoreCase("error")){
			feed.setError(StringUtil.clean(text.toString()));
		}
	}
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
	    text=new StringBuilder();
        // The seat is added to the list when its row opens, so later end tags fill an object the
        // feed already holds.
        if(localName.equalsIgnoreCase("row")){
            seat=new DramaPlaySeat();
            feed.getDramaPlayDetail().seatList.add(seat);
        }else if(localName.equalsIgnoreCase("seatPriceList")){
        	depth=maxDepth;
        }
	}

}
