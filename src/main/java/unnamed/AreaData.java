/*
 * Holds one venue's area answer: a name, an area image address and an ordered list of areas.
 * addArea skips null entries.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.DramaTheatreArea;

import java.util.ArrayList;
import java.util.List;

public class AreaData extends Feed{
	
	public String areaName;
	/** 场馆区域图 */
	public String imageUrl;
	private List<DramaTheatreArea> areas = new ArrayList<DramaTheatreArea>();
	
	public void addArea(DramaTheatreArea area){
		if(area != null) areas.add(area);
	}

	public List<DramaTheatreArea> getAreaList() {
		return areas;
	}
}
