package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivityListFeed
 * 活动列表
 * */
public class ActivityListFeed extends Feed {

	private List<Activity> activities = new ArrayList<Activity>();

	public void addActivity(Activity activity) {
		if (activity != null) activities.add(activity);
	}

	public List<Activity> getActivities() {
		return activities;
	}

}
