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
	protected StringBuffer text2;
	protected int state2 =0;


  

	@Override
	public Feed getResultFeed() {
		return screenFeed;
	}


	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		super.characters(ch, start, length);
		text2.append(ch , start ,length);

	}

	public void startDocument() throws SAXException {
		screenFeed = new WalaScreenFeed();
		  text2 = new StringBuffer();

	}

	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("screenList".equalsIgnoreCase(localName)) {
			state2 = 0;
		}else if ("screen".equalsIgnoreCase(localName)){
			screen = new WalaScreen();
			state2 = 0;
		}else if ("screenType".equalsIgnoreCase(localName)){
			state2 = screenTypeTag;
		}else if ("screenDes".equalsIgnoreCase(localName)){
			state2 = screenDesTag;
		}else if ("screenInfo".equalsIgnoreCase(localName)){
			state2 = screenInfoTag;
		}

	}

	public void endElement(String uri, String localName, String qName)throws SAXException {
		super.endElement(uri, localName, qName);
		if ("screen".equalsIgnoreCase(localName)) {
			screenFeed.addItem(screen);
		}else {
		switch (state2){
			case  screenTypeTag :
				   screen.screenType =text2.toString().trim();
				   break;
			case  screenDesTag :
				   screen.screenDes =text2.toString().trim();
				   break;
			case  screenInfoTag :
				   screen.screenInfo =text2.toString().trim();
				   break;
			default :break;
			}
		}
		 text2.setLength(0);
		  state2 = 0;

	}

}
