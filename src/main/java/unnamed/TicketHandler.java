/*
 * Collects Ticket entries into a DpListResult. A Ticket is created and added to the feed as soon
 * as its ticket start tag is seen. Later end tags of child elements fill that same object by name,
 * while code and error go onto the feed. No state field is used: the element name at the end tag
 * alone decides where the text goes.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.Ticket;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TicketHandler extends GewaraSAXHandler{

	/**
	 * The feed is created once per handler instance rather than in startDocument, so parsing a
	 * second document with the same instance adds to the same feed.
	 */
	private DpListResult feed= new DpListResult();
	private Ticket ticket;
	private StringBuffer text;
	@Override
	public Feed getFeed() {
		return feed;
	}
	 public void characters(char[] ch, int start, int length)
		throws SAXException {
	   String theString = new String(ch, start, length);
	   text.append(theString);
	
	 }
	 public void startDocument() throws SAXException {
		super.startDocument();
	
	}
	 public void endDocument() throws SAXException {
		super.endDocument();
	
	}
	 public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		 super.startElement(uri, localName, qName, attributes);
		 text = new StringBuffer();
		 if (localName.equalsIgnoreCase("ticket")) {
			
			ticket = new Ticket();
			// Adding the ticket before its children are read works because the feed holds the same
			// reference that the children later fill.
			feed.addTicket(ticket);
			
		}
		
	}
	 public void endElement(String uri, String localName, String qName)
		throws SAXException {
		 super.endElement(uri, localName, qName);
		  
		   // text holds the characters since the latest start tag, so for a leaf element it is
		   // that element's content; names match without regard to case.
		   if (localName.equalsIgnoreCase("dramaname"))
			   ticket.dramaname = StringUtil.clean(text.toString());
				else if (localName.equalsIgnoreCase("dpid"))
					ticket.dpid = StringUtil.clean(text.toString());
				else if (localName.equalsIgnoreCase("dpname"))
					ticket.dpname = StringUtil.clean(text.toString());	
					else if (localName.equalsIgnoreCase("price"))
					ticket.price = StringUtil.clean(text.toString());
					else if (localName.equalsIgnoreCase("serialNum"))
					ticket.serialNum = StringUtil.clean(text.toString());
					else if (localName.equalsIgnoreCase("seat"))
					ticket.seat = StringUtil.clean(text.toString());
					else if (localName.equalsIgnoreCase("reserveFlag"))
					ticket.reserveFlag = StringUtil.clean(text.toString());
					else if (localName.equalsIgnoreCase("reserveTime"))
					ticket.reserveTime = StringUtil.clean(text.toString());
					else if (localName.equalsIgnoreCase("code"))
					feed.code = StringUtil.clean(text.toString());							
					else if (localName.equalsIgnoreCase("error"))
					feed.error = StringUtil.clean(text.toString());									
			
		}
}
