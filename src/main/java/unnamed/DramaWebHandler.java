/*
 * Turns an in-app link URL into navigation. handleUrl reads the pageid query parameter and, for
 * values "0" through "8", starts the matching screen with the id it needs as an Intent extra. It
 * returns true when it started a screen and false otherwise. On the false path it first passes the
 * WebView and URL to the optional UrlCallback, so the caller can deal with the link itself. Every
 * page except "0" needs its own id parameter, and a missing or empty id takes the same unhandled
 * path as an unknown pageid.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.alteria.activities.BaseActivity;
import com.alteria.activities.MainActivity;
import com.alteria.activities.SlidingClosableWebActivity;
import com.alteria.activities.activity.ActivitiesDetailActivity;
import com.alteria.activities.news.NewsDetailActivity;
import com.alteria.activities.show.GroupBuyingActivity;
import com.alteria.activities.show.ShowCollectionActivity;
import com.alteria.activities.show.ShowDetailActivity;
import com.alteria.activities.tickets.SelectTicketActivity;

public class DramaWebHandler {

	/**
	 * 0    首页 1    剧目详情 2    订票 3    资讯详情 4    活动详情 5    外部链接 6    view观 7    超值团购 8   push-剧目
	 */
	public static boolean handleUrl(BaseActivity activity, WebView v, String url, UrlCallback callback) {

		// Starts as handled. Each branch that cannot open a screen clears it after invoking the
		// callback.
		boolean ret = true;
		Uri uri = Uri.parse(url);

		// pageid is compared as a string, so a missing parameter (null) or a value such as "01"
		// falls through to the final else.
		String pageid = uri.getQueryParameter("pageid");

		// Page "0" opens MainActivity and needs no other parameter, so it is always reported as
		// handled.
		if ("0".equals(pageid)) {
			activity.startActivity(new Intent(activity, MainActivity.class));

		} else if ("1".equals(pageid)) {
			String dramaid = uri.getQueryParameter("dramaid");
			if (StringUtil.isNotEmpty(dramaid)) {
				Intent intent = new Intent(activity,  ShowDetailActivity.class);
				intent.putExtra("dramaid", dramaid);
				activity.startActivity(intent);
			} else {// 没有的话调用回调
				if (callback != null) {
					callback.onUrlNotHandled(v, url);
				}
				ret = false;
			}
		} else if ("2".equals(pageid)) {
			String dramaid = uri.getQueryParameter("dramaid");

			if (StringUtil.isNotEmpty(dramaid)) {
				Intent intent = new Intent(activity, SelectTicketActivity.class);
				intent.putExtra("dramaid", dramaid);
				activity.startActivity(intent);
			} else {// 没有的话调用回调
				if (callback != null) {
					callback.onUrlNotHandled(v, url);
				}
				ret = false;
			}
		} else if ("3".equals(pageid)) {
			// News links carry their id in the nid parameter, but the extra is put under the key
			// newsid.
			String newsId = uri.getQueryParameter("nid");

			if (StringUtil.isNotEmpty(newsId)) {
				Intent intent = new Intent(activity, NewsDetailActivity.class);
				intent.putExtra("newsid", newsId);
				activity.startActivity(intent);
			} else {// 没有的话调用回调
				if (callback != null) {
					callback.onUrlNotHandled(v, url);
				}
				ret = false;
			}
		} else if ("4".equals(pageid)) {
			String activityid = uri.getQueryParameter("activityid");
			if (StringUtil.isNotEmpty(activityid)) {
				Intent intent = new Intent(activity, ActivitiesDetailActivity.class);
				intent.putExtra("activityid", activityid);
				activity.startActivity(intent);
			} else {// 没有的话调用回调
				if (callback != null) {
					callback.onUrlNotHandled(v, url);
				}
				ret = false;
			}
		} else if ("5".equals(pageid)) {
			// The target web page travels in the link parameter, which getQueryParameter returns
			// already decoded, and it is opened in SlidingClosableWebActivity.
			String link = uri.getQueryParameter("link");
			if (StringUtil.isNotEmpty(link)) {
				Intent intent = new Intent(activity, SlidingClosableWebActivity.class);
				intent.putExtra("link", link);
				activity.startActivity(intent);
			} else {// 没有的话调用回调
				if (callback != null) {
					callback.onUrlNotHandled(v, url);
				}
				ret = false;
			}
		} else if ("6".equals(pageid)) {

			String adid = uri.getQueryParameter("adid");
			if (StringUtil.isNotEmpty(adid)) {
				Intent intent = new Intent(activity, ShowCollectionActivity.class);
				intent.putExtra("adid", adid);
				activity.startActivity(intent);
			} else {// 没有的话调用回调
				if (callback != null) {
					callback.onUrlNotHandled(v, url);
				}
				ret = false;
			}
		} else if ("7".equals(pageid)) {
			String goodsid = uri.getQueryParameter("goodsid");
			if (StringUtil.isNotEmpty(goodsid)) {
				Intent intent = new Intent(activity, GroupBuyingActivity.class);
				// The group-buying screen receives its id under the upper-case extra key GOODID,
				// unlike the lower-case keys used in the other branches.
				intent.putExtra("GOODID", goodsid);
				activity.startActivity(intent);
			} else {// 没有的话调用回调
				if (callback != null) {
					callback.onUrlNotHandled(v, url);
				}
				ret = false;
			}
		} else if ("8".equals(pageid)) {
			// push 的剧目，标记 push_or_url 后打开剧目详情

			String dramaid = uri.getQueryParameter("dramaid");

			// Opens the same screen as page "1", plus a push_or_url extra set to true.
			if (StringUtil.isNotEmpty(dramaid)) {
				Intent intent = new Intent(activity, ShowDetailActivity.class);
				intent.putExtra("dramaid", dramaid);
				intent.putExtra("push_or_url", true);
				activity.startActivity(intent);
			} else {// 没有的话调用回调
				if (callback != null) {
					callback.onUrlNotHandled(v, url);
				}
				ret = false;
			}
		}else {
			if (callback != null) {
				callback.onUrlNotHandled(v, url);
			}
			ret = false;
		}

		return ret;
	}

	/**
	 * Receives links that handleUrl did not act on, together with the WebView they came from. It
	 * is not called for links that opened a screen.
	 */
	public static interface UrlCallback {
		void onUrlNotHandled(WebView v, String url);
	}
}
