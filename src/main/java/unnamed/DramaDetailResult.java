package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.Drama;

import java.util.ArrayList;
import java.util.List;

/**
 * DramaDetailResult
 * 演出列表结果（热门、列表、搜索、广告关联演出）
 * */
public class DramaDetailResult extends Feed {

	private List<Drama> dramas = new ArrayList<Drama>();

	public void addDrama(Drama drama) {
		if (drama != null) dramas.add(drama);
	}

	public List<Drama> getDramas() {
		return dramas;
	}

}
