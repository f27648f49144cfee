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
	private DramaPlayDetailFeed feed=new DramaPlayDetailFeed();
	private DramaPlaySeat seat=null;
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
		if(localName.equalsIgnoreCase("endtime")){
			feed.getDetail().endtime=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("elecard")){
			feed.getDetail().elecard=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("booking")){
			feed.getDetail().booking=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("opentype")){
			feed.getDetail().opentype=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("theatrename")){
			feed.getDetail().theatrename=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("fieldlogo")){
			feed.getDetail().fieldlogo=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("fieldid")){
			feed.getDetail().fieldid=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("dramaid")){
			feed.getDetail().dramaid=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("maxbuy")){
			feed.getDetail().maxbuy=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("expressid")){
			feed.getDetail().expressid=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("period")){
			feed.getDetail().period=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("takemethod")){
			feed.getDetail().takemethod=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("fieldname")){
			feed.getDetail().fieldname=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("citycode")){
			feed.getDetail().citycode=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("dramaname")){
			feed.getDetail().dramaname=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("name")){
			feed.getDetail().name=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("dpid")){
			feed.getDetail().dpid=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("language")){
			feed.getDetail().language=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("playtime")){
			feed.getDetail().playtime=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("theatreid")){
			feed.getDetail().theatreid=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("seatTypes")){
			feed.getDetail().seatTypes=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("linenum")){
			feed.getDetail().linenum=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("ranknum")){
			feed.getDetail().ranknum=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("firstline")){
			feed.getDetail().firstline=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("firstrank")){
			feed.getDetail().firstrank=StringUtil.clean(text.toString());
		}else if(localName.equalsIgnoreCase("rownum")){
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
        if(localName.equalsIgnoreCase("row")){
            seat=new DramaPlaySeat();
            feed.getDetail().seatList.add(seat);
        }else if(localName.equalsIgnoreCase("seatPriceList")){
        	depth=maxDepth;
        }
	}

}
