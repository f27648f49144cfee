/*
 * Parses an activity-detail XML response with SAX into an ActivityDetailFeed. startElement starts
 * a fresh text buffer for each tag and opens new Activity, BaseInfo or RedirectInfo objects.
 * endElement copies the collected text into whichever object the closing tag belongs to. The state
 * field remembers which section was opened last, so tags that appear both in the activity and in
 * redirectInfo land in the right object. After the parser finishes, getFeed hands back the single
 * feed built during parsing.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.Activity;
import com.alteria.model.BaseInfo;
import com.alteria.model.RedirectInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 活动详情的解析
 */
public class ActivityDetailHandler extends GewaraSAXHandler {

	/**
	 * Created once per handler and never replaced, so every activity, base info and redirect info
	 * parsed by this instance accumulates in this one feed.
	 */
	private ActivityDetailFeed result = new ActivityDetailFeed();

	private StringBuffer textBuffer;

	private Activity activity;

	// 1: activity, 2: baseInfos, 3: redirectInfo
	protected int state = 0;

	private BaseInfo baseInfo;
	private RedirectInfo redirectInfo;

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		// A SAX parser may split one element's text across several calls, so chunks are appended
		// rather than assigned.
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
		// Each start tag discards earlier text, so a closing tag sees only text written after the
		// most recent start tag.
		textBuffer = new StringBuffer();
		if (localName.equalsIgnoreCase("activity")) {
			state = 1;
			activity = new Activity();
			// The Activity joins the feed before its fields exist; later assignments fill in this
			// same object.
			result.addActivity(activity);
		} else if (localName.equalsIgnoreCase("baseInfos")) {
			state = 2;
		} else if (localName.equalsIgnoreCase("baseInfo")) {
			// Does not change state, so a base info nested in baseInfos keeps state 2.
			baseInfo = new BaseInfo();
		} else if (localName.equalsIgnoreCase("redirectInfo")) {
			state = 3;
			// This object reaches the feed only when its closing tag is seen.
			redirectInfo = new RedirectInfo();
		}

	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		super.endElement(namespaceURI, localName, qName);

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
		} else if (localName.equalsIgnoreCase("priceinfo")) {
			activity.priceinfo = StringUtil.clean(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("starttime")) {
			activity.starttime = StringUtil.clean(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("endtime")) {
			activity.endtime = StringUtil.clean(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("startdate")) {
			activity.startdate = StringUtil.clean(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("enddate")) {
			activity.enddate = StringUtil.clean(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("replycount")) {
			activity.replycount = StringUtil.clean(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("activityid")) {
			activity.activityid = StringUtil.clean(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("address")) {
			activity.address = StringUtil.clean(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("headpic")) {
			activity.headpic = StringUtil.clean(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("nickname")) {
			activity.nickname = StringUtil.clean(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("pointx")) {
			activity.pointx = StringUtil.clean(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("pointy")) {
			activity.pointy = StringUtil.clean(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("content")) {
			// Content goes through cleanContent instead of clean, the helper used for every other
			// field.
			activity.content = StringUtil.cleanContent(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("isJoin")) {
			activity.isJoin = StringUtil.clean(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("code")) {
			result.code = StringUtil.clean(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("error")) {
			result.error = StringUtil.clean(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("joinUrl")) {
			// Routed by the last opened section: after redirectInfo opens (state 3) the value goes
			// to redirectInfo, after activity opens (state 1) it goes to the activity, and under
			// baseInfos (state 2) it is dropped.
			if (state == 1) {
				activity.joinUrl = StringUtil.clean(textBuffer.toString());
			} else if (state == 3) {
				redirectInfo.joinUrl = StringUtil.clean(textBuffer.toString());
			}
		} else if (localName.equalsIgnoreCase("isJointForm")) {
			if (state == 1) {
				activity.isJointForm = StringUtil.clean(textBuffer.toString());
			} else if (state == 3) {
				redirectInfo.isJointForm = StringUtil.clean(textBuffer.toString());
			}
		} else if (localName.equalsIgnoreCase("activityDescribe")) {
			if (state == 1) {
				activity.activityDescribe = StringUtil.clean(textBuffer.toString());
			} else if (state == 3) {
				redirectInfo.activityDescribe = StringUtil.clean(textBuffer
						.toString());
			}
		} else if (localName.equalsIgnoreCase("baseInfo")) {
			// Added at its closing tag, after its textInfo and iconInfo children have been stored.
			result.addBaseInfo(baseInfo);
		} else if (localName.equalsIgnoreCase("textInfo")) {
			baseInfo.textInfo = StringUtil.clean(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("iconInfo")) {
			baseInfo.iconInfo = StringUtil.clean(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("redirectInfo")) {
			// Plain assignment, so when several redirectInfo sections occur only the last one
			// stays on the feed.
			result.redirectInfo = redirectInfo;
		} else if (localName.equalsIgnoreCase("isWriteWala")) {
			// Stored only inside the redirectInfo section; the text is ignored in any other
			// section.
			if (state == 3) {
				redirectInfo.isWriteWala = StringUtil.clean(textBuffer.toString());
			}
		} else if (localName.equalsIgnoreCase("canClick")) {
			if (state == 3) {
				redirectInfo.canClick = StringUtil.clean(textBuffer.toString());
			}
		} else if (localName.equalsIgnoreCase("cancelable")) {
			if (state == 3) {
				redirectInfo.cancelable = StringUtil.clean(textBuffer.toString());
			}
		}

	}

	@Override
	public Feed getFeed() {
		return result;
	}

}
