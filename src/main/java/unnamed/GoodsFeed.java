/*
 * Collects Good entries in the order they are added. getGoodsList returns that same list.
 */
package unnamed;

import com.android.core.entry.Feed;

import java.util.ArrayList;
import java.util.List;

public class GoodsFeed extends Feed{
	
	private List<Good> entries = new ArrayList<Good>();
	
	public List<Good> getGoodsList(){
		return entries;
	}

	public void addEntry(Good good) {
		entries.add(good);
	}

}
