/*
 * File checks and size text for the settings and gallery screens.
 */
package com.android.core.util;

import java.io.File;
import java.util.Locale;

public class FileUtils {

	private FileUtils() {
	}

	/** Whether a file or folder exists at path. */
	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * A byte count as text in KB, or in MB from 1 MB up, with two decimals: 1536 gives "1.50KB",
	 * 3145728 gives "3.00MB".
	 */
	public static String bytes2kb(long bytes) {
		double kb = bytes / 1024.0;
		if (kb >= 1024) {
			return String.format(Locale.US, "%.2fMB", kb / 1024.0);
		}
		return String.format(Locale.US, "%.2fKB", kb);
	}
}
