package unnamed;

import android.text.TextUtils;

import com.alteria.model.DownloadTaskData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks a finished download: the file must exist, its size must match the
 * expected total size (when known) and, if the task carries an "md5" param, its
 * MD5 digest must match.
 */
public class FileVerifier {

	public static final String PARAM_MD5 = "md5";

	public boolean verify(DownloadStatus task) {
		File file = task.getFile();
		if (file == null || !file.isFile()) {
			return false;
		}
		DownloadTaskData data = task.getData();
		if (data.totalSize > 0 && file.length() != data.totalSize) {
			return false;
		}
		String expected = data.getParam(PARAM_MD5);
		if (!TextUtils.isEmpty(expected)) {
			String actual = md5Of(file);
			return actual != null && actual.equalsIgnoreCase(expected.trim());
		}
		return true;
	}

	/** @return lower-case hex MD5 of the file, or null if it cannot be read */
	public static String md5Of(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
