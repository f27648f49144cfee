/*
 * Shows a payment page in a WebView loaded from the URL passed in the launching Intent, and
 * reports the outcome to the caller through setResult. onCreate reads three extras, then findViews
 * sets up the action bar and initViews configures the WebView, starts loading and shows a progress
 * dialog. Any navigation whose URL contains the callback marker finishes with RESULT_SUCCESS and
 * returns the ACT_NAME extra unchanged. Leaving through the back key or the action bar when the
 * WebView has no history finishes with RESULT_CANCEL.
 */
package com.alteria.activities.pay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.layout.PinkActionBar;

import unnamed.StringUtil;

/**
 * 支付专题页面
 */
public class PayZhuantiActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 专题页支付成功后跳转地址的标记
	 */
	private static final String ACTIVITY_CALLBACK = "app/spcode/";

	/**
	 * Intent extra key for the page address; its value is passed straight to loadUrl in initViews.
	 */
	public static final String PAY_URL = "PAY_URL";
	/**
	 * Extra key read on start and copied, under the same key, into the Intent returned with
	 * RESULT_SUCCESS.
	 */
	public static final String ACT_NAME = "ACT_NAME";
	public static final String DISCOUNT_NAME = "discount_name";

	private WebView payview;
	private ProgressBar payPb;

	private ProgressDialog proDialog;

	private String validUrl;
	private String actName;

	private String mDiscountName; // 标题栏显示的名称

	private PinkActionBar mActionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extras are read before findViews because the title chosen there depends on
		// mDiscountName.
		validUrl = getIntent().getStringExtra(PAY_URL);
		actName = getIntent().getStringExtra(ACT_NAME);
		mDiscountName = getIntent().getStringExtra(DISCOUNT_NAME);

		findViews();
		initViews();
	}

	private void findViews() {
		payview = (WebView) findViewById(R.id.pay_view);
		payPb = (ProgressBar) findViewById(R.id.pay_pb);

		mActionBar = (PinkActionBar) findViewById(R.id.pink_actionbar);
		// A discount name that StringUtil reports as empty, or null, falls back to the fixed title
		// "支付".
		if (StringUtil.isNotEmpty(mDiscountName)) {
			mActionBar.setTitle(mDiscountName);
		} else {
			mActionBar.setTitle("支付");
		}
		mActionBar.setRightKeyVisible(View.GONE);
		mActionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				// Same rule as the hardware back key in onKeyDown: step back through the WebView
				// history first, and cancel only when there is no earlier page.
				if (payview.canGoBack()) {
					payview.goBack();
				} else {
					setResult(RESULT_CANCEL);
					finish();
				}
			}
		});
	}

	private void initViews() {
		payPb.setVisibility(View.GONE);
		String text = getString(R.string.refluse_order_status);
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pink_color)), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new UnderlineSpan(), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		this.payview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation comes through here and returns true, so the WebView never loads
				// a URL on its own. A URL containing "app/spcode/" is never loaded and ends the
				// screen with success; any other URL is loaded explicitly into the same view.
				if (url.contains(ACTIVITY_CALLBACK)) {
					Intent intent = new Intent();
					intent.putExtra(ACT_NAME, actName);

					setResult(RESULT_SUCCESS, intent);

					finish();
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});

		WebSettings localWebSettings = this.payview.getSettings();
		localWebSettings.setSavePassword(false);// 是否让webview保存密码
		localWebSettings.setSaveFormData(false);// 是否让webview保存用户输过的表单数据
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setSupportZoom(true); // 原网页基础上缩放
		localWebSettings.setBuiltInZoomControls(true);// 设置内置的缩放控件
		localWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存

		payview.loadUrl(validUrl);

		this.payview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Only completion acts; intermediate progress values are ignored. proDialog is set
				// to null after dismissal, so a later page reaching 100 skips the dialog.
				if (100 == progress) {
					payPb.setVisibility(View.GONE);
					if (null != proDialog) {
						proDialog.dismiss();
						proDialog = null;
					}
				}
			}
		});

		proDialog = new ProgressDialog(this);
		proDialog.setMessage("数据加载中");
		proDialog.show();
		proDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back closes only the dialog; returning false leaves the key event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				return false;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, whether it navigates inside the page or cancels the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (payview.canGoBack()) {
				payview.goBack();
			} else {
				setResult(RESULT_CANCEL);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every options item, whatever its id, cancels and closes the screen.
		setResult(RESULT_CANCEL);
		finish();

		return true;
	}

	/** ------------ View的点击事件 ------------ **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Result codes the caller receives in onActivityResult; 10 comes only from the callback URL,
	 * 11 from any way of leaving early.
	 */
	public static final int RESULT_SUCCESS = 10; // 成功
	public static final int RESULT_CANCEL = 11; // 取消

	protected boolean enableSwipe() {
		return false;
	}

	@Override
	protected int getContentView() {
		return R.layout.pay_zhuanti_view;
	}

}
