/*
 * Reads a version-upgrade description into an UpGrade created at document start. The fields are
 * version code and name, upgrade URL, forced and specific version, and a remark. Element names are
 * matched exactly, case included. Each start tag resets the text buffer and sets a state, and the
 * end tag stores the trimmed text for that state as a string.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.UpGrade;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UpGradeHandler extends GewaraSAXHandler {
	
	private UpGrade upGrade;
	private int state;
	private StringBuffer text;
	private final int versionCodeTag = 1;
	private final int versionNameTag = 2;
	private final int upgradeUrlTag = 3;
	private final int forceVersionTag = 4;
	private final int specificVersionTag = 5;
	private final int remarkTag = 6;

	@Override
	public Feed getFeed() {
		return upGrade;
	}
	 public void characters(char[] ch, int start, int length)
		throws SAXException {
		   String theString = new String(ch, start, length);
		   text.append(theString);
	 }
	 
	 public void startDocument() throws SAXException {
		super.startDocument();
		upGrade = new UpGrade();
	}
	 public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		 super.startElement(uri, localName, qName, attributes);
		 // The text collected after this start tag is what the matching end tag stores.
		 text = new StringBuffer();
		 if (localName.equals("versionCode")) {
			 state = versionCodeTag;
		 } else if (localName.equals("versionName")) {
			 state = versionNameTag;
		 } else if (localName.equals("upgradeUrl")) {
			 state = upgradeUrlTag;
		 }else if(localName.equals("foceversion")){
			 state = forceVersionTag;
		 }else if(localName.equals("specificversion")){
			 state = specificVersionTag;
		 }else if(localName.equals("remark")){
			 state = remarkTag;
		 }else {
			 state = 0;
		 }
	}
	 public void endElement(String uri, String localName, String qName)
		throws SAXException {
		 // state changes only at the next start tag or in the default branch. Values are stored
		 // trimmed but otherwise unchecked, e.g. " 2.1 " becomes "2.1".
		 switch(state) {
		 case versionCodeTag :
			 upGrade.versionCode = text.toString().trim();
			 break;
		 case versionNameTag :
			 upGrade.versionName = text.toString().trim();
			 break;
		 case upgradeUrlTag :
			 upGrade.upGradeUrl = text.toString().trim();
			 break;
		 case forceVersionTag :
			 upGrade.foceversion = text.toString().trim();
			 break;
		 case specificVersionTag :
			 upGrade.specificversion = text.toString().trim();
			 break;
		 case remarkTag :
			 upGrade.remark = text.toString().trim();
			 break;
		 default :
			 state = 0;
		 }
	}
}
