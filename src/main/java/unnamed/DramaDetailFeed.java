package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.Drama;

import java.util.ArrayList;
import java.util.List;

/**
 * DramaDetailFeed
 * 演出详情：返回中的第一个演出
 * */
public class DramaDetailFeed extends Feed {

	private List<Drama> dramas = new ArrayList<Drama>();

	public void addDrama(Drama drama) {
		if (drama != null) dramas.add(drama);
	}

	public Drama getDrama() {
		return dramas.isEmpty() ? null : dramas.get(0);
	}

	public List<Drama> getDramas() {
		return dramas;
	}

}
