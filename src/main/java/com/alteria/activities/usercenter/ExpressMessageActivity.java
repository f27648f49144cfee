/*
 * Shows the delivery details of an order handed over by the launching intent. onCreate reads a
 * serialized Order under "order_express_msg", and bindViews then fills in the carrier name, the
 * tracking number and a list of tracking entries. Each field is filled only when the order and
 * that value are present, so missing data leaves the layout's own content.
 */
package com.alteria.activities.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Order;
import com.alteria.views.LinearListView;

import unnamed.ExpressAdapter;
import unnamed.StringUtil;

/**
 * 订单快递状态详情
 */

public class ExpressMessageActivity extends SlidingClosableActivity {
    private PinkActionBar actionBar;
    private TextView companyText;
    private TextView numberText;
    private LinearListView expressList;
    private RelativeLayout belowLine;
    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order has to be read before bindViews, which uses it. A missing extra leaves it
        // null, and then every fill step below is skipped.
        order = (Order) getIntent().getSerializableExtra("order_express_msg");
        bindViews();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_express_msg;
    }

    private void bindViews() {
        actionBar = getPinkActionBar();
        actionBar.setTitle(R.string.express_status);
        // The left action-bar key only closes this screen.
        actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        companyText = (TextView) findViewById(R.id.tv_express_company);
        numberText = (TextView) findViewById(R.id.tv_express_number);
        expressList = (LinearListView) findViewById(R.id.ll_lv_express_msg);
        belowLine = (RelativeLayout) findViewById(R.id.rl_lv_below_line);
        //数据赋值
        if (order != null && StringUtil.isNotEmpty(order.expressType)) {
            companyText.setText("快递公司： " + order.expressType);
        }
        if (order != null && StringUtil.isNotEmpty(order.expressnote)) {
            numberText.setText("快递单号： " + order.expressnote);
        }
        // The adapter and the divider line are set up only when there is at least one tracking
        // entry. Otherwise the list stays empty and the line keeps the visibility the layout gives
        // it.
        if (order != null && order.expresses != null && order.expresses.size() > 0) {
            ExpressAdapter expressListAdapter = new ExpressAdapter(this, order.expresses);
            expressList.setmAdapter(expressListAdapter);
            belowLine.setVisibility(View.VISIBLE);
        }
    }
}
