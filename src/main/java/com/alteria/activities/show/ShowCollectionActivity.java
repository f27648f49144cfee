/*
 * Shows a collection: a header with a logo, title and summary, followed by a paged list of dramas.
 * The header comes from the "advert" extra when it has a logo URL, title and summary. Otherwise it
 * is fetched with loadAdvertInfo, using the advert's relatedId or the "adid" extra. Both routes
 * end in loadDramas, which requests pages of 10. A forced load starts at offset 0 and replaces the
 * list; any other load starts at the current size and appends. headerAdded makes sure the header
 * view is attached to the list only once.
 */
package com.alteria.activities.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.ui.view.loading.CommonLoadView;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Advert;
import com.alteria.model.Drama;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdvertFeed;
import unnamed.DisplayUtil;
import unnamed.DramaApi;
import unnamed.DramaListAdapter;
import unnamed.StringUtil;

/**
 * Each interface has its own overloads: onSuccess(AdvertFeed, boolean) and onError(boolean) handle
 * the advert request, and onSuccess(List<Drama>, boolean) and onError(String) handle the drama
 * list request.
 */
public class ShowCollectionActivity extends SlidingClosableActivity implements
		DramaListAdapter.DramaListListener,
		DramaApi.AdvertDetailCallback,
		DramaApi.DramaListCallback {
	private PinkActionBar actionBar;
	private PullToRefreshListView listView;
	private CommonLoadView loadView;
	private View headerView;
	private ImageView logoView;
	private TextView titleView;
	private TextView summaryView;
	private String title;
	private String summary;
	private String logoUrl;
	private DramaListAdapter adapter = null;
	private List<Drama> dramas = new ArrayList<>();
	private String relatedId;
	/**
	 * Guards addHeaderView, since loadAdvert and the advert callback can both reach that step
	 * across repeated refreshes.
	 */
	private boolean headerAdded = false;
	private String adId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used only when the intent carries no "advert" extra.
		adId = getIntent().getStringExtra("adid");
		initViews();
		// The first load is not forced, so the drama list request starts at offset 0 because the
		// list is still empty.
		loadAdvert(false);
	}

	private void initViews() {
		hideActionBar();

		actionBar = (PinkActionBar) findViewById(R.id.pink_actionbar);
		actionBar.setLeftKey(R.drawable.icon_back_black, new PinkActionBar.IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		actionBar.setLeftKeyMargin(DisplayUtil.dipToPx(this, 10.0F), 0, 0, 0);
		actionBar.setRightKeyVisible(View.GONE);
		actionBar.setBackground(0);
		actionBar.setTitleVisible(View.GONE);

		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
			@Override
			public void commonLoad() {
				// Retry and pull-down both force a reload, which restarts the list at offset 0.
				loadAdvert(true);
			}
		});

		listView = (PullToRefreshListView) findViewById(R.id.lv_hot_show);
		headerView = LayoutInflater.from(this).inflate(R.layout.collection_info, null);

		logoView = (ImageView) headerView.findViewById(R.id.collection_iv_logo);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logoView.getLayoutParams();
		// Makes the logo height 3/5 of the screen width; for a 1080 px screen that is 648 px. The
		// image loader below uses the same size.
		lp.height = DisplayUtil.getScreenWidth(this) * 3 / 5;
		logoView.setLayoutParams(lp);

		titleView = (TextView) headerView.findViewById(R.id.collection_tv_title);
		summaryView = (TextView) headerView.findViewById(R.id.collection_tv_summary);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadAdvert(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadDramas(false);
			}
		});
	}

	private void loadAdvert(boolean forceUpdate) {
		// The extra is read again on each call, so a refresh repeats the same choice between
		// building the header locally and fetching it remotely.
		Advert advert = (Advert) getIntent().getSerializableExtra("advert");
		if (advert != null) {
			// Prefers sdlogo over advLogo. If neither is a URL, logoUrl keeps its earlier value,
			// which is null on the first call, and the request below is used instead.
			if (StringUtil.isUrl(advert.sdlogo)) {
				logoUrl = advert.sdlogo;
			} else if (StringUtil.isUrl(advert.advLogo)) {
				logoUrl = advert.advLogo;
			}
			title = advert.title;
			summary = advert.summary;
			relatedId = advert.relatedId;
			// Builds the header locally only when all three values are present; otherwise the
			// advert details are requested using relatedId.
			if (StringUtil.isNotEmpty(logoUrl)
					&& StringUtil.isNotEmpty(title)
					&& StringUtil.isNotEmpty(summary)) {
				titleView.setText(title);
				summaryView.setText(summary);
				HttpService.VOLLEY.startImageLoader(
						logoView,
						logoUrl,
						R.drawable.default_big,
						R.drawable.default_big,
						DisplayUtil.getScreenWidth(this),
						DisplayUtil.getScreenWidth(this) * 3 / 5);
				if (!headerAdded) {
					listView.getRefreshableView().addHeaderView(headerView);
					headerAdded = true;
				}
				loadDramas(forceUpdate);
			} else {
				DramaApi.loadAdvertInfo(relatedId, this, forceUpdate);
			}
		} else {
			// Without either extra, no request is made.
			if (StringUtil.isNotEmpty(adId)) {
				relatedId = adId;
				DramaApi.loadAdvertInfo(adId, this, forceUpdate);
			}
		}
	}

	@Override
	public void onAdvertDetailStart() {
	}

	@Override
	public void onSuccess(AdvertFeed advertFeed, boolean forceUpdate) {
		if (advertFeed != null) {
			Advert advert = null;
			if (advertFeed.adverts != null && advertFeed.adverts.size() > 0) {
				advert = advertFeed.adverts.get(0);
			}
			if (advert != null) {
				logoUrl = advert.advLogo;
				title = advert.title;
				summary = advert.summary;
				titleView.setText(title);
				summaryView.setText(summary);
				HttpService.VOLLEY.startImageLoaderWithDefaultImg(
						logoView,
						logoUrl,
						R.drawable.default_big,
						R.drawable.default_big,
						DisplayUtil.getScreenWidth(this),
						DisplayUtil.getScreenWidth(this) * 3 / 5);
				if (!headerAdded) {
					listView.getRefreshableView().addHeaderView(headerView);
					headerAdded = true;
				}
			}
		}
		loadDramas(forceUpdate);
	}

	@Override
	public void onError(boolean forceUpdate) {
		// A failed advert request still goes on to load the dramas.
		loadDramas(forceUpdate);
	}

	/**
	 * For example, with 20 dramas loaded, a pull-up requests offset 20 and count 10, while a
	 * forced load requests offset 0 and count 10.
	 */
	private void loadDramas(boolean forceUpdate) {
		if (forceUpdate) {
			DramaApi.loadAdvertDramas(relatedId, 0, 10, this, forceUpdate);
		} else {
			DramaApi.loadAdvertDramas(relatedId, dramas.size(), 10, this, forceUpdate);
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_show_collection;
	}

	@Override
	public void onSuccess(List<Drama> dramas, boolean forceUpdate) {
		loadView.loadSuccess();
		listView.onRefreshComplete();
		// The adapter wraps this.dramas itself, so later clear and addAll calls only need
		// notifyDataSetChanged.
		if (adapter == null) {
			adapter = new DramaListAdapter(this, this.dramas, this);
			listView.setAdapter(adapter);
		}
		if (dramas != null) {
			// The list is cleared only after the new page has arrived, so a refresh keeps old rows
			// on screen until then.
			if (forceUpdate) {
				this.dramas.clear();
			}
			if (dramas.size() > 0) {
				this.dramas.addAll(dramas);
			}
			// A page shorter than 10, for example 7, is taken as the last one and pull-up is
			// disabled; a full page of 10 keeps it enabled.
			if (dramas.size() < 10) {
				listView.disablePullUp();
			} else {
				listView.enablePullLoad();
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onError(String error) {
		loadView.loadFail();
	}

	@Override
	public void onDramaListStart() {
	}

	@Override
	public void onDramaSelected(String showId) {
		// Opens the detail screen for the chosen drama, passing its id under the "dramaid" key
		// that ShowDetailActivity reads.
		Intent intent = new Intent(this, ShowDetailActivity.class);
		intent.putExtra("dramaid", showId);
		startActivityForResult(intent, 4353);
	}

}
