package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/**
 * File and storage helpers of the download subsystem.
 */
public final class FileNameUtil {

	private FileNameUtil() {
	}

	/**
	 * Builds the local file name of a download url: the last path segment of the
	 * url without query and fragment, with characters that are not allowed in
	 * file names replaced by '_'.
	 * 
	 * @return the file name, or null if the url has no usable last segment
	 */
	public static String fileNameOf(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String path = url;
		int cut = path.indexOf('#');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		cut = path.indexOf('?');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		int scheme = path.indexOf("://");
		if (scheme >= 0) {
			path = path.substring(scheme + 3);
			int slash = path.indexOf('/');
			// host only, no path
			if (slash < 0) {
				return null;
			}
			path = path.substring(slash);
		}
		String name = path.substring(path.lastIndexOf('/') + 1).trim();
		if (name.length() == 0 || ".".equals(name) || "..".equals(name)) {
			return null;
		}
		return name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/** Same as {@link #fileNameOf(String)}. */
	public static String getFileName(String url) {
		return fileNameOf(url);
	}

	/** Creates the directory (and its parents) if it does not exist yet. */
	public static boolean ensureDirectory(String dir) {
		if (TextUtils.isEmpty(dir)) {
			return false;
		}
		File file = new File(dir);
		return file.isDirectory() || file.mkdirs();
	}

	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public static boolean isSdCardWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * @return true if the file system holding dir has at least the given number of
	 *         bytes available
	 */
	public static boolean hasFreeSpace(String dir, long bytes) {
		if (TextUtils.isEmpty(dir)) {
			return false;
		}
		File file = new File(dir);
		while (file != null && !file.exists()) {
			file = file.getParentFile();
		}
		if (file == null) {
			return false;
		}
		try {
			StatFs stat = new StatFs(file.getAbsolutePath());
			long available = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
			return available >= bytes;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
