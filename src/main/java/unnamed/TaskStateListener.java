package unnamed;

/** Lifecycle events of download tasks, delivered on the main thread. */
public interface TaskStateListener {
	void onTaskAdded(DownloadStatus task);

	void onTaskDone(DownloadStatus task);

	void onTaskDeleted(String url);

	void onTaskError(DownloadStatus task, Throwable e);
}
