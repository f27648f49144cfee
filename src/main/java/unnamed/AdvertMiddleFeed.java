package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.AdvertMiddle;

import java.util.ArrayList;
import java.util.List;

/**
 * AdvertMiddleFeed
 * 中部广告列表
 * */
public class AdvertMiddleFeed extends Feed {

	private List<AdvertMiddle> advertMiddles = new ArrayList<AdvertMiddle>();

	public void addAdvertMiddle(AdvertMiddle item) {
		if (item != null) advertMiddles.add(item);
	}

	public List<AdvertMiddle> getAdvertMiddles() {
		return advertMiddles;
	}

}
