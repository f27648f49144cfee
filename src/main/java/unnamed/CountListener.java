package unnamed;

/** Notified when the number of unfinished download tasks changes. */
public interface CountListener {
	void onCountChanged(int count);
}
