/*
 * Opens the screen an AdvertMiddle points at: a related news item, drama, activity or goods item
 * when tag and relatedid are set, otherwise its link as a web page.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.alteria.activities.SlidingClosableWebActivity;
import com.alteria.activities.activity.ActivitiesDetailActivity;
import com.alteria.activities.news.NewsDetailActivity;
import com.alteria.activities.show.GroupBuyingActivity;
import com.alteria.activities.show.ShowDetailActivity;
import com.alteria.model.AdvertMiddle;

public class AdvertUtils {

	public static void openAdvert(Context context, AdvertMiddle advert) {
		if (context == null || advert == null) {
			return;
		}
		Intent intent = null;
		if (StringUtil.isNotEmpty(advert.relatedid) && StringUtil.isNotEmpty(advert.tag)) {
			if (advert.tag.equals("news")) {
				intent = new Intent(context, NewsDetailActivity.class);
				intent.putExtra("newsid", advert.relatedid);
			} else if (advert.tag.equals("drama")) {
				intent = new Intent(context, ShowDetailActivity.class);
				intent.putExtra("dramaid", advert.relatedid);
			} else if (advert.tag.equals("activity")) {
				intent = new Intent(context, ActivitiesDetailActivity.class);
				intent.putExtra("activityid", advert.relatedid);
			} else if (advert.tag.equals("goods")) {
				intent = new Intent(context, GroupBuyingActivity.class);
				intent.putExtra("GOODID", advert.relatedid);
				intent.putExtra("FROM_SOURCE", 8);
			}
		} else if (StringUtil.isNotEmpty(advert.link) && StringUtil.isUrl(advert.link)) {
			intent = new Intent(context, SlidingClosableWebActivity.class);
			intent.putExtra("link", advert.link);
			intent.putExtra("title", advert.title);
		}
		if (intent != null) {
			context.startActivity(intent);
		}
	}
}
