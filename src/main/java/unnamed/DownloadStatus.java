package unnamed;

import android.text.TextUtils;

import com.alteria.model.DownloadTaskData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download task: downloads {@link DownloadTaskData#url} into a temp file in
 * the working directory (resuming with a Range request when a partial temp file
 * exists) and renames it to the final file when complete. Runs on the download
 * manager's executor; the state lives in the task data so it is persisted with it.
 */
public class DownloadStatus implements DownloadConstants, Runnable {

	/** Callback of the download manager for one task (called on the download thread). */
	public interface TaskCallback {
		void onBegin(DownloadStatus task);

		void onProgress(DownloadStatus task);

		void onPause(DownloadStatus task);

		void onCancel(DownloadStatus task);

		void onComplete(DownloadStatus task);

		void onError(DownloadStatus task, Throwable e);
	}

	/** minimal interval between two progress callbacks */
	private static final long PROGRESS_INTERVAL = 500;

	private final DownloadManager manager;
	private final DownloadTaskData data;
	private final String workingDir;
	private final TaskCallback callback;
	private final Object runLock = new Object();

	private volatile boolean paused;
	private volatile boolean stopped;
	/** incremented each time the task is handed to the executor, so a stale run stops */
	private volatile int generation;
	private volatile HttpURLConnection connection;

	public DownloadStatus(DownloadManager manager, DownloadTaskData data, String workingDir, TaskCallback callback) {
		this.manager = manager;
		this.data = data;
		this.workingDir = workingDir;
		this.callback = callback;
	}

	public DownloadTaskData getData() {
		return data;
	}

	@Override
	public String getId() {
		return data.url;
	}

	public String getUrl() {
		return data.url;
	}

	@Override
	public String getName() {
		String title = data.getParam("title");
		if (!TextUtils.isEmpty(title)) {
			return title;
		}
		return FileNameUtil.fileNameOf(data.url);
	}

	@Override
	public DownloadState getState() {
		return data.status;
	}

	public void setState(DownloadState state) {
		data.status = state;
	}

	@Override
	public long getTotalSize() {
		return data.totalSize;
	}

	@Override
	public float getProgress() {
		if (data.totalSize <= 0) {
			return 0;
		}
		return data.downloadedSize * 100f / data.totalSize;
	}

	public File getFile() {
		String name = FileNameUtil.fileNameOf(data.url);
		return TextUtils.isEmpty(name) ? null : new File(workingDir, name);
	}

	public File getTempFile() {
		File file = getFile();
		return file == null ? null : new File(file.getPath() + ".tmp");
	}

	/** Called by the manager right before the task is submitted to its executor. */
	public void markRunning() {
		generation++;
		paused = false;
		stopped = false;
		data.status = DownloadState.DOWNLOADING;
	}

	/** Requests the running download to stop and report a pause. */
	public void pause() {
		paused = true;
	}

	/** Requests the running download to stop without reporting anything. */
	public void stop() {
		stopped = true;
	}

	/** Releases the network connection of a running download. */
	public void cleanup() {
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	/**
	 * Clears the pause / stop requests and syncs the downloaded size with the temp
	 * file on disk; the state itself is left to the caller.
	 */
	public void reset() {
		paused = false;
		stopped = false;
		if (data.status != DownloadState.DONE) {
			File temp = getTempFile();
			data.downloadedSize = temp != null && temp.exists() ? temp.length() : 0;
		}
	}

	private boolean interrupted(int runGeneration) {
		return runGeneration != generation || paused || stopped;
	}

	@Override
	public void run() {
		synchronized (runLock) {
			int runGeneration = generation;
			if (interrupted(runGeneration)) {
				finishInterrupted(runGeneration);
				return;
			}
			callback.onBegin(this);
			try {
				download(runGeneration);
			} catch (Throwable e) {
				if (interrupted(runGeneration)) {
					finishInterrupted(runGeneration);
				} else {
					callback.onError(this, e);
				}
			} finally {
				HttpURLConnection conn = connection;
				connection = null;
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	private void finishInterrupted(int runGeneration) {
		if (runGeneration != generation) {
			// the task was re-submitted meanwhile, the newer run reports
			return;
		}
		if (paused) {
			callback.onPause(this);
		} else if (stopped) {
			callback.onCancel(this);
		}
	}

	private void download(int runGeneration) throws Exception {
		File file = getFile();
		File temp = getTempFile();
		if (file == null) {
			throw new FatalException("invalid url: " + data.url);
		}
		if (file.exists() && (data.totalSize <= 0 || file.length() == data.totalSize)) {
			throw new FileExistsException(file.getAbsolutePath());
		}
		if (manager.isInStorage(workingDir)) {
			if (!FileNameUtil.isSdCardMounted()) {
				throw new SdCardMissingException("sd card missing");
			}
			if (!FileNameUtil.isSdCardWritable()) {
				throw new SdCardReadOnlyException("sd card read only");
			}
		}
		FileNameUtil.ensureDirectory(workingDir);

		long start = temp.exists() ? temp.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(data.url).openConnection();
		connection = conn;
		conn.setConnectTimeout(manager.getTimeout());
		conn.setReadTimeout(manager.getTimeout());
		conn.setRequestProperty("Accept-Encoding", "identity");
		if (start > 0) {
			conn.setRequestProperty("Range", "bytes=" + start + "-");
		}
		int code = conn.getResponseCode();
		long total;
		if (code == HttpURLConnection.HTTP_PARTIAL) {
			long length = conn.getContentLength();
			total = length >= 0 ? start + length : data.totalSize;
		} else if (code == HttpURLConnection.HTTP_OK) {
			start = 0;
			total = conn.getContentLength();
		} else if (code == 416 && start > 0 && start == data.totalSize) {
			// temp file already holds the whole content
			total = start;
		} else if (code == 416) {
			temp.delete();
			data.downloadedSize = 0;
			throw new RetryableException("range not satisfiable, restart: " + data.url);
		} else if (code >= 500) {
			throw new RetryableException("http " + code + ": " + data.url);
		} else {
			throw new FatalException("http " + code + ": " + data.url);
		}
		if (total > 0) {
			data.totalSize = total;
			if (!manager.hasFreeSpace(total - start)) {
				throw new FatalException("not enough space for " + data.url);
			}
		}

		data.downloadedSize = start;
		if (total <= 0 || start < total) {
			copyBody(conn, temp, start, runGeneration);
		}
		if (interrupted(runGeneration)) {
			finishInterrupted(runGeneration);
			return;
		}
		if (total > 0 && data.downloadedSize < total) {
			throw new RetryableException("connection closed at " + data.downloadedSize + "/" + total);
		}
		if (total <= 0) {
			data.totalSize = data.downloadedSize;
		}
		if (file.exists()) {
			file.delete();
		}
		if (!temp.renameTo(file)) {
			throw new IOException("cannot rename " + temp + " to " + file);
		}
		callback.onProgress(this);
		callback.onComplete(this);
	}

	private void copyBody(HttpURLConnection conn, File temp, long start, int runGeneration) throws IOException {
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			in = conn.getInputStream();
			out = new RandomAccessFile(temp, "rw");
			out.setLength(start);
			out.seek(start);
			byte[] buffer = new byte[manager.getBufferSize()];
			long lastNotify = 0;
			int read;
			while (!interrupted(runGeneration) && (read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				data.downloadedSize += read;
				long now = System.currentTimeMillis();
				if (now - lastNotify >= PROGRESS_INTERVAL) {
					lastNotify = now;
					callback.onProgress(this);
				}
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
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
