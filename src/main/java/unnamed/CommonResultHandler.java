/*
 * Reads a result and a msg element into a CommonResult, leaving code, error and the other shared
 * elements to WalaBaseHandler.
 */
package unnamed;

import com.alteria.model.wala.CommonResult;
import com.alteria.model.wala.Feed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CommonResultHandler extends WalaBaseHandler {
	
	private CommonResult commonResult;
	private final int resultTag = 1;
	private final int msgTag = 2;
	public void startDocument() throws SAXException {
		commonResult = new CommonResult();
	}
	public CommonResultHandler() {
		super();
	}
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The base call clears text and state first, so the positive states set here mark only
		// result and msg.
		super.startElement(uri, localName, qName, attributes);
		if ("result".equals(localName)) {
			state = resultTag;
		}else if("msg".equals(localName)) {
			state = msgTag;
		}
	}
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The base call stores the shared negative-state fields first; this switch then handles
		// result and msg.
		super.endElement(uri, localName, qName);
		switch (state) {
		case resultTag :
			commonResult.result = text.toString().trim();
			break;
		case msgTag :
			commonResult.msg = text.toString().trim();
			break;
		default : 
				
		}
		// Resetting after every end tag keeps a closing parent tag from overwriting result or msg.
		state = 0;
	}
	@Override
	public Feed getResultFeed() {
		return commonResult;
	}

}
