/*
 * Builds a PhotoFeed of Picture objects from XML using the base handler's inherited state and
 * text. A picture start tag creates a new Picture, and the matching end tag adds it to the feed.
 * Start tags for id, URL, height and width set state. The next end tag writes the buffered text
 * into the current Picture and resets state to 0.
 */
package unnamed;

import com.alteria.model.Picture;
import com.alteria.model.wala.Feed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PictureHandler extends WalaBaseHandler {

	private PhotoFeed feed;
	private Picture picture;

	/**
	 * Because these are final int fields with constant initialisers, they can serve as case labels
	 * in endElement.
	 */
	private final int pictureIdType = 1;
	private final int pictureUrlType = 2;
	private final int widthType = 3;
	private final int heightType = 4;
	
	@Override
	public Feed getResultFeed() {
		return feed;
	}
	
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// The feed is created per document, so getResultFeed returns null if called before parsing
		// starts.
		feed = new PhotoFeed();
	}


	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("picture".equalsIgnoreCase(localName)){
			picture = new Picture();
		}else if ("pictureid".equalsIgnoreCase(localName)){
			state = pictureIdType;
		}else if ("pictureUrl".equalsIgnoreCase(localName)){
			state = pictureUrlType;
		}else if("pich".equals(localName)){
			state = heightType;
		}else if("picw".equals(localName)){
			state = widthType;
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if ("picture".equalsIgnoreCase(localName)){
			feed.addPicture(picture);
		}
		
		// The switch runs on every end tag, not only matching ones. A pending state is consumed by
		// the first end tag after it was set.
		switch (state) {
		case pictureIdType:
			picture.setPictureid(StringUtil.cleanText(text.toString()));
			state = 0;
			break;
		case pictureUrlType:
			picture.setPictureUrl(StringUtil.cleanText(text.toString()));
			state = 0;
			break;
		case heightType:
			try{
				// For example, <pich>480</pich> sets height to 480. Text that is not a plain
				// integer makes Integer.valueOf throw, the catch ignores it, and the height stays
				// as it was.
				picture.setHeight(Integer.valueOf(text.toString()));
			}catch(Exception e){
			}
			state = 0;
			break;
		case widthType:
			try{
				picture.setWidth(Integer.valueOf(text.toString()));
			}catch(Exception e){
			}
			state = 0;
			break;
		default:
			break;
		}
	}
}
