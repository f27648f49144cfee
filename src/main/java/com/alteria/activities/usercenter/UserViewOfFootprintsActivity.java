/*
 * Shows the user's browsing history as a pull-to-refresh list with pinned year rows. DramaScanApi
 * returns results page by page through onDramasLoaded. That method keeps every fetched item in
 * rawDramas and rebuilds the displayed list, dramas, from them, adding year header rows; the
 * adapter reads dramas directly. Tapping a row opens the show detail screen, and a result code of
 * 2 removes that row. Bus events of type 11 pass item updates to the adapter, so the registration
 * in onCreate has to stay paired with the unregister in onDestroy.
 */
package com.alteria.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.alteria.R;
import com.alteria.activities.MainActivity;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.activities.show.ShowDetailActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Drama;
import com.alteria.statsasync.model.EventDeliverModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DramaScanApi;
import de.greenrobot.event.EventBus;
import unnamed.FootprintsAdapter;
import unnamed.CommentRecord;

/**
 * 查看我的足迹
 */
public class UserViewOfFootprintsActivity extends SlidingClosableActivity implements DramaScanApi.DramaListCallback, View.OnClickListener
{

    private PinkActionBar   actionBar;
    private Button          addWishButton;
    /**
     * Rows actually displayed: the items from rawDramas plus year header rows. This same list
     * instance is handed to the adapter, so it must be changed in place and never reassigned.
     */
    private ArrayList<Drama> dramas = new ArrayList<Drama>();
    private FootprintsAdapter adapter;
    private CommonLoadView loadView;
    private PullToRefreshPinnedSectionListView pinnedListView;

    private RelativeLayout noWishLayout;
    /**
     * Every item fetched so far, without header rows; its size is the start offset for the next
     * page.
     */
    private ArrayList<Drama> rawDramas = new ArrayList<Drama>();
    /**
     * Set by either pull gesture so that onLoadStart skips the full-screen loading view.
     */
    private boolean refreshing=false;

    /**
     * Index into dramas of the row last opened, used to remove it when the detail screen returns
     * result 2; -1 means no row was opened.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
        loadData();
        EventBus.getDefault().register(this);
    }

    /**
     * 加载足迹数据
     * 
     */
    private void loadData()
    {
        // Fetches the first page: offset "0", five items, and true, the same flag the pull-up call
        // passes as false; results arrive in onDramasLoaded or onLoadFailed.
        DramaScanApi.loadFootprints("0", "5", true, this);
    }

    /**
     * 往数据集表中添加头节点信息
     * 
     * @param dramas
     */
    private void addSectionHeaders(List<Drama> dramas)
    {
        // Empty start values guarantee that the first dated item always opens a new year section.
        String currentYearDuring = "";
        String currentMonthDuring = "";
        for (int i = 0; i < dramas.size(); i++)
        {
            // An item whose addtime is empty or at most ten characters gets no row, and the
            // empty-state layout is shown instead.
            if (!TextUtils.isEmpty(dramas.get(i).addtime)&&dramas.get(i).addtime.length()>10)
            {
                // The year is characters 0 to 3 and the month key is characters 5 to 9; the length
                // check above guarantees both substrings exist.
                String year = dramas.get(i).addtime.substring(0, 4);
                String month = dramas.get(i).addtime.substring(5, 10);
                // A new year adds a header row whose addtime holds only the year, then the item,
                // which is flagged as starting a month group. Example: items keyed (Y1,m1),
                // (Y1,m1), (Y1,m2), (Y2,m2) give header Y1, item 1 flagged, item 2 unflagged, item
                // 3 flagged, header Y2, item 4 flagged.
                if (!currentYearDuring.equals(year))
                {
                    currentYearDuring = year;
                    currentMonthDuring = month;
                    Drama dramaTitle = new Drama();
                    dramaTitle.addtime = currentYearDuring;
                    dramaTitle.setEqualYear(true);
                    this.dramas.add(dramaTitle);
                    this.dramas.add(dramas.get(i));
                    dramas.get(i).setEqualMonth(true);
                }
                else
                {
                    // Within the same year, only the first item of each new month key is flagged.
                    if (!currentMonthDuring.equals(month))
                    {
                        currentMonthDuring = month;
                        dramas.get(i).setEqualMonth(true);
                    }
                    this.dramas.add(dramas.get(i));
                }
            }else{
                noWishLayout.setVisibility(View.VISIBLE);
            }
            
        }

    }

    /**
     * 初始化视图
     */
    private void initViews()
    {
        actionBar = getPinkActionBar();
        actionBar.setTitle(R.string.my_footprints);
        noWishLayout = (RelativeLayout) findViewById(R.id.rl_user_no_wish);
        TextView noWishText = (TextView) findViewById(R.id.tv_no_wish);
        addWishButton = (Button) findViewById(R.id.btn_add_wish);
        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        // Retry from the loading view reloads the first page.
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener()
        {

            @Override
            public void commonLoad()
            {
                // 加载数据
                loadData();
            }
        });
        
        noWishText.setText("还没有足迹哦");
        pinnedListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.lv_pinned_footer);
        adapter = new FootprintsAdapter(dramas, this);
        pinnedListView.setAdapter(adapter);
        pinnedListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedSectionListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<PinnedSectionListView> refreshView) {
				refreshing=true;
				loadData();
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<PinnedSectionListView> refreshView) {
				refreshing=true;
				// The next page starts at rawDramas.size() and not dramas.size(), because dramas
				// also holds header rows and would overshoot the offset.
				DramaScanApi.loadFootprints(rawDramas.size()+"", "5", false, UserViewOfFootprintsActivity.this);
			}});
        
        initListeners();

    }

    // 注册相应的事件
    private void initListeners()
    {

        actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener()
        {
            @Override
            public void onActionBarClicked()
            {
                UserViewOfFootprintsActivity.this.finish();
            }
        });

        pinnedListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
                // Positions are shifted down by one before indexing dramas. The dramaid check
                // skips year header rows, which addSectionHeaders never gives an id.
                if(position-1>=0&&position-1!=dramas.size()&&dramas.get(position-1).dramaid!=null){
                    Intent intent = new Intent(
                            UserViewOfFootprintsActivity.this,
                            ShowDetailActivity.class);
                    intent.putExtra("dramaid", dramas.get(position-1).dramaid);
                    selectedPosition = position-1;
                    // Request code 100 is the one onActivityResult checks.
                    startActivityForResult(intent, 100);
                }
            }});

        addWishButton.setOnClickListener(this);
    }
    
    /**
     * Called by the event bus on the main thread. Only type 11, which carries a CommentRecord,
     * is handled; other types are ignored.
     */
    public void onEventMainThread( EventDeliverModel event) {
        Object model = event.data;
        switch (event.type) 
        {
            case 11:
                onFootprintsUpdate((CommentRecord)model);
                break;
        }
    }
    
    /***
     * 更新事件
     * @param event 事件主体
     */
    private void onFootprintsUpdate(final CommentRecord event)
    { 
        // Only update events of type 1 are forwarded, and the adapter applies event.data to its
        // items.
        if(event.count == 1)
        {
            adapter.updateItem(event.comment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 from the detail screen removes the row that was opened.
        if(requestCode==100&&resultCode==2){
            
            if(-1!=selectedPosition){
                rawDramas.remove(dramas.get(selectedPosition));
                dramas.clear();
                addSectionHeaders(rawDramas);
                selectedPosition = -1;
            }
            // The empty layout is hidden only while more than one row remains; with a single row
            // left it is shown.
            if(dramas!=null&&dramas.size()>1){
                noWishLayout.setVisibility(View.GONE);
                
            }else{
                noWishLayout.setVisibility(View.VISIBLE);
            }
            this.adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected int getContentView()
    {
        return R.layout.activity_user_view_of_footrints;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_add_wish:
                // Opens the main screen on tab 1.
                Intent intent = new Intent(this,MainActivity.class);
                intent.putExtra("tab", 1);
                startActivity(intent);
                break;
            default:

        }
    }

    @Override
    public void onDramasLoaded(List<Drama> items, boolean clearOld) {
        loadView.loadSuccess();
        pinnedListView.onRefreshComplete();
        refreshing=false;
        // A first-page load drops every previously fetched item before the new ones are added.
        if (clearOld){
            rawDramas.clear();
        }
        
        // An empty page stops pull-up loading. The empty-state layout appears only on a first-page
        // load, so an empty later page leaves the current list as it is.
        if (items == null || items.size() <= 0)
        {
            pinnedListView.disablePullUp();
            
            if(clearOld){
                dramas.clear();
                noWishLayout.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // dramas is emptied and rebuilt from all of rawDramas on every page, so header rows
            // are never duplicated across pages.
            dramas.clear();
            noWishLayout.setVisibility(View.GONE);
            rawDramas.addAll(items);
            addSectionHeaders(rawDramas);
            pinnedListView.enablePullLoad();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFailed() {
        loadView.loadFail();
        pinnedListView.onRefreshComplete();
        refreshing=false;
    }

    @Override
    public void onLoadStart() {
        // During a pull the list's own indicator is used instead of the full-screen loading view.
        if(!refreshing){
            loadView.startLoad();
        }
    }
}
