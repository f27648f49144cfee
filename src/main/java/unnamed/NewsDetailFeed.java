/*
 * Holds one news item, which is null until setNews is called.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.News;

public class NewsDetailFeed extends Feed{

	private News news;

	public News getNews() {
		return news;
	}

	public void setNews(News news) {
		this.news = news;
	}
}
