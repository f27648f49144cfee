package unnamed;

/** Progress events of a running download task. */
public interface TaskListener {
	void onTaskBegin(DownloadStatus task);

	void onTaskUpdate(DownloadStatus task);

	void onTaskPause(DownloadStatus task);
}
