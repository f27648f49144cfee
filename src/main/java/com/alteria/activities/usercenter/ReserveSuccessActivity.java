/*
 * Confirms a completed reservation by showing the title, the booked time and one row per serial
 * number. All values come from Intent extras set by ReserveTimeActivity. Both the button and the
 * back key open UserOrderActivity and close this screen.
 */
package com.alteria.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.views.NoScrollListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.SerialNumAdapter;

/**
 * 预约展览时间--预约成功
 */
public class ReserveSuccessActivity extends SlidingClosableActivity implements
        View.OnClickListener {
    private PinkActionBar actionBar;
    private TextView titleView, timeView;
    private NoScrollListView listView;
    private List<String> seatList = new ArrayList<String>();
    private SerialNumAdapter adapter;
    private Button button;
    private String serialNums;
    private String dpName;
    private String title;
    private String time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serialNums = getIntent().getStringExtra("serialNums");
        title = getIntent().getStringExtra("title");
        dpName = getIntent().getStringExtra("dpName");
        time = getIntent().getStringExtra("time");
        // Splits the comma-joined serial numbers from ReserveDPActivity back into one list entry
        // each; Arrays.asList gives a fixed-size list.
        seatList = Arrays.asList(serialNums.split(","));
        initViews();
    }

    private void initViews() {
        hideActionBar();
        actionBar = (PinkActionBar) findViewById(R.id.reserve_success_pink_actionbar);
        actionBar.setTitle("预约反馈");
        // The left key is hidden, so the only ways out are the button and the back key, and both
        // lead to the order list.
        actionBar.setLeftKeyVisible(View.GONE);
        actionBar.setRightKeyVisible(View.GONE);
        titleView = (TextView) findViewById(R.id.reserve_success_tv_title);
        timeView = (TextView) findViewById(R.id.reserve_success_tv_time);
        listView = (NoScrollListView) findViewById(R.id.reserve_success_lv);
        adapter = new SerialNumAdapter(this, seatList, dpName);
        listView.setAdapter(adapter);
        button = (Button) findViewById(R.id.reserve_success_bt);
        button.setOnClickListener(this);
        titleView.setText(title);
        timeView.setText(time);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_reserve_success;
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, UserOrderActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key-down and opens the order list instead of returning into the
        // reservation screens; any other key goes to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            startActivity(new Intent(this, UserOrderActivity.class));
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
