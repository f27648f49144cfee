/*
 * Lists the tickets of one order so the user can choose which to reserve, or, in edit mode, review
 * an existing reservation. The Order and an edit flag arrive through the Intent; loadOrder
 * requests the ticket list for the order's trade number, and onTicketsLoaded fills the adapter.
 * Ticket checks update the selected performance and index, while the serial-number list is shared
 * with the adapter. On submit the serial numbers are joined and sent with the order details to
 * ReserveCalendarActivity.
 */
package com.alteria.activities.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.platform.ActivityMgr;
import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.android.core.util.DateUtil;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Order;
import com.alteria.model.Ticket;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.AccountApi;
import unnamed.DpListResult;
import unnamed.StringUtil;
import unnamed.ReserveTicketAdapter;
import unnamed.DisplayUtil;

/**
 * 选择预约场次
 */
public class ReserveDPActivity extends SlidingClosableActivity implements
		ReserveTicketAdapter.OnTicketCheckedListener, AccountApi.TicketListCallback, View.OnClickListener {
	private PinkActionBar actionBar;
	private CommonLoadView loadView;
	private TextView dramaNameView, tradeNoView;
	private Button submitButton;
	private ListView listView;
	private List<Ticket> dpList = new ArrayList<Ticket>();
	private ReserveTicketAdapter adapter;
	/**
	 * Shared with ReserveTicketAdapter; this class only reads it, so entries come from the
	 * adapter.
	 */
	private List<String> selectedSerialNums = new ArrayList<String>();
	private String selectedDpId;
	private Order order;
	private boolean isEdit = false;
	/**
	 * Position of the last checked ticket in dpList; stays -1 until onTicketChecked runs.
	 */
	private int selectedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		order = (Order) getIntent().getSerializableExtra("order");
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		ActivityMgr.getInstance().activityReset("reserve");
		ActivityMgr.getInstance().add(this);
		initViews();
		loadOrder();
	}

	private void initViews() {
		hideActionBar();
		actionBar = (PinkActionBar) findViewById(R.id.reserve_select_time_pink_actionbar);
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		actionBar.setLeftKeyMargin(DisplayUtil.dip2px(this, 15.0F), 0, 0, 0);
		actionBar.setRightKeyVisible(View.GONE);
		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

			@Override
			public void commonLoad() {
				dpList.clear();
				loadOrder();
			}
		});
		dramaNameView = (TextView) findViewById(R.id.reserve_select_time_tv_title);
		tradeNoView = (TextView) findViewById(R.id.reserve_select_time_tv_tradenum);
		submitButton = (Button) findViewById(R.id.reserve_select_time_bt);
		listView = (ListView) findViewById(R.id.reserve_select_time_lv);
		// dpList and selectedSerialNums are passed by reference, so later additions to dpList show
		// after notifyDataSetChanged.
		adapter = new ReserveTicketAdapter(this, dpList, selectedSerialNums, this,
				isEdit);
		listView.setAdapter(adapter);
		if (isEdit) {
			actionBar.setTitle("查看预约");
			submitButton.setText("修改预约");
		} else {
			actionBar.setTitle("预约观展时间");
		}
		submitButton.setOnClickListener(this);
	}

	private void loadOrder() {
		if (order != null) {
			if (StringUtil.isNotBlank(order.tradeNo)) {
				// Edit mode asks for the list with "Y", otherwise "N"; when tradeNo is blank no
				// request is sent but the header texts are still set.
				if (isEdit) {
					AccountApi.loadTicketList(order.tradeNo, "Y", this);
				} else {
					AccountApi.loadTicketList(order.tradeNo, "N", this);
				}
			}
			dramaNameView.setText(order.dramaname);
			tradeNoView.setText("订单编号：" + order.tradeNo);
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_reserve_dp;
	}

	@Override
	public void onTicketsLoaded(DpListResult result) {
		dpList.addAll(result.getTicketList());
		loadView.loadSuccess();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailed(String error) {
		loadView.loadFail();
		AppToast.ShowToast(error);
	}

	@Override
	public void onLoadStart() {
		loadView.startLoad();
	}

	@SuppressLint("SimpleDateFormat")
	private int daysUntil(String date) {
		long longnow = System.currentTimeMillis() + DateUtil.GEWARA_TIME
				- DateUtil.LOCAL_TIME ;
		int days = 0;
		try {
			SimpleDateFormat sdaf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			cal.setTime(sdaf.parse(date));

			days = (int) ((cal.getTimeInMillis() - longnow) / (24 * 60 * 60 * 1000));

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return days;
	}

	@Override
	public void onClick(View v) {
		int days;
		// selectedDpId is set only in onTicketChecked together with selectedIndex, so passing this
		// check means selectedIndex points into dpList.
		if (selectedSerialNums.size() == 0 || StringUtil.isBlank(selectedDpId)) {
			AppToast.ShowToast("请选择需要预约的场次");
		} else {
			if (isEdit) {
				// The first ten characters are taken as the yyyy-MM-dd part of reserveTime; fewer
				// than three days left blocks the change.
				days = daysUntil(dpList.get(selectedIndex).reserveTime.substring(0, 10));
				if (days < 3) {
					AppToast.ShowToast("离原预约时间3天时间内,不可再修改预约");
					return;
				}
			}
			StringBuilder builder = new StringBuilder();
			// Joins serial numbers with commas and no trailing comma, e.g. three entries become
			// "a,b,c"; ReserveSuccessActivity later splits on the same comma.
			for (int i = 0; i < selectedSerialNums.size(); i++) {
				builder.append(selectedSerialNums.get(i));
				if (i < selectedSerialNums.size() - 1) {
					builder.append(",");
				}
			}
			String serialNums = builder.toString();
			Intent intent = new Intent(this, ReserveCalendarActivity.class);
			intent.putExtra("dpid", selectedDpId);
			intent.putExtra("serialNums", serialNums);
			intent.putExtra("tradeNo", order.tradeNo);
			// The ticket count becomes num in the calendar screen, where it decides which days are
			// reservable.
			intent.putExtra("num", selectedSerialNums.size());
			intent.putExtra("title", order.dramaname);
			intent.putExtra("dpName", dpList.get(selectedIndex).dpname);
			startActivity(intent);
		}
	}

	@Override
	public void onTicketChecked(int position) {
		this.selectedIndex = position;
		selectedDpId = dpList.get(position).dpid;
	}
}
