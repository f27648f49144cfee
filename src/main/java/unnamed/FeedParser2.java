/*
 * Turns an XML string into a Feed by choosing a parser from an integer type code. A SAX handler
 * from createSaxHandler is tried first. Only when no handler exists for the type does parse fall
 * back to a DOM builder from createDomBuilder. When neither switch knows the type, the call fails.
 * The class has no fields, so every call is independent and the two factory methods only map codes
 * to new parser objects.
 */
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

	/**
	 * With the constructor protected, code outside the package and its subclasses gets instances
	 * through getInstance.
	 */
	protected FeedParser2() {
	}

	public static FeedParser2 getInstance() {
		// Each call returns a new object rather than a shared one, which costs nothing because the
		// class holds no state.
		return new FeedParser2();
	}
	public Feed parse(int type, String xml) {
		StringReader stringReader = new StringReader(xml);
		// The InputSource is built once before the path is chosen, so whichever parser runs reads
		// the same string.
		InputSource inputSource = new InputSource(stringReader);

		// A SAX handler takes priority, so a type that has one never reaches createDomBuilder.
		GewaraSAXHandler handler = createSaxHandler(type);
		if (handler != null){
			try {
				SAXParser parser = SaxParser.newInstance();
				// If SaxParser.newInstance yields null, nothing is parsed and the handler's feed
				// is returned exactly as the handler built it on construction.
				if (parser != null) {
					parser.parse(inputSource, handler);
				}
			} catch (SAXException e) {
				e.printStackTrace();
				// Malformed XML is printed and rethrown unchecked, so callers see it as a failure.
				// An IOException below is only printed, and the handler's feed is still returned.
				throw new RuntimeException(e);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return handler.getFeed();
		}else{
			// For example, type 263 has no SAX case, so createSaxHandler returns null and this
			// yields a DramaPlayDetailParser.
			GewaraDomBuilder builder = createDomBuilder(type);
			if (builder != null){
				builder.parse(inputSource);
				return builder.getFeed();
			}else{
				// Reached for a code in neither switch, for example 999.
				throw new AssertionError("no parser");
			}
		}
	}
	
	// Maps the parse type a FeedRequest passes to the handler building the Feed its callers expect.
	private GewaraSAXHandler createSaxHandler(int type){
		// Left null for unknown codes, which is how parse learns it must try the DOM path.
		GewaraSAXHandler handler = null;
		switch (type) {
		case 1:
			handler = new LoginHandler();
			break;
		case 2:
			handler = new MemberInfoHandler();
			break;
		case 3:
			handler = new ResultFeedHandler();
			break;
		case 4:
			handler = new AddressHandler();
			break;
		case 5:
			handler = new CountyFeedHandler();
			break;
		case 6:
			handler = new NumCodeXmlHandler();
			break;
		case 7:
			handler = new OrderXmlHandler();
			break;
		case 8:
			handler = new TicketHandler();
			break;
		case 9:
			handler = new UpGradeHandler();
			break;
		case 16:
			handler = new ProvinceListHandler();
			break;
		case 17:
			handler = new AddressCityListHandler();
			break;
		case 18:
			handler = new ReserveDateHandler();
			break;
		case 19:
			handler = new ReserveTimeHandler();
			break;
		case 20:
			handler = new BannerHandler();
			break;
		case 257:
			handler = new DramaDetailHandler();
			break;
		case 258:
			handler = new DramaFeedHandler();
			break;
		case 259:
			handler = new DramaTypeXmlHandler();
			break;
		case 260:
			handler = new PlayItemListHandler();
			break;
		case 261:
			handler = new DramaAreaHandler();
			break;
		case 264:
			handler = new TheatreXmlHandler();
			break;
		case 265:
			handler = new AdvertHandler();
			break;
		case 272:
			handler = new CityHandler();
			break;
		case 274:
			handler = new DramaOpusDetailHandler();
			break;
		case 275:
			handler = new DramaOpusListHandler();
			break;
		case 276:
			handler = new PictureFeedHandler();
			break;
		case 277:
			handler = new ExpressFeeXmlHandler();
			break;
		case 278:
			handler = new DiscountFeedHandler();
			break;
		case 279:
			handler = new DramaPlayMonthParser();
			break;
		case 280:
			handler = new ScreenXmlHandler();
			break;
		case 513:
			handler = new NewsListXmlHandler();
			break;
		case 514:
			handler = new NewsXmlHandler();
			break;
		case 515:
			handler = new NewsDetailXmlHandler();
			break;
		case 769:
			handler = new ActivityHandler();
			break;
		case 770:
			handler = new ActivityDetailHandler();
			break;
		case 1027:
			handler = new ReCommentHandler();
			break;
		case 1281:
			handler = new UseCardParser();
			break;
		case 1282:
			handler = new CancelPayCardHandler();
			break;
		case 1283:
			handler = new PayResultHandler();
			break;
		case 1284:
			handler = new PayCardSaxHandler();
			break;
		case 1285:
			handler = new SpCodeListParser();
			break;
		case 1286:
			handler = new TradeResultParser();
			break;
		case 1287:
			handler = new PayOrderParser();
			break;
		case 1288:
			handler = new TradeHandler();
			break;
		case 1289:
			handler = new PayRequestSaxHandler();
			break;
		case 1290:
			handler = new BankTypeParser();
			break;
		case 1291:
			handler = new PayMethodSaxHandler();
			break;
		// Case labels from PayApi must be compile-time constants, and each must differ from every
		// other label in this switch, or the class will not compile.
		case PayApi.TYPE_POINT_CARD:
			handler = new PointCardHandler();
			break;
		case PayApi.TYPE_CONFIRM_PAY:
			handler = new ConfirmPayHandler();
			break;
		case 1537:
			handler = new OrderHandler();
			break;
		case 1793:
			handler = new DramaPictureXmlHandler();
			break;
		case 1794:
			handler = new GoodsDetailHandler();
			break;
		case 1795:
			handler = new MemberListHandler();
			break;
		case 1797:
			handler = new GoodsXmlHandler();
			break;
		default:
			break;
		}
		return handler;
	}
	
	/**
	 * Only codes 263 and 273 map to a builder here. Neither appears in the SAX switch, so parse
	 * can reach them.
	 */
	public GewaraDomBuilder createDomBuilder(int type){
		// A null result for any other code makes parse throw its AssertionError.
		GewaraDomBuilder feedParser = null;
		switch (type) {
		case 263:
			feedParser = new DramaPlayDetailParser();
			break;
		case 273:
			feedParser = new DramaPlayDomBuilder();
			break;
		default:
			break;
		}
		
		return feedParser;
	}
}
