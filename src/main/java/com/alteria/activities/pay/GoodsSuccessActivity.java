/*
 * Shows the paid goods order and lets the user open the order detail or share the order. onCreate
 * takes the order from the intent and refetches its detail. A successful fetch replaces mOrder,
 * fills the views, builds the share data and starts a separate download of the share image. A
 * failed fetch shows the retry view, which runs initData again. Back, both the action-bar key and
 * the hardware key, returns to MainActivity instead of the previous screen.
 */
package com.alteria.activities.pay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.activities.MainActivity;
import com.alteria.activities.usercenter.OrderDetailActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Order;
import com.alteria.model.TeamShare;

import unnamed.OrderApi;
import com.android.volley.VolleyError;
import unnamed.ResponseCallbacks;
import unnamed.ShareData;
import unnamed.SharePresenter;
import unnamed.StringUtil;

/**
 * 商品支付成功页
 */
public class GoodsSuccessActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Its retry listener calls initData again, so a failed detail fetch can be retried in place.
     */
    private CommonLoadView mLoadView;
    private PinkActionBar mActionBar;

    private ImageView mIvCover; //商品封面
    private TextView mTvTilte; //标题
    private TextView mTvShortName; //简称
    private TextView mTvNum; //数量
    private TextView mTvPrice; //总价

    private TextView mTvCheck; //我的订单详情
    private View mShare; //分享

    /**
     * Created on the first share click and reused on later clicks.
     */
    private SharePresenter popUpShareBaseHandler;
    /**
     * Stays null until the share image download returns a non-null bitmap. A share made before
     * that has no image.
     */
    private Bitmap mLogoBitmap;
    /**
     * Built from the fetched order; onClick reads it only after checking sharecode.
     */
    private TeamShare mTeamShare;

    /**
     * Starts as the "order" intent extra and is replaced by the fetched detail on success.
     */
    private Order mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData reads mOrder.tradeNo, so the intent must carry an "order" extra.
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
        mActionBar.setRightKeyVisible(View.GONE);

        mLoadView = (CommonLoadView) findViewById(R.id.common_loading);
        mLoadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

            @Override
            public void commonLoad() {
               initData();
            }
        });

        mIvCover = (ImageView) findViewById(R.id.iv_confirm_cover);
        mTvTilte = (TextView) findViewById(R.id.tv_goods_title);
        mTvShortName = (TextView) findViewById(R.id.tv_goods_short_name);
        mTvNum = (TextView) findViewById(R.id.tv_order_confirm_num);
        mTvPrice = (TextView) findViewById(R.id.tv_total_fee);
        
        mTvCheck = (TextView) findViewById(R.id.tv_goods_check);
        mShare = findViewById(R.id.rl_goods_share);
        
        mTvCheck.setOnClickListener(this);
        mShare.setOnClickListener(this);
    }


    private void initData() {
        // Passes null as the second argument, where PayActivity passes "1" to the same call.
        OrderApi.getOrderDetail(mOrder.tradeNo, null, new OrderApi.OrderDetailCallback() {

            @Override
            public void onGetOrderDetailStart() {
            }

            @Override
            public void onGetOrderDetailSuccess(Order order) {
                // loadSuccess runs before the fields are read, so the retry view is cleared even
                // if filling the views later fails.
                mLoadView.loadSuccess();
                mOrder = order;
                // 获取分享图片
                HttpService.VOLLEY.startImageRequest(mOrder.shareimg, 840, 630,
                        new ResponseCallbacks.ResponseListener<Bitmap>() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResponse(Bitmap response) {
                                setLogoBitmap(response);
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }

                            // A null response leaves any earlier bitmap in place.
                            public void setLogoBitmap(Bitmap response) {
                                if (response != null)
                                    mLogoBitmap = response;
                            }
                        });

                // Uses the same share image URL as the download above, plus the title, code and
                // content of the fetched order.
                mTeamShare = new TeamShare(mOrder.shareimg, mOrder.sharetitle, mOrder.sharecode,
                        mOrder.sharecontent);

                setView();
            }

            @Override
            public void onGetOrderDetailFailed(String des) {
                mLoadView.loadFail();
            }
        });

    }

    private void setView() {
        mTvTilte.setText(mOrder.goodsname);
        mTvShortName.setText(mOrder.shortname);
        mTvNum.setText(mOrder.quantity);
        mTvPrice.setText(mOrder.amount);
        
        // Loads the cover at 270x360 into the cover view.
        HttpService.VOLLEY.startImageLoader(mIvCover, mOrder.dramalogo, 270, 360);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_goods_order_success;
    }

    public void backToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and removes the activities above it.
        // This screen then finishes itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is redirected; every key still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMainActivity();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_goods_check:
                Intent intent = new Intent(this, OrderDetailActivity.class);
                // The detail screen is keyed by the trade number of the order currently held.
                intent.putExtra("tradeNo", mOrder.tradeNo);
                startActivity(intent);
                break;
            case R.id.rl_goods_share:
                // An empty sharecode is treated as an order still being confirmed, so a toast is
                // shown instead of the share panel.
                if (StringUtil.isNotEmpty(mOrder.sharecode)) {
                    if (popUpShareBaseHandler == null)
                        popUpShareBaseHandler = new SharePresenter(this);
                    ShareData content =
                            new ShareData(mTeamShare);
                    // Taken at click time, so the share image may still be null if the download
                    // has not finished.
                    content.image = mLogoBitmap;
                    popUpShareBaseHandler.setShareContent(content);
                    popUpShareBaseHandler.share();
                } else {
                    AppToast.ShowToast("您的订单正在确认中，请稍等片刻，在我的订单中召唤小伙伴");
                }
                break;
        }
    }
}
