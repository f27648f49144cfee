/*
 * Hosts four sections in a TabHost driven by a custom bar of text views, where tab indices 0 to 3
 * follow the order the tabs are added. A broadcast receiver shows or hides a red point and saves
 * that state, so the next launch restores it. One-time highlight guides point at the second tab
 * and, on first switching to it, its sort control. A static map from city code to name is filled
 * from the response cache or, when that is empty, by parsing a bundled city.xml in the background.
 */
package com.alteria.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;
import com.alteria.activities.activity.ActivitiesActivity;
import com.alteria.activities.show.ShowActivity;
import com.alteria.activities.usercenter.UserCenterActivity;
import com.alteria.model.City;
import com.alteria.views.highlight.HighLight;
import com.alteria.views.highlight.HightLightView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import unnamed.CacheKeyUtil;
import unnamed.CacheManager;
import unnamed.CityHandler;
import unnamed.CityListFeed;
import unnamed.PrefsHelper;
import unnamed.StatisticsUtil;
import unnamed.StringUtil;

/**
 * TAG:主界面入口,增加了Tabbar
 */
public class MainActivity extends BaseTabActivity implements View.OnClickListener {

	public static final String TAG = HomePageActivity.class.getSimpleName();
	/**
	 * Shared by all instances; cacheCities and getCityName are both synchronized on the class
	 * because the background task writes it.
	 */
	private static HashMap<String, String> cityNameMap = null;
	private TabHost tabHost;
	private View redPoint;
	private TextView showTab;
	private TextView newsTab;
	private TextView activityTab;
	private TextView personalTab;
	private View personalContainer;
	private BroadcastReceiver tabReceiver;
	/**
	 * Tab selected at start, from the "tab" extra, 0 when absent.
	 */
	private int initialTab = 0;
	/**
	 * Lets other screens switch tabs through getInstance; null before the first onCreate and after
	 * that instance is destroyed.
	 */
	private static MainActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		initialTab = getIntent().getIntExtra("tab", 0);
		initTabs();
		tabReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String actionStr = intent.getAction();
				if ("show_red_point".equalsIgnoreCase(actionStr)) {
					redPoint.setVisibility(View.VISIBLE);
					// Saved so initTabs shows the point again on the next launch.
					PrefsHelper.getInstance(MainActivity.this).putBoolean("show_tutorial_down",
							true);
				} else if ("hide_red_point".equalsIgnoreCase(actionStr)) {
					redPoint.setVisibility(View.GONE);
					PrefsHelper.getInstance(MainActivity.this).putBoolean("show_tutorial_down",
							false);
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("show_red_point");
		filter.addAction("hide_red_point");
		// Unregistered in onDestroy.
		registerReceiver(tabReceiver, filter);
		// 预加载城市列表
		loadCityList();
	}

	
	/**
	 * May return null, so callers must check before calling selectTab.
	 */
	public static MainActivity getInstance() {
		return instance;
	}
	
	public void selectTab(int index) {
		switchTab(index);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still refers to this activity, so a newer instance keeps its handle.
		if (instance == this) {
			instance = null;
		}
		if (tabReceiver != null) {
			unregisterReceiver(tabReceiver);
		}
	}

	/**
	 * The order homepage, show, activities, personal fixes the indices 0 to 3 that switchTab and
	 * onClick use.
	 */
	private void initTabs() {
		tabHost = getTabHost();
		tabHost.addTab(tabHost
				.newTabSpec("homepage")
				.setContent(new Intent(this, HomePageActivity.class))
				.setIndicator("homepage"));
		tabHost.addTab(tabHost
				.newTabSpec("show")
				.setContent(new Intent(this, ShowActivity.class))
				.setIndicator("show"));
		tabHost.addTab(tabHost
				.newTabSpec("activities")
				.setContent(new Intent(this, ActivitiesActivity.class))
				.setIndicator("activities"));
		tabHost.addTab(tabHost
				.newTabSpec("personal")
				.setContent(new Intent(this, UserCenterActivity.class))
				.setIndicator("personal"));

		showTab = (TextView) findViewById(R.id.tv_show);
		newsTab = (TextView) findViewById(R.id.tv_news);
		activityTab = (TextView) findViewById(R.id.tv_activity);
		personalTab = (TextView) findViewById(R.id.tv_personal);
		personalContainer = findViewById(R.id.rl_personal);
		redPoint = findViewById(R.id.red_point);
		if (PrefsHelper.getInstance(this).getBoolean("show_tutorial_down", false)) {
			redPoint.setVisibility(View.VISIBLE);
		} else {
			redPoint.setVisibility(View.GONE);
		}

		showTab.setOnClickListener(this);
		newsTab.setOnClickListener(this);
		activityTab.setOnClickListener(this);
		personalContainer.setOnClickListener(this);

		switchTab(initialTab);

		// Delayed 1000 ms rather than run in onCreate, when the tab views are not yet laid out for
		// measuring.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showClassifyGuideOnce();
			}
		}, 1000);
	}
	
	/**
	 * 仅首次展示分类的指引说明
	 */
	private void showClassifyGuideOnce() {
		// Set right after showing, so the guide appears once until preferences are cleared.
		if (!PrefsHelper.getInstance(this).getBoolean("key_classify_v3", false)) {
			showClassifyHighlight();
			PrefsHelper.getInstance(this).putBoolean("key_classify_v3", true);
		}
	}
	
	private void showClassifyHighlight() {
		HighLight.OnPosCallback posCallback = new HighLight.OnPosCallback() {

			@Override
			public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
				// Left-aligned and raised by the target's height: a bottomMargin of 100 with a 48
				// px tab gives 148.
				marginInfo.leftMargin = 0;
				marginInfo.bottomMargin = bottomMargin + rectF.height();
			}
		};

		new HighLight(this).setDrawType(HightLightView.TYPE.ROUNDRECT)
				.setRectRadius(50f)
				.addHighLight(R.id.tv_news, R.layout.layout_guide_classify_info, posCallback)
				.show();
	}

	private void showSortHighlight() {
		HighLight.OnPosCallback posCallback = new HighLight.OnPosCallback() {

			@Override
			public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
				marginInfo.rightMargin = 0;
				// Puts the tip at the target's bottom edge: top 200 plus height 60 gives 260.
				marginInfo.topMargin = rectF.top + rectF.height();
			}
		};

		new HighLight(this).setDrawType(HightLightView.TYPE.CIRCLE)
				.addHighLight(R.id.iv_classify_sort, R.layout.layout_sort_guide_info, posCallback)
				.show();
	}
	
	private void showSortGuideOnce() {
		if (!PrefsHelper.getInstance(this).getBoolean("key_sort_v3", false)) {
			showSortHighlight();
			PrefsHelper.getInstance(this).putBoolean("key_sort_v3", true);
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_main;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_show:
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Tab", getString(R.string.footer_home));
			StatisticsUtil.onEvent(this, "Drama_TabClickCount", params);
			switchTab(0);
			break;
		case R.id.tv_news:
			HashMap<String, String> paramss = new HashMap<String, String>();
			paramss.put("Tab", getString(R.string.footer_classify));
			StatisticsUtil.onEvent(this, "Drama_TabClickCount", paramss);
			switchTab(1);
			break;
		case R.id.tv_activity:
			HashMap<String, String> paramsss = new HashMap<String, String>();
			paramsss.put("Tab", getString(R.string.footer_discovery));
			StatisticsUtil.onEvent(this, "Drama_TabClickCount", paramsss);
			switchTab(2);
			break;
		case R.id.rl_personal:
			HashMap<String, String> paramssss = new HashMap<String, String>();
			paramssss.put("Tab", getString(R.string.footer_personal));
			StatisticsUtil.onEvent(this, "Drama_TabClickCount", paramssss);
			switchTab(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the content tab and all four label states together, so exactly one label is selected;
	 * indices outside 0 to 3 change nothing. Index 1 also runs the one-time sort guide.
	 */
	private void switchTab(int index) {
		switch (index) {
		case 0:
			tabHost.setCurrentTab(0);
			showTab.setSelected(true);
			newsTab.setSelected(false);
			activityTab.setSelected(false);
			personalTab.setSelected(false);
			break;
		case 1:
			tabHost.setCurrentTab(1);
			showTab.setSelected(false);
			newsTab.setSelected(true);
			activityTab.setSelected(false);
			personalTab.setSelected(false);
			showSortGuideOnce();
			break;
		case 2:
			tabHost.setCurrentTab(2);
			showTab.setSelected(false);
			newsTab.setSelected(false);
			activityTab.setSelected(true);
			personalTab.setSelected(false);
			break;
		case 3:
			tabHost.setCurrentTab(3);
			showTab.setSelected(false);
			newsTab.setSelected(false);
			activityTab.setSelected(false);
			personalTab.setSelected(true);
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onResume(this);
	}

	/**
	 * Otherwise the background task parses the asset and stores the result under this same cache
	 * key.
	 */
	private void loadCityList() {
		CityListFeed feed = (CityListFeed) HttpService.VOLLEY
				.loadCache(CacheKeyUtil
						.buildKey("SEARCH_CITY_LIST", ""));
		if (feed == null)
			new CityLoadTask().execute(new Void[0]);
		else
			cacheCities(feed);
	}

	/**
	 * Merges without clearing; a repeated city code keeps the last name seen.
	 */
	private static synchronized void cacheCities(CityListFeed feed) {
		if (cityNameMap == null) {
			cityNameMap = new HashMap<String, String>();
		}
		for (City city : feed.getCities()) {
			cityNameMap.put(city.citycode, city.cityname);
		}
	}

	/**
	 * Tries the cache if the map was never filled; returns an empty string when the code is
	 * unknown or no list is loaded yet.
	 */
	public static synchronized String getCityName(String citycode) {
		if (cityNameMap == null) {
			// 首页需要缓存城市中文名
			CityListFeed feed = (CityListFeed) HttpService.VOLLEY
					.loadCache(CacheKeyUtil
							.buildKey("SEARCH_CITY_LIST", ""));
			if (feed != null)
				cacheCities(feed);
		}
		if (cityNameMap != null && cityNameMap.containsKey(citycode)) {
			return cityNameMap.get(citycode);
		}
		return "";
	}

	/**
	 * Returns 1 when the asset parsed with a success code and was cached and mapped, and -1 on any
	 * exception or unsuccessful feed.
	 */
	class CityLoadTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// 从asset目录下加载
			InputStream inputStream = null;
			try {
				inputStream = MainActivity.this.getAssets().open(
						"city.xml");
				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setNamespaceAware(true);
				SAXParser parser = spf.newSAXParser();
				CityHandler cityHandler = new CityHandler();
				parser.parse(inputStream, cityHandler);
				CityListFeed feed = (CityListFeed) cityHandler.getFeed();
				if (feed != null && StringUtil.isSuccessCode(feed.code)) {
					CacheManager
							.getInstance(getApplicationContext())
							.put(CacheKeyUtil
									.buildKey(
											"SEARCH_CITY_LIST", ""),
											feed, 604800);
					cacheCities(feed);
					return 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the stream on every path, including parse failures.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return -1;
		}
	}

}
