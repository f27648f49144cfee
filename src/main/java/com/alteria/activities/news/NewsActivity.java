/*
 * Shows a list of news grouped by date, with a sliding header of recommended news, loaded through
 * two chained requests. Setup first asks NewsApi for the recommended items. onLoadSuccess or
 * onLoadFailed(boolean) then always requests the date-grouped list from its start (null date), and
 * that result arrives in onSuccess. Pull-down and a city-change broadcast restart the chain with
 * noCache true, while pull-up requests the groups after the last loaded date. All results share
 * newsDates, which the adapter reads directly, and the isRefreshing flag decides whether a result
 * replaces or extends that list.
 */
package com.alteria.activities.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.layout.AdvertView;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.News;
import com.alteria.model.NewsDate;
import com.alteria.views.NewsSliderView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateUtils;
import unnamed.NewsApi;
import unnamed.NewsListAdapter;
import unnamed.StringUtil;

/*
 * 头条
 */
@Deprecated
public class NewsActivity extends BaseActivity implements
		NewsApi.CommendListCallback, NewsApi.NewsByDateCallback {

	private PinkActionBar actionBar;
	private PullToRefreshPinnedSectionListView listView;
	private CommonLoadView loadView;
	private NewsListAdapter adapter = null;
	/**
	 * Handed to the adapter by reference, so it is cleared and refilled in place and followed by
	 * notifyDataSetChanged instead of being replaced.
	 */
	private List<NewsDate> newsDates = new ArrayList<NewsDate>();
	private BroadcastReceiver receiver;
	/**
	 * Set by pull-down, pull-up and the city reload. While it is true, onSuccess keeps earlier
	 * groups unless noCache is set, and onNewsByDateStart skips the full-screen loading view.
	 */
	private boolean isRefreshing = false;

	// header
	private AdvertView advertView;
	private View headerView;
	/**
	 * Guards addHeaderView so that repeated recommended loads reuse one header instead of stacking
	 * copies of it.
	 */
	private boolean isHeaderAdded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// A city change makes the loaded content outdated, so it triggers the same uncached reload
		// as pull-down.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if ("change_setting_city"
						.equalsIgnoreCase(intent.getAction())) {
					reloadNews();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("change_setting_city");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (advertView != null) {
			advertView.stopAutoScroll();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (advertView != null) {
			advertView.startAutoScroll();
		}
	}

	private void initViews() {
		actionBar = (PinkActionBar) findViewById(R.id.news_pink_actionbar);
		actionBar.setTitle("头条");
		actionBar.setLeftKeyVisible(View.GONE);
		actionBar.setRightKeyVisible(View.GONE);
		listView = (PullToRefreshPinnedSectionListView) findViewById(R.id.lv_news);
		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedSectionListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<PinnedSectionListView> refreshView) {
				reloadNews();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<PinnedSectionListView> refreshView) {
				// The paging key is the date of the last loaded group. For example, with three
				// groups loaded, newsDates.get(2).date asks for what follows it. With no groups
				// there is nothing to page from, so the pull starts no request.
				int pagecount = newsDates.size();
				if (pagecount > 0) {
					isRefreshing = true;
					NewsApi.loadNewsByDate(
							newsDates.get(pagecount - 1).date,
							DateUtils.getCityCode(), NewsActivity.this, false);
				}
			}
		});
		// news head
		NewsApi.loadCommendNews(DateUtils.getCityCode(), NewsActivity.this,
				false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only entries carrying a news object open the detail screen; taps on other
				// entries are ignored.
				Object item = parent.getAdapter().getItem(position);
				if (item instanceof NewsDate && ((NewsDate) item).news != null) {
					openNewsDetail(((NewsDate) item).news.newsId);
				}

			}
		});
		// Retrying from the failure view restarts the whole chain, recommended items first, with
		// cached data allowed.
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

			@Override
			public void commonLoad() {
				NewsApi.loadCommendNews(DateUtils.getCityCode(),
						NewsActivity.this, false);
			}
		});
	}

	/**
	 * noCache true makes onSuccess clear the old groups even though isRefreshing is set, so
	 * pull-down replaces the list rather than extending it.
	 */
	private void reloadNews() {
		isRefreshing = true;
		NewsApi.loadCommendNews(DateUtils.getCityCode(), NewsActivity.this,
				true);
	}

	/**
	 * The header view and its AdvertView are created once and reused, and each call replaces all
	 * slides and captions. Captions are kept parallel to the slides, one per item, with an empty
	 * string for an empty title so that the indexes stay aligned.
	 */
	private void addAdvertHeader(List<News> newses) {
		if (headerView == null) {
			headerView = LayoutInflater.from(this).inflate(
					R.layout.news_header, null);
		}
		if (advertView == null) {
			advertView = (AdvertView) headerView
					.findViewById(R.id.news_advertView);
		}

		List<BaseSliderView> sliderViews = new ArrayList<BaseSliderView>();
		List<String> nsTexts = new ArrayList<String>();
		for (News n : newses) {
			NewsSliderView newsSliderView = new NewsSliderView(this, n);
			sliderViews.add(newsSliderView);
			newsSliderView
					.setClickListener(new NewsSliderView.INewsClickListener() {

						@Override
						public void onNewsClick(News news) {
							openNewsDetail(news.newsId);
						}
					});
			if (StringUtil.isNotEmpty(n.title)) {
				nsTexts.add(n.title);
			} else {
				nsTexts.add("");
			}
		}
		advertView.setAdvert(sliderViews, nsTexts);
		if (!isHeaderAdded) {
			isHeaderAdded = true;
			listView.getRefreshableView().addHeaderView(headerView);
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_news;
	}

	@Override
	public void onLoadFailed() {
		isRefreshing = false;
		listView.onRefreshComplete();
		loadView.loadFail();
	}

	/**
	 * The adapter is created lazily on the first result. The list is cleared when noCache is set
	 * or when no refresh is in progress, so only a pull-up page (isRefreshing true, noCache false)
	 * is appended to the existing groups.
	 */
	@Override
	public void onSuccess(List<NewsDate> newsDatelist, boolean noCache) {
		if (adapter == null) {
			adapter = new NewsListAdapter(newsDates, this);
			listView.setAdapter(adapter);
		}
		if (noCache) {
			newsDates.clear();
		}
		if (!isRefreshing) {
			newsDates.clear();
		}
		isRefreshing = false;
		listView.onRefreshComplete();
		newsDates.addAll(newsDatelist);
		adapter.notifyDataSetChanged();
		// A page of fewer than 10 groups is taken as the end, so pull-up loading is switched off.
		// For example, 7 groups disables it and 10 keeps it on.
		if (newsDatelist.size() < 10) {
			listView.disablePullUp();
		} else {
			listView.enablePullLoad();
		}
		loadView.loadSuccess();
	}

	@Override
	public void onNewsByDateStart() {

		if (!isRefreshing)
			loadView.startLoad();
	}

	@Override
	public void onLoadSuccess(List<News> commends, boolean noCache) {
		if (commends != null && commends.size() > 0) {
			addAdvertHeader(commends);
		}
		// The date list is always requested next, even when there are no recommended items, and
		// the caller's noCache is passed through.
		NewsApi.loadNewsByDate(null, DateUtils.getCityCode(), NewsActivity.this,
				noCache);
	}

	/**
	 * A failed recommended load still fetches the date list, so the page shows news without a
	 * header.
	 */
	@Override
	public void onLoadFailed(boolean noCache) {
		NewsApi.loadNewsByDate(null, DateUtils.getCityCode(), NewsActivity.this,
				noCache);
	}

	@Override
	public void onLoadStart() {
	}

	private void openNewsDetail(String newsId) {
		Intent intent = new Intent(this, NewsDetailActivity.class);
		intent.putExtra("newsid", newsId);
		startActivity(intent);
	}

}
