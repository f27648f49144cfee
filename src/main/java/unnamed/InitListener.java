package unnamed;

/** Notified once the download manager has restored its tasks. */
public interface InitListener {
	void onInit();
}
