/*
 * Provides the shared screen for style lists. It reads the drama and tag extras, wires the loading
 * overlay, the pull-to-refresh list and the adapter, and leaves fetching and item handling to
 * subclasses. onCreate fixes the order: extras, views, listeners, then loadData, so views and the
 * adapter exist before any load starts. Pull-down, pull-up and overlay retry map to onRefresh,
 * onLoadMore and onRetry, and every item tap is tracked before onItemClick runs.
 */
package com.alteria.activities.show;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Style;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.StyleListAdapter;

/**
 * 格调列表页面 可以是某个话剧下的格调 也可以是所有格调
 */
public abstract class BaseStyleListActivity extends SlidingClosableActivity {
	private static final String TAG = BaseStyleListActivity.class.getSimpleName();


	protected PullToRefreshListView listView;
	protected LinearLayout emptyStyleContainer;
	protected TextView otherStyleText;
	//loading蒙层
	protected CommonLoadView loadView;
	protected StyleListAdapter styleAdapter;

	protected String dramaId = "";	//话剧id
	protected String dramaTitle = "";		//话剧title
	/**
	 * Read from the style_tag extra, defaulting to 0, and passed to the adapter when it is built.
	 */
	private int styleTag = 0;
	//格调列表
	protected List<Style> styles = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();
		initViews();
		initListeners();
		loadData();
	}

	private void readIntentExtras() {
		styleTag = getIntent().getIntExtra("style_tag", 0);
		// Missing extras make these null, replacing the empty defaults.
		dramaId = getIntent().getStringExtra("drama_id");
		dramaTitle = getIntent().getStringExtra("drama_title");
	}

	protected void initViews() {
		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		listView = (PullToRefreshListView) findViewById(R.id.ptr_style_list);
		emptyStyleContainer = (LinearLayout) findViewById(R.id.ll_other_style);
		otherStyleText = (TextView) findViewById(R.id.id_other_style);
	}

	protected void initListeners() {
		// The overlay starts in its loading state here, before loadData runs in onCreate, and
		// subclass callbacks end that state.
		loadView.startLoad();
		//默认左边返回
		getPinkActionBar().setLeftKey(new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		// Needs styleTag to be read already, which onCreate ensures by calling readIntentExtras
		// first.
		styleAdapter = new StyleListAdapter(this, styles, styleTag);
		styleAdapter.setOnStyleClickListener(new StyleListAdapter.OnStyleClickListener() {
			@Override
			public void onStyleClick(int position) {
				trackStyleClick(position);
				onItemClick(position);
			}
		});

		listView.setAdapter(styleAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				onLoadMore();
			}
		});

		//loading蒙层的回调
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
			@Override
			public void commonLoad() {
				onRetry();
			}
		});
	}


	/**
	 * Sends the tapped style's title under both keys as the DramaStyleListCellClick event;
	 * position must be a valid index into styles.
	 */
	private void trackStyleClick(int position) {
		HashMap<String, String> data = new HashMap<>();
		data.put("Project_Name", styles.get(position).getTitle());
		data.put("Project_Title", styles.get(position).getTitle());
		doUmengCustomEvent("DramaStyleListCellClick", data);

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_style_list;
	}

	protected abstract void loadData();

	protected abstract void onItemClick(int position);

	protected abstract void onRefresh();

	protected abstract void onLoadMore();

	protected abstract void onRetry();
}
