/*
 * Parses an activity-list XML response with SAX into an ActivityListFeed. Each activity start tag
 * creates an Activity and appends it to the feed at once, and each later closing field tag writes
 * its text into that most recent Activity. The code and error tags set fields on the feed itself,
 * and getFeed returns the feed once parsing ends.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.Activity;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 活动列表的解析
 */
public class ActivityHandler extends GewaraSAXHandler {

	/**
	 * Built once per handler; parsing a second document with the same instance adds to the same
	 * list.
	 */
	private ActivityListFeed result = new ActivityListFeed();

	/**
	 * Reset at every start tag, so it holds only the text written since the most recent start tag.
	 */
	private StringBuffer textBuffer;

	private Activity activity;

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		// Text may arrive in several chunks for one element, hence the append.
		String text = new String(ch, start, length);
		textBuffer.append(text);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		textBuffer = new StringBuffer();
		if (localName.equalsIgnoreCase("activity")) {
			activity = new Activity();
			// Appended before its fields are read; the field tags below change this already-listed
			// object.
			result.addActivity(activity);
		}

	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		super.endElement(namespaceURI, localName, qName);

		// No section tracking here: a field tag is matched by name alone and always goes to the
		// latest Activity.
		if (localName.equalsIgnoreCase("title")) {
			activity.title = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("logo")) {
			activity.logo = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("bodyFirstPic")) {
			activity.bodyFirstPic = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("membercount")) {
			activity.membercount = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("clickedtimes")) {
			activity.clickedtimes = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("collectedtimes")) {
			activity.collectedtimes = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("starttime")) {
			activity.starttime = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("endtime")) {
			activity.endtime = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("startdate")) {
			activity.startdate = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("replycount")) {
			activity.replycount = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("enddate")) {
			activity.enddate = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("activityid")) {
			activity.activityid = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("pointx")) {
			activity.pointx = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("pointy")) {
			activity.pointy = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("code")) {
			// code and error describe the whole response and are stored on the feed, not on an
			// Activity.
			result.code = StringUtil.clean(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("error")) {
			result.error = StringUtil.clean(textBuffer.toString());

		}

	}

	@Override
	public Feed getFeed() {
		return result;
	}

}
