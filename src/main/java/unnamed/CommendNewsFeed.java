/*
 * Gathers recommended news items into a list. addNews drops null items, and getNewsList returns
 * that same list object.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.News;

import java.util.ArrayList;
import java.util.List;

public class CommendNewsFeed extends Feed {
	
	private List<News> newsItems = new ArrayList<News>();

	public List<News> getNewsList() {
		return newsItems;
	}
	
	public void addNews(News news){
		if(news != null) newsItems.add(news);
	}
	
}
