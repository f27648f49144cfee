/*
 * Parses a city-list XML response with SAX into a CityListFeed, giving each City the province name
 * read most recently. startDocument creates a fresh feed, and startElement sets a state code for
 * each field tag. endElement stores the buffered text by that code or, on a city closing tag,
 * attaches the province and adds the City. Tag names here match case-sensitively.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.City;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CityHandler extends GewaraSAXHandler {
	private CityListFeed result;
	private StringBuffer textBuffer;
	private City city;

	private int state = 0;
	private final int PROVINCE_NAME_TAG = 3;
	private final int CITY_CODE_TAG = 4;
	private final int CITY_NAME_TAG = 5;
	private final int SHORT_NAME_TAG = 6;
	/**
	 * Carried across cities: when one provincename element is followed by two city elements, both
	 * cities get that province until another provincename appears.
	 */
	private String provinceName;


	@Override
	public Feed getFeed() {
		return result;
	}


	@Override
	public void startDocument() throws SAXException {
		city = new City();
		result = new CityListFeed();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		textBuffer = new StringBuffer();
		if ("provincename".equals(localName)) {
			state = PROVINCE_NAME_TAG; 
		} else if ("city".equals(localName)) {
			// Replaces the placeholder made in startDocument; field tags before any city tag fill
			// that placeholder.
			city = new City();
		} else if ("cityname".equals(localName)) {
			state = CITY_NAME_TAG;
		} else if ("citycode".equals(localName)) {
			state = CITY_CODE_TAG;
		} else if ("shortname".equals(localName)) {
			state = SHORT_NAME_TAG;
		} else {
			state = 0;
		}
	}
	

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String data = new String(ch, start, length);
		textBuffer.append(data);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if ("city".equals(localName)) {
			city.provincename = provinceName;
			// Added at its closing tag, after its fields are set.
			result.addCity(city);
		} else {
			switch (state) {
			case PROVINCE_NAME_TAG:
				provinceName = StringUtil.cleanValue(textBuffer.toString());
				break;
			case CITY_CODE_TAG:
				city.citycode = StringUtil.cleanValue(textBuffer.toString());
				break;
			case CITY_NAME_TAG:
				city.cityname = StringUtil.cleanValue(textBuffer.toString());
				break;
			case SHORT_NAME_TAG:
				city.shortname =  StringUtil.cleanValue(textBuffer.toString());
				break;
			default:
				state = 0;
				break;
			}
		}
	}
}
