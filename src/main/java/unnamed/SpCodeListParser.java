/*
 * SAX handler that collects spcode elements into the list of a SpCodeListResult. Each spcode start
 * creates a SpCode and its end appends it; in between, startElement maps each known child name to
 * a code 1 to 7, characters gathers the text, and endElement stores it in the matching SpCode
 * field.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.pay.SpCode;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SpCodeListParser extends GewaraSAXHandler{

	private SpCodeListResult result;
	private int tagCode = 0;
	private StringBuffer buffer;
	
	/**
	 * The entry being filled; replaced at each spcode start.
	 */
	private SpCode spCode;
	
	@Override
	public Feed getFeed() {
		return result;
	}

	@Override
	public void startDocument() throws SAXException {
		result = new SpCodeListResult();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Buffer restarts at every element so only the current leaf's text is stored.
		buffer = new StringBuffer();
		if("spcode".equalsIgnoreCase(localName)){
			spCode = new SpCode();
		}else if ("sdid".equalsIgnoreCase(localName)) {
			tagCode = 1;
		}else if ("remark".equalsIgnoreCase(localName)) {
			tagCode = 2;
		} else if("timefrom".equalsIgnoreCase(localName)){
			tagCode = 3;
		} else if("sendtime".equalsIgnoreCase(localName)){
			tagCode = 4;
		} else if("timeto".equalsIgnoreCase(localName)){
			tagCode = 5;
		} else if("pass".equalsIgnoreCase(localName)){
			tagCode = 6;
		}else if("description".equalsIgnoreCase(localName)){
			tagCode = 7;
		} else {
			tagCode = 0;
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String str = new String(ch, start, length);
		buffer.append(str);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if("spcode".equalsIgnoreCase(localName)){
			result.spCodes.add(spCode);
		}else{
			switch (tagCode) {
			case 1:
				spCode.sdid = StringUtil.formatValue(buffer.toString());
				break;
			case 2:
				String tmpString = buffer.toString();
				spCode.remark = StringUtil.formatValue(tmpString);
				break;
			case 3:
				String timefrom = buffer.toString();
				spCode.timefrom = StringUtil.formatValue(timefrom);
				
				break;
			case 4: //sendtime
				String sendtimeString = buffer.toString();
				spCode.sendtime = StringUtil.formatValue(sendtimeString);
				break;
			case 5: //timeto
				// timeto is only trimmed, while the other fields go through formatValue and
				// description through formatText.
				String timeString = buffer.toString().trim();
				spCode.timeto = timeString;
				break;
			case 6:
				String passString = buffer.toString();
				spCode.pass = StringUtil.formatValue(passString);
				break;
			case 7:
				String dStr = buffer.toString();
				spCode.description = StringUtil.formatText(dStr);
				break;
			default:
				break;
			}
			// Reset after every non-spcode end so a closing tag that set no code leaves the last
			// field as it is.
			tagCode = 0;
		}
	}

	@Override
	public void endDocument() throws SAXException {
		
	}
}
