package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.DramaPlayMonth;

import java.util.ArrayList;
import java.util.List;

public class DramaCalendarFeed extends Feed{
	private List<DramaPlayMonth> months = new ArrayList<DramaPlayMonth>();
	
	public void addMonth(DramaPlayMonth month){
		if(month != null) months.add(month);
	}

	public List<DramaPlayMonth> getMonths() {
		return months;
	}

	/** The first month of the answer (a one-month query has only that one), or null. */
	public DramaPlayMonth getDramaPlayMonth() {
		return months.isEmpty() ? null : months.get(0);
	}
}
