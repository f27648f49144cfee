/*
 * Keeps the activities of one multi-screen flow, such as "register" or "reserve", so the flow can
 * be closed at once when it completes. Starting a different flow forgets the activities of the
 * previous one without finishing them.
 */
package com.android.core.platform;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityMgr {

	private static ActivityMgr instance;

	private final List<Activity> activities = new ArrayList<Activity>();
	private String flow;

	private ActivityMgr() {
	}

	public static synchronized ActivityMgr getInstance() {
		if (instance == null) {
			instance = new ActivityMgr();
		}
		return instance;
	}

	/** Makes flow the current one; when it differs from the current flow the list is cleared. */
	public void activityReset(String flow) {
		if (!flow.equals(this.flow)) {
			activities.clear();
			this.flow = flow;
		}
	}

	/** Adds activity to the current flow. */
	public void add(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** Finishes every activity of the current flow and empties the list. */
	public void removeAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
