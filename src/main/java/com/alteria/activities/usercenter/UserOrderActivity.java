/*
 * Lists the user's orders in pages of 10, with pull-down to reload from the start and pull-up to
 * append the next page. The orders list is shared by the adapter, the load callbacks and the row
 * actions: cancelling, or an order deleted on the detail screen, removes the item by index. The
 * isRefreshing flag tells onLoadStart whether to show the full-screen loading view (first load and
 * retry) or only the list's own refresh indicator (pull gestures). Tapping a row opens
 * OrderDetailActivity, while the adapter's getOrderDetail action fetches the order and opens
 * PayOrderActivity.
 */
package com.alteria.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.activities.pay.PayOrderActivity;
import com.alteria.activities.show.GroupBuyingActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Order;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.UserOrderAdapter;
import unnamed.OrderApi;
import unnamed.AccountApi;
import unnamed.StringUtils;
import unnamed.ScreenUtils;

/**
 * 
 * @Description: 用戶订单列表
 */
public class UserOrderActivity extends SlidingClosableActivity implements OrderApi.OrderDetailCallback,AccountApi.OrderListCallback{
    private PinkActionBar actionBar ;
	private PullToRefreshListView orderListView ;
	private CommonLoadView loadView ;
	private UserOrderAdapter orderAdapter ;
	/**
	 * The same list instance is handed to UserOrderAdapter, so it is only ever cleared or changed
	 * in place and never reassigned, and notifyDataSetChanged follows each change.
	 */
	private List<Order> orders = new ArrayList<Order>();
	private boolean isRefreshing = false ;
	/**
	 * The offset of the next page to request. It grows by 10 after every successful load: the
	 * first load asks for offset 0 and leaves 10, and a pull-up then asks for 10 and leaves 20.
	 */
	private int pageOffset = 0 ;
	private OrderActionListener orderActionListener = new OrderActionListener() {
		@Override
		public void cancelOrder(final int position) {
			// The position is an index into orders, and on success that same index is removed.
			// This assumes the list has not changed while the cancel request was running.
			AccountApi.cancelOrder(orders.get(position).orderid, orders.get(position).tradeNo, new AccountApi.CancelOrderCallback() {
				@Override
				public void onSuccess() {
					dismissLoadingDialog() ;
					AppToast.ShowToast("取消成功");
					orders.remove(position);
					orderAdapter.notifyDataSetChanged() ;
					isRefreshing = false ;
				}
				@Override
				public void onStart() {
					showLoadingDialog("取消中...");
				}
				@Override
				public void onFailed(String msg) {
					dismissLoadingDialog() ;
					AppToast.ShowToast(msg) ;
				}
			});
		}

		@Override
		public void getOrderDetail(int position) {
			OrderApi.getOrderDetail(orders.get(position).tradeNo, null, UserOrderActivity.this);
		}

        @Override
        public void openGroupBuying(Order order) {
            if (order != null && StringUtils.isNotEmpty(order.goodsid)) {
                Intent intent = new Intent(UserOrderActivity.this, GroupBuyingActivity.class);
                intent.putExtra("GOODID", order.goodsid);
                intent.putExtra("FROM_SOURCE", 8);
                startActivity(intent);
            }
        }
	};
	
	@Override
	protected int getContentView() {
		return R.layout.activity_member_myorder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews() ;
		loadOrders() ;
	}
	
	private void initViews(){
		hideActionBar();
		actionBar = (PinkActionBar)findViewById(R.id.myorder_pink_actionbar);
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		actionBar.setLeftKeyMargin(ScreenUtils.dipToPx(this, 15.0F), 0, 0, 0);
		actionBar.setTitle(getString(R.string.user_personal_center_order)) ;
		actionBar.setRightKeyVisible(View.GONE);
        loadView = (CommonLoadView) findViewById(R.id.common_loading);
		orderListView = (PullToRefreshListView)findViewById(R.id.lv_myorder);
		orderAdapter = new UserOrderAdapter(this, orders, orderActionListener);
		orderListView.setAdapter(orderAdapter);
		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefreshing = true ;
				pageOffset = 0 ;
				// A pull-down resets the offset and passes true, so onOrdersLoaded clears the old
				// rows before adding page 0; the offset is then 10.
				AccountApi.loadDramaOrders("0", "10", UserOrderActivity.this, true) ;
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefreshing = true ;
				AccountApi.loadDramaOrders(""+pageOffset, "10", UserOrderActivity.this, false) ;
			}
		});
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(UserOrderActivity.this, OrderDetailActivity.class);
				intent.putExtra("tradeNo", ((Order)parent.getAdapter().getItem(position)).tradeNo);
				// The order is looked up through the parent's adapter with the raw position, but
				// the index sent to the detail screen is shifted down by one. That shifted value
				// is what onActivityResult later uses as an index into orders.
				intent.putExtra("position", position-1);
				startActivityForResult(intent, 16385);
			}
		};
		orderListView.setOnItemClickListener(listener);
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                // A retry from the load view starts over from an empty list and offset 0.
                orders.clear();
                pageOffset = 0 ;
                loadOrders() ;
            }
        });
	}

	private void loadOrders(){
		// Passes false, so nothing is cleared; onCreate relies on pageOffset and orders still
		// being at their initial values.
		AccountApi.loadDramaOrders("0", "10", UserOrderActivity.this, false) ;
	}

	@Override
	public void onOrdersLoaded(List<Order> orderList,boolean isRefreshed) {
		// Only a pull-down passes isRefreshed as true, so every other load appends. An empty page
		// still raises pageOffset by 10.
		if(isRefreshed){
			orders.clear();
		}
		pageOffset += 10 ;
		loadView.loadSuccess() ;
		orders.addAll(orderList);
        orderListView.onRefreshComplete();
		isRefreshing = false ;
		// The no-data view is shown only when no orders are loaded at all, not when a later page
		// comes back empty.
		if(orders.size()==0){
		      loadView.setNoDataIcon(CommonLoadView.NODATAICON.NOICON);
	          loadView.noData() ;
		}
		orderAdapter.notifyDataSetChanged() ;
		orderListView.enablePullLoad() ;
	}

	@Override
	public void onFailed() {
	    loadView.loadFail() ;
	    orderListView.onRefreshComplete();
	    isRefreshing = false ;
	}

	@Override
	public void onLoadStart() {
		// During a pull gesture the list shows its own indicator, so the full-screen loading view
		// is used only for the first load and for retries.
		if(!isRefreshing){
	        loadView.startLoad() ;
		}
	}
	
    @Override
    public void onGetOrderDetailSuccess(Order order) {
        dismissLoadingDialog();
        Intent intent = new Intent(this, PayOrderActivity.class);
        // Orders for which isPinTuan is true are opened in PayOrderActivity with order type 1002;
        // all others use 1001.
        intent.putExtra("order_type", order.isPinTuan() ? 1002 : 1001);
        intent.putExtra("order", order);
        startActivity(intent);
    }

    @Override
    public void onGetOrderDetailFailed(String reason) {
        dismissLoadingDialog();
        AppToast.ShowToast(reason);        
    }

    @Override
    public void onGetOrderDetailStart() {
        showLoadingDialog("获取订单详情...");
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
			case 16385:
				// 订单已删除，从列表中移除
				if (resultCode==16386) {
					int position=(Integer) data.getIntExtra("position", -1);
					if(position>=0){
						orders.remove(position);
						orderAdapter.notifyDataSetChanged() ;
					}
				}
				break;
			default:
				break;
		}
    };
    
    /**
     * Implemented by the orderActionListener field and handed to UserOrderAdapter. Two of its
     * methods take an index into the orders list, while openGroupBuying takes the Order itself and
     * does nothing unless it has a goods id.
     */
    public interface OrderActionListener{
        // 取消订单
        void cancelOrder(int pos);
        // 查看订单详情
        void getOrderDetail(int pos);
        // 查看团购界面
        void openGroupBuying(Order order);
    }
}
