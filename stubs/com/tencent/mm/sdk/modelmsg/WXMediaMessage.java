/* Stand-in for the WeChat SDK's WXMediaMessage (no registry serves the WeChat SDK): the shared item with its title,
 * description and thumbnail. */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public final WXWebpageObject mediaObject;
	public String title;
	public String description;
	public Bitmap thumbImage;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap bitmap) {
		this.thumbImage = bitmap;
	}
}
