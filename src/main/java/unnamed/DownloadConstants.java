package unnamed;

/**
 * Read-only view of a download task plus the state / priority constants that are
 * persisted (by ordinal) in the download tables. Keep the enum order stable.
 */
public interface DownloadConstants {

	enum DownloadState {
		NONE, WAITING, DOWNLOADING, PAUSED, DONE, FAILED, BROKEN
	}

	enum DownloadPriority {
		NORMAL
	}

	/** @return the task id, which is the task url */
	String getId();

	String getName();

	DownloadState getState();

	/** @return download progress in percent, 0 - 100 */
	float getProgress();

	long getTotalSize();
}
