/*
 * Builds and drives the home page: a rotating banner of head adverts, a hot-show strip of mid
 * adverts, a block of up to four popular dramas and a pull-to-refresh list of recommended dramas.
 * onCreate looks up the views, starts the three loads (adverts, popular, recommended) and
 * registers one broadcast receiver that handles city changes, the change-city prompt, download
 * cancelling and MiPushClient registration. Each load's callback fills its own list field and then
 * shows or hides that section. The recommended-list callbacks also end the loading view and the
 * pull-to-refresh spinner. A Timer posts message 1 to the main-thread handler to advance the
 * banner, and onDestroy tears down the receiver, timer, handler messages and tagged requests.
 */
package com.alteria.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.core.entry.Feed;
import com.android.core.net.http.volley.HttpService;
import com.android.core.ui.view.loading.CommonLoadView;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.alteria.R;
import com.alteria.activities.activity.ActivitiesDetailActivity;
import com.alteria.activities.common.AdActivity;
import com.alteria.activities.news.NewsDetailActivity;
import com.alteria.activities.show.GroupBuyingActivity;
import com.alteria.activities.show.SearchActivity;
import com.alteria.activities.show.ShowCollectionActivity;
import com.alteria.activities.show.ShowDetailActivity;
import com.alteria.layout.AdvertView;
import com.alteria.model.Advert;
import com.alteria.model.Drama;
import com.alteria.views.HotShowView;
import com.alteria.views.MyInfiniteViewPager;
import com.alteria.views.MyListView;
import com.alteria.views.PopularityView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ClickCounter;
import unnamed.AdvertPagerAdapter;
import unnamed.DramaListAdapter;
import unnamed.LoopPagerAdapter;
import unnamed.AdPageTransformer;
import unnamed.ColorPalette;
import unnamed.AdvertFeed;
import unnamed.FeedRequest;
import unnamed.DramaApi;
import unnamed.UserSession;
import unnamed.AppUpdater;
import unnamed.DateUtils;
import unnamed.PrefsHelper;
import unnamed.StringUtil;
import unnamed.DisplayUtil;
import unnamed.ClickThrottle;
import com.xiaomi.mipush.sdk.MiPushClient;
import unnamed.ResponseCallbacks;
import com.android.volley.VolleyError;

/**
 * 首页
 */
public class HomePageActivity extends BaseActivity implements DramaListAdapter.DramaListListener, DramaApi.DramaListCallback {

	/**
	 * Tag given to the advert request so that onDestroy can cancel it through
	 * HttpService.VOLLEY.cancelRequest.
	 */
	private static final String requestTag = HomePageActivity.class.getSimpleName();
	private DramaListAdapter dramaAdapter = null;//推荐演出列表
	private ListView listView;
	private AdvertView advertView = null;
	private BroadcastReceiver actionReceiver;
	private PullToRefreshScrollView pullRefreshScrollView;//下拉刷新滚动视图


	private View singleAdView;//单广告视图
	private View multiAdView;//多广告视图
	private LinearLayout pointContainer;//指示视图
	/**
	 * Head adverts from the advert feed, shared by the banner adapter, the indicator dots, the
	 * page listener and header click tracking. Positions passed to trackHeaderAdClick index into
	 * this list.
	 */
	private List<Advert> adverts = new ArrayList<Advert>();//轮播广告
	/**
	 * Filled from the feed's midAdverts; trackMidAdClick indexes it by the clicked position.
	 */
	private List<Advert> hotShowAdverts = new ArrayList<Advert>();//热点演出广告列表
	/**
	 * Holds at most four entries, cut down in dramaListListener.onSuccess.
	 */
	private List<Drama> popularDramas = new ArrayList<Drama>();//热门演出
	/**
	 * Backing list of dramaAdapter, so it is cleared and refilled in place rather than replaced.
	 */
	private List<Drama> recommendDramas = new ArrayList<Drama>();//推荐演出

	private List<BaseSliderView> sliderViews = new ArrayList<BaseSliderView>();

	private CommonLoadView loadView;//加载视图
	private View headAdView;//头部广告视图
	private View recommendView;//推荐演出视图
	private View hotShowContainer;//热点演出容器视图
	private View popularityContainer;//热门演出容器视图

	private AlertDialog cityDialog;
	private LinearLayout searchLayout;//搜索按钮
	private RelativeLayout cityLayout;//城市选择按钮
	private TextView cityNameText;//城市名称

	private MyInfiniteViewPager adPager;//轮播
	private AdvertPagerAdapter adAdapter;//轮播适配器
	private RelativeLayout galleryLayout;//画廊布局
	/**
	 * Set by refreshAdBanner: the full screen width for one advert, four fifths of it for two or
	 * more.
	 */
	private int pageWidth = 0;//轮播宽度
	/**
	 * Advanced by one on each timer message, and reset from onPageSelected when the user or the
	 * pager changes page.
	 */
	private int currentPage = 0;//当前页下标索引
	/**
	 * Created only the first time a load returns more than one head advert while no timer exists;
	 * cancelled and nulled in onDestroy.
	 */
	private Timer timer = null;
	private TimerTask timerTask = null;//定时轮播任务
	private HotShowView hotShowView;//热点演出视图
	private PopularityView popularityView;//热门演出视图

	/**
	 * 定时任务Handler
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 comes only from the banner TimerTask, which runs on the Timer's own
			// thread. Routing it through this handler, created on the activity's thread, makes
			// setCurrentItem run on the UI thread. The same handler also carries the delayed
			// update check posted in initViews.
			switch (msg.what) {
				case 1:
					// Moves one page forward with animation; with currentPage at 5 the pager is
					// asked for item 6.
					currentPage = currentPage + 1;//下一页
					adPager.setCurrentItem(currentPage, true);
					break;
			}
		}
	};

	/**
	 * 首页热门演出回调
	 */
	private DramaApi.HotDramaCallback dramaListListener = new DramaApi.HotDramaCallback() {

		@Override
		public void onHotDramaStart() {
		}

		@Override
		public void onSuccess(List<Drama> data, boolean allowCache, boolean isCache) {

			// Replaced, not appended: with 7 items received only the first 4 are kept, with 2
			// items both are kept, and with 0 the list stays empty.
			popularDramas.clear();
			if (data.size() > 0) {
				int size = 4;
				if (data.size() < size)
					size = data.size();
				for (int i = 0; i < size; i++) {
					popularDramas.add(data.get(i));//取前size条数据
				}
			}

			// Called even when nothing was kept, so that refreshPopularity can hide the section.
			refreshPopularity();
		}

		@Override
		public void onHotDramaError(String error) {

			// On error the section is redrawn from whatever popularDramas still holds from an
			// earlier load.
			refreshPopularity();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
		// The receiver must be registered before checkPushRegister, because that method may
		// broadcast notice_xiaomi_push_register and relies on this receiver to act on it.
		registerActionReceiver();
		checkPushRegister();
	}

	/**
	 * 显示更换城市对话框
	 */
	private void showChangeCityDialog() {

		String currentLocationCity = DateUtils.getLocatedCityName();
		final String newCity = DateUtils.getLocatedCityCode();
		// 定位到新城市，弹出确认修改对话框
		ColorPalette.setCityAlertShown(true);
		String message = getString(R.string.gps_tip_prefix)
				+ currentLocationCity + getString(R.string.gps_tip_sufix)
				+ currentLocationCity + "?";
		// The dialog and its buttons are built once and then reused; later calls only replace the
		// message text.
		if (cityDialog == null) {
			final String finalCurrentLocationCity = currentLocationCity;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.change_city_title));
			builder.setMessage(message);
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming copies the located name and code into the current city, then
					// refreshCity updates the title and broadcasts the change.
					DateUtils
							.setCityName(DateUtils.getLocatedCityName());
					DateUtils.setCityCode(DateUtils.getLocatedCityCode());
					refreshCity();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling leaves the current city unchanged and sets the shown flag again
					// before closing.
					ColorPalette.setCityAlertShown(true);
					dialog.dismiss();
				}

			});
			cityDialog = builder.create();

		} else {
			cityDialog.setMessage(message);
		}
		cityDialog.show();
	}

	/**
	 * 刷新城市
	 */
	private void refreshCity() {
		final String city = DateUtils.getCityName();
		cityNameText.setText(city);
		Intent intent = new Intent();
		// This receiver listens for this action itself, so confirming a city also leads to
		// refreshData reloading all sections.
		intent.setAction("change_setting_city");
		sendBroadcast(intent);
	}

	private void initViews() {

		// Cast to MyListView and unfocusable because the list sits inside the pull-to-refresh
		// scroll view.
		listView = (MyListView) findViewById(R.id.listview);
		listView.setFocusable(false);
		pullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.lv_show1);
		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		recommendView = findViewById(R.id.recommand);//推荐演出视图
		initAdView();
		initHotShow();
		initPopularity();
		// The loading view stays up until the recommended list reports success in onSuccess or
		// failure in onError.
		loadView.startLoad();

		searchLayout = (LinearLayout) findViewById(R.id.title_homepage_search);
		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//==========
				HashMap<String, String> attributes = new HashMap<>();
				attributes.put("ClickSearch", getString(R.string.txt_click_search));
				doUmengCustomEvent("FirstPageSearch_Click", attributes);
				//==========
				Intent intent = new Intent(HomePageActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
		cityNameText = (TextView) findViewById(R.id.title_city_name);
		cityNameText.setText("" + DateUtils.getCityName());//默认城市
		cityLayout = (RelativeLayout) findViewById(R.id.tittle_homepage_setting_city);
		cityLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//==========
				HashMap<String, String> attributes = new HashMap<>();
				attributes.put("SelectPageClick", getString(R.string.footer_home));
				doUmengCustomEvent("Drama_CitySelectPage_Clicked", attributes);
				//==========
				Intent intent = new Intent(HomePageActivity.this,CitySettingActivity.class);
				startActivity(intent);
			}
		});
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

			// Retry from the failure view repeats the same three loads as the first start.
			@Override
			public void commonLoad() {
				loadAdvert(false);//首页广告
				loadIndexMix();//首页热门演出
				loadRecommend();
			}
		});
		if (dramaAdapter == null) {
			// The adapter is built over recommendDramas itself, so onSuccess only has to refill
			// that list and call notifyDataSetChanged.
			dramaAdapter = new DramaListAdapter(this, recommendDramas, this,true);
			dramaAdapter.setOnItemClickListener(new DramaListAdapter.DramaItemClickListener() {
				@Override
				public void onItemClick(int position) {
					//=======================
					HashMap<String, String> attributes = new HashMap<>();
					// The event records the row position and the drama name at that index in
					// recommendDramas.
					attributes.put("ClickArea", "position: " + position);
					attributes.put("ClickProject", "" + recommendDramas.get(position).dramaname);
					doUmengCustomEvent("FirstPageRecommend_Click", attributes);
				}
			});
			listView.setAdapter(dramaAdapter);
		}

		// Only a pull-down reloads data; a pull-up does nothing.
		pullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});
		// Initial loads; results come back through dramaListListener, the advert callback and this
		// activity's DramaListCallback methods.
		loadAdvert(false);//首页广告
		loadIndexMix();//热门演出
		loadRecommend();

		// The update check is posted one second later on the same handler, so onDestroy's
		// removeCallbacksAndMessages drops it if the page closes first.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				AppUpdater appUpdate = new AppUpdater();
				appUpdate.checkUpdate(HomePageActivity.this, false);
			}
		}, 1000);
	}

	/**
	 * 注册通知
	 */
	private void registerActionReceiver() {
		actionReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				// A package-installer cache-clear broadcast stops any download started through
				// AppUpdater.
				if ("com.android.packageinstaller.CLEAR_CACHE".equalsIgnoreCase(action)) {
					AppUpdater.cancelDownload();
				} else if ("notice_change_place_alert".equalsIgnoreCase(action)) {
					// The change-city prompt is shown only when some other component sends
					// notice_change_place_alert.
					showChangeCityDialog();
				} else if ("change_setting_city".equalsIgnoreCase(action)) {
					String city = DateUtils.getCityName();
					cityNameText.setText(city);
					refreshData();//刷新数据
				} else if ("notice_xiaomi_push_register".equalsIgnoreCase(action)) {
					//注册小米推送
					MiPushClient.registerPush(getApplicationContext(), "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
				} else if ("notice_xiaomi_push_register_success".equalsIgnoreCase(action) ||
						"notice_xiaomi_push_stop".equalsIgnoreCase(action)) {
					// Runs after push registration succeeds or push is stopped: it reads the
					// stored registration id and the push switch, which defaults to on.
					String regId = ClickThrottle.getString(getApplicationContext(), "xiaomi_push_register_id");
					boolean pushSwitch = ClickThrottle.getBoolean(getApplicationContext(), "push_switch", true);
					// With the switch off the device unregisters, the stored id is cleared and
					// regId becomes blank, so the check below sends nothing to the server.
					if (!pushSwitch) {
						MiPushClient.unregisterPush(getApplicationContext());
						ClickThrottle.putString(getApplicationContext(), "xiaomi_push_register_id", "");
						regId = "";
					}
					// The device is reported to the server only with a non-blank id and a
					// logged-in user.
					if (StringUtil.isNotBlank(regId) && UserSession.getInstance().isLoggedIn()) {
						registerPush(regId, pushSwitch);
					}
				}
			}
		};
		// The filter must list every action handled above, or onReceive never sees that action.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.packageinstaller.CLEAR_CACHE");
		filter.addAction("notice_change_place_alert");
		filter.addAction("change_setting_city");//首页城市变更
		filter.addAction("notice_xiaomi_push_register");//小米推送注册
		filter.addAction("notice_xiaomi_push_register_success");//小米推送注册成功
		filter.addAction("notice_xiaomi_push_stop");//小米推送停止
		registerReceiver(actionReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// actionReceiver is assigned in registerActionReceiver, which onCreate always calls.
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);//注销广播
		}

		// Cancelling the timer stops new page messages; removeCallbacksAndMessages then drops any
		// already queued, along with the pending update check.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		HttpService.VOLLEY.cancelRequest(requestTag);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_home_page;
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// All sections are hidden first; each load's callback shows its own section again only if
		// it has data.
		hotShowContainer.setVisibility(View.GONE);
		headAdView.setVisibility(View.GONE);
		popularityContainer.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		recommendView.setVisibility(View.GONE);
		loadAdvert(true);// 广告
		loadIndexMix();// 热门演出
		loadRecommend();
	}

	/**
	 * 加载广告和热点演出
	 *
	 * @param refresh 是否刷新
	 */
	private void loadAdvert(boolean refresh) {

		// Adverts are loaded for the current city code. Both the head banner and the hot-show
		// strip come from the same feed.
		DramaApi.loadAdverts(DateUtils.getCityCode(), new DramaApi.AdvertListCallback() {
			@Override
			public void onSuccess(AdvertFeed feed) {
				// Head adverts are replaced on each success, so an empty headAdverts clears the
				// banner.
				adverts.clear();
				if (feed.headAdverts.size() > 0) {
					adverts.addAll(feed.headAdverts);
				}
				refreshAdBanner();//刷新轮播广告
				// The rotation timer is started once, the first time two or more head adverts
				// arrive; a timer that is already running is kept.
				if (adverts.size() > 1 && timer == null) {
					timer = new Timer();//创建定时器
					timerTask = new TimerTask() {

						@Override
						public void run() {
							handler.sendEmptyMessage(1);//发送定时消息

						}
					};
					// The first advance comes after 1 second, then one every 4 seconds.
					timer.schedule(timerTask, 1000, 4000);//每隔4秒中就转动一次
				}
				hotShowAdverts.clear();
				if (feed.midAdverts.size() > 0) {
					hotShowAdverts.addAll(feed.midAdverts);
				}
				refreshHotShow();
			}

			@Override
			public void onError() {
				// On failure the banner stays visible only if an earlier load left adverts in the
				// list.
				headAdView.setVisibility(adverts.size() > 0 ? View.VISIBLE : View.GONE);
				refreshHotShow();
			}

			@Override
			public void onAdvertStart() {
			}
		}, requestTag, true);
	}

	/**
	 * 刷新banner广告。一张图则为广告图，两张或者以上为可滑动广告
	 */
	private void refreshAdBanner() {
		sliderViews.clear();//slider广告控件
		// Old indicator dots are removed so that the dot count matches the new advert count.
		if (pointContainer != null && pointContainer.getChildCount() > 0) {
			pointContainer.removeAllViews();//删除子视图
		}
		if (adverts.size() <= 0)//无广告不显示广告区域
			headAdView.setVisibility(View.GONE);//隐藏广告视图
		else
			headAdView.setVisibility(View.VISIBLE);//显示广告视图

		if (adverts.size() > 0) {
			for (int i = 0; i < adverts.size(); i++) {
				// Dots are added only for two or more adverts: each is 6dp square with margins of
				// 5, 10, 5 and 20 dp, and the first starts selected.
				if (adverts.size() > 1) {
					ImageView imageView = new ImageView(getApplicationContext());//空间指示视图
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							DisplayUtil.dip2px(getApplicationContext(), 6), DisplayUtil
							.dip2px(getApplicationContext(), 6));
					params.setMargins(DisplayUtil.dip2px(getApplicationContext(), 5),
							DisplayUtil.dip2px(getApplicationContext(), 10),
							DisplayUtil.dip2px(getApplicationContext(), 5),
							DisplayUtil.dip2px(getApplicationContext(), 20));
					imageView.setImageResource(R.drawable.drable_point);//点设置图片(选择器)
					imageView.setLayoutParams(params);//设置参数
					pointContainer.addView(imageView);//增加点
					if (i == 0)
						imageView.setSelected(true);//被选择
				}
			}
			if (adverts.size() <= 1) {//单广告
				// A single advert uses the full screen width and a new adapter each time, and
				// shows singleAdView instead of the multi-advert view.
				pageWidth = getResources().getDisplayMetrics().widthPixels;//宽度充满
				multiAdView.setVisibility(View.GONE);//多广告视图不显示
				singleAdView.setVisibility(View.VISIBLE);//单广告视图显示
				adAdapter = new AdvertPagerAdapter(getApplicationContext(), adverts);
				adAdapter.setOnItemClickListener(new AdvertPagerAdapter.AdvertClickListener() {
					@Override
					public void onItemClick(int position) {
						trackHeaderAdClick(position);
					}
				});
			} else {
				// Several adverts narrow the pager so neighbouring pages show: a 1080 px wide
				// screen gives 1080 * 4 / 5 = 864 px.
				pageWidth = getResources().getDisplayMetrics().widthPixels * 4 / 5;//设置控件长度为屏幕长度的4/5
				multiAdView.setVisibility(View.VISIBLE);
				singleAdView.setVisibility(View.GONE);
				// The multi-advert adapter is built once and reused; notifyDataSetChanged tells it
				// that the shared adverts list has changed.
				if (adAdapter == null) {
					adAdapter = new AdvertPagerAdapter(getApplication(), adverts);
					adAdapter.setOnItemClickListener(new AdvertPagerAdapter.AdvertClickListener() {
						@Override
						public void onItemClick(int position) {
							trackHeaderAdClick(position);
						}
					});
				}
				adAdapter.notifyDataSetChanged();
			}

			// The pager keeps its existing layout params and only their width changes; new params
			// are created only when none exist.
			ViewGroup.LayoutParams layoutParams = adPager.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new ViewGroup.LayoutParams(
						pageWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			} else {
				layoutParams.width = pageWidth;
			}

			adPager.setLayoutParams(layoutParams);
			adPager.setOffscreenPageLimit(4);//保留page的数量
			// The advert adapter is wrapped in LoopPagerAdapter every time the banner is
			// refreshed, and up to four off-screen pages are kept.
			adPager.setAdapter(new LoopPagerAdapter(adAdapter));
			adPager.setPageTransformer(true, new AdPageTransformer());
			adPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					// The gallery layout is redrawn on each scroll step while pages move.
					if (galleryLayout != null)
						galleryLayout.invalidate();
				}

				@Override
				public void onPageSelected(int position) {
					// For 3 adverts at position 305: currentPage becomes 305 - 300 = 5, and dot
					// 305 % 3 = 2 is selected while every other dot is cleared.
					currentPage = position - adverts.size() * 100;//当前显示的页面
					for (int i = 0; i < pointContainer.getChildCount(); i++) {
						if (position % adverts.size() == i) {//和广告数量一致
							pointContainer.getChildAt(i).setSelected(true);
						} else {
							pointContainer.getChildAt(i).setSelected(false);//重置所有
						}
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

		}
	}

	private void trackHeaderAdClick(int position) {
		HashMap<String, String> attributes = new HashMap<>();
		// The position must be a valid index into adverts, because the event records that advert's
		// title.
		attributes.put("HeaderAdClick", adverts.get(position).title);
		doUmengCustomEvent("Drama_AdClickCount", attributes);
	}

	/**
	 * 初始化热点演出
	 */
	private void initHotShow() {
		if (hotShowContainer == null) {
			// The views are looked up once and kept in fields; later calls only make the container
			// visible.
			hotShowContainer = findViewById(R.id.hot_show);//热点演出容器
		}
		if (hotShowView == null) {
			hotShowView = (HotShowView) hotShowContainer.findViewById(R.id.hot_show_view);//热点演出视图
		}

		hotShowContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * 刷新热点演出
	 */
	private void refreshHotShow() {
		// The strip is shown only when the feed gave mid adverts. A click records the event and
		// then opens that advert.
		if (hotShowAdverts.size() > 0) {
			hotShowView.init(hotShowAdverts);//初始化热点演出视图
			hotShowContainer.setVisibility(View.VISIBLE);
			hotShowView.setHotShowClickListener(new HotShowView.IHotShowOnClickListener() {
				@Override
				public void onClick(Advert advert, int position) {

					//=========
					trackMidAdClick(position);
					//=============
					openAdvert(advert);
				}
			});
		} else {
			hotShowContainer.setVisibility(View.GONE);
		}
	}

	private void trackMidAdClick(int position) {

		String s = "";
		// Positions 0 to 2 map to label strings; any other position records an empty label. The
		// position must still index hotShowAdverts for the title.
		switch (position) {
			case 0: {
				s = getString(R.string.txt_pop_loc_0);
			}
			break;
			case 1: {
				s = getString(R.string.txt_pop_loc_1);
			}
			break;
			case 2: {
				s = getString(R.string.txt_mid_ad_below);
			}
			break;
			default:
				break;
		}
		HashMap<String, String> attributes = new HashMap<>();
		attributes.put("MidAdClickArea", s);
		attributes.put("MidAdClickProject", hotShowAdverts.get(position).title);
		doUmengCustomEvent("FirstPageMidAd_Click", attributes);
	}

	/**
	 * 首页热门演出
	 */
	private void loadIndexMix() {
		// Results go to dramaListListener, which keeps at most four dramas no matter how many come
		// back.
		DramaApi.loadHotDramasFromNetwork(true, "indexMix", "", "", "", 0, 4, dramaListListener, false, false);
	}

	/**
	 * 初始化广告视图
	 */
	private void initAdView() {
		// Each view is looked up only while its field is still null, so repeated calls do not
		// search the layout again.
		if (headAdView == null) {
			headAdView = findViewById(R.id.head_ad);//头部广告视图
		}
		if (adPager == null) {
			adPager = (MyInfiniteViewPager) headAdView
					.findViewById(R.id.ad_pager);//轮播
		}

		if (galleryLayout == null) {
			galleryLayout = (RelativeLayout) (headAdView
					.findViewById(R.id.gallery_viewpager_layout));//画廊
		}
		if (multiAdView == null) {
			multiAdView = headAdView.findViewById(R.id.view2);//多广告视图
		}

		if (singleAdView == null) {
			singleAdView = headAdView.findViewById(R.id.view1);//单广告视图
		}

		if (pointContainer == null) {
			pointContainer = (LinearLayout) headAdView
					.findViewById(R.id.ll_point);
		}

		headAdView.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化热门演出
	 */
	private void initPopularity() {
		if (popularityContainer == null) {
			popularityContainer = findViewById(R.id.popularity_container);
		}
		if (popularityView == null) {
			popularityView = (PopularityView) popularityContainer
					.findViewById(R.id.popularity_view);
		}

		popularityContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * 刷新热门演出
	 */
	private void refreshPopularity() {
		// An empty list hides the whole popular section; otherwise the view is rebuilt and both
		// click listeners are set again.
		if (popularDramas.size() <= 0) {
			popularityContainer.setVisibility(View.GONE);
		} else {
			popularityView.init(popularDramas);//演出大于0显示
			popularityContainer.setVisibility(View.VISIBLE);
			popularityView.setOnViewClickListener(new PopularityView.OnViewClickListener() {
				@Override
				public void onViewClick(int position) {
					//===================
					trackPopularClick(position);
					//=========================
					Intent intent = new Intent(HomePageActivity.this, ShowDetailActivity.class);
					// The clicked position indexes popularDramas, whose dramaid is passed to the
					// detail screen.
					intent.putExtra("dramaid", popularDramas.get(position).dramaid);
					startActivity(intent);
				}
			});
			popularityContainer.findViewById(R.id.ll_popularity_more).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					//===============
					HashMap<String, String> attributes = new HashMap<>();
					attributes.put("LookPopular", getString(R.string.umeng_look_popular_list));
					doUmengCustomEvent("FirstPageMostPopular_MoreClick", attributes);
					//==============
					MainActivity.getInstance().selectTab(1);
					ClickCounter.count("clickedtimes");//次数
				}
			});
		}
	}

	private void trackPopularClick(int position) {
		String s = "";
		// Positions 0 to 3 map to label strings, matching the four dramas kept at most; any other
		// position records an empty label.
		switch (position) {
			case 0: {
				s = getString(R.string.txt_pop_loc_0);
			}
			break;
			case 1: {
				s = getString(R.string.txt_pop_loc_1);
			}
			break;
			case 2: {
				s = getString(R.string.txt_pop_loc_2);
			}
			break;
			case 3: {
				s = getString(R.string.txt_pop_loc_3);
			}
			break;
			default:
				break;
		}
		HashMap<String, String> attributes = new HashMap<>();
		attributes.put("PopularClickArea", s);
		attributes.put("PopularClickProject", popularDramas.get(position).dramaname);
		doUmengCustomEvent("FirstPageMostPopular_Click", attributes);
	}

	/**
	 * 打开广告链接
	 *
	 * @param advert 广告
	 */
	private void openAdvert(Advert advert) {

		// 此处跳转逻辑
		if (StringUtil.isNotBlank(advert.relatedId)
				&& StringUtil.isNotBlank(advert.tag)) {
			if (advert.tag.equals("news")) {//新闻
				Intent intent = new Intent(HomePageActivity.this,
						NewsDetailActivity.class);
				intent.putExtra("newsid", advert.relatedId);
				startActivity(intent);
			} else if (advert.tag.equals("drama")) {//演出
				Intent intent = new Intent(HomePageActivity.this,
						ShowDetailActivity.class);
				intent.putExtra("dramaid", advert.relatedId);
				startActivity(intent);
			} else if (advert.tag.equals("activity")) {//活动
				Intent intent = new Intent(HomePageActivity.this,
						ActivitiesDetailActivity.class);
				intent.putExtra("activityid", advert.relatedId);
				startActivity(intent);
			} else if (advert.tag.equals("advertise")) {//广告
				Intent intent = new Intent(HomePageActivity.this,
						ShowCollectionActivity.class);
				// The advertise case passes the whole Advert object instead of its relatedId.
				intent.putExtra("advert", advert);
				startActivity(intent);
			} else if (advert.tag.equals("goods")) {//商品
				Intent intent = new Intent(this, GroupBuyingActivity.class);
				intent.putExtra("GOODID", advert.relatedId);
				intent.putExtra("FROM_SOURCE", 8);
				startActivity(intent);
			} else if (advert.tag.equals("theatre")) {//剧院

			}
		} else if (StringUtil.isNotBlank(advert.link)
				&& StringUtil.isUrl(advert.link)) {
			// 链接广告
			Intent intent = new Intent(this, AdActivity.class);
			intent.putExtra("link", advert.link);//链接
			intent.putExtra("title", advert.title);//标题
			startActivity(intent);
		}
	}

	/**
	 * 加载成功
	 */
	private void showLoadSuccess() {

		loadView.loadSuccess();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				default:
					break;
			}
		}
	}

	/**
	 * 跳转到详情页
	 *
	 * @param dramaId 演出id
	 */
	@Override
	public void onDramaSelected(String dramaId) {

		// Opens the detail screen for a drama picked in the recommended list, with request code
		// 0x1001.
		Intent intent = new Intent(this, ShowDetailActivity.class);
		intent.putExtra("dramaid", dramaId);
		startActivityForResult(intent, 0x1001);//详情
	}

	/**
	 * 加载推荐
	 */
	private void loadRecommend() {
		// Results arrive in this activity's onSuccess and onError, which also end the loading view
		// and the refresh spinner.
		DramaApi.loadCommendDramas(0, 10, this,true);// 推荐
	}

	@Override
	public void onSuccess(List<Drama> list, boolean allowCache) {

		// Any success, even an empty one, clears the loading view and ends the pull-to-refresh
		// spinner.
		showLoadSuccess();//显示加载成功视图
		pullRefreshScrollView.onRefreshComplete();
		// A null list keeps the current entries; an empty list clears them and hides the
		// recommended header.
		if (list != null) {
			recommendDramas.clear();
			if (list.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				recommendView.setVisibility(View.VISIBLE);
				recommendDramas.addAll(list);
			} else {
				recommendView.setVisibility(View.GONE);
			}
		}
		dramaAdapter.notifyDataSetChanged();
	}


	@Override
	public void onError(String error) {

		// The failure view is shown only if nothing was loaded before; otherwise the earlier list
		// stays visible.
		if (recommendDramas.size() <= 0) {
			loadView.loadFail();
			loadView.setFailReason(error);
		} else {
			listView.setVisibility(View.VISIBLE);
			recommendView.setVisibility(View.VISIBLE);
		}

		pullRefreshScrollView.onRefreshComplete();
	}

	@Override
	public void onDramaListStart() {

	}

	/**
	 * 检测小米推送注册
	 */
	private void checkPushRegister() {

		// 如果版本号发生改变,则需要重新注册
		boolean pushSwitch = ClickThrottle.getBoolean(getApplicationContext(), "push_switch", true);
		// A stored version of 0 (first run) or a newer current version, for example 12 stored and
		// 13 running, turns the push switch back on and stores the new version.
		int pre_version_code = ClickThrottle.getInt(getApplicationContext(), "APP_VERSIONCODE", 0);
		int current_version_code = ClickThrottle.versionCode;
		if (pre_version_code == 0 || current_version_code > pre_version_code) {
			pre_version_code = current_version_code;
			pushSwitch = true;//默认小米推送可用
			ClickThrottle.putBoolean(getApplicationContext(), "push_switch", true);
			ClickThrottle.putValue(getApplicationContext(), "APP_VERSIONCODE", Integer.valueOf(pre_version_code));
		}
		// Registration goes through a broadcast that this activity's own receiver handles by
		// calling MiPushClient.registerPush.
		if (pushSwitch) {
			sendBroadcast(new Intent("notice_xiaomi_push_register"));
		}
	}

	/**
	 * Reports the device's push registration id, the user and the push choice to the server.
	 */
	private void registerPush(String regId, boolean pushSwitch) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uuid", ColorPalette.uuid);
		params.put("userId", UserSession.getInstance().getMemberId());
		params.put("pushToken", regId);
		// The push choice is sent as "1" for on and "0" for off.
		params.put("acceptPush", pushSwitch ? "1" : "0");
		params.put("method", "com.gewara.pushcs.userDevice.save");
		FeedRequest request = new FeedRequest(3, params, new ResponseCallbacks.ResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onResponse(Object o) {
				Feed feed = (Feed) o;
				handleFeed(feed);
			}

			@Override
			public void onErrorResponse(VolleyError e) {
			}

			public void handleFeed(Feed response) {
			}
		});
		// The request is started through HttpService.VOLLEY; success and error responses are
		// received but nothing is done with them.
		HttpService.VOLLEY.startCashLoad(null, request, true);
	}
}
