package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.Activity;
import com.alteria.model.BaseInfo;
import com.alteria.model.RedirectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivityDetailFeed
 * 活动详情：活动、基本信息列表和报名跳转信息（详情、报名、取消报名共用）
 * */
public class ActivityDetailFeed extends Feed {

	private List<Activity> activities = new ArrayList<Activity>();
	/** 基本信息（图标+文字） */
	public List<BaseInfo> baseInfos = new ArrayList<BaseInfo>();
	/** 报名按钮的跳转信息 */
	public RedirectInfo redirectInfo;

	public void addActivity(Activity activity) {
		if (activity != null) activities.add(activity);
	}

	/** 返回中的第一个活动，没有时为null */
	public Activity getActivity() {
		return activities.isEmpty() ? null : activities.get(0);
	}

	public void addBaseInfo(BaseInfo baseInfo) {
		if (baseInfo != null) baseInfos.add(baseInfo);
	}

	public List<BaseInfo> getBaseInfos() {
		return baseInfos;
	}

}
