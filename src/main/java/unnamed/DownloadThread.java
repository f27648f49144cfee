package unnamed;

import android.os.Environment;
import android.os.Message;

import com.alteria.model.UpGrade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK named by an UpGrade into AppUpdater.apkFile. Progress goes to the updater's
 * handler as message 1 (arg1 = percent) and completion as message 2. AppUpdater.cancelDownload
 * stops the loop through downloadCancelled.
 */
public class DownloadThread extends Thread {
	private final AppUpdater updater;
	private final UpGrade upgrade;

	public DownloadThread(AppUpdater updater, String name, UpGrade upgrade) {
		super(name);
		this.updater = updater;
		this.upgrade = upgrade;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "com.alteria/download");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			AppUpdater.apkFile = new File(dir, "alteria_" + upgrade.versionCode + ".apk");
			connection = (HttpURLConnection) new URL(upgrade.upGradeUrl).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			int total = connection.getContentLength();
			in = connection.getInputStream();
			out = new FileOutputStream(AppUpdater.apkFile);
			byte[] buffer = new byte[8192];
			long received = 0;
			int lastPercent = -1;
			int count;
			while ((count = in.read(buffer)) != -1) {
				if (AppUpdater.downloadCancelled) {
					return;
				}
				out.write(buffer, 0, count);
				received += count;
				if (total > 0) {
					int percent = (int) (received * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						AppUpdater.downloadProgress = percent;
						send(1, percent);
					}
				}
			}
			out.flush();
			AppUpdater.downloadProgress = 100;
			send(1, 100);
			send(2, 100);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void send(int what, int percent) {
		if (updater.handler == null) {
			return;
		}
		Message msg = updater.handler.obtainMessage();
		msg.what = what;
		msg.arg1 = percent;
		msg.sendToTarget();
	}
}
