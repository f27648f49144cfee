package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.DramaPlayDetail;

/**
 * DramaPlayDetailFeed
 * 场次详情（区域、价格、优惠、座位）
 * */
public class DramaPlayDetailFeed extends Feed {

	private DramaPlayDetail dramaPlayDetail = new DramaPlayDetail();

	public DramaPlayDetail getDramaPlayDetail() {
		return dramaPlayDetail;
	}

	public void setDramaPlayDetail(DramaPlayDetail dramaPlayDetail) {
		this.dramaPlayDetail = dramaPlayDetail;
	}

}
