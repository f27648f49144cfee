/* Stand-in for Easemob's ImageMessageBody (no registry serves the Easemob chat SDK): a picture file; its thumbnail is
 * the picture itself. */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
	public ImageMessageBody(File file) {
		super(file);
	}

	public String getThumbnailUrl() {
		return getLocalUrl();
	}
}
