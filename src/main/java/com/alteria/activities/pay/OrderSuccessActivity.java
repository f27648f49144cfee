/*
 * Shows a paid ticket order, using the play detail when it is available. The order comes from the
 * intent. onCreate asks for the play detail by the order's dpid, with this activity as the
 * callback. The callback then calls setData once. On a play whose period is "N", the date and
 * description come from the play detail; in every other case, including a failed load, they come
 * from the order's own playtime. Back returns to MainActivity.
 */
package com.alteria.activities.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.util.DateUtil;
import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.activities.MainActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.DramaPlayDetail;
import com.alteria.model.Order;

import java.util.Date;

import unnamed.DateFormatUtil;
import unnamed.DramaApi;
import unnamed.StringUtil;

/**
 * 支付成功页
 */
public class OrderSuccessActivity extends BaseActivity implements DramaApi.DramaPlayDetailCallback {

    private PinkActionBar mActionBar;

    private View mExpressPanel;
    private View mETicketPanel;

    private ImageView mIvDramaCover;
    private TextView mTvDramaTitle;
    private TextView mTvDramaDate;
    private TextView mTvDramaAddress;
    private TextView mTvSeatNo;
    private TextView mTvOrderDes;

    private TextView mTvAddress;
    private TextView mTvETicketPassword;

    private Order mOrder;

    /**
     * Set only by a successful play detail load; setData(false) depends on it.
     */
    private DramaPlayDetail mPlayDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order must be present, because initData reads its dpid right away.
        mOrder = (Order) getIntent().getSerializableExtra("order");

        initView();
        initData();
    }

    private void initView() {
        // init action bar
        mActionBar = (PinkActionBar) findViewById(R.id.pink_actionbar);
        mActionBar.setTitle("支付成功");
        mActionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {

            @Override
            public void onActionBarClicked() {
                backToMainActivity();
            }
        });

        mIvDramaCover = (ImageView) findViewById(R.id.iv_drama_cover);
        mTvDramaTitle = (TextView) findViewById(R.id.tv_drama_title);
        mTvDramaDate = (TextView) findViewById(R.id.tv_drama_date);
        mTvDramaAddress = (TextView) findViewById(R.id.tv_drama_address);
        mTvSeatNo = (TextView) findViewById(R.id.tv_seat_no);
        mTvOrderDes = (TextView) findViewById(R.id.tv_order_des);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvETicketPassword = (TextView) findViewById(R.id.tv_eticket_password);
        mExpressPanel = findViewById(R.id.ll_express);
        mETicketPanel = findViewById(R.id.ll_e_ticket);
    }

    private void initData() {
        DramaApi.loadDramaPlayDetail(mOrder.dpid, this);
    }

    /**
     * true formats the date from mOrder.playtime. false shows the play detail's start and end
     * times and its name, so it needs mPlayDetail to be non-null.
     */
    private void setData(boolean isDateFormat) {
        // Express orders show the delivery panel, with name, phone and address; all others show
        // the e-ticket panel with msgRecord.
        if (mOrder.isExpress()) {
            mExpressPanel.setVisibility(View.VISIBLE);
            mETicketPanel.setVisibility(View.GONE);

            mTvAddress.setText(mOrder.expressPeople + " " + mOrder.expressMobile + "\n"
                    + mOrder.expressAddress);
        } else {
            mExpressPanel.setVisibility(View.GONE);
            mETicketPanel.setVisibility(View.VISIBLE);

            mTvETicketPassword.setText(mOrder.msgRecord);
        }

        // Parsed in both cases but used only in the true branch of the description.
        Date date = DateUtil.getDateFormat(mOrder.playtime);

        mTvDramaTitle.setText(mOrder.dramaname);
        if (isDateFormat) {
            mTvDramaDate.setText(StringUtil.formatPlayTime(mOrder.playtime));
        } else {
            mTvDramaDate.setText(DateFormatUtil.formatTime(mPlayDetail.playtime, true) + "-"
                    + DateFormatUtil.formatTime(mPlayDetail.endtime, false));
        }

        // The room is added only when it is non-empty and differs from the theatre name. For
        // example, theatre "A" with room "A" shows just "A".
        if (StringUtil.isNotEmpty(mOrder.roomname) && !mOrder.theatrename.equals(mOrder.roomname))
            mTvDramaAddress.setText(mOrder.theatrename + " " + mOrder.roomname);
        else
            mTvDramaAddress.setText(mOrder.theatrename);
        mTvSeatNo.setText(mOrder.quantity);

        HttpService.VOLLEY.startImageLoader(mIvDramaCover, mOrder.dramalogo);

        StringBuilder builder = new StringBuilder();
        // A description from the order reads as the date plus time of the show. One from the play
        // detail uses the play's name in place of the date.
        if(isDateFormat){
            builder.append("你已成功购买《").append(mOrder.dramaname).append("》")
            .append(DateUtil.getFormatDate(date)).append(" ")
            .append(DateUtil.getFormatTime(date)).append("的演出票")
            .append(mOrder.quantity).append("张");
        }else{
            builder.append("你已成功购买《").append(mOrder.dramaname).append("》")
            .append(" ").append(mPlayDetail.name).append(" ").append("的演出票")
            .append(mOrder.quantity).append("张");
        }
        mTvOrderDes.setText(builder.toString());
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_order_success;
    }

    public void backToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMainActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadDramadetailStart() {
        // The dialog is dismissed in both the success and the failure callback.
        showLoadingDialog("加载中...");
    }

    @Override
    public void onLoadDramaDetailSuccess(DramaPlayDetail playDetail) {
        dismissLoadingDialog();
        mPlayDetail = playDetail;
        // Only a period of "N", in any case, switches to the start-end time range.
        if ("N".equalsIgnoreCase(mPlayDetail.period)) {
            setData(false);
        } else {
            setData(true);
        }
    }

    @Override
    public void onLoadDramaDetailFailed(String des) {
        dismissLoadingDialog();
        // On failure mPlayDetail stays null, so only the order-based layout is safe here.
        setData(true);
    }

}
