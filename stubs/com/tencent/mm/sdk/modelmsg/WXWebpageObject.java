/* Stand-in for the WeChat SDK's WXWebpageObject (no registry serves the WeChat SDK): a web page to share. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
