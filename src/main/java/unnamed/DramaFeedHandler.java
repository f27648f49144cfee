/*
 * Parses drama detail XML into a DramaDetailFeed: each drama element creates a Drama added to the
 * feed, and closing child elements copy their text into the most recently created one. Most values
 * pass through StringUtil.safeValue, while content, warmPrompt and ticketnotice keep the raw
 * buffer text. Two children carry JSON: dramacontent is flattened into a list of text and image
 * ContentItems, and raidersList is split into FAQ entries and one strategy per type, each list
 * sorted. Code and error go to the feed.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.ContentItem;
import com.alteria.model.Drama;
import com.alteria.model.ImgAttribute;
import com.alteria.model.Picture;
import com.alteria.model.Strategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DramaFeedHandler extends GewaraSAXHandler {

	private DramaDetailFeed feed = new DramaDetailFeed();
	private StringBuilder textBuffer;
	/**
	 * Replaced in startElement at each drama element; only the instances made there are added to
	 * the feed.
	 */
	private Drama drama = new Drama();

	@Override
	public Feed getFeed() {
		return feed;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String str = new String(ch, start, length);
		// Appended because SAX may split one element's text across several calls.
		textBuffer.append(str);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// New buffer per opening tag, so the text read in endElement starts after the most recent
		// opening tag.
		textBuffer = new StringBuilder();
		if (localName.equalsIgnoreCase("drama")) {
			drama = new Drama();
			feed.addDrama(drama);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("logo")) {
			drama.logo = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("theatrenames")) {
			drama.theatrenames = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("dramaid")) {
			drama.dramaid = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("releasedate")) {
			drama.releasedate = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("highlight")) {
			drama.highlight = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("boughtcount")) {
			// Both boughtcount and buyCount write buyCount; whichever closes later in the document
			// wins.
			drama.buyCount = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("dramaname")) {
			drama.dramaname = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("openSeat")) {
			drama.openSeat = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("prices")) {
			drama.prices = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("enddate")) {
			drama.enddate = StringUtil.safeValue(textBuffer.toString());
		}
		
		else if (localName.equalsIgnoreCase("content")) {
			// No safeValue here: content keeps the buffer text exactly as received.
			drama.content = textBuffer.toString();
		}
		
		else if (localName.equalsIgnoreCase("generalmark")) {
			drama.generalmark = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("type")) {
			drama.type = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("warmPrompt")) {
			drama.warmPrompt = textBuffer.toString();
		}
		
		else if (localName.equalsIgnoreCase("clickedtimes")) {
			drama.clickedtimes = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("iscollect")) {
			drama.iscollect = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("collectedtimes")) {
			drama.collectedtimes = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("replycount")) {
			drama.replycount = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("buyCount")) {
			drama.buyCount = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("opuslink")) {
			drama.opuslink = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("opustype")) {
			drama.opustype = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("opustype")) {
			drama.opustype = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("openOpus")) {
			drama.openOpus = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("openTeam")) {
			drama.openTeam = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("error")) {
			feed.setError(StringUtil.safeValue(textBuffer.toString()));
		}else if (localName.equalsIgnoreCase("code")) {
			feed.setCode(StringUtil.safeValue(textBuffer.toString()));
		}
		else if (localName.equalsIgnoreCase("wapurl")) {
			drama.wapurl = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("dpicount")) {
			drama.dpicount = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("dramaPicture")) {
			drama.dramaPicture = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("appToText")) {
			drama.appToText = StringUtil.safeValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("appToLink")) {
			drama.appToLink = StringUtil.safeValue(textBuffer.toString());
		}else if (localName.equalsIgnoreCase("remind")) {
			drama.remind = StringUtil.safeValue(textBuffer.toString());
		}else if (localName.equalsIgnoreCase("remindtime")) {
			drama.remindtime = StringUtil.safeValue(textBuffer.toString());
		}else if (localName.equalsIgnoreCase("remindtext")) {
			drama.remindtext = StringUtil.safeValue(textBuffer.toString());
		}else if (localName.equalsIgnoreCase("remindcontent")) {
			drama.remindcontent = StringUtil.safeValue(textBuffer.toString());
		}else if (localName.equalsIgnoreCase("dramacontent")) {
			parseDramaContents(StringUtil.safeValue(textBuffer.toString()));
		}else if (localName.equalsIgnoreCase("promo")) {
			drama.promo = StringUtil.safeValue(textBuffer.toString());
		}else if (localName.equalsIgnoreCase("appTopPic")) {
			drama.appTopPic = StringUtil.safeValue(textBuffer.toString());
		}else if(localName.equalsIgnoreCase("raidersList")){
		    parseRaiders(StringUtil.safeValue(textBuffer.toString()));
		}
		else if(localName.equalsIgnoreCase("prioritize")){
		    drama.prioritize = StringUtil.safeValue(textBuffer.toString());
		}else if(localName.equalsIgnoreCase("prepay")){
            drama.prepay = StringUtil.safeValue(textBuffer.toString());
        }else if(localName.equalsIgnoreCase("pretype")){
            drama.pretype = StringUtil.safeValue(textBuffer.toString());
        }else if(localName.equalsIgnoreCase("bindmobile")){
            drama.bindmobile = StringUtil.safeValue(textBuffer.toString());
        }else if(localName.equalsIgnoreCase("periodcount")){
            drama.periodcount = StringUtil.safeValue(textBuffer.toString());
        }else if(localName.equalsIgnoreCase("showCal")){
            drama.showCal =StringUtil.safeValue(textBuffer.toString());
        }else if(localName.equalsIgnoreCase("dramatype")){
            drama.dramatype = StringUtil.safeValue(textBuffer.toString());
        }else if(localName.equalsIgnoreCase("isscan")){
            drama.isscan = StringUtil.safeValue(textBuffer.toString());
        }else if(localName.equalsIgnoreCase("ticketnotice")){
            drama.ticketnotice = textBuffer.toString();
        }
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	
	/**
	 * 转换成对象
	 * @param str
	 */
	private void parseDramaContents(String str){
	    // Empty input leaves dramaContents as it was instead of clearing it.
	    if(StringUtil.isEmpty(str))return;
	    // Gson maps the JSON array onto ContentItem objects; malformed JSON makes Gson throw, and
	    // that exception leaves endElement.
	    List<ContentItem> contentItems = new Gson().fromJson(str, new TypeToken<List<ContentItem>>() {}.getType());
	    List<ContentItem> conts = new ArrayList<ContentItem>();
	    // Each source item yields at most one TEXT item, followed by one IMAGE item per attribute
	    // with a non-empty imgUrl. For example, an item with text "a" and image entries with urls
	    // "u1" and "" becomes [TEXT a, IMAGE u1].
	    for(ContentItem ci:contentItems){
	        if(StringUtil.isNotEmpty(ci.text)){
	            ContentItem cont = new ContentItem();
	            cont.type = ContentItem.ItemType.TEXT;
	            cont.text = ci.text;
	            conts.add(cont);
	        }
	        // Items without image attributes contribute only their text item, if they have one.
	        if(ci.imgAttribute == null  || ci.imgAttribute.size() <=0)continue;
	        for(ImgAttribute ia : ci.imgAttribute){
	            if(StringUtil.isNotEmpty(ia.imgUrl)){
	                ContentItem cont = new ContentItem();
	                cont.type = ContentItem.ItemType.IMAGE;
	                Picture pic = new Picture();
	                // Height and width are copied only when present, so otherwise the new Picture
	                // keeps its own defaults.
	                if(ia.height !=null )pic.setHeight(ia.height);
	                if(ia.width !=null )pic.setWidth(ia.width);
	                pic.setPictureUrl(ia.imgUrl);
	                cont.picture = pic;
	                conts.add(cont);
	            }
	        }
	    }
	    // The built list replaces the previous one, even when every item was skipped and it is
	    // empty.
	    drama.dramaContents = conts;
	}
	private void parseRaiders(String json) {
		Type type = new TypeToken<List<Strategy>>() {}.getType();
		List<Strategy> raiders = new Gson().fromJson(json, type);
		// A null parse result leaves faqs and strategies untouched.
		if (raiders == null) return;
		arrangeStrategies(raiders);
	}
	
	/**
	 * Splits strategies: every entry of type problem goes to faqs, while each other raidersType
	 * keeps only its entry with the lowest sortnum. For example, A(5), A(3), problem(1),
	 * special(9), special(2) give faqs [problem(1)] and strategies A(3) plus the first special
	 * entry, whose sortnum becomes Integer.MIN_VALUE.
	 */
	private void arrangeStrategies(List<Strategy> raiders) {
		Map<String, Strategy> map = new HashMap<String, Strategy>();
		List<Strategy> faqs = new ArrayList<Strategy>(); 
		for(Strategy strategy: raiders) {
			
			// The test ignores case, and a null raidersType never equals problem, so such entries
			// are grouped under the HashMap's null key.
			if(! "problem".equalsIgnoreCase(strategy.raidersType)) {
				Strategy st = map.get(strategy.raidersType);
				if(st == null) {
					
					// 订票指导,优先显示到最前面
					if("special".equalsIgnoreCase(strategy.raidersType)) {
						// With MIN_VALUE no later entry of this type can pass the strictly-less
						// test below, so the first special entry is kept. The sortnum is changed
						// on the parsed object itself.
						strategy.sortnum = Integer.MIN_VALUE;
					}
					
					map.put(strategy.raidersType, strategy);
				} else {
					// Strictly less, so on an equal sortnum the earlier entry stays.
					if(strategy.sortnum < st.sortnum) {
						map.put(strategy.raidersType, strategy);
					}
				}
			} else {
				faqs.add(strategy);
			}
		} 
		
		// Both lists are ordered by Strategy's own ordering through Collections.sort.
		Collections.sort(faqs);
		drama.faqs = faqs;
		
		// HashMap iteration order is unspecified, so the values must be sorted to get a stable
		// order.
		List<Strategy> strategies = new ArrayList<Strategy>(map.values());
		Collections.sort(strategies);
		drama.strategies = strategies;
	}
}
