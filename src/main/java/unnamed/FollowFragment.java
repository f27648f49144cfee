/*
 * Shows one of three followed lists in a pull-to-refresh list view: dramas, activities or news,
 * chosen by the type given to newInstance. setupTab binds the matching adapter and listeners and
 * starts the first load. Each load method asks AccountApi for a page starting at an offset; on
 * success it replaces or extends the list and decides whether more pages can be pulled. Returning
 * with RESULT_OK from a detail screen runs setupTab again, which rebuilds the adapter and reloads
 * from the start.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.ui.view.loading.CommonLoadView.CommonLoadListener;
import com.android.core.ui.view.loading.CommonLoadView.NODATAICON;
import com.alteria.R;
import com.alteria.activities.activity.ActivitiesDetailActivity;
import com.alteria.activities.news.NewsDetailActivity;
import com.alteria.activities.show.ShowDetailActivity;
import com.alteria.model.Activity;
import com.alteria.model.Drama;
import com.alteria.model.News;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FollowFragment extends BaseFragment implements DramaListAdapter.DramaListListener{
	/**
	 * 0 selects dramas, 1 activities and 2 news; any other value leaves the list with no adapter
	 * and no loads.
	 */
	private int type;
	private List<Drama> dramas = new ArrayList<Drama>();
	private List<Activity> mActivities = new ArrayList<Activity>();
	private List<News> news = new ArrayList<News>();
	private PullToRefreshListView mListView;
	private DramaListAdapter adapter;
	private ActivityListAdapter activityAdapter;
	private FollowNewsAdapter newsAdapter;
	private CommonLoadView commonLoading;
	
	/**
	 * type is stored straight in the field and nothing is put in a Bundle, so the value exists
	 * only on this instance.
	 */
	public static FollowFragment newInstance(int type){
		FollowFragment fragment = new FollowFragment();
		fragment.type = type;
    	return fragment;
    }
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_follow;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// initViews must run first because setupTab uses mListView and commonLoading.
		initViews(view);
		setupTab();
		return view;
	}

	private void initViews(View view) {
		mListView = (PullToRefreshListView)view.findViewById(R.id.lv_follow);
		commonLoading = (CommonLoadView)view.findViewById(R.id.common_loading);
	}
	
	private void setupTab(){
		switch(type){
		case 0:
			adapter = new DramaListAdapter(getActivity(), dramas, this);
			mListView.setAdapter(adapter);
			commonLoading.setCommonLoadListener(new CommonLoadListener() {
				@Override
				public void commonLoad() {
					// The load view's retry reloads the first page with the loading indicator
					// shown.
					loadDramas("0", true);
				}
			});
			loadDramas("0", true);
			mListView.setOnRefreshListener(new OnRefreshListener2<ListView>(){
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					loadDramas("0", true);
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Pulling up asks for the next page from an offset equal to the items already
					// held, e.g. 10 loaded dramas request from "10". showLoad is false, so onStart
					// skips the full-screen loader.
					loadDramas(""+dramas.size(),false);
				}	
			});
			break;
		case 1:
			activityAdapter = new ActivityListAdapter(mActivities, getActivity());
			mListView.setAdapter(activityAdapter);
			commonLoading.setCommonLoadListener(new CommonLoadListener() {
				@Override
				public void commonLoad() {
					loadActivities("0", true);
				}
			});
			loadActivities("0", true);
			mListView.setOnRefreshListener(new OnRefreshListener2<ListView>(){
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					loadActivities("0", true);
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					loadActivities(""+mActivities.size(),false);
				}
			});
			mListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent i = new Intent(getActivity(), ActivitiesDetailActivity.class);
					// position is reduced by one for the header row the pull-to-refresh list
					// places ahead of the items, so the first item, at position 1, maps to index
					// 0.
					i.putExtra("activityid", mActivities.get(position - 1).activityid);
					startActivityForResult(i, 1538);
				}
				
			});
			break;
		case 2:
			newsAdapter = new FollowNewsAdapter(news, getActivity());
			mListView.setAdapter(newsAdapter);
			commonLoading.setCommonLoadListener(new CommonLoadListener() {
				@Override
				public void commonLoad() {
					loadNews("0", true);
				}
			});
			loadNews("0", true);
			mListView.setOnRefreshListener(new OnRefreshListener2<ListView>(){
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					loadNews("0", true);
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					loadNews(""+news.size(),false);
				}	
			});
			mListView.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
					intent.putExtra("newsid", news.get(position-1).newsId);
					startActivityForResult(intent, 1537);
				}
			});
			break;
		}
	}
	
	/**
	 * Requests pages of 5. onStart shows the loader only when showLoad is true, as it is for
	 * first-page and retry loads.
	 */
	private void loadDramas(String from,final boolean showLoad){
		AccountApi.loadMyDramas(from,"5", showLoad, new AccountApi.DramaListCallback() {

			@Override
			public void onStart() {
				if(showLoad){
					commonLoading.startLoad();
				}
			}

			@Override
			public void onDramasLoaded(List<Drama> dataList,boolean isRefresh) {
				commonLoading.loadSuccess();
				mListView.onRefreshComplete();
				// A refresh result replaces the list; otherwise the page is appended to what is
				// already shown.
				if(isRefresh){
					dramas.clear();
				}
				dramas.addAll(dataList);
				adapter.notifyDataSetChanged();	
				// An empty list after merging switches the view to its no-data state, without an
				// icon.
				if(dramas.size()==0){
					commonLoading.setNoDataIcon(NODATAICON.NOICON);
					commonLoading.noData();
				}
				// A short page means the end was reached: 3 items disables pull-up, while a full
				// page of 5 keeps it enabled.
				if(dataList.size()<5){
					mListView.disablePullUp();
				}else{
					mListView.enablePullLoad();
				}
			}

			@Override
			public void onFailed() {
				// Failure only marks the load view as failed; onRefreshComplete is not called
				// here.
				commonLoading.loadFail();				
			}
		});
	}
	
	private void loadActivities(String from,final boolean showLoad){
		AccountApi.loadTreasureActivities(from, "5", showLoad, new AccountApi.ActivityListCallback() {
			
			@Override
			public void onStart() {
				if(showLoad){
					commonLoading.startLoad();
				}				
			}

			@Override
			public void onActivitiesLoaded(List<Activity> dataList, boolean isRefresh) {
				commonLoading.loadSuccess();
				mListView.onRefreshComplete();
				if(isRefresh){
					mActivities.clear();
				}
				mActivities.addAll(dataList);
				activityAdapter.notifyDataSetChanged();	
				if(mActivities.size()==0){
					commonLoading.setNoDataIcon(NODATAICON.NOICON);
					commonLoading.noData();
				}
				if(dataList.size()<5){
					mListView.disablePullUp();
				}else{
					mListView.enablePullLoad();
				}
			}

			@Override
			public void onFailed() {
				commonLoading.loadFail();				
			}
		});
	}
	
	private void loadNews(String from,final boolean showLoad){
		// from is already a String, so the concatenation leaves it unchanged.
		AccountApi.loadNewsTips(""+from, "10", showLoad, new AccountApi.NewsListCallback() {
			
			@Override
			public void onStart() {
				if(showLoad){
					commonLoading.startLoad();
				}				
			}

			@Override
			public void onNewsLoaded(List<News> dataList,boolean isRefresh) {
				commonLoading.loadSuccess();
				mListView.onRefreshComplete();	
				if(isRefresh){
					news.clear();
				}
				news.addAll(dataList);
				newsAdapter.notifyDataSetChanged();	
				if(news.size()==0){
					commonLoading.setNoDataIcon(NODATAICON.NOICON);
					commonLoading.noData();
				}
				// News pages hold 10 items, so the end-of-list test uses 10 instead of 5.
				if(dataList.size()<10){
					mListView.disablePullUp();
				}else{
					mListView.enablePullLoad();
				}
			}

			@Override
			public void onFailed() {
				commonLoading.loadFail();				
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each of the three detail request codes reruns setupTab, which builds a new adapter,
		// re-registers the listeners and reloads the first page. Other codes and results are
		// ignored.
		if (resultCode == android.app.Activity.RESULT_OK) {
			switch (requestCode) {
			case 4097:
				setupTab();
				break;
			case 1538:
				setupTab();
				break;
			case 1537:
				setupTab();
				break;
			}
		}
	}

	@Override
	public void onDramaSelected(String dramaid) {
		Intent i = new Intent(getActivity(), ShowDetailActivity.class);
		i.putExtra("dramaid", dramaid);
		startActivityForResult(i,4097);
	}

}
