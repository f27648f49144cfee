/*
 * Collects reserve dates in the order they are added. addDate keeps nulls, and getDateList returns
 * that same list.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.ReserveDate;

import java.util.ArrayList;
import java.util.List;

public class ReserveDateFeed extends Feed{
	
	private List<ReserveDate> dates = new ArrayList<ReserveDate>();
	public void addDate(ReserveDate date){
		dates.add(date);
	}
	public List<ReserveDate> getDateList() {
		return dates;
	}
}
