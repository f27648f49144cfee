package unnamed;

import com.android.core.base.xmlparser.GewaraDomBuilder;
import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.base.xmlparser.SaxParser;
import com.android.core.entry.Feed;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FeedParser2 {

	protected FeedParser2() {
	}

	public static FeedParser2 getInstance() {
		return new FeedParser2();
	}
	public Feed parse(int type, String xml) {
		StringReader stringReader = new StringReader(xml);
		InputSource inputSource = new InputSource(stringReader);

		GewaraSAXHandler handler = createSaxHandler(type);
		if (handler != null){
			try {
				SAXParser parser = SaxParser.newInstance();
				if (parser != null) {
					parser.parse(inputSource, handler);
				}
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return handler.getFeed();
		}else{
			GewaraDomBuilder builder = createDomBuilder(type);
			if (builder != null){
				builder.parse(inputSource);
				return builder.getFeed();
			}else{
				throw new AssertionError("no parser");
			}
		}
	}
	
	// Handler classes are named after the feed type code they parse.
	private GewaraSAXHandler createSaxHandler(int type){
		GewaraSAXHandler handler = null;
		switch (type) {
		case 1:
			handler = new SaxHandlerType1();
			break;
		case 2:
			handler = new SaxHandlerType2();
			break;
		case 3:
			handler = new SaxHandlerType3();
			break;
		case 4:
			handler = new SaxHandlerType4();
			break;
		case 5:
			handler = new SaxHandlerType5();
			break;
		case 6:
			handler = new SaxHandlerType6();
			break;
		case 7:
			handler = new SaxHandlerType7();
			break;
		case 8:
			handler = new SaxHandlerType8();
			break;
		case 9:
			handler = new SaxHandlerType9();
			break;
		case 16:
			handler = new SaxHandlerType16();
			break;
		case 17:
			handler = new SaxHandlerType17();
			break;
		case 18:
			handler = new ReserveDateHandler();
			break;
		case 19:
			handler = new ReserveTimeHandler();
			break;
		case 20:
			handler = new SaxHandlerType20();
			break;
		case 257:
			handler = new SaxHandlerType257();
			break;
		case 258:
			handler = new SaxHandlerType258();
			break;
		case 259:
			handler = new SaxHandlerType259();
			break;
		case 260:
			handler = new SaxHandlerType260();
			break;
		case 261:
			handler = new SaxHandlerType261();
			break;
		case 262:
			handler = new SaxHandlerType262();
			break;
		case 264:
			handler = new SaxHandlerType264();
			break;
		case 265:
			handler = new SaxHandlerType265();
			break;
		case 272:
			handler = new SaxHandlerType272();
			break;
		case 274:
			handler = new SaxHandlerType274();
			break;
		case 275:
			handler = new SaxHandlerType275();
			break;
		case 276:
			handler = new SaxHandlerType276();
			break;
		case 277:
			handler = new SaxHandlerType277();
			break;
		case 278:
			handler = new SaxHandlerType278();
			break;
		case 279:
			handler = new SaxHandlerType279();
			break;
		case 280:
			handler = new SaxHandlerType280();
			break;
		case 281:
			handler = new SaxHandlerType281();
			break;
		case 513:
			handler = new SaxHandlerType513();
			break;
		case 514:
			handler = new SaxHandlerType514();
			break;
		case 515:
			handler = new SaxHandlerType515();
			break;
		case 769:
			handler = new SaxHandlerType769();
			break;
		case 770:
			handler = new SaxHandlerType770();
			break;
		case 1025:
			handler = new SaxHandlerType1025();
			break;
		case 1026:
			handler = new SaxHandlerType1026();
			break;
		case 1027:
			handler = new ReCommentHandler();
			break;
		case 1281:
			handler = new SaxHandlerType1281();
			break;
		case 1282:
			handler = new SaxHandlerType1282();
			break;
		case 1283:
			handler = new SaxHandlerType1283();
			break;
		case 1284:
			handler = new SaxHandlerType1284();
			break;
		case 1285:
			handler = new SaxHandlerType1285();
			break;
		case 1286:
			handler = new SaxHandlerType1286();
			break;
		case 1287:
			handler = new SaxHandlerType1287();
			break;
		case 1288:
			handler = new SaxHandlerType1288();
			break;
		case 1289:
			handler = new SaxHandlerType1289();
			break;
		case 1290:
			handler = new SaxHandlerType1290();
			break;
		case 1291:
			handler = new SaxHandlerType1291();
			break;
		case 1537:
			handler = new OrderHandler();
			break;
		case 1793:
			handler = new SaxHandlerType1793();
			break;
		case 1794:
			handler = new SaxHandlerType1794();
			break;
		case 1795:
			handler = new SaxHandlerType1795();
			break;
		case 1797:
			handler = new SaxHandlerType1797();
			break;
		default:
			break;
		}
		return handler;
	}
	
	public GewaraDomBuilder createDomBuilder(int type){
		GewaraDomBuilder feedParser = null;
		switch (type) {
		case 263:
			feedParser = new DomBuilderType263();
			break;
		case 273:
			feedParser = new DomBuilderType273();
			break;
		default:
			break;
		}
		
		return feedParser;
	}
}
