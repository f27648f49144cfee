package unnamed;

import com.android.core.entry.Feed;

import java.util.ArrayList;
import java.util.List;

/**
 * DramaOpusList
 * 剧目花絮列表
 * */
public class DramaOpusList extends Feed {

	private List<DramaOpus> items = new ArrayList<DramaOpus>();

	public void addDramaOpus(DramaOpus opus) {
		if (opus != null) items.add(opus);
	}

	public List<DramaOpus> getItems() {
		return items;
	}

}
