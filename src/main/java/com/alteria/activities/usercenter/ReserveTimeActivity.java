/*
 * Lists the time slots of one performance on a chosen date and books the selected slot for the
 * given serial numbers. onCreate reads the performance id, date, serial numbers and order details,
 * then loadTimes fills timeList through AccountApi. The button sends reserveSeats for the selected
 * slot; success opens ReserveSuccessActivity and calls removeAll, while failure shows a dialog
 * offering to leave for the order list or stay. One click handler serves the button and the two
 * dialog controls.
 */
package com.alteria.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.platform.ActivityMgr;
import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.ReserveTime;
import com.alteria.views.MyDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountApi;
import unnamed.DisplayUtil;
import unnamed.ReserveTimeFeed;
import unnamed.TicketAdapter;

/**
 * 到底哪个时间场次
 */
public class ReserveTimeActivity extends SlidingClosableActivity implements
        TicketAdapter.OnTicketSelectedListener, AccountApi.ReserveTimeCallback, AccountApi.ReserveCallback, View.OnClickListener {
    private PinkActionBar actionBar;
    private TextView dateView;
    private ListView listView;
    private Button button;
    private CommonLoadView loadView;
    private MyDialog dialog;
    private List<ReserveTime> timeList = new ArrayList<ReserveTime>();
    private TicketAdapter adapter;
    private String dpId;
    private String reserveDate;
    /**
     * Index into timeList chosen through TicketAdapter; -1 means no slot has been picked.
     */
    private int selectedIndex = -1;
    private String serialNums;
    private String tradeNo;
    private String title;
    private String dpName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dpId = getIntent().getStringExtra("dpid");
        serialNums = getIntent().getStringExtra("serialNums");
        reserveDate = getIntent().getStringExtra("reservedate");
        tradeNo = getIntent().getStringExtra("tradeNo");
        title = getIntent().getStringExtra("title");
        dpName = getIntent().getStringExtra("dpName");
        ActivityMgr.getInstance().activityReset("reserve");
        ActivityMgr.getInstance().add(this);
        initViews();
        loadTimes();
    }

    private void initViews() {
        hideActionBar();
        actionBar = (PinkActionBar) findViewById(R.id.reserve_time_pink_actionbar);
        actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        actionBar.setLeftKeyMargin(DisplayUtil.dip2px(this, 15.0F), 0, 0, 0);
        actionBar.setTitle("预约观展时间");
        actionBar.setRightKeyVisible(View.GONE);
        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                // Empties the slot list before the retry so the new results are not added on top
                // of the old ones.
                timeList.clear();
                loadTimes();
            }
        });
        dateView = (TextView) findViewById(R.id.reserve_time_tv_date);
        listView = (ListView) findViewById(R.id.reserve_time_lv);
        button = (Button) findViewById(R.id.reserve_time_bt);
        dateView.setText(reserveDate);
        adapter = new TicketAdapter(this, timeList, this);
        listView.setAdapter(adapter);
        button.setOnClickListener(this);
    }

    private void loadTimes() {
        AccountApi.loadReserveTimes(dpId, reserveDate, this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_reserve_time;
    }

    @Override
    public void onTimesLoaded(ReserveTimeFeed result) {
        loadView.loadSuccess();
        timeList.addAll(result.getTimeList());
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

    @Override
    public void onTicketSelected(int position) {
        selectedIndex = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reserve_time_bt:
                // Without this check, timeList.get(-1) would throw.
                if (selectedIndex == -1) {
                    AppToast.ShowToast("请选择需要预约的时间！");
                } else {
                    String reserveId = timeList.get(selectedIndex).reserveid;
                    AccountApi.reserveSeats(dpId, tradeNo, reserveId, serialNums, this);
                }
                break;
            // These ids exist only in the dialog built by the no-argument onFailed, which assigns
            // dialog before wiring them, so dialog is set when they fire.
            case R.id.reserve_cancel:
                dialog.dismiss();
                startActivity(new Intent(this, UserOrderActivity.class));
                ActivityMgr.getInstance().removeAll();
                break;
            case R.id.reserve_return:
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onSuccess() {
        dismissLoadingDialog();
        Intent intent = new Intent(this, ReserveSuccessActivity.class);
        intent.putExtra("serialNums", serialNums);
        // reservenum is an int, so 1 is added before the string conversion; a value of 4 is sent
        // as "5".
        intent.putExtra("num", timeList.get(selectedIndex).reservenum + 1 + "");
        intent.putExtra("title", title);
        intent.putExtra("dpName", dpName);
        // Builds the text shown as the booked time: the date, a space, then start and end joined
        // by "-".
        intent.putExtra("time", reserveDate + ' ' + timeList.get(selectedIndex).starttime +
                "-" + timeList.get(selectedIndex).endtime);
        startActivity(intent);
        // Called after startActivity so the success screen is already launched when the
        // reservation screens registered under ActivityMgr are dropped.
        ActivityMgr.getInstance().removeAll();
    }

    @Override
    public void onFailed() {
        dismissLoadingDialog();
        // A new dialog is built on each failure; its two controls route back to onClick.
        dialog = new MyDialog(this, R.layout.dialog_reserve);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView tv_cancel = (TextView) dialog
                .findViewById(R.id.reserve_cancel);
        Button bt_return = (Button) dialog.findViewById(R.id.reserve_return);
        tv_cancel.setOnClickListener(this);
        bt_return.setOnClickListener(this);
    }

    @Override
    public void onReserveStart() {
        // Shown while the reservation request runs; both reservation outcomes dismiss it before
        // continuing.
        showLoadingDialog(getString(R.string.user_login_dialog_loading));
    }

}
