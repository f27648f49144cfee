/*
 * Builds a WalaScreenFeed of WalaScreen items from screen elements, reading screenType, screenDes
 * and screenInfo for each. It keeps its own screenText buffer and screenState next to the base
 * text and state. That way the base can still store code and error while these fields are tracked
 * separately.
 */
package unnamed;

import com.alteria.model.WalaScreen;
import com.alteria.model.WalaScreenFeed;
import com.alteria.model.wala.Feed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WalaScreenHandler extends WalaBaseHandler {
	private WalaScreenFeed screenFeed;
	private WalaScreen screen;
	private final int screenTypeTag = 1;
	private final int screenDesTag  = 2;
	private final int screenInfoTag = 3;
	protected StringBuffer screenText;
	protected int screenState =0;


  

	@Override
	public Feed getResultFeed() {
		return screenFeed;
	}


	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		super.characters(ch, start, length);
		// Every chunk goes into both buffers: the base one for shared fields, this one for screen
		// fields.
		screenText.append(ch , start ,length);

	}

	public void startDocument() throws SAXException {
		screenFeed = new WalaScreenFeed();
		  // Created here, before any characters call, since characters appends to it
		  // unconditionally.
		  screenText = new StringBuffer();

	}

	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("screenList".equalsIgnoreCase(localName)) {
			screenState = 0;
		}else if ("screen".equalsIgnoreCase(localName)){
			screen = new WalaScreen();
			screenState = 0;
		}else if ("screenType".equalsIgnoreCase(localName)){
			screenState = screenTypeTag;
		}else if ("screenDes".equalsIgnoreCase(localName)){
			screenState = screenDesTag;
		}else if ("screenInfo".equalsIgnoreCase(localName)){
			screenState = screenInfoTag;
		}

	}

	public void endElement(String uri, String localName, String qName)throws SAXException {
		super.endElement(uri, localName, qName);
		if ("screen".equalsIgnoreCase(localName)) {
			screenFeed.addItem(screen);
		}else {
		switch (screenState){
			case  screenTypeTag :
				   screen.screenType =screenText.toString().trim();
				   break;
			case  screenDesTag :
				   screen.screenDes =screenText.toString().trim();
				   break;
			case  screenInfoTag :
				   screen.screenInfo =screenText.toString().trim();
				   break;
			default :break;
			}
		}
		 // screenText is cleared at each end tag, not at start tags, so it can also hold
		 // whitespace from before the start tag; trim removes it, e.g. "\n  A" gives "A".
		 screenText.setLength(0);
		  screenState = 0;

	}

}
