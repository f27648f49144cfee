package unnamed;

import unnamed.DownloadConstants.DownloadState;

/**
 * Callbacks for the download of a whole drama (all tutorial tracks of one drama).
 */
public final class DramaDownloads {

	private DramaDownloads() {
	}

	public interface DownloadListener {
		void onSizeComputed(String dramaid, long totalSize);

		void onDramaStateChanged(String dramaid, long downloadedSize, DownloadState state);

		void onDramaDone(String dramaid);

		void onDramaFailed();
	}
}
