/*
 * Runs a payment page in a WebView and then checks the order's status to pick the next screen. The
 * request comes from the first entry of the "payFeed" extra. It is sent as a POST body or a GET
 * query, and for one bank gateway the body is URL-encoded. Leaving the screen, or tapping the
 * refresh text on the failure layout, fetches the order detail; mBack records which of the two
 * started that fetch. A paid or successful status opens the order detail screen. Any other status
 * either finishes this screen or shows the failure layout.
 */
package com.alteria.activities.pay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.activities.usercenter.OrderDetailActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Order;
import com.alteria.model.pay.Pay;

import java.net.URLEncoder;

import unnamed.OrderApi;
import unnamed.PayFeed;
import unnamed.StringUtil;

/**
 * 支付页。
 */

public class PayActivity extends BaseActivity implements OrderApi.OrderDetailCallback, View.OnClickListener {

    /**
     * Intent key for the pay method; onCreate reads it but does not keep the value.
     */
    public static final String PAY_METHOD = "PAY_MOTHOD";
    private WebView payview;
    private ProgressBar payPb;
    private PinkActionBar mActionBar;
    private TextView refluseView;
    private View faileLayout;
    private ProgressDialog proDialog;
    public static final int AUTHORIZE_REQUEST_CODE = 0X01;
    private Order mOrder;
    /**
     * Read from the "order_type" extra, with 1001 as the default.
     */
    private int mOrderType = 1001;

    /**
     * Set by loadOrderDetail before each status request. The callbacks read it to decide whether
     * to finish or to stay and show the failure layout.
     */
    private boolean mBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntent().getStringExtra(PAY_METHOD);

        mOrder = (Order) getIntent().getSerializableExtra("order");
        mOrderType = getIntent().getIntExtra("order_type", 1001);

        findViews();
        initViews();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts WebView timers whenever the screen resumes.
        if (payview != null)
            payview.resumeTimers();
    }

    private void findViews() {
        payview = (WebView) findViewById(R.id.pay_view);
        payPb = (ProgressBar) findViewById(R.id.pay_pb);
        faileLayout = findViewById(R.id.pay_view_faile_layout);
        refluseView = (TextView) findViewById(R.id.pay_view_faile_refluse);
    }

    private void initViews() {
        payPb.setVisibility(View.GONE);
        // init action bar
        mActionBar = (PinkActionBar) findViewById(R.id.pink_actionbar);
        mActionBar.setTitle("支付");
        mActionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {

            @Override
            public void onActionBarClicked() {
                // Unlike the hardware back key, this does nothing when there is no trade number.
                if (faileLayout.getVisibility() == View.VISIBLE) {
                    finish();
                } else if (mOrder != null && StringUtil.isNotEmpty(mOrder.tradeNo)) {
                    loadOrderDetail(mOrder.tradeNo, true);
                }
            }
        });
        mActionBar.setRightKeyVisible(View.GONE);

        // change text color
        String refluseText = getString(R.string.refluse_order_status);
        SpannableString refluseSpannable = new SpannableString(refluseText);
        // Colors and underlines characters 1 to 4 of the refresh text; the end index 5 is
        // exclusive.
        refluseSpannable.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.pink_color)), 1, 5,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        refluseSpannable.setSpan(new UnderlineSpan(), 1, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        refluseView.setText(refluseSpannable);
        refluseView.setOnClickListener(this);

        payview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, so the payment flow never leaves the
                // screen.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load rather than going on.
                handler.cancel();// 拒绝无效的证书
            }
        });
        WebSettings settings = payview.getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // No cache, so each visit asks the server for fresh pay pages.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);// 适应窗口大小

        StringBuffer urlBuffer = new StringBuffer();
        // Only the first pay entry is used, and the "payFeed" extra must be present.
        PayFeed feed = (PayFeed) getIntent().getSerializableExtra("payFeed");
        urlBuffer.append(feed.getPayList().get(0).payUrl);
        StringBuffer paramsBuffer = new StringBuffer();
        // Joins the parameters as name=value pairs with "&" and no encoding. For example, (a,1)
        // and (b,2) give "a=1&b=2".
        for (int i = 0; i < feed.getPayList().get(0).payParams.size(); i++) {
            if (i == 0) {
                paramsBuffer.append(feed.getPayList().get(0).payParams.get(i).paramName);
                paramsBuffer.append("=");
                paramsBuffer.append(feed.getPayList().get(0).payParams.get(i).paramValue);
            } else {
                paramsBuffer.append("&");
                paramsBuffer.append(feed.getPayList().get(0).payParams.get(i).paramName);
                paramsBuffer.append("=");
                paramsBuffer.append(feed.getPayList().get(0).payParams.get(i).paramValue);
            }
        }
        String url = urlBuffer.toString();
        // The bank gateway case is matched by a substring test on the URL.
        boolean isBocPay = url.contains("https://ebspay.boc.cn");
        String postDatas = paramsBuffer.toString();
        if (feed.requestMethod.equalsIgnoreCase("post")) {
            if (isBocPay) {
                // Rebuilds the body with each name and value URL-encoded. For example, "sign=ab=c"
                // becomes "sign=ab%3Dc".
                String[] params = postDatas.split("&");
                String newPostDatas = "";
                for (int i = 0; i < params.length; i++) {
                    // 只按第一个 "=" 拆分，值中可能含有 "="
                    String[] values = params[i].split("=", 2);
                    String value = values.length > 1 ? values[1] : "";
                    newPostDatas += URLEncoder.encode(values[0]) + "=" + URLEncoder.encode(value) + "&";
                }
                // Removes the "&" left after the last pair.
                newPostDatas = newPostDatas.substring(0, newPostDatas.length() - 1);
                // The body bytes use the platform's default charset.
                payview.postUrl(url, newPostDatas.getBytes());
            } else
                payview.postUrl(url, postDatas.getBytes());
        } else {
            // For any method other than POST, the query is appended only when there are
            // parameters.
            if (StringUtil.isEmpty(postDatas))
                payview.loadUrl(url);
            else
                payview.loadUrl(url + "?" + postDatas);
        }

        payview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Once loading reaches 100, the dialog is dismissed and nulled, so a later 100
                // callback does not dismiss it a second time.
                if (100 == newProgress) {
                    payPb.setVisibility(View.GONE);
                    if (proDialog != null) {
                        proDialog.dismiss();
                        proDialog = null;
                    }
                }
            }
        });

        proDialog = new ProgressDialog(this);
        proDialog.setMessage("数据加载中");
        proDialog.show();
        // Back only dismisses the dialog. Returning false lets the key event go on to the default
        // handling.
        proDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The failure layout means the status was already checked, so back just finishes. With a
        // trade number, the status is fetched first. The event is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (faileLayout.getVisibility() == View.VISIBLE) {
                finish();
            } else if (mOrder != null && StringUtil.isNotEmpty(mOrder.tradeNo)) {
                loadOrderDetail(mOrder.tradeNo, true);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadOrderDetail(String orderid, boolean isExitApp) {
        // The flag must be set before the request, because the callbacks read it when they run.
        this.mBack = isExitApp;
        OrderApi.getOrderDetail(orderid, "1", this);

    }

    /**
     * "paid" or "success" opens the order detail. Any other status finishes when leaving, or
     * otherwise swaps the WebView for the failure layout.
     */
    private void updateStatus(String status, boolean isExitApp) {
        if ("paid".equals(status) || "success".equals(status)) {
            Intent intent = getIntentTarget();
            intent.putExtra("tradeNo", mOrder.tradeNo);
            startActivity(intent);
            overridePendingTransition(R.anim.user_schedule_fade_in, R.anim.user_schedule_fade_out);
            finish();
        } else {
            if (isExitApp) {
                finish();
            } else {
                faileLayout.setVisibility(View.VISIBLE);
                payview.setVisibility(View.GONE);
            }
        }
    }

    private Intent getIntentTarget() {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // from_pay tells the detail screen that it was opened from payment.
        intent.putExtra("from_pay", true);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_view_faile_refluse:
                if (mOrder != null && StringUtil.isNotEmpty(mOrder.tradeNo)) {
                    loadOrderDetail(mOrder.tradeNo, false);
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pay_view;
    }

    @Override
    public void onGetOrderDetailStart() {
        showLoadingDialog("正在刷新...");
    }

    @Override
    public void onGetOrderDetailSuccess(Order order) {
        dismissLoadingDialog();
        mOrder = order;
        // An order with an empty orderid counts as no result. The screen finishes only when the
        // check was started by leaving.
        if (mOrder != null && StringUtil.isNotEmpty(mOrder.orderid)) {
            updateStatus(mOrder.status, mBack);
        } else if (mBack) {
            finish();
        }
    }

    @Override
    public void onGetOrderDetailFailed(String des) {
        dismissLoadingDialog();
        // When the check came from the refresh text, a failed fetch leaves the current screen as
        // it is.
        if (mBack) {
            finish();
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView's child views and the WebView itself when the activity is
		// destroyed.
		if (payview != null) {
			payview.removeAllViews();
			payview.destroy();
		}
		
	}
}
