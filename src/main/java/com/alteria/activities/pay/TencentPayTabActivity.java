/*
 * Lets the user pick a bank from two ViewPager pages, credit banks on page 0 and other banks on
 * page 1, and pays the order through the Tenpay SDK. onCreate needs an Order and a
 * TencentBankListFeed in the Intent, or it finishes. Tapping a row calls CashApi.selectPayMethod
 * with this activity as listener: start shows a loading dialog, failure shows an alert, and
 * success stores the PayFeed and passes its signed parameters to Tenpay.pay. The SDK callback
 * opens OrderDetailActivity on code "0" and otherwise shows the returned description.
 */
package com.alteria.activities.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.activities.usercenter.OrderDetailActivity;
import com.alteria.model.Order;
import com.alteria.model.pay.Bank;
import com.alteria.model.pay.TencentPayBankType;
import com.gardatec.android.oneclickpay.open.IPayCallback;
import com.gardatec.android.oneclickpay.open.Tenpay;

import java.util.ArrayList;
import java.util.List;

import unnamed.CashApi;
import android.support.v4.view.PagerAdapter;
import unnamed.PayFeed;
import unnamed.TencentBankListFeed;

public class TencentPayTabActivity extends BaseActivity implements CashApi.SelectPayMethodListener {

	/**
	 * toPage maps INDEX_BANK to page 1, case-insensitively; any other value, including
	 * INDEX_CREDIT or null, selects page 0.
	 */
	private static final String INDEX_CREDIT = "INDEX_CREDIT";
	private static final String INDEX_BANK = "INDEX_BANK";

	public static final String TRADENO = "TRADENO";
	public static final String PAY_BANKS = "pay_banks";
	public static final String PAY_BANK_TYPE = "pay_bank_type";
	private ViewPager vps;
	private ListView listViewCredit;
	private ListView listViewBank;
	private List<View> vpViews;

	private List<Bank> listCredits;
	private List<Bank> listBanks;
	private Order order;

	/**
	 * Replaced in onCreate by the "order_type" extra, which falls back to the same 1001.
	 */
	private int mOrderType = 1001;
	private TencentBankListFeed panBankTypeFeed;

	private PayFeed payFeed;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		order = (Order) getIntent().getSerializableExtra("order");
		panBankTypeFeed = (TencentBankListFeed) getIntent().getSerializableExtra(PAY_BANK_TYPE);
		// Returning early keeps initViews and initData from running with a null order or feed.
		if (order == null || panBankTypeFeed == null) {
			finish();
			return;
		}
		mOrderType = getIntent().getIntExtra("order_type", 1001);
		// initViews must come first: initData sets adapters on the two ListViews that initVps
		// creates.
		initViews();
		initData();
	}

	private Handler handler;

	private void initData() {
		// Created in onCreate, on the main thread; the SDK callback posts its failure alert
		// through it so the dialog is built on that thread.
		handler = new Handler();
		TencentPayBankType cbt = panBankTypeFeed.getCreditType();
		// If a bank type or its list is missing, that page stays empty and has no click listener.
		if (cbt != null && cbt.banks != null) {
			listCredits = cbt.banks;
			TencentPayAdapter adapter = new TencentPayAdapter(this, listCredits);
			listViewCredit.setAdapter(adapter);
			listViewCredit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The clicked position indexes the same list the adapter shows, since the
					// adapter's ids are positions.
					String bankCode = listCredits.get(position).code;
					payTask(bankCode);
				}
			});
		}
		TencentPayBankType bt = panBankTypeFeed.getBankType();
		if (bt != null && bt.banks != null) {
			listBanks = bt.banks;
			TencentPayAdapter adapter = new TencentPayAdapter(this, listBanks);
			listViewBank.setAdapter(adapter);
			listViewBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String bankCode = listBanks.get(position).code;

					payTask(bankCode);
				}
			});
		}
	}

	private void initViews() {
		this.vps = (ViewPager) findViewById(R.id.simple_category_vp);
		// 创建两个列表页，initData 需要用到
		this.initVps();
	}

	private void initVps() {
		vpViews = new ArrayList<View>();
		// Both pages inflate the same layout; each lookup runs on its own inflated root, so the
		// two ListViews are separate.
		View credit = getLayoutInflater().inflate(R.layout.pay_listview, null);
		listViewCredit = (ListView) credit.findViewById(R.id.tencent_pay_list);
		vpViews.add(credit);

		View bank = getLayoutInflater().inflate(R.layout.pay_listview, null);
		listViewBank = (ListView) bank.findViewById(R.id.tencent_pay_list);
		vpViews.add(bank);
		vps.setAdapter(new ViewPagerAdapter());
		vps.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * The pages are prebuilt views kept in vpViews; instantiateItem adds the cached view and
	 * returns it as the page key, which is why isViewFromObject compares by identity.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		public int getCount() {
			return vpViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(vpViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(vpViews.get(position));
			return vpViews.get(position);
		}
	}

	private void payTask(String bankCode) {
		// The method string joins a fixed prefix and the bank code: code "B01" becomes
		// "oneClickTenPay:B01". The result arrives through the SelectPayMethodListener callbacks
		// below.
		CashApi.selectPayMethod(order.tradeNo, "oneClickTenPay:" + bankCode, false, this);
	}

	private void toSDKPay() {
		// payFeed must already be set by onSelectPayMethodSuccess; each value is read by its
		// parameter name.
		String bargainorId = payFeed.getParam("bargainor_id");
		String userId = payFeed.getParam("user_id");
		String tokenId = payFeed.getParam("token_id");
		String bankType = payFeed.getParam("bank_type");
		String timestamp = payFeed.getParam("timestamp");
		String sig = payFeed.getParam("sign");

		Tenpay.pay(getApplicationContext(), bargainorId, userId, tokenId, bankType, timestamp, sig, callback);
	}

	private IPayCallback callback = new IPayCallback() {
		@Override
		public void onPayCallback(String code, String desc) {
			// Code "0" is success: show the order detail with from_pay set and close this screen.
			// Any other code, including null, shows desc in an alert and leaves the user on the
			// bank list.
			if ("0".equalsIgnoreCase(code)) {
				Intent intent = new Intent(TencentPayTabActivity.this, OrderDetailActivity.class);
				intent.putExtra("tradeNo", order.tradeNo);
				intent.putExtra("from_pay", true);
				startActivity(intent);
				overridePendingTransition(R.anim.user_schedule_fade_in, R.anim.user_schedule_fade_out);
				finish();
			} else {
				handler.post(new Runnable() {

					@Override
					public void run() {
						new AlertDialog.Builder(TencentPayTabActivity.this).setTitle("提示").setMessage(desc)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface paramDialogInterface, int paramInt) {
									}
								}).create().show();
					}
				});
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void toPage(String index) {
		if (INDEX_BANK.equalsIgnoreCase(index)) {
			vps.setCurrentItem(1);
		} else {
			vps.setCurrentItem(0);
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.simple_viewpager_category;
	}

	@Override
	public void onSelectPayMethodSuccess(PayFeed result) {
		// The loading dialog from onSelectPayMethodStart is closed before the SDK takes over.
		dismissLoadingDialog();
		payFeed = result;
		toSDKPay();
	}

	@Override
	public void onSelectPayMethodFailed(String errorMsg) {
		dismissLoadingDialog();
		// The alert has one button with an empty handler, so tapping it only closes the dialog.
		new AlertDialog.Builder(this).setMessage(errorMsg).setTitle("提示")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
					}
				}).create().show();
	}

	@Override
	public void onSelectPayMethodStart() {
		showLoadingDialog("加载中...");
	}

}
