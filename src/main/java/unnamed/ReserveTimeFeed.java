/*
 * Collects reserve times in the order they are added. addTime keeps nulls, and getTimeList returns
 * that same list.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.ReserveTime;

import java.util.ArrayList;
import java.util.List;

public class ReserveTimeFeed extends Feed{
	
	private List<ReserveTime> times = new ArrayList<ReserveTime>();
	public void addTime(ReserveTime time){
		times.add(time);
	}
	public List<ReserveTime> getTimeList() {
		return times;
	}
}
