/*
 * Tells which process the code runs in. Push and map services run in their own processes, where
 * the Application is created again; only the main process (named after the package) sets up the
 * app.
 */
package com.android.core.util;

import android.app.ActivityManager;
import android.content.Context;

import com.android.core.entry.Static;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class ProcessUtil {

	/** Name of the current process, or null when it cannot be found. */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		if (context != null) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo info : processes) {
					if (info.pid == pid) {
						return info.processName;
					}
				}
			}
		}
		return readCmdline();
	}

	/** Whether this is the app's main process; Static.CONTEXT must be set. */
	public static boolean isCurMainProcess() {
		Context context = Static.CONTEXT;
		if (context == null) {
			return false;
		}
		String name = getCurProcessName(context);
		// With no way to tell, assume the main process, which is where nearly all code runs.
		return name == null || name.equals(context.getApplicationInfo().processName);
	}

	/** The process name as the kernel has it in /proc/self/cmdline (NUL-terminated). */
	private static String readCmdline() {
		FileInputStream in = null;
		try {
			in = new FileInputStream("/proc/self/cmdline");
			byte[] buffer = new byte[256];
			int length = in.read(buffer);
			int end = 0;
			while (end < length && buffer[end] != 0) {
				end++;
			}
			return end > 0 ? new String(buffer, 0, end, "UTF-8").trim() : null;
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
	}
}
