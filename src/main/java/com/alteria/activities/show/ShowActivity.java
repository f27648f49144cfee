/*
 * Shows drama types as swipeable tabs, with controls for the city, search, sorting and a category
 * grid. onCreate registers for city changes, builds the views, listens for two city broadcasts and
 * requests the drama types. When the types arrive, onSuccess puts an "all" entry in front, binds
 * the pager and tab strip, and wires the category popup once the layout has been measured.
 * Selecting a tab sets selectedTab and dramaTypeCode. The sort button uses dramaTypeCode to load
 * filter conditions before it opens the sort popup. Choices confirmed in that popup are kept in
 * filterArea, filterDate and sortType, control the dot icon and are saved through RegistryHelper.
 */
package com.alteria.activities.show;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.platform.ScreenUtil;
import com.android.core.ui.view.loading.CommonLoadView;
import com.alteria.R;
import com.alteria.activities.ActionBarActivity;
import com.alteria.activities.CitySettingActivity;
import com.alteria.model.DramaType;
import com.alteria.model.Screen;
import com.alteria.views.CategoryPopWindow;
import com.alteria.views.PagerSlidingTabStrip;
import com.alteria.views.SortPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CityRegistry;
import unnamed.ColorPalette;
import unnamed.DateUtils;
import unnamed.DramaApi;
import unnamed.DramaPagerAdapter;
import unnamed.RegistryHelper;
import unnamed.StringUtil;

/**
 * Acts as the callback for three sources: city changes from CityRegistry, drama-type results from
 * DramaApi and tab selections from PagerSlidingTabStrip.
 */
public class ShowActivity extends ActionBarActivity implements CityRegistry.CityListener,
		DramaApi.DramaTypeCallback, PagerSlidingTabStrip.IDramaTypeSelectListener {
	private static final String logTag = ShowActivity.class.getSimpleName();
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private CommonLoadView loadView;
	private DramaPagerAdapter pagerAdapter;
	private TextView cityNameView;
	private RelativeLayout citySettingLayout;
	private LinearLayout searchLayout;
	private ImageView sortButton;
	private ImageView sortDotIcon;
	private AlertDialog alertDialog;
	private SortPopWindow sortPopWindow;
	private BroadcastReceiver cityChangeReceiver;
	/**
	 * Source list for the tabs. After onSuccess, index 0 is the added "all" entry, so a tab or
	 * pager index can be used directly as an index into this list.
	 */
	private List<DramaType> dramaTypes = new ArrayList<DramaType>();
	private ImageView dialogTitleIcon;
	private RelativeLayout relativeLayout;
	private CategoryPopWindow categoryPopWindow;
	/**
	 * Updated only by the page-change listener, and used to highlight the matching item when the
	 * category popup opens.
	 */
	private int currentPage = 0;
	/**
	 * An empty string stands for all types and is what tab 0 sets. This value is passed to
	 * loadDramaConditions when the sort button is tapped.
	 */
	private String dramaTypeCode = "";
	private String defaultFilter = "xxx";
	/**
	 * Together with an empty area and an empty date, the value "default" counts as having no
	 * filter, which hides the dot icon.
	 */
	private String sortType = "default";
	private List<Screen> screens = new ArrayList<Screen>();
	/**
	 * Holds condition lists keyed by the selectedTab value at the moment a condition load
	 * succeeds.
	 */
	private Map<Integer, List<Screen>> screenCache = new HashMap<Integer, List<Screen>>();
	private String filterArea;
	private String filterDate;
	private int selectedTab = 0;
	private long lastUpdateTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with CityRegistry.unregister in onDestroy, so onCityChanged stops being delivered
		// once the activity is destroyed.
		CityRegistry.register(this);
		initViews();
		registerCityReceiver();
		// Asynchronous. The result arrives in onSuccess(List<DramaType>) or onError, which end the
		// loading view that initViews starts.
		DramaApi.loadDramaTypes(this);
	}

	/**
	 * Handles two actions: one prompts the user to switch to the located city, the other refreshes
	 * the city label. refreshCityName sends the second action, so this receiver also updates the
	 * label after the user accepts the switch dialog.
	 */
	private void registerCityReceiver() {
		cityChangeReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// equalsIgnoreCase returns false for a null argument, so an intent without an
				// action matches neither branch and is ignored.
				if ("notice_change_place_alert".equalsIgnoreCase(action)) {
					// 提示用户更换城市
					showChangeCityDialog();
				} else if ("change_setting_city".equalsIgnoreCase(action)) {
					String cityName = DateUtils.getSettingCity();
					cityNameView.setText(cityName);
				}

			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("change_setting_city");
		filter.addAction("notice_change_place_alert");
		// Registered for the lifetime of the activity; onDestroy unregisters it, and the null
		// check there covers the case where registration never happened.
		registerReceiver(cityChangeReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cityChangeReceiver != null) {
			unregisterReceiver(cityChangeReceiver);
		}
		CityRegistry.unregister(this);
	}

	/**
	 * Fills the popup with the current screens list, restores the current area, date and sort
	 * choices, and anchors the popup under the title bar next to the sort button. It is reached
	 * only through loadCallback.
	 */
	private void showSortPopup() {
		sortPopWindow.initData(screens);
		sortPopWindow.refreshItemState(filterArea, filterDate, sortType);
		sortPopWindow.showPopupWindow(findViewById(R.id.page_title_bar), sortButton);
	}

	/**
	 * The dot is shown whenever any choice differs from the default. For example, area "", date ""
	 * and sort "default" hide it; changing only the sort value away from "default" shows it.
	 */
	private void updateFilterIcon() {
		if (StringUtil.isEmpty(filterArea) && StringUtil.isEmpty(filterDate)
		        && sortType.equals("default")) {
			sortDotIcon.setVisibility(View.INVISIBLE);
		} else {
			sortDotIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Copies the three confirmed choices into the fields first, then refreshes the dot and
	 * persists them, so both of those steps read the new values.
	 */
	private SortPopWindow.OnConfirmListener confirmListener = new SortPopWindow.OnConfirmListener() {

		@Override
		public void onConfirm(String area, String time, String sort) {
			ShowActivity.this.filterArea = area;
			ShowActivity.this.filterDate = time;
			ShowActivity.this.sortType = sort;
			updateFilterIcon();
			RegistryHelper.saveSortFilter(filterArea, filterDate, sortType);
		}
	};

	/**
	 * screenIndex indexes the screens list from the most recent successful condition load, which
	 * is the list the popup was filled with.
	 */
	private SortPopWindow.ISortStatisticLitener statisticListener = new SortPopWindow.ISortStatisticLitener() {

		@Override
		public void onSortStatistic(int screenIndex, String sortType) {
			HashMap<String, String> datas = new HashMap<String, String>();
			datas.put("SortTime", screens.get(screenIndex).name);
			datas.put("SortType", sortType);
			doUmengCustomEvent("Drama_FilterChanged", datas);
		}
	};

	/**
	 * Shows a loading dialog at the start. Both success and error dismiss it and then open the
	 * sort popup; on error the popup uses whatever screens list is already held, which is the
	 * initial empty list if no load has succeeded yet.
	 */
	private DramaApi.DramaConditionCallback loadCallback = new DramaApi.DramaConditionCallback() {

		@Override
		public void onConditionStart() {
			showLoadingDialog("加载中...");
		}

		@Override
		public void onSuccess(List<Screen> screens, boolean changeUrl) {
			dismissLoadingDialog();
			// A null result keeps the previous screens, timestamp and cache, and does not open the
			// popup.
			if (screens != null) {
				ShowActivity.this.screens = screens;
				lastUpdateTime = System.currentTimeMillis();
				// The popup opens before the cache write; the cache entry is stored under the tab
				// that was selected when the load finished.
				showSortPopup();
				// write cache
				screenCache.put(selectedTab, screens);
			}
		}

		@Override
		public void onError(String error) {
			dismissLoadingDialog();
			showSortPopup();
		}
	};

	private void initViews() {
		// The sort popup is created before any view lookups so its listeners are in place before
		// any tap can show it.
		sortPopWindow = new SortPopWindow(this);
		sortPopWindow.setOnConfirmListener(confirmListener);
		sortPopWindow.setISortStatisticLitener(statisticListener);

		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		// Loading state stays active until the drama-type request calls loadSuccess or loadFail.
		loadView.startLoad();
		cityNameView = (TextView) findViewById(R.id.title_city_name);
		cityNameView.setText("" + DateUtils.getSettingCity());
		citySettingLayout = (RelativeLayout) findViewById(R.id.tittle_homepage_setting_city);
		citySettingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> mapdata = new HashMap<String, String>();
				mapdata.put("SelectPageClick", getString(R.string.footer_classify));
				doUmengCustomEvent("Drama_CitySelectPage_Clicked", mapdata);
				Intent intent = new Intent(ShowActivity.this, CitySettingActivity.class);
				startActivity(intent);
			}
		});
		searchLayout = (LinearLayout) findViewById(R.id.title_homepage_search);
		searchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> datas = new HashMap<String, String>();
				datas.put("ClickSearch", getString(R.string.umeng_click_search));
				doUmengCustomEvent("DramaTypePageSearch_Click", datas);
				Intent intent = new Intent(ShowActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});

		sortButton = (ImageView) findViewById(R.id.iv_classify_sort);
		sortDotIcon = (ImageView) findViewById(R.id.iv_point);
		sortButton.setVisibility(View.VISIBLE);
		// Dismissing the popup puts the normal sort icon back, whatever route closed it.
		sortPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				sortButton.setImageResource(R.drawable.icon_sort_pop_nomal);
			}
		});
		sortButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doUmengCustomEvent("Drama_FilterClicked");
				// Only starts the condition load. The popup itself is opened from loadCallback
				// once the load succeeds or fails.
				DramaApi.loadDramaConditions(dramaTypeCode, loadCallback, false);
			}
		});
		relativeLayout = (RelativeLayout) findViewById(R.id.relative);
		viewPager = (ViewPager) findViewById(R.id.vp_main);
		// Keeps one page on each side of the current page alive.
		viewPager.setOffscreenPageLimit(1);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagetab);

		// The retry action on the loading view repeats the drama-type request that onCreate made.
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

			@Override
			public void commonLoad() {
				DramaApi.loadDramaTypes(ShowActivity.this);
			}
		});
		// The listener is set on the tab strip rather than on the pager, and only records the
		// selected position.
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
			}
		});

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
			}
		}, 500L);
	}

	/**
	 * Reads the located city name and id, and marks the GPS tip as shown before displaying
	 * anything. The dialog is built on the first call and reused later, with only its message
	 * replaced.
	 */
	private void showChangeCityDialog() {
		final String currentCity = DateUtils.getLocatedCity();
		final String newCity = DateUtils.getLocatedCityId();
		ColorPalette.setGpsTipShown(true);
		String okString = getString(R.string.gps_tip_prefix) + currentCity
		        + getString(R.string.gps_tip_sufix) + currentCity + "?";
		if (alertDialog == null) {
			AlertDialog.Builder gpsTipBuilder = new AlertDialog.Builder(this);
			gpsTipBuilder.setTitle(getString(R.string.change_city_title));
			gpsTipBuilder.setMessage(okString);
			gpsTipBuilder.setPositiveButton(R.string.confirm,
			        new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
					        // Stores the located city as the setting city and id, then
					        // refreshCityName updates the label and notifies listeners.
					        DateUtils.setSettingCity(currentCity);
					        DateUtils.setSettingCityId(newCity);
					        refreshCityName();
				        }
			        });
			gpsTipBuilder.setNegativeButton(R.string.cancel,
			        new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
					        ColorPalette.setGpsTipShown(true);
					        dialog.dismiss();
				        }
			        });
			alertDialog = gpsTipBuilder.create();
		} else {
			alertDialog.setMessage(okString);
		}

		alertDialog.show();
	}

	/**
	 * Updates the label directly and also broadcasts change_setting_city, so other registered
	 * receivers, including this activity's own, pick up the new city.
	 */
	private void refreshCityName() {
		String cityName = DateUtils.getSettingCity();
		cityNameView.setText(cityName);
		Intent intent = new Intent();
		intent.setAction("change_setting_city");
		sendBroadcast(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_show;
	}

	@Override
	public void onDramaTypeStart() {
	}

	@Override
	public void onSuccess(List<DramaType> dramaTypes) {
		loadView.loadSuccess();
		DramaType dramaType = new DramaType();
		dramaType.name = getString(R.string.all_drama);
		dramaType.dramatype = "";
		this.dramaTypes.clear();
		this.dramaTypes.add(dramaType);
		this.dramaTypes.addAll(dramaTypes);
		// A new adapter is built for each result, so the pager and tab strip are rebound to the
		// fresh list.
		pagerAdapter = new DramaPagerAdapter(getSupportFragmentManager(), this.dramaTypes);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setmDramaTypeSelectListener(this);
		tabStrip.setViewPager(viewPager);
		tabStrip.setTextColorResource(R.color.gray_color);
		tabStrip.setTextSize(ScreenUtil.sp2px(this, 16.0F));
		dialogTitleIcon = (ImageView) findViewById(R.id.dialog_title);
		dialogTitleIcon.setVisibility(View.VISIBLE);

		// Posting defers the work until relativeLayout has been laid out, so getHeight returns its
		// measured height for sizing the category popup.
		relativeLayout.post((new Runnable() {

			@Override
			public void run() {
				categoryPopWindow = new CategoryPopWindow(ShowActivity.this,
				        relativeLayout.getHeight());
				categoryPopWindow.initData(ShowActivity.this.dramaTypes);
				dialogTitleIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The item listener is set again on each tap. Because grid positions match
						// dramaTypes indexes, a position can be passed straight to setCurrentItem.
						categoryPopWindow.getmGridView().setOnItemClickListener(
						        new AdapterView.OnItemClickListener() {
							        @Override
							        public void onItemClick(AdapterView<?> parent, View view,
							                int position, long id) {
								        viewPager.setCurrentItem(position);
								        categoryPopWindow.dismiss();
								        HashMap<String, String> mapdata = new HashMap<String, String>();
								        mapdata.put("Type", ShowActivity.this.dramaTypes
								                .get(position).name);
								        mapdata.put("Area", getString(R.string.umeng_show_float_layer));
								        doUmengCustomEvent("Drama_ClickDramaType", mapdata);
							        }
						        });
						((CategoryPopWindow.CateGoryPopWinodwAdapter) categoryPopWindow.getmGridView()
						        .getAdapter()).setItemSelect(currentPage);
						// The highlighted item comes from currentPage, set just before the popup
						// is shown.
						categoryPopWindow.showPopupWindow(findViewById(R.id.page_title_bar));
					}
				});
			}
		}));
	}

	@Override
	public void onError() {
		// Switches the loading view to its failed state; its retry calls loadDramaTypes again.
		loadView.loadFail();
	}

	@Override
	public void onSelected(int currentIndex) {
		// stat drama type here
		selectedTab = currentIndex;
		if (dramaTypes != null && dramaTypes.size() > 0) {
			HashMap<String, String> mapdata = new HashMap<String, String>();
			mapdata.put("Type", dramaTypes.get(currentIndex).name);
			mapdata.put("Area", getString(R.string.umeng_top_indicator));
			doUmengCustomEvent("Drama_ClickDramaType", mapdata);
			if (currentIndex != 0) {
				dramaTypeCode = dramaTypes.get(currentIndex).dramatype;
			} else if (currentIndex == 0) {
				dramaTypeCode = "";
			}
		}
	}

	@Override
	public void onCityChanged(String sortType) {
		this.sortType = sortType;
		updateFilterIcon();
		DramaApi.loadDramaTypes(this);
	}
}
