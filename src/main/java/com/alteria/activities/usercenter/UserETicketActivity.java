/*
 * Lists the electronic ticket codes of one order, passed in the intent under the key order, and
 * loads them by the order's trade number through AccountApi. The same load runs on create, on the
 * retry of the CommonLoadView and on pull-down refresh. The activity itself receives the result as
 * the ElectronicTicketCallback. The refreshing flag decides whether the full-screen loading view
 * appears: during a pull-down refresh, the list's own spinner is used instead.
 */
package com.alteria.activities.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.NumCode;
import com.alteria.model.Order;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountApi;
import unnamed.DisplayUtil;
import unnamed.ETicketAdapter;
import unnamed.NumCodeFeed;

/**
 * 会员电子票
 */
public class UserETicketActivity extends SlidingClosableActivity implements AccountApi.ElectronicTicketCallback {
    private PinkActionBar actionBar;
    private PullToRefreshListView ticketList;
    private CommonLoadView loadView;
    private ETicketAdapter ticketAdapter;
    private Order order;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place so the adapter
     * sees each new result.
     */
    private List<NumCode> tickets = new ArrayList<NumCode>();
    private boolean refreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The order extra must be present: initViews reads its dramaname and loadTickets reads its
	// tradeNo.
	order = (Order) getIntent().getSerializableExtra("order");
	initViews();
	loadTickets();
    }

    private void initViews() {
	hideActionBar();
	actionBar = (PinkActionBar) findViewById(R.id.e_ticket_pink_actionbar);
	actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
	    @Override
	    public void onActionBarClicked() {
		finish();
	    }
	});
	actionBar.setLeftKeyMargin(DisplayUtil.dipToPx(this, 15.0F), 0, 0, 0);
	actionBar.setTitle(order.dramaname);
	actionBar.setRightKeyVisible(View.GONE);
	ticketList = (PullToRefreshListView) findViewById(R.id.lv_e_ticket);
	ticketAdapter = new ETicketAdapter(this, tickets);
	ticketList.setAdapter(ticketAdapter);
	loadView = (CommonLoadView) findViewById(R.id.common_loading);
	loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

	    @Override
	    public void commonLoad() {
		loadTickets();
	    }
	});

	ticketList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

	    @Override
	    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshing = true;
		loadTickets();
	    }

	    @Override
	    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	    }
	});

	// Only pull-down refresh is active; the pull-up handler above is empty.
	ticketList.disablePullUp();

    }

    private void loadTickets() {
	AccountApi.loadElectronicTicket(order.tradeNo, this);
    }

    @Override
    protected int getContentView() {
	return R.layout.activity_member_e_ticket;
    }

    @Override
    public void onTicketLoaded(NumCodeFeed obj) {
	loadView.loadSuccess();
	ticketList.onRefreshComplete();
	refreshing = false;
	tickets.clear();
	tickets.addAll(obj.getNumCodes());
	// An empty result shows the no-data state without an icon. The adapter is still notified so
	// the old rows disappear.
	if (tickets.size() == 0) {
	    loadView.setNoDataIcon(CommonLoadView.NODATAICON.NOICON);
	    loadView.noData();
	}
	ticketAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(String mag) {
	loadView.loadFail();
	ticketList.onRefreshComplete();
	refreshing = false;
    }

    @Override
    public void onLoadStart() {
	if (!refreshing)
	    loadView.startLoad();
    }
}
