/*
 * Shows the user's wish list as a pull-to-refresh list fed by DramaScanApi in pages of five.
 * onDramasLoaded appends each page to dramas, the list the adapter reads, or replaces its contents
 * on a first-page load. Tapping a row opens the show detail screen with request code 101. A result
 * code of 1 then removes that row and updates the empty-state layout.
 */
package com.alteria.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.core.ui.view.loading.CommonLoadView;
import com.alteria.R;
import com.alteria.activities.MainActivity;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.activities.show.ShowDetailActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Drama;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DramaScanApi;
import unnamed.WishListAdapter;

/**
 * 用户的心愿列表
 */
public class UserViewOfWishActivity extends SlidingClosableActivity implements DramaScanApi.DramaListCallback, View.OnClickListener
{
    private PinkActionBar       actionBar;
    private Button              addWishButton;
    private PullToRefreshListView listView;
    /**
     * Items shown, shared with the adapter, so the list is only changed in place.
     */
    private ArrayList<Drama>    dramas = new ArrayList<Drama>();
    private WishListAdapter            adapter;
    private RelativeLayout      noWishLayout;
    private CommonLoadView loadView;
    /**
     * Index of the row last opened, removed when request 101 returns result 1; -1 means no row was
     * opened.
     */
    private int selectedPosition = -1;
    /**
     * Set by pull gestures so that onLoadStart leaves the full-screen loading view hidden during
     * pulls.
     */
    private boolean refreshing=false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
        loadData();

    }

    /**
     * 加载心愿数据
     * 
     */
    private void loadData()
    {
        // First page: offset "0", five items, with true where the pull-up call passes false.
        DramaScanApi.loadWishes("0", "5", true, this);
    }

    /**
     * 初始化视图
     */
    private void initViews()
    {
        actionBar = getPinkActionBar();
        noWishLayout = (RelativeLayout) findViewById(R.id.rl_user_no_wish);
        addWishButton = (Button) findViewById(R.id.btn_add_wish);
        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        
        actionBar.setTitle(R.string.my_wish_of_action);
        listView = (PullToRefreshListView) findViewById(R.id.user_wish_list);
        adapter = new WishListAdapter(this, dramas);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshing=true;
				loadData();
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshing=true;
				// dramas holds only fetched items here, with no header rows, so its size is the
				// offset of the next page.
				DramaScanApi.loadWishes(dramas.size()+"", "5", false, UserViewOfWishActivity.this);
			}});
        
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

            @Override
            public void commonLoad() {
                // 加载数据
                loadData();
            }
        });

        initListeners();
    }

    private void initListeners()
    {
        actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener()
        {

            @Override
            public void onActionBarClicked()
            {
                UserViewOfWishActivity.this.finish();
            }
        });

        addWishButton.setOnClickListener(this);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
                // Positions are shifted down by one before indexing; taps outside 0 to
                // dramas.size()-1 do nothing.
                if(position-1<0||position-1>=dramas.size()){
                    
                }else{

                    Intent intent = new Intent(
                            UserViewOfWishActivity.this,
                            ShowDetailActivity.class);
                    intent.putExtra("dramaid", dramas.get(position-1).dramaid);
                    selectedPosition = position-1;
                    startActivityForResult(intent, 101);
                }
                
                
                
            }});
    }

    @Override
    protected int getContentView()
    {
        return R.layout.activity_user_view_of_wish;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_add_wish:
                /**
                 * 跳转到主界面上
                 */
                Intent intent = new Intent(UserViewOfWishActivity.this,MainActivity.class);
                intent.putExtra("tab", 1);
                // This also uses request code 101, so onActivityResult sees results coming back
                // from the main screen as well.
                startActivityForResult(intent, 101);

                break;
            default:

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 removes the opened row, and the empty layout is shown once no rows remain.
        if(requestCode==101&&resultCode==1){
            if(-1!=selectedPosition){
                dramas.remove(selectedPosition);
            }
            if(dramas!=null&&dramas.size()>0){
                noWishLayout.setVisibility(View.GONE);
            }else{
                noWishLayout.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDramasLoaded(List<Drama> items, boolean clearOld) {
        loadView.loadSuccess();
        listView.onRefreshComplete();
        refreshing=false;
        // A first-page load replaces the list; later pages append to it.
        if(clearOld){
            dramas.clear();
        }
        // An empty page disables pull-up. The empty-state layout appears only on a first-page
        // load.
        if(items==null||items.size()<=0){
            listView.disablePullUp();
            if(clearOld){
                noWishLayout.setVisibility(View.VISIBLE);
            }
        }else{
            dramas.addAll(items);
            noWishLayout.setVisibility(View.GONE);
            listView.enablePullLoad();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFailed() {
        loadView.loadFail();
        listView.onRefreshComplete();
        refreshing=false;
    }

    @Override
    public void onLoadStart() {
        // During a pull the list's own indicator is used instead of the loading view.
        if(!refreshing){
            loadView.startLoad();
        }
    }
}
