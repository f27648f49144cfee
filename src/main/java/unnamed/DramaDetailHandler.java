/*
 * Parses an XML reply listing dramas into a DramaDetailResult, one Drama per drama element.
 * startElement clears the text buffer and, on each drama tag, creates a Drama and appends it to
 * the result at once; characters gathers the element text; endElement copies that text into the
 * matching field of the most recently opened Drama, or into the result's code and error. Tag names
 * are compared ignoring case, and tags not listed are dropped.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.activities.MainActivity;
import com.alteria.model.Drama;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DramaDetailHandler extends GewaraSAXHandler {
	
	/**
	 * The Drama that child end tags write into; it is replaced on every drama start tag, so fields
	 * always land in the most recently opened one.
	 */
	private Drama drama;
	
	private StringBuilder textBuffer;
	
	/**
	 * Built once with the handler rather than in startDocument, so reusing one instance for a
	 * second parse appends to the same result.
	 */
	private DramaDetailResult result = new DramaDetailResult();
		
	@Override
	public Feed getFeed() {
		return result;
	}

	/**
	 * The parser may split one element's text over several calls, so pieces are appended to the
	 * buffer that startElement cleared.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String str = new String(ch, start, length);
		textBuffer.append(str);
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("logo")) {
			drama.logo = StringUtil.nullToEmpty(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("theatrenames")) {
        	drama.theatrenames = StringUtil.nullToEmpty(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("dramaid")) {
        	drama.dramaid = StringUtil.nullToEmpty(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("releasedate")) {
        	drama.releasedate = StringUtil.nullToEmpty(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("highlight")) {
        	drama.highlight = StringUtil.nullToEmpty(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("boughtcount")) {
        	// The boughtcount tag fills buyCount, not a field named after the tag.
        	drama.buyCount = StringUtil.nullToEmpty(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("collectedtimes")) {
        	drama.collectedtimes = StringUtil.nullToEmpty(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("dramaname")) {
        	drama.dramaname = StringUtil.nullToEmpty(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("citycode")) {
        	drama.citycode = StringUtil.nullToEmpty(textBuffer.toString());
        	// The city name is set only when the code is non-empty and MainActivity.getCityName
        	// returns a non-empty name; otherwise cityname keeps whatever the Drama already held.
        	if(StringUtil.isNotEmpty(drama.citycode)) {
        		String cityName = MainActivity.getCityName(drama.citycode);
        		if(StringUtil.isNotEmpty(cityName)) {
        			drama.cityname = cityName;
        		}
        	}
        } else if (localName.equalsIgnoreCase("clickedtimes")) {
        	drama.clickedtimes = StringUtil.nullToEmpty(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("openSeat")) {
        	drama.openSeat = StringUtil.nullToEmpty(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("prices")) {
        	drama.prices = StringUtil.nullToEmpty(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("enddate")) {
        	drama.enddate = StringUtil.nullToEmpty(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("openOpus")) {
        	drama.openOpus = StringUtil.nullToEmpty(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("openTeam")) {
        	drama.openTeam = StringUtil.nullToEmpty(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("opustype")) {
        	drama.opustype = StringUtil.nullToEmpty(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("prioritize")) {
        	drama.prioritize = StringUtil.nullToEmpty(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("prepay")) {
        	drama.prepay = StringUtil.nullToEmpty(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("pretype")) {
        	drama.pretype = StringUtil.nullToEmpty(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("promo")) {
        	drama.promo = StringUtil.nullToEmpty(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("addtime")) {
        	drama.addtime = StringUtil.nullToEmpty(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("code")) {
			result.setCode(StringUtil.nullToEmpty(textBuffer.toString()));
		} else if (localName.equalsIgnoreCase("error")) {
			result.setError(StringUtil.nullToEmpty(textBuffer.toString()));
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Clearing here means the buffer holds only text since the latest start tag, so a parent's
		// text before a child element is lost.
		textBuffer = new StringBuilder();

		if (localName.equalsIgnoreCase("drama")) {
			// The Drama is added before its fields are parsed; later end tags fill it in place
			// through the shared reference.
			drama = new Drama();
			result.addDrama(drama);
		}
	}
}
