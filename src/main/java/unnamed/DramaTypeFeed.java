/*
 * Collects drama types in the order they are added. addType keeps nulls, and getDramaTypes returns
 * that same list.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.DramaType;

import java.util.ArrayList;
import java.util.List;

public class DramaTypeFeed extends Feed{
	private List<DramaType> types = new ArrayList<DramaType>();
	
	public void addType(DramaType type){
		types.add(type);
	}

	public List<DramaType> getDramaTypes() {
		return types;
	}
}
