/*
 * Wraps one SAXParser, created once in the constructor, and runs it over raw XML strings with a
 * handler chosen per call by request type. parseFeed stores the type, builds a new WalaBaseHandler
 * for it, parses, and returns that handler's result Feed, so no handler state carries over between
 * calls.
 */
package unnamed;

import com.alteria.model.wala.Feed;

import java.io.StringReader;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Get the instance of one SAX parser. Pass in the raw XML string to parse by method parseFeed.
 * 
 * @see WalaBaseHandler
 */
public class FeedParser {
	private WalaBaseHandler handler;
	
	private int requestType;
	
	private SAXParserFactory factory;
	private SAXParser parser;

	public FeedParser() {
		try {
			factory = SAXParserFactory.newInstance();
			// Namespace awareness is what makes SAX fill the localName argument that handlers
			// receive.
			factory.setNamespaceAware(true);
			// external entities are never resolved
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			parser = factory.newSAXParser();
		} catch (FactoryConfigurationError e1) {
			e1.printStackTrace();
		} catch (ParserConfigurationException e2) {
			e2.printStackTrace();
		} catch (SAXException e3) {
			e3.printStackTrace();
		}
	}

	/** parse the given XML document into one Java object instance of {@link Feed}  */
	public Feed parseFeed(int requestType, String rawXml) {
				
		// Must be set before createHandler runs, since that method reads this field rather than
		// taking a parameter.
		this.requestType = requestType;
		handler = this.createHandler();
		
		StringReader sr = new StringReader(rawXml);
		InputSource is = new InputSource(sr);
		
		try {
			parser.parse(is, handler);
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure, including SAX errors, reaches the caller unchecked, wrapped in a
			// RuntimeException after its stack trace is printed.
			throw new RuntimeException(e);
		}
		return handler.getResultFeed();
	}
	
	private WalaBaseHandler createHandler() {
		WalaBaseHandler handler = null;
		
		// Request types not listed fall to default and return null.
		switch (requestType) {
		case 4:
			handler = new CommonResultHandler();
			break;
		case 6:
			handler = new WalaCommentHandler();
			break;

		case 45:
			handler = new PictureHandler();
			break;

		case 82:
			handler = new WalaScreenHandler();
			break;
		case 107:
			handler = new LabelHandler();
			break;
		case 116:
			handler = new MupHandler();
			break;
		case StyleDetailLoader.FEED_TYPE_STYLE_LIST:
			handler = new StyleListHandler();
			break;
		default:
			break;
		}
		return handler;
	}

}
