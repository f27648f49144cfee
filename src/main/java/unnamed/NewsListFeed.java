/*
 * Groups news by date entries. addNewsDate appends without a null check, and getNewsDates returns
 * that same list.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.NewsDate;

import java.util.ArrayList;
import java.util.List;

public class NewsListFeed extends Feed{
	
	private List<NewsDate> dates = new ArrayList<NewsDate>();

	public List<NewsDate> getNewsDates() {
		return dates;
	}

	public void addNewsDate(NewsDate date) {
		this.dates.add(date);
	}

}
