/* Stand-in for Easemob's PathUtil (no registry serves the Easemob chat SDK): where chat pictures are kept. */
package com.easemob.util;

import android.os.Environment;

import java.io.File;

public class PathUtil {
	private static final PathUtil INSTANCE = new PathUtil();

	public static PathUtil getInstance() {
		return INSTANCE;
	}

	public File getImagePath() {
		return new File(Environment.getExternalStorageDirectory(), "chat/image");
	}
}
