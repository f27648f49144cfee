package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.County;

import java.util.ArrayList;
import java.util.List;

/**
 * CountyFeed
 * 区县列表
 * */
public class CountyFeed extends Feed {

	private List<County> counties = new ArrayList<County>();

	public void addCounty(County item) {
		if (item != null) counties.add(item);
	}

	public List<County> getCounties() {
		return counties;
	}

}
