/*
 * Uncaught-exception handler installed by AlteRiaApp: logs the crash with its thread and stack
 * trace, then hands it to the handler that was the default before (the system's, which shows the
 * crash and ends the process). With no earlier handler it ends the process itself.
 */
package unnamed;

import android.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler instance;

	private final Thread.UncaughtExceptionHandler previous;

	private CrashHandler(Thread.UncaughtExceptionHandler previous) {
		this.previous = previous;
	}

	/** The one handler; made on first use, remembering the default handler in place then. */
	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
			instance = new CrashHandler(current instanceof CrashHandler ? null : current);
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "Uncaught exception in thread \"" + (thread == null ? "?" : thread.getName()) + "\"", ex);
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}
}
