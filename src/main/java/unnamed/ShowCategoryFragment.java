/*
 * Shows a paged list of dramas for one DramaType, loaded ten at a time through
 * DramaApi.loadHotDramas, and opens ShowDetailActivity when a drama is chosen. Reloads come from
 * four places: pull-down, pull-up, the load view's retry, a city-change broadcast and filter
 * messages from RegistryHelper. Every load passes the current orderType, regionCode and timeCode
 * filters. Results land in onSuccess, which replaces or extends the shared dramas list and adds a
 * header image for the type. The root view is built once and kept across view recreation.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.ui.view.loading.CommonLoadView;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.show.ShowDetailActivity;
import com.alteria.model.Drama;
import com.alteria.model.DramaType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowCategoryFragment extends BaseFragment implements RegistryHelper.CityChangeListener, DramaListAdapter.DramaListListener, DramaApi.HotDramaCallback{

	/**
	 * Shared by the adapter, the item-click tracker and the paging offset; it is never replaced,
	 * only cleared and refilled.
	 */
	private List<Drama> dramas = new ArrayList<Drama>();
	private DramaListAdapter dramaAdapter;
	private PullToRefreshListView listView;
	private CommonLoadView loadView;
	private DramaType dramaType;
	private View rootView;
	private ImageView headerImage;
	private BroadcastReceiver cityReceiver;
	private String regionCode;
	private String timeCode;
	/**
	 * Starts as "default" and is replaced only by onMessage, together with the region and time
	 * filters.
	 */
	private String orderType = "default";

	/**
	 * Sets the type on the new instance; if none is set, initViews later falls back to a "hot"
	 * type.
	 */
	public static ShowCategoryFragment newInstance(DramaType dramaType) {
		ShowCategoryFragment f = new ShowCategoryFragment();
		f.setDramaType(dramaType);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void setDramaType(DramaType dramaType){
		this.dramaType = dramaType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Called on every onCreateView and undone once in onDestroy.
		RegistryHelper.addListener(this);
		// Builds the views and sends the first load only once per instance; later calls return the
		// kept view.
		if (rootView == null) {
			rootView = super.onCreateView(inflater, container,
					savedInstanceState);
			initViews(rootView);
		}
		// Registered at most once per instance and unregistered in onDestroy.
		if (cityReceiver == null) {
			cityReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// A city change reloads the first ten items, offset 0, with the current
					// filters.
					if ("change_setting_city".equalsIgnoreCase(intent.getAction())) {
						DramaApi.loadHotDramas(orderType,dramaType.dramatype,regionCode,timeCode, 0, 10, ShowCategoryFragment.this, true,true);	
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("change_setting_city");
			getActivity().registerReceiver(cityReceiver, filter);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		RegistryHelper.removeListener(this);
		super.onDestroy();
		if (cityReceiver != null) {
			getActivity().unregisterReceiver(cityReceiver);
		}
	}

	@Override
	public void onDestroyView() {
		// The kept rootView must be detached from its old container, because Android lets a view
		// have only one parent and the same view is returned by the next onCreateView.
		super.onDestroyView();
		((ViewGroup) rootView.getParent()).removeView(rootView);
	}

	private void initViews(View rootView) {
		listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_show);
		dramaAdapter = new DramaListAdapter(getActivity(), dramas, this);
		// Only records an analytics event with the drama's name under "title"; navigation itself
		// goes through onDramaSelected.
		dramaAdapter.setOnItemClickListener(new DramaListAdapter.DramaItemClickListener() {			
			@Override
			public void onItemClick(final int listPosition) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", dramas.get(listPosition).dramaname);
				trackEvent(getActivity(), "Drama_ViewDramaDetail", map);				
			}
		});
		listView.setAdapter(dramaAdapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads the first page from offset 0 with the current filters.
				DramaApi.loadHotDramas(orderType,dramaType.dramatype,regionCode,timeCode, 0, 10, ShowCategoryFragment.this, true,false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up uses the loaded count as the offset; with 20 dramas shown it asks for
				// items from offset 20, ten at a time.
				DramaApi.loadHotDramas(orderType,dramaType.dramatype,regionCode,timeCode, dramas.size(), 10, ShowCategoryFragment.this, false, false);
			}
		});

		loadView = (CommonLoadView) rootView.findViewById(R.id.common_loading);
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {		
			@Override
			public void commonLoad() {
				DramaApi.loadHotDramas(orderType,dramaType.dramatype,regionCode,timeCode, dramas.size(), 10, ShowCategoryFragment.this, true, true);
			}
		});	
		
		// Both branches send the same request; the null case first supplies a "hot" type so
		// dramaType.dramatype can be read.
		if (dramaType == null){
			DramaType hot = new DramaType();
			hot.name = getString(R.string.hot);
			hot.dramatype = "hot";
			this.dramaType = hot;
			DramaApi.loadHotDramas(orderType,dramaType.dramatype,regionCode,timeCode, dramas.size(), 10, ShowCategoryFragment.this, true,true);
		} else {
			DramaApi.loadHotDramas(orderType,dramaType.dramatype,regionCode,timeCode, dramas.size(), 10, ShowCategoryFragment.this, true,true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_categoryshow;
	}

	@Override
	public void onDramaSelected(String dramaid) {
		Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
		intent.putExtra("dramaid", dramaid);
		startActivity(intent);
	}

	@Override
	public void onHotDramaStart() {

	}

	/**
	 * The parameter shadows the field, so this.dramas is the shown list and dramas is the new
	 * page.
	 */
	@Override
	public void onSuccess(List<Drama> dramas, boolean isFirstPage,boolean showLoad) {
		loadView.loadSuccess();
		// The pull spinner is completed here only when showLoad is true.
		if(showLoad){
			listView.onRefreshComplete();
		}
		// A first page replaces the list rather than extending it.
		if (isFirstPage) {
			this.dramas.clear();
			dramaAdapter.notifyDataSetChanged();
		}
		
		// When the list is empty, right after a first page, the header image is rebuilt for the
		// current type.
		if (this.dramas.size() == 0) {
			showHeaderImage();
		}

		// A non-empty page re-enables pull loading; an empty page disables pull-up, and when it is
		// also the first page, shows the no-data message.
		if (dramas != null && dramas.size() > 0) {
			this.dramas.addAll(dramas);
			dramaAdapter.notifyDataSetChanged();			
			listView.enablePullLoad();
		} else {
			listView.disablePullUp();
			if (isFirstPage) {

				loadView.noData("暂无相关演出",false);
			}
		}		
	}

	@Override
	public void onHotDramaError(String error) {
		// The failure view is shown only when nothing is loaded; otherwise the current rows stay.
		if (dramas.size() <= 0) {
			loadView.loadFail();
		}
		listView.onRefreshComplete();
	}
	
	/**
	 * Removes any earlier header first, so repeated first pages never stack headers.
	 */
	private void showHeaderImage() {
		if(headerImage != null){
			listView.getRefreshableView().removeHeaderView(headerImage);
		}
		// No header is added when the type has no image URL.
		if (StringUtil.isNotEmpty(dramaType.img)) {
			headerImage = new ImageView(getActivity());
			int windowWidth = DisplayUtil.getScreenWidth(AlteRiaApp.getAppContext());
	
			// The header is full screen width and a quarter of it tall; a 1080-pixel screen gives
			// a 1080 by 270 header.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(windowWidth,
					windowWidth / 4);
			headerImage.setLayoutParams(params);
			HttpService.VOLLEY
					.startImageLoader(
							headerImage,
							dramaType.img,
							R.drawable.default_transverse,
							R.drawable.default_transverse,
							windowWidth, windowWidth / 4);
			listView.getRefreshableView().addHeaderView(headerImage);
		}
	}

	/**
	 * Stores the new filters and reloads the first page with them, so later pull-ups page through
	 * the filtered results.
	 */
	@Override
	public void onMessage(String regionCode, String timeCode, String orderType) {
		this.regionCode = regionCode;
		this.timeCode = timeCode;
		this.orderType = orderType;
		DramaApi.loadHotDramas(this.orderType,dramaType.dramatype,this.regionCode,this.timeCode, 0, 10, ShowCategoryFragment.this, true,false);	
	}
}
