/*
 * Collects play items, skipping null ones. getItems and getPlayItems return the same list, so a
 * change made through either shows in both.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.DramaPlayItem;

import java.util.ArrayList;
import java.util.List;

public class PlayItemList extends Feed{
	private List<DramaPlayItem> items = new ArrayList<DramaPlayItem>();
	
	public void addItem(DramaPlayItem item){
		if(item != null) items.add(item);
	}

	public List<DramaPlayItem> getItems() {
		return items;
	}

	public List<DramaPlayItem> getPlayItems() {
		return items;
	}
}
