/*
 * Runs the checkout screen for the order passed in the launching intent. It loads the order's pay
 * settings through CashApi and works out what is still owed after one discount (points, card or
 * activity) and any wallet balance. It then lets the user pick a pay channel. Each CashApi request
 * reports back through one of the listener methods this activity implements. Those callbacks
 * update the shared price and flag fields, then call updatePayInfo and initPayMethodLayout to
 * redraw the bottom bar and method list. Paying goes through CashApi.selectPayMethod and then to
 * the chosen channel's SDK or to PayActivity; results arrive by handler message, SDK callback or
 * broadcast, and success ends in toSuccess. A one-second countdown, saved to preferences across
 * pause and resume, closes the screen when the order expires.
 */
package com.alteria.activities.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.util.AppLog;
import com.android.core.util.AppToast;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.activities.usercenter.OrderDetailActivity;
import com.alteria.layout.pay.DiscountView;
import com.alteria.layout.pay.PayMethodView;
import com.alteria.model.Order;
import com.alteria.model.pay.Discount;
import com.alteria.model.pay.PayMethod;
import com.alteria.model.pay.PayParam;
import com.alteria.pay.alipay.AlipayHelper;
import com.alteria.pay.alipay.MobileSecurePayHelper;
import com.alteria.pay.alipay.MobileSecurePayer;
import com.alteria.pay.alipay.ResultChecker;
import com.brinofen.b2c.api.core.IPOSUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.gardatec.android.oneclickpay.open.IPayCallback;
import com.gardatec.android.oneclickpay.open.Tenpay;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BalancePayFeed;
import unnamed.CancelAllDiscountFeed;
import unnamed.CashApi;
import unnamed.DialogHelper;
import unnamed.GewaraInfoStore;
import unnamed.OrderApi;
import unnamed.PayOrderFeed;
import unnamed.OrderResult;
import unnamed.PayFeed;
import unnamed.PayMethodFeed;
import unnamed.PrefsHelper;
import unnamed.StringUtil;
import unnamed.TencentBankListFeed;
import unnamed.TimeFormatUtil;
import unnamed.UnionPayLauncher;

/**
 * The activity is its own listener for every CashApi request it makes, so the next step of a flow
 * runs inside the success callback of the previous one. Examples are balance pay leading to method
 * selection, and the signature request leading to the bind query and then method selection.
 */
public class PayOrderActivity extends BaseActivity implements CashApi.CancelAllDiscountListener,
		CashApi.ConfirmBalancePayListener, CashApi.ConfirmCardPayListener,
		CashApi.GetPayMethodListener, CashApi.GetPayOrderListener,
		CashApi.TencentRsaListener, CashApi.PayByPointListener,
		CashApi.TencentBankListListener, CashApi.SelectPayMethodListener,
		GewaraInfoStore.SecurityVerifyListener, View.OnClickListener {
	/**
	 * Broadcast actions handled by brr. RELOAD_CARDS is also public so other screens can make the
	 * discount view refresh its cards.
	 */
	public static final String ACTION_FRESH_ORDER = "ACTION_FRESH_ORDER";
	public static final String ACTION_FRESH_DISCOUNT = "ACTION_FRESH_DISCOUNT";

	/**
	 * Request code checked in onActivityResult. Any result for it reloads the pay settings from
	 * the server, whatever the result code.
	 */
	public static final int REQUESTCODE_ZHUANTI = 4;

	public static final int DISCOUNT_SUCCESS_CODE = 10;
	public static final int DISCOUNT_ZHUANTI_CODE = 11;

	public final static int ORDER_FROM_UNPAY = 1;

	private static String TAG = PayOrderActivity.class.getSimpleName();
	/**
	 * Ids for showPopDialog. DIALOG_DISCOUNT, DIALOG_CARD and DIALOG_POINT open the discount panel
	 * on section 1, 2 and 3 respectively.
	 */
	private final static int DIALOG_DISCOUNT = 1;
	private static final int DIALOG_CARD = DIALOG_DISCOUNT + 1;
	private static final int DIALOG_POINT = DIALOG_CARD + 1;
	private static final int DIALOG_METHOD = DIALOG_POINT + 1;

	/**
	 * COUNT_DOWN and SHOW_PAYMETHOD are uiHandler message codes. EXPIRED (100), CANCEL_PAY (101)
	 * and RELOAD_ORDERSET (102) are dialog types that getCallBack maps to a callback. The handler
	 * codes must stay distinct from the handler's other cases: 1, 622890 and 10001 to 10005.
	 */
	private static final int COUNT_DOWN = 0;
	private static final int EXPIRED = COUNT_DOWN + 100;
	private static final int CANCEL_PAY = EXPIRED + 1;
	private static final int RELOAD_ORDERSET = CANCEL_PAY + 1;
	private static final int SHOW_PAYMETHOD = -100;

	public static final String ORDER_FEED = "ORDER_FEED";
	public static final String RELOAD_CARDS = "RELOAD_CARDS";

	public static final String ORDER_FROM = "ORDER_FROM";

	/**
	 * Must be non-null for the screen to work. onRestart, getPayOrderSet and every pay request
	 * read mOrder.tradeNo without a null check.
	 */
	private Order mOrder;

	private LayoutInflater mInflater;
	private TextView mTvTitle, mTvLeftTime, mTvPayStyle;
	private boolean cancelReload = false;
	private boolean needFreshOrder = false;
	/**
	 * Set by showDiscount and hideDiscount and cleared by the end listeners in initAnims. While it
	 * is true, back, the options item and cover taps are ignored, so the panel cannot be toggled
	 * mid-animation.
	 */
	private boolean animationOn = false;
	/**
	 * fromPayMethod asks the next bottomIn start to post SHOW_PAYMETHOD. freshPayMethod tells that
	 * handler case whether the method list was just rebuilt, and is cleared after one use.
	 */
	private boolean fromPayMethod = false;
	private boolean freshPayMethod = false;
	private List<Discount> disList;
	private boolean isWBpay;

	@Override
	protected void onCreate(Bundle bundle) {
		// Reads the order, its source (default -1) and type (default 1001) from the intent. It
		// then builds the views before initData, because initOrderDetail and the pay-set callback
		// write into them.
		super.onCreate(bundle);
		mOrder = (Order) getIntent().getSerializableExtra("order");
		mOrderFrom = getIntent().getIntExtra(ORDER_FROM, -1);
		mOrderType = getIntent().getIntExtra("order_type", 1001);
		mInflater = LayoutInflater.from(this);
		initView();
		initReceiver();
		initAnims();
		initData();
		doUmengCustomEvent("Drama_Submit_Order");
	}

	@Override
	protected void onDestroy() {
		// Unregisters brr, which initReceiver registered. The timer is static and shared between
		// instances, so it is cancelled only if it is still the one this instance started; a newer
		// instance's countdown keeps running.
		super.onDestroy();
		unregisterReceiver(brr);
		if (counter == mCounter) {
			endTimer();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is KEYCODE_BACK, and back is always consumed. During a panel animation it
		// does nothing. With the discount panel open, it rolls back cards that shouldCancelCards
		// reports and closes the panel. Otherwise it asks for confirmation through the CANCEL_PAY
		// dialog, whose positive button finishes the screen.
		if (keyCode == 4) {

			if (!animationOn) {
				if (mDiscountView.getVisibility() == 0) {
					if (mDiscountView.shouldCancelCards()) {
						cancelAllDiscount();
					}
					hideDiscount();
				} else {
					showDialog(CANCEL_PAY, "提示",
							getString(R.string.tip_pay_cancel));

				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private BroadcastReceiver brr;


	/**
	 * enableX says whether a part may apply at all, and selectX whether it is switched on.
	 * updatePayInfo subtracts a discount or balance only when both flags of that part are true.
	 */
	private boolean enableDiscount = false;
	private boolean enableBalance = false;
	private boolean enablePay = true;
	/**
	 * Discount amounts in yuan. updatePayInfo subtracts only the first non-zero one, in the order
	 * point, card, activity, so each setter below zeroes the other two.
	 */
	private int discountPoint = 0;
	private int discountCard = 0;
	private int discountAct = 0;
	private boolean selectDiscount = false;
	private boolean selectBalance = false;
	private boolean selectPay = false;
	/**
	 * priceTotal is the order amount and priceDue is what remains after discount and balance.
	 * priceBalance is the balance applied, kept as the smaller of priceDue and balanceAccount.
	 */
	private int priceBalance = 0;
	private int priceTotal = 0;
	private int priceDue = 0;
	private boolean hasCard = false;
	private boolean hasDiscount = false;
	public boolean isTipsShowed = false;
	public boolean isTimeTipsShowed = false;
	private boolean showTime = false;
	private boolean isUnionPay = false;
	/**
	 * Until the pay set has loaded, onClick rejects every tap with a toast. A failed load sets it
	 * back to false.
	 */
	private boolean orderSetLoaded = false;
	private int balanceAccount = 0;
	private View mPayBalancePanel, mDiscountCover, mPayDiscountPanel,
			mPayBottomPanel, mPayMethodPanel;
	private DiscountView mDiscountView;
	private PayMethodView mPayMethodView;
	private TextView mTvDiscountDes, mPayBottomTip, mPayBottomDes,
			mPayBottomLeft, mTvPayBalance;
	private ImageView mCbEnableDiscount, mPayBottomIcon;
	private CheckBox mCbBalance;
	private Button mBtnPay;
	private String payMethodAlias;
	private String payMethodName;
	private View loadingView;
	private int mOrderFrom = -1;

	private ImageView mIvBack, mAvailDiscountAct, mAvailPoint, mAvailTicket;
	private TextView mTvDiscountAct, mTvCard, mTvPoint;
	private Animation bottomIn, bottomOut, fadeIn, fadeOut;
	/**
	 * Whether the server allows balance pay, taken from payOrderFeed and later payMethodFeed.
	 * initBalanceLayout turns it into the enableBalance and selectBalance UI state. Once cleared,
	 * only onGetPayMethodSuccess can set it again.
	 */
	private boolean enableBalancePay = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (mOrder != null) {
			String countObj = PrefsHelper.getInstance(this).getString(
					"COUNTDOWN_OBJ");
			if (!StringUtil.isEmpty(countObj)) {
				CoundownObject obj = new CoundownObject(countObj);
				if (!StringUtil.isEmpty(obj.tradeNo)
						&& obj.tradeNo.equalsIgnoreCase(mOrder.tradeNo)) {
					long interval = System.currentTimeMillis() - obj.mTimeNow;
					status = obj.status;
					if (interval >= obj.mLeftTime) {
						mOrderTimeer = 0L;
						uiHandler.sendEmptyMessage(COUNT_DOWN);
					} else {
						mOrderTimeer = obj.mLeftTime - interval;
						// Only a running countdown (status 2) is restarted. endTimer comes first
						// because startTimer does nothing when the shared timer is already this
						// instance's own.
						if (status == 2) {
							endTimer();
							startTimer();
						}
					}
				}
			}
		}
	}

	private int mOrderType = 1001;

	@Override
	protected void onPause() {
		super.onPause();
		if (mOrder != null) {
			String str = new CoundownObject(mOrder.tradeNo, mOrderTimeer,
					System.currentTimeMillis(), status).toString();
			PrefsHelper.getInstance(this).putString("COUNTDOWN_OBJ", str);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		OrderApi.getOrderDetail(mOrder.tradeNo, null, new OrderApi.OrderDetailCallback() {

			@Override
			public void onGetOrderDetailSuccess(Order order) {
				if (order != null && (order.status.equalsIgnoreCase("paid")
						|| order.status.equalsIgnoreCase("success"))) {
					toSuccess();
				}
			}

			@Override
			public void onGetOrderDetailStart() {

			}

			@Override
			public void onGetOrderDetailFailed(String message) {
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUESTCODE_ZHUANTI) {
			getPayOrderSet();
		}
	}

	private void initView() {

		mTvLeftTime = (TextView) this.findViewById(R.id.tv_validtime);
		mTvTitle = (TextView) this.findViewById(R.id.tv_title);
		mTvTitle.setText("支付");
		mIvBack = (ImageView) this.findViewById(R.id.iv_back);
		mTvPayStyle = (TextView) findViewById(R.id.tv_pay_style);
		mPayDiscountPanel = findViewById(R.id.ll_order_discount);
		mTvDiscountAct = (TextView) findViewById(R.id.tv_spcial_sale);
		mTvCard = (TextView) findViewById(R.id.tv_ticket);
		mTvPoint = (TextView) findViewById(R.id.tv_point);

		mCbEnableDiscount = (ImageView) findViewById(R.id.cb_use_discount);
		mTvDiscountDes = (TextView) findViewById(R.id.tv_discount_des);
		mAvailDiscountAct = (ImageView) findViewById(R.id.iv_special_sale_available);
		mAvailTicket = (ImageView) findViewById(R.id.iv_ticket_available);
		mAvailPoint = (ImageView) findViewById(R.id.iv_point_available);
		mPayBalancePanel = findViewById(R.id.rl_wabi);
		mCbBalance = (CheckBox) findViewById(R.id.cb_wabi);
		mTvPayBalance = (TextView) findViewById(R.id.tv_wabi);
		mPayMethodPanel = findViewById(R.id.pay_order_other_ll);
		mDiscountView = (DiscountView) findViewById(R.id.pay_order_discount_view);
		mDiscountView.setActivity(this);
		mPayMethodView = (PayMethodView) findViewById(R.id.pay_order_method_view);

		mPayBottomPanel = findViewById(R.id.pay_bottom);
		mPayBottomIcon = (ImageView) findViewById(R.id.pay_bottom_icon);
		mPayBottomDes = (TextView) findViewById(R.id.pay_bottom_des);
		mPayBottomTip = (TextView) findViewById(R.id.pay_bottom_tip);
		mPayBottomLeft = (TextView) findViewById(R.id.pay_bottom_total);
		mBtnPay = (Button) findViewById(R.id.pay_bottom_btn);
		mDiscountCover = findViewById(R.id.pay_order_discount_cover);
		loadingView = findViewById(R.id.pay_order_method_loading);
		mTvDiscountAct.setOnClickListener(this);
		mTvCard.setOnClickListener(this);
		mTvPoint.setOnClickListener(this);
		mCbEnableDiscount.setOnClickListener(this);
		mPayMethodPanel.setOnClickListener(this);
		mCbBalance.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		mDiscountCover.setOnClickListener(this);
		mBtnPay.setOnClickListener(this);
		findViewById(R.id.rl_wabi).setOnClickListener(this);
	}

	private void initReceiver() {

		brr = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					String action = intent.getAction();
					if (StringUtil.isNotEmpty(action)
							&& ACTION_FRESH_ORDER.equalsIgnoreCase(action)) {
						if (mOrder != null) {
							needFreshOrder = true;
						}
					} else if ("WX_PAY_BROADCAST".equalsIgnoreCase(action)) {
						cancelReload = true;
						int result = intent.getIntExtra("WX_PAY_RESULT", -1);
						switch (result) {
						case 0:
							toSuccess();
							break;
						case -1:
							AppToast.ShowToast("微信支付失败，请尝试其他支付方式");
							break;
						case -2:
							AppToast.ShowToast("微信支付失败或取消");
							break;
						}
					} else if (ACTION_FRESH_DISCOUNT
							.equalsIgnoreCase(action)) {
					} else if (RELOAD_CARDS.equalsIgnoreCase(action)) {
						mDiscountView.refreshDiscount();
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_FRESH_ORDER);
		intentFilter.addAction(ACTION_FRESH_DISCOUNT);
		intentFilter.addAction("WX_PAY_BROADCAST");
		intentFilter.addAction(RELOAD_CARDS);

		// From TIRAMISU on, the receiver is registered as not exported, so only broadcasts from
		// this app's own package reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(brr, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(brr, intentFilter);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initData() {
		// Shows the locally known amount and starts the countdown right away, then requests the
		// server pay set. onGetPayOrderSuccess later overwrites the prices.
		hasCard = false;
		hasDiscount = false;
		initOrderDetail();
		getPayOrderSet();
	}

	private void initOrderDetail() {
		try {

			// mOrder.amount must parse as an integer. Any exception here, including a null order,
			// shows an error toast and finishes the activity.
			priceTotal = Integer.valueOf(mOrder.amount);
			updatePayInfo(false);
			showCountDown();
		} catch (Exception e) {
			AppToast.ShowToast("订单有误");
			finish();
			e.printStackTrace();
		}
	}

	private void initAnims() {
		// Loads the panel and cover animations once. Both panel animations clear animationOn when
		// they end.
		bottomIn = AnimationUtils.loadAnimation(this, R.anim.pay_bottom_in);
		bottomOut = AnimationUtils.loadAnimation(this, R.anim.pay_bottom_out);
		fadeIn = AnimationUtils.loadAnimation(this, R.anim.bk_fade_in);
		fadeOut = AnimationUtils.loadAnimation(this, R.anim.bk_fade_out);
		bottomOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationOn = false;
			}
		});
		bottomIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// fromPayMethod is consumed on the first bottomIn start. SHOW_PAYMETHOD is posted
				// one second later, after the panel has begun sliding in.
				if (fromPayMethod) {
					uiHandler.sendEmptyMessageDelayed(SHOW_PAYMETHOD, 1000);
				}
				fromPayMethod = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationOn = false;
			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_pay_order;
	}

	private void toSuccess() {
		// Shared exit for the success paths below. It opens the order detail with from_pay set,
		// stops the countdown so the expiry dialog cannot appear, and finishes this screen.
		Intent orderDetail = new Intent(this, OrderDetailActivity.class);
		orderDetail.putExtra("tradeNo", mOrder.tradeNo);
		orderDetail.putExtra("from_pay", true);
		startActivity(orderDetail);
		overridePendingTransition(R.anim.user_schedule_fade_in,
				R.anim.user_schedule_fade_out);
		endTimer();
		finish();
	}

	public void hideDiscount() {
		// Guarded by animationOn, so a second call during an animation is dropped. The views go
		// GONE immediately and the fade and slide animations then play on them.
		if (!animationOn) {
			animationOn = true;
			mDiscountView.hideKeyboard();
			mDiscountView.setVisibility(View.GONE);
			mDiscountCover.setVisibility(View.GONE);
			mDiscountCover.startAnimation(fadeOut);
			mDiscountView.startAnimation(bottomOut);
		}
	}

	public void showDiscount() {
		// Not guarded by animationOn; callers rely on showPopDialog only being reached from taps
		// and the delayed auto-open.
		animationOn = true;
		mDiscountCover.setVisibility(View.VISIBLE);
		mDiscountView.setVisibility(View.VISIBLE);
		mDiscountCover.startAnimation(fadeIn);
		mDiscountView.startAnimation(bottomIn);
	}

	public void cancelAllDiscount() {
		// Asks the server to drop every discount applied to this trade. The success callback only
		// closes the loading dialog, so local discount fields are left as they are.
		CashApi.cancelAllDiscount(mOrder.tradeNo, this);
	}

	@Override
	public void onCancelAllDiscountSuccess(CancelAllDiscountFeed feed) {
		dismissLoadingDialog();
	}

	@Override
	public void onCancelAllDiscountFailed(String errorMsg) {
		dismissLoadingDialog();
		showErrorDialog(errorMsg);
	}

	@Override
	public void onCancelAllDiscountStart() {
		showLoadingDialog("取消全部优惠！");
	}

	public void showDialog(Activity activity, String title, String msg,
			int icon) {
		if (!isFinished()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setIcon(icon);
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setPositiveButton(R.string.Ensure,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (hasDiscount) {
							}
						}
					});
			builder.show();
		}
	}

	public void showPasswordDialog() {
		// Password prompt for balance pay. Non-empty input is sent to doBalancePay; empty input
		// only shows a toast. Both buttons hide the keyboard first.
		if (!isFinished()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			final EditText passwordEdit;
			View root = mInflater.inflate(R.layout.order_password_layout, null);
			passwordEdit = (EditText) root
					.findViewById(R.id.account_password);

			builder.setView(root);
			builder.setNegativeButton(R.string.Cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							hideKeyboard(passwordEdit);
							dialog.dismiss();
						}
					});
			builder.setPositiveButton(R.string.Ensure,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String passwordStr = passwordEdit.getEditableText()
									.toString();
							hideKeyboard(passwordEdit);
							if (StringUtil.isEmpty(passwordStr)) {
								AppToast.ShowToast("请填写示例支付密码");
							} else {
								doBalancePay(passwordStr);
								dialog.dismiss();

							}
						}
					});
			builder.show();
		}
	}

	private void showDialog() {
		// Confirmation for balance pay used when the security check returns false. Confirming pays
		// with an empty password.
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("确定要使用瓦币支付吗？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						doBalancePay("");
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	private void doBalancePay(String psw) {
		// The result arrives in onConfirmBalancePaySuccess or onConfirmBalancePayFailed.
		CashApi.confirmBalancePay(mOrder.tradeNo, psw, this);
	}

	private void hideKeyboard(View editText) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	private void initDiscountView() {
		// Needs payOrderFeed to be loaded. It passes the current prices to the point, discount and
		// card sections, so it runs after initBalanceLayout has settled priceBalance and priceDue.
		int pointAvail = payOrderFeed.pointCount;
		int pointpriceTotal = priceTotal;
		mDiscountView.initPoint(this, pointAvail, pointpriceTotal, discountPoint,
				payOrderFeed);
		List<Discount> discoountList = payOrderFeed.discounts;
		mDiscountView.initDiscount(this, discoountList, mOrder.tradeNo);

		mDiscountView.initCard(this, priceTotal, priceBalance, priceDue,
				mOrder.tradeNo, payOrderFeed);
	}

	/**
	 * status is 2 once showCountDown has started a countdown; only then can COUNT_DOWN raise the
	 * expiry dialog. mOrderTimeer holds the remaining milliseconds.
	 */
	private int status;
	/**
	 * Static, so a single timer exists across instances. mCounter records which timer this
	 * instance created, so onDestroy and startTimer can tell whether the running one is theirs.
	 */
	private static Timer counter = null;
	private Timer mCounter;
	private long mOrderTimeer;

	/**
	 * Handler codes used by the signed-pay flow. They are sent as messages so that work triggered
	 * by SDK callbacks runs inside uiHandler.
	 */
	private final int PAY_CODE = 10001;
	private final int SHOW_ERROR_DIALOG_CODE = 10002;
	private final int SHOW_PROGRESS_DIALOG_CODE = 10003;
	private final int DISMISS_PROGRESS_DIALOG_CODE = 10004;
	private final int REQUEST_BANK_LIST = 10005;

	private void showCustomDialog(int type) {
		// Always uses the network-error title and message; only the callback, chosen by type,
		// differs.
		DialogHelper.getInstance().showDialog(this,
				getResources().getString(R.string.network_error_title),
				getResources().getString(R.string.network_error_message),
				getCallBack(type));
	}

	private void showDialog(int type, String title, String content) {
		DialogHelper.getInstance().showDialog(this, title, content,
				getCallBack(type));
	}

	private void showSingleBtnDialog(int type, String title, String content) {
		DialogHelper.getInstance().showSingleButton(this, title, content,
				getCallBack(type));
	}

	private void showErrorDialog(String msg) {
		DialogHelper.getInstance().showMessage(this, msg, null);
	}

	private void showWatingDialog(String msg) {
		DialogHelper.getInstance().showLoading(this);
	}

	private void dismissWaitingDialog() {
		DialogHelper.getInstance().dismissLoading();
	}

	private DialogHelper.CallBack getCallBack(int type) {
		// Maps a dialog type to its button callbacks. Types other than RELOAD_ORDERSET, CANCEL_PAY
		// and EXPIRED get null.
		DialogHelper.CallBack callBack = null;
		switch (type) {
		case RELOAD_ORDERSET:
			callBack = callBackReload;
			break;
		case CANCEL_PAY:
			callBack = callBackQuit;
			break;
		case EXPIRED:
			callBack = callBackExpired;
			break;
		}
		return callBack;
	}

	/**
	 * Retry reloads the pay set. Cancel drops all pending HTTP requests, stops the countdown and
	 * leaves the screen.
	 */
	private DialogHelper.CallBack callBackReload = new DialogHelper.CallBack() {
		@Override
		public void reDo() {
			getPayOrderSet();
		}

		@Override
		public void cancelDo() {
			HttpService.VOLLEY.cancelAllRequest();
			endTimer();
			finish();
		}
	};

	/**
	 * The positive button confirms leaving: pending requests are cancelled and the timer stopped
	 * before finish, so no callback arrives for a closed screen.
	 */
	private DialogHelper.CallBack callBackQuit = new DialogHelper.CallBack() {
		@Override
		public void reDo() {
			HttpService.VOLLEY.cancelAllRequest();
			endTimer();
			finish();
		}

		@Override
		public void cancelDo() {

		}
	};

	private DialogHelper.CallBack callBackExpired = new DialogHelper.CallBack() {
		@Override
		public void reDo() {
			endTimer();
			finish();
		}

		@Override
		public void cancelDo() {

		}
	};

	private void startTimer() {
		// Does nothing if this instance already owns the running timer; otherwise any other timer
		// is cancelled first. The daemon timer ticks every second from the start, and each tick is
		// posted to uiHandler so clock and the label update run on its thread.
		if (counter == null || counter != mCounter) {
			endTimer();
			counter = new Timer(true);
			mCounter = counter;
			counter.schedule(new TimerTask() {
				@Override
				public void run() {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							clock();
							showTime();
						}
					});
				}
			}, 0, 1000);
		}
	}

	public void showTime() {
		uiHandler.sendEmptyMessage(COUNT_DOWN);
	}

	private void clock() {
		// Counts down by one second and never below zero. For example, 1500 becomes 500, and 500
		// becomes 0.
		if (mOrderTimeer >= 1000) {
			mOrderTimeer -= 1000;
		} else {
			mOrderTimeer = 0;
		}
	}

	public static void endTimer() {
		// Static and idempotent: it cancels the shared timer if one exists and clears the
		// reference, so startTimer will create a new one.
		if (counter != null) {
			counter.cancel();
			counter = null;
		}
	}

	private void showPopDialog(int dialogId) {
		// Nothing opens until the pay set has loaded. The number passed to open selects the panel
		// section.
		if (payOrderFeed == null) {
			AppToast.ShowToast("支付方式正在加载中...");
			return;
		}
		switch (dialogId) {
		case DIALOG_DISCOUNT:
			showDiscount();
			mDiscountView.open(1);
			break;
		case DIALOG_CARD:
			showDiscount();
			mDiscountView.open(2);
			break;
		case DIALOG_POINT:
			showDiscount();
			mDiscountView.open(3);
			break;
		}
	}

	private void autoShowDiscount() {
		// The 500 ms delay lets the tip dialog close before the panel slides in.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showPopDialog(DIALOG_DISCOUNT);
			}
		}, 500);
	}

	private void doHelp() {
		// Shown at most once per instance, because isTipsShowed is set on the first call.
		// Dismissing it opens the discount panel automatically when the feed's showDiscountTip is
		// set.
		if (!isTipsShowed && !isFinished()) {
			new AlertDialog.Builder(this)
					.setMessage(
							"座位选好了，别忘记检查你的购票信息， 记得15分钟内完成付款，购买后不能退换哦~")
					.setTitle("小格温馨提示 ")
					.setPositiveButton("我知道了",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (payOrderFeed != null
											&& payOrderFeed.showDiscountTip) {
										autoShowDiscount();
									}
								}
							}).create().show();
			if (!mOrder.isGoodsOrder())
				mPayDiscountPanel.setVisibility(View.VISIBLE);
			isTipsShowed = true;
		}
	}



	@Override
	public void onClick(View v) {
		// Every tap is rejected until onGetPayOrderSuccess has set orderSetLoaded.
		if (!orderSetLoaded) {
			AppToast.ShowToast("加载中，请等待...");
			return;
		}
		switch (v.getId()) {
		case R.id.rl_wabi:
		case R.id.cb_wabi:
			// Toggling balance recomputes priceBalance and then reruns updatePayInfo(true), which
			// also refreshes the method list for balance versus normal methods.
			if (enableBalance) {
				if (selectBalance) {
					selectBalance = false;
					mCbBalance.setChecked(false);
					priceBalance = 0;
					mTvPayBalance.setText("可用瓦币余额：" + balanceAccount + "元");
					mTvPayBalance.setTextColor(getResources().getColor(
							R.color.title_color));
				} else {
					selectBalance = true;
					mCbBalance.setChecked(true);
					// Balance is capped by what is still due. With priceDue 80 and balance 50 it
					// uses 50; with priceDue 30 it uses 30.
					priceBalance = priceDue > balanceAccount ? balanceAccount
							: priceDue;
					mTvPayBalance.setText("使用瓦币余额" + priceBalance + "元");
					mTvPayBalance.setTextColor(getResources().getColor(
							R.color.pink_color));
				}
				updatePayInfo(true);
			}
			break;
		case R.id.pay_order_other_ll:
			if (enablePay) {
				if (selectPay) {
					showPopDialog(DIALOG_METHOD);
				} else {
					AppToast.ShowToast("金额已补足");
				}
			} else {
				AppToast.ShowToast("金额已补足");
			}
			break;
		case R.id.pay_order_discount_cover:
			if (!animationOn && mDiscountCover.getVisibility() == View.VISIBLE) {
				if (mDiscountView != null && mDiscountView.shouldCancelCards()) {
					cancelAllDiscount();
				}
				hideDiscount();
			}
			break;
		case R.id.iv_back:
			showDialog(CANCEL_PAY, "提示", "确定要取消支付吗？");
			break;
		case R.id.pay_bottom_btn:
			// Decides how to pay. Nothing due and no balance confirms the card or discount
			// payment. Balance in use goes through the security check first, whose false result
			// leads to balance pay. Anything else goes to the selected third-party method.
			if (priceDue == 0) {
				if (!enableBalance || !selectBalance) {
					confirmPay();
				} else {
					 GewaraInfoStore.checkSecurityVerify(this, this);
				}
			} else {
				if (!enableBalance || !selectBalance) {
					to3rdPay(false);
				} else {
					GewaraInfoStore.checkSecurityVerify(this, this);
				}
			}
			break;
		case R.id.cb_use_discount:
			// After a pay method has been confirmed on the server, none of the discount entries
			// can be changed.
			if (payMethodConfirmed) {
				AppToast.ShowToast("已确认支付，不能更改优惠");
				return;
			}
			if(payOrderFeed.discountChangeable){
				showPopDialog(DIALOG_DISCOUNT);
			}else{
				AppToast.ShowToast("优惠不可更改");
			}
			break;
		case R.id.tv_spcial_sale:
			if (payMethodConfirmed) {
				AppToast.ShowToast("已确认支付，不能更改优惠");
				return;
			}
			if(payOrderFeed.actSelectable){
			showPopDialog(DIALOG_DISCOUNT);
			}else{
				AppToast.ShowToast("已确定的订单不能更改");
			}
			break;
		case R.id.tv_ticket:
			if (payMethodConfirmed) {
				AppToast.ShowToast("已确认支付，不能更改优惠");
				return;
			}
			if(payOrderFeed.ticketSelectable){
			showPopDialog(DIALOG_CARD);
			}else{
				AppToast.ShowToast("已确定的订单不能更改");
			}
			break;
		case R.id.tv_point:
			if (payMethodConfirmed) {
				AppToast.ShowToast("已确认支付，不能更改优惠");
				return;
			}
			if(payOrderFeed.actSelectable){
			showPopDialog(DIALOG_POINT);
			}else{
				AppToast.ShowToast("已确定的订单不能更改");
			}
			break;
		}
	}

	public void confirmPay() {
		// Used when discounts cover the whole price; onConfirmPaySuccess opens the success screen
		// when the returned price is 0 and the status is success.
		CashApi.confirmCardPay(mOrder.tradeNo, this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (!animationOn) {
			if (mDiscountView.getVisibility() == View.VISIBLE) {
				if (mDiscountView.shouldCancelCards()) {
					cancelAllDiscount();
				}
				hideDiscount();
			} else {
				showDialog(CANCEL_PAY, "提示", "确定要取消支付吗？");
			}
		}
		return true;
	}


	private void getPayOrderSet() {
		// The result lands in onGetPayOrderStart, onGetPayOrderSuccess or onGetPayOrderFailed.
		CashApi.getPayOrder(mOrder.tradeNo, this);
	}

	private PayOrderFeed payOrderFeed;

	private void initAvailState() {
		// Marks which discount kinds the server offers. An unavailable ticket marker is removed
		// from the layout, while the activity and point markers stay in place but invisible.
		if (payOrderFeed != null) {
			if(payOrderFeed.ticketAvailable){
				mAvailTicket.setVisibility(View.VISIBLE);
			}else{
				mAvailTicket.setVisibility(View.GONE);
			}
			
			if(payOrderFeed.actAvailable){
				mAvailDiscountAct.setVisibility(View.VISIBLE);
			}else{
				mAvailDiscountAct.setVisibility(View.INVISIBLE);
			}
			
			
			if(payOrderFeed.pointAvailable){
				mAvailPoint.setVisibility(View.VISIBLE);
			}else{
				mAvailPoint.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void initDiscountIcons(int selectType) {
		// Highlights one discount label: 1 points, 2 card, 3 activity, anything else none. These
		// numbers differ from the section numbers given to mDiscountView.open.
		switch (selectType) {
		case 1:
			mTvPoint.setSelected(true);
			mTvDiscountAct.setSelected(false);
			mTvCard.setSelected(false);
			break;
		case 2:
			mTvPoint.setSelected(false);
			mTvDiscountAct.setSelected(false);
			mTvCard.setSelected(true);
			break;
		case 3:
			mTvPoint.setSelected(false);
			mTvDiscountAct.setSelected(true);
			mTvCard.setSelected(false);
			break;
		default:
			mTvPoint.setSelected(false);
			mTvDiscountAct.setSelected(false);
			mTvCard.setSelected(false);
			break;
		}
	}

	private void initDiscountInfo() {

		// Applies a discount the server already holds, attributed by precedence. A non-empty card
		// list makes it a card discount, else point info makes it points, else it is an activity
		// discount titled by the first discount.
		if (payOrderFeed.discountValue > 0) {
			enableDiscount = true;
			selectDiscount = true;
			String discount = "";
			if (payOrderFeed.cardList.size()>0) {
				discountCard = payOrderFeed.discountValue;
				discount = "使用票券抵值" + discountCard + "元";
				initDiscountIcons(2);
			} else if (StringUtil.isNotEmpty(payOrderFeed.pointInfo)) {
				discountPoint = payOrderFeed.discountValue;
				discount = "使用积分优惠" + (discountPoint) + "元";
				initDiscountIcons(1);
			} else {
				discountAct = payOrderFeed.discountValue;
				if (payOrderFeed.getFirstDiscount() != null) {
					discount = payOrderFeed.getFirstDiscount().title;
					initDiscountIcons(3);
				}
			}
			mCbEnableDiscount.setImageResource(R.drawable.icon_check_selected);
			mTvDiscountDes.setText(discount);
			mTvDiscountDes.setTextColor(getResources().getColor(
					R.color.gray_color));
			// With no card or point info and no first discount, the text stays empty. The generic
			// label is then shown with the unchecked icon, although the activity amount is still
			// kept.
			if(StringUtil.isEmpty(discount)){
				discount = "积分/票券/特价活动:" + (discountAct) + "元";
				mCbEnableDiscount.setImageResource(R.drawable.icon_check_default);
				mTvDiscountDes.setText(discount);
				mTvDiscountDes.setTextColor(getResources().getColor(
						R.color.title_color));
			}
			// getPayMethod reads payMethodFeed whenever a discount is enabled and selected, so the
			// feed's method data is wrapped here before anything lists methods.
			payMethodFeed = new PayMethodFeed(payOrderFeed.payMethodData);
			payOrderFeed.resetDiscountState();
		}
	}

	private void initBalanceLayout(boolean right) {
		// When balance is allowed it is switched on by default, capped by what is due. Otherwise
		// the panel and its label are hidden. Either way updatePayInfo redraws the totals, and
		// refreshes the method list when right is true.
		if (enableBalancePay) {
			enableBalance = true;
			selectBalance = true;
			mCbBalance.setChecked(true);
			mCbBalance.setOnClickListener(this);

			priceBalance = priceDue > balanceAccount ? balanceAccount
					: priceDue;
			mTvPayBalance.setText("使用瓦币余额" + priceBalance + "元");
			mTvPayBalance.setTextColor(getResources().getColor(
					R.color.pink_color));

			if (priceBalance == priceTotal) {
				selectPay = false;
			}
			mPayBalancePanel.setVisibility(View.VISIBLE);
			mTvPayStyle.setVisibility(View.VISIBLE);
		} else {
			enableBalance = false;
			selectBalance = false;
			mPayBalancePanel.setVisibility(View.GONE);
			mTvPayStyle.setVisibility(View.GONE);
		}
		updatePayInfo(right);
	}

	private void updatePayInfo(boolean updateMethod) {
		// Recomputes priceDue from priceTotal and builds the breakdown text. For example, with a
		// total of 100, 20 off by points and 50 balance, it shows 100, minus 20 for points, minus
		// 50 for balance, leaving 30.
		StringBuffer priceDes = new StringBuffer();
		priceDes.append(priceTotal).append("元");
		priceDue = priceTotal;
		if (enableDiscount && selectDiscount) {
			if (discountPoint > 0) {
				priceDes.append("-");
				priceDes.append(discountPoint).append("元（积分）");
				priceDue = priceTotal - discountPoint;
			} else if (discountCard > 0) {
				priceDes.append("-");
				priceDes.append(discountCard).append("元（兑换券/抵值券）");
				priceDue = priceTotal - discountCard;
			} else if (discountAct > 0) {
				priceDes.append("-");
				priceDes.append(discountAct).append("元（优惠活动）");
				priceDue = priceTotal - discountAct;
			}
			// A discount covering the full price disables balance and third-party pay and returns
			// early, so the balance step below cannot run.
			if (priceDue == 0) {
				enableBalance = false;
				selectBalance = false;
				selectPay = false;
				mCbBalance.setChecked(false);
				setPriceTxt(new String(priceDes));
				mPayBottomIcon.setVisibility(View.GONE);
				mPayBottomTip.setText("仍须支付");
				if (updateMethod) {
					initPayMethodLayout();
				}
				return;
			}
		}
		if (enableBalance && selectBalance) {
			priceDue -= priceBalance;
			priceDes.append("-");
			priceDes.append(priceBalance).append("元（瓦币）");
			// Balance covering the rest also stops third-party pay, but leaves the balance
			// switched on.
			if (priceDue == 0) {
				selectPay = false;
				setPriceTxt(new String(priceDes));
				mPayBottomIcon.setVisibility(View.GONE);
				mPayBottomTip.setText("仍须支付");
				if (updateMethod) {
					initPayMethodLayout();
				}
				return;
			}
		}
		setPriceTxt(new String(priceDes));
		// Some amount remains due, so a third-party method is required.
		enablePay = true;
		selectPay = true;
		if (updateMethod) {
			initPayMethodLayout();
		}
	}

	private void setPriceTxt(String price) {
		// The left text is the breakdown and the right text is priceDue in yuan.
		mPayBottomDes.setText(price);
		mPayBottomLeft.setText(priceDue + "元");
	}

	private List<PayMethod> getPayMethod() {
		// Picks the method list from two flags: the original feed when no discount applies, the
		// discount-specific payMethodFeed otherwise. Within each, the balance list is used when
		// balance is switched on.
		if (!enableDiscount || !selectDiscount) {
			return (!enableBalance || !selectBalance) ? payOrderFeed
					.getNormalMethods() : payOrderFeed.getBalanceMethods();
		} else {
			return (!enableBalance || !selectBalance) ? payMethodFeed
					.getNormalMethods() : payMethodFeed.getBalanceMethods();
		}
	}

	private PayMethodFeed payMethodFeed;

	private void getPayMethod(String discountKey, boolean checkCard,
			boolean checkAct, String discountDes) {
		if(mDiscountView!=null){
			mDiscountView.setCardConfirmed();
		}
		CashApi.getPayMethodList(mOrder.tradeNo, discountKey, checkCard,
				checkAct, discountDes, this);
	}


	/**
	 * Set when the server accepts a method or the loaded order says one is already fixed. onClick
	 * then refuses discount changes.
	 */
	public boolean payMethodConfirmed = false;

	public void doPay(String modeAlias, String iconUrl, String modeName,
			int modeIndex) {
		mCurrentPayIndex = modeIndex;
		payMethodAlias = modeAlias;
		payMethodName = modeName;
		if (selectPay) {
			if (StringUtil.isEmpty(iconUrl)) {
				mPayBottomIcon.setImageResource(R.drawable.pay_default);
			} else {
				HttpService.VOLLEY.startImageLoaderWithDefaultImg(
						mPayBottomIcon, iconUrl, R.drawable.pay_default,
						R.drawable.pay_default);
			}
			mPayBottomIcon.setVisibility(View.VISIBLE);
			mPayBottomTip.setText("使用" + payMethodName);
		}
	}

	private Runnable btnInRunnable = new Runnable() {
		// Slides the bottom bar in once; later runs do nothing while it is already visible.
		@Override
		public void run() {
			if (mPayBottomPanel.getVisibility() != View.VISIBLE) {
				mPayBottomPanel.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils
						.loadAnimation(getApplicationContext(),
								R.anim.pay_bottom_in);
				mPayBottomPanel.startAnimation(animation);
			}
		}
	};

	private int mCurrentPayIndex = 0;

	private void initPayMethodLayout() {
		// Selects the first method as the default through doPay. With nothing due, the icon is
		// hidden and the prompt text kept. With no methods at all, the list is cleared and alias
		// and name keep their previous values.
		final List<PayMethod> methods = getPayMethod();
		if (methods != null && methods.size() > 0) {
			PayMethod entryMethod = methods.get(0);
			doPay(entryMethod.getPayAlias(), PayMethodView.getResByAlias(
					entryMethod.getPayAlias(), entryMethod.paymethodIcon),
					entryMethod.getPayName(), 0);
			if (!selectPay) {
				mPayBottomIcon.setVisibility(View.GONE);
				mPayBottomTip.setText("仍须支付");
			} else {
				if (StringUtil.isEmpty(entryMethod.paymethodIcon)) {
					mPayBottomIcon.setImageResource(R.drawable.pay_default);
				} else {
					HttpService.VOLLEY.startImageLoaderWithDefaultImg(
							mPayBottomIcon, entryMethod.paymethodIcon,
							R.drawable.pay_default, R.drawable.pay_default);
				}
				mPayBottomIcon.setVisibility(View.VISIBLE);
				mPayBottomTip.setText("使用" + entryMethod.getPayName());
			}

			// The list update is deferred to the next handler turn. freshPayMethod is set so a
			// following SHOW_PAYMETHOD knows the list changed.
			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					freshPayMethod = true;
					mPayMethodView
							.updateList(methods, mCurrentPayIndex, !selectPay);
				}
			});
		} else {
			mPayMethodView.clearPayList();
			mPayBottomIcon.setVisibility(View.GONE);
			mPayBottomTip.setText("仍须支付");
		}
	}

	private void setUpTimeTip() {
		// Loads the digital font and sets showTime and countdown. The COUNT_DOWN handler only
		// writes the label once both flags are true, so earlier ticks leave it unchanged.
		isTimeTipsShowed = true;
		countdown = true;
		Typeface tf = Typeface.createFromAsset(getAssets(), "font/DS-DIGII.TTF");
		mTvLeftTime.setTypeface(tf, Typeface.BOLD);
		showTime = true;
	}

	private void to3rdPay(boolean useBalancePay) {
		// The oneClickTenPay alias first needs a server signature, which leads to a bind-status
		// query and then method selection. Every other alias selects the method directly. An empty
		// alias means no method was chosen.
		if (StringUtil.isNotEmpty(payMethodAlias)) {
			if (payMethodAlias.contains("oneClickTenPay")) {
				String tn;
				if (mOrder != null) {
					tn = mOrder.tradeNo;
				} else {
					tn = null;
				}
				getTencentRSA(payMethodAlias, tn);
			} else {
				payTask(mOrder.tradeNo, useBalancePay);
			}
		} else {
			AppToast.ShowToast("请选择一种支付方式");
		}
	}

	private void payTask(String tradeNo, boolean useBalancePay) {
		CashApi.selectPayMethod(tradeNo, payMethodAlias, useBalancePay, this);
	}

	private void getTencentRSA(String modeKey, String tn) {
		CashApi.getTencentRsa(modeKey, tn, this);
	}

	@Override
	public void onGetPayOrderSuccess(PayOrderFeed feed) {
		 // Stores the feed and records whether a method is already fixed. Balance is disallowed
		 // when there is no balance, the server forbids it or nothing is due; none of these checks
		 // turns it back on.
		 loadingView.setVisibility(View.GONE);
		payOrderFeed = feed;
		orderSetLoaded = true;
		payMethodConfirmed = payOrderFeed.isPayMethodConfirmed();
		if(payMethodConfirmed){
			mCbEnableDiscount.setEnabled(false);
		}
		balanceAccount = payOrderFeed.balance;
		if(balanceAccount<=0){
			enableBalancePay = false;
		}
		if(!payOrderFeed.balancePayable){
			enableBalancePay = false;
		}
		if(payOrderFeed.priceDue==0){
			enableBalancePay = false;
		}
		// priceBalance is recomputed by initBalanceLayout when balance is allowed; otherwise
		// selectBalance is false and this value is not counted.
		priceBalance = payOrderFeed.discountValue;
		priceDue = payOrderFeed.priceDue;
		priceTotal = payOrderFeed.priceTotal;
		// Order matters. Discount state is set first so initBalanceLayout caps the balance against
		// the discounted price and getPayMethod picks the right feed. The discount view and method
		// view are then built from the settled prices.
		initAvailState();
		initDiscountInfo();
		initBalanceLayout(true);
		initDiscountView();
		mPayMethodView.init(this, getPayMethod(), payOrderFeed.isAliMember());
		if (!isTimeTipsShowed) {
			setUpTimeTip();
		}
		if(!mOrder.isGoodsOrder()){
			doHelp();
		}
		uiHandler.postDelayed(btnInRunnable, 500);
	}

	@Override
	public void onGetPayOrderFailed(String message) {
		showCustomDialog(RELOAD_ORDERSET);
		AppToast.ShowToast(message);
		loadingView.setVisibility(View.GONE);
		orderSetLoaded = false;
	}

	@Override
	public void onGetPayOrderStart() {
		loadingView.setVisibility(View.VISIBLE);
	}

	private BalancePayFeed balancePayFeed;

	@Override
	public void onConfirmBalancePaySuccess(BalancePayFeed payFeed) {
		// A success status opens the success screen. Otherwise a non-null redirect means balance
		// covered only part of the price, so the rest goes to the third-party method with the
		// balance flag set. Errors go to the shared error handler first and are shown only if it
		// does not handle them.
		dismissLoadingDialog();
		balancePayFeed = payFeed;
		if (StringUtil.isEmpty(balancePayFeed.error)) {
			if ("success".equals(balancePayFeed.payStatus)) {
				toSuccess();
			} else {
				if (balancePayFeed.redirectUrl != null) {
					to3rdPay(true);
				}
			}
		} else {
			if (!GewaraInfoStore.handleErrorCode(this,
					balancePayFeed.getCode(), balancePayFeed.error)) {
				showErrorDialog(balancePayFeed.error);
			}
		}
	}

	@Override
	public void onConfirmBalancePayFailed(String message) {
		dismissLoadingDialog();
		showErrorDialog(message);
	}

	@Override
	public void onConfirmBalancePayStart() {
		showLoadingDialog("余额支付...");
	}

	private PayFeed payFeed;
	private IPOSUtils ipos;

	@Override
	public void onSelectPayMethodSuccess(PayFeed feed) {
		payFeed = feed;
		dismissLoadingDialog();
		payMethodConfirmed = true;
		mCbEnableDiscount.setEnabled(false);
		if (payMethodAlias.contains("unionAppPay")) {
			 doNewUnionPay();
		} else if (payMethodAlias.contains("aliSmartMobilePay")) {
			doAliPay();
		} else if (payMethodAlias.contains("cmSmartPay")) {
			doCmPay();
		} else if (payMethodAlias.contains("aliAppPay")) {
			doAliAppPay();
		} else if ("wxAppTenPay"
				.equalsIgnoreCase(payMethodAlias)) {
			doWXAppPay();
		} else if (payMethodAlias.contains("oneClickTenPay")) {
			toTencentSDKPay(payFeed.getParam("bank_type"));
		} else {
			doWapPay();
		}
	}

	@Override
	public void onSelectPayMethodFailed(String message) {
		dismissLoadingDialog();
		showErrorDialog(message);
	}

	@Override
	public void onSelectPayMethodStart() {
		showLoadingDialog("选择支付方式...");
	}


	/**
	 * Created during activity construction, so it is bound to the main looper. Countdown ticks,
	 * SDK results and the signed-pay flow are all funnelled through it.
	 */
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Formats the remaining time and writes it only after setUpTimeTip has run. Reaching 0
			// during a live countdown stops the timer and shows a one-button expiry dialog whose
			// button finishes the screen.
			case COUNT_DOWN:
				String c = TimeFormatUtil
						.formatCountdown((int) mOrderTimeer);
				if (showTime && countdown) {
					mTvLeftTime.setText(c);
				}
				if (mOrderTimeer == 0 && status == 2) {
					endTimer();
					String tips = mOrder
							.isGoodsOrder() ? "订单已超时，请返回重新选择" : "订单已超时，请返回重新选座";
					showSingleBtnDialog(EXPIRED, "提示", tips);
				}
				break;


			case SHOW_PAYMETHOD:
				// Expands the chosen method in the list; freshPayMethod is used once and then
				// reset.
				mPayMethodView.showDetail(mCurrentPayIndex, freshPayMethod);
				freshPayMethod = false;
				break;

			// Alipay result: ';'-separated fields, the memo field carries the message
			case 1: {
				String memo = "";
				String result = (String) msg.obj;
				String[] listS = null;
				String ret[] = null;
				try {

					// The memo field has its braces stripped and is split on '=', so ret[1] is the
					// message. For example, "status={x};memo={m};result={}" gives the field
					// "memo=m" and ret ["memo","m"].
					listS = result.split(";");
					for (String value : listS) {
						value.trim();

						if (value.indexOf("memo=") >= 0) {
							memo = value.replace("{", "").replace("}", "");
						}
					}

					ret = memo.split("=");
					ResultChecker resultChecker = new ResultChecker(result);
					int retVal = resultChecker.checkSign();
					boolean pay = resultChecker.isPayOk();
					// A checkSign result of 1 shows the signature failure text. Otherwise isPayOk
					// decides between success and showing the memo, with a cancellation memo
					// replaced by a fixed text.
					if (retVal == 1) {
						showDialog(PayOrderActivity.this, "提示",
								getResources()
										.getString(R.string.check_sign_failed),
								android.R.drawable.ic_dialog_info);
					} else {
						if (pay) {
							toSuccess();
						} else {
							if (ret[1].contains("操作已经取消")) {
								showDialog(PayOrderActivity.this, "提示",
										"支付宝快捷支付已经取消",
										android.R.drawable.ic_dialog_info);
							} else {
								showDialog(PayOrderActivity.this, "提示",
										ret[1], android.R.drawable.ic_dialog_info);
							}
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any parse failure lands here. An empty memo splits into one element, so
					// ret[1] throws, and the fixed cancellation text is shown.
					if (ret != null && ret.length > 1) {
						if (ret[1].contains("操作已经取消")) {
							showDialog(PayOrderActivity.this, "提示",
									"支付宝快捷支付已经取消",
									android.R.drawable.ic_dialog_info);
						} else {
							showDialog(PayOrderActivity.this, "提示", ret[1],
									android.R.drawable.ic_dialog_info);
						}
					} else {
						showDialog(PayOrderActivity.this, "提示", "支付宝快捷支付已经取消",
								android.R.drawable.ic_dialog_info);
					}
				}
			}
				break;
			// IPOS pay result XML, the message sits in <RESULT_MESSAGE>
			case 622890: {
				try {
					String xml = (String) msg.obj;
					// Takes the text between the RESULT_MESSAGE tags. For example,
					// "<RESULT_MESSAGE>x</RESULT_MESSAGE>" gives "x". Missing tags make substring
					// throw, and the catch then shows nothing.
					int s1 = "<RESULT_MESSAGE>".length();
					int s2 = xml.indexOf("<RESULT_MESSAGE>");
					int s3 = xml.indexOf("</RESULT_MESSAGE>");
					String msgS = xml.substring(s2 + s1, s3);
					if (StringUtil.isNotEmpty(msgS)) {
						if (msgS.equals("支付成功")) {
							toSuccess();
						} else {
							showDialog(PayOrderActivity.this, "提示", msgS,
									android.R.drawable.ic_dialog_info);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;

			case PAY_CODE: {
				String bankType = (String) msg.obj;
				if (StringUtil.isNotEmpty(bankType)) {

				}
				// Selects the stored method on the server, with the balance flag set only when
				// balance is enabled, switched on and above zero. The result returns through
				// onSelectPayMethodSuccess.
				if (enableBalance && selectBalance && priceBalance > 0) {
					payTask(mOrder.tradeNo, true);
				} else {
					payTask(mOrder.tradeNo, false);
				}
			}
				break;

			case SHOW_ERROR_DIALOG_CODE:
				String error = (String) msg.obj;
				showErrorDialog(error);
				break;
			case SHOW_PROGRESS_DIALOG_CODE:
				String progress = (String) msg.obj;
				showWatingDialog(progress);
				break;
			case DISMISS_PROGRESS_DIALOG_CODE:
				dismissWaitingDialog();
				break;
			case REQUEST_BANK_LIST: {
				// Raised when nothing is bound and the alias carries no bank id; the bank list
				// lets the user choose one.
				String tradeNo = (String) msg.obj;
				requestTencentPayBankList(tradeNo);
			}
				break;

			default:
				break;
			}
		}
	};

	public void doNewUnionPay() {
		// Launches the card pay screen with the tn parameter from payFeed and a fixed mode string.
		UnionPayLauncher.launch(this, com.unionpay.uppay.PayActivity.class, null, null,
				payFeed.getParam("tn"), "00");
	}

	public void doAliPay() {
		// Smart pay is used only when the app flag is set and the installed version meets the
		// fixed threshold. Otherwise detectMobile_sp must pass or nothing happens. The result
		// returns to uiHandler as message 1.
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		boolean useSmartPay;
		if(AlteRiaApp.useSmartPay && mspHelper
				.getAlipayVersion() >= 37){
			useSmartPay = true;
		} else {
			if (!mspHelper.detectMobile_sp()) {
				return;
			}
			useSmartPay = false;
		}
		List<PayParam> payParams= payFeed.getPays().get(0).payParams;
		String orderInfo = StringUtil.buildPayString(payParams);
		new MobileSecurePayer(useSmartPay).pay(orderInfo, uiHandler,
				1 , this);
	}
	public void doAliAppPay(){
		// Builds an encoded order string from the first pay entry's parameters. The success
		// callback toasts the content and opens the success screen.
		List<PayParam> payParams= payFeed.getPays().get(0).payParams;
		String info = StringUtil.buildPayStringEncoded(payParams);
		new AlipayHelper().startPay(this, info, new AlipayHelper.IPayStateListener() {
			
			@Override
			public void onSuccess(String content) {
				AppToast.ShowToast(content);
				toSuccess();
			}
			
			@Override
			public void onLog(String content) {
				AppToast.ShowToast(content);
			}
		});
	}

	private void doCmPay() {
		// Uses the value of the first requestxml parameter, or an empty string if none exists. The
		// result returns to uiHandler with the code 622890, which the handler's XML case parses.
		ipos = new IPOSUtils(this);
		String cmSmartOrderInfo = "";
		List<PayParam> payParams= payFeed.getPays().get(0).payParams;
		for(PayParam param: payParams){
			if(param.paramName.equals("requestxml")){
				cmSmartOrderInfo = param.paramValue;
				break;
			}
		}
		try {
			ipos.iPay(cmSmartOrderInfo, 622890, uiHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void doWapPay() {
		// Fallback for aliases without an SDK branch: it hands the pay feed, order and type to
		// PayActivity. onRestart later detects a paid order.
		Intent i = new Intent(this, PayActivity.class);
		i.putExtra("payFeed", payFeed);
		i.putExtra("order", mOrder);
		i.putExtra("order_type", mOrderType);
		if (hasDiscount)
			i.putExtra("hasDiscount", "true");
		startActivity(i);
	}


	private void doWXAppPay() {
		// Stops early if the app is missing or its reported API level is below the fixed
		// threshold. Otherwise it fills PayReq from payFeed; the result comes back as the
		// WX_PAY_BROADCAST handled in initReceiver.
		IWXAPI api = WXAPIFactory
				.createWXAPI(this, "YOUR_WX_APP_ID");
		if (!api.isWXAppInstalled()) {
			AppToast.ShowToast("您还没有安装微信");
			return;
		}
		int wxApiVersion = api.getWXAppSupportAPI();
		if (wxApiVersion < 0x22000001) {
			AppToast.ShowToast("您安装的微信版本太低，请安装最新版本...");
			return;
		}
		PayReq req = new PayReq();



		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = payFeed.getParam("partnerid");
		req.prepayId = payFeed.getParam("prepayid");
		req.nonceStr = payFeed.getParam("noncestr");
		req.timeStamp = payFeed.getParam("timestamp");
		req.packageValue = payFeed.getParam("package");
		req.sign = payFeed.getParam("sign");

		api.sendReq(req);
		AppToast.ShowToast("开始调用微信APP");
	}


	private void toTencentSDKPay(final String payId) {
		// A code of "0" opens the success screen. Any other code shows the message through
		// uiHandler.post, so the dialog is shown from the handler's thread.
		IPayCallback callback = new IPayCallback() {
			@Override
			public void onPayCallback(String code, final String payMsg) {
				if ("0".equalsIgnoreCase(code)) {
					toSuccess();
				} else {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							showErrorDialog(payMsg);
						}
					});
				}
			}
		};

		// The signed parameters come from the method selection response; payId is the bank type
		// taken from the same feed.
		String bargainorId = payFeed.getParam("bargainor_id");
		String userId = payFeed.getParam("user_id");
		String tokenId = payFeed.getParam("token_id");
		String cftTime = payFeed.getParam("timestamp");
		String cftToken = payFeed.getParam("sign");

		Tenpay.pay(getApplicationContext(), bargainorId, userId, tokenId,
				payId, cftTime, cftToken, callback);

	}

	private void doTencentPay(final String alias, final String tradeNo,
			final String[] params) {
		final String cftToken = params[0];
		final String cftTime = params[1];
		final String bargainorId = params[2];
		final String userId = params[3];

		Message msg = uiHandler
				.obtainMessage(SHOW_PROGRESS_DIALOG_CODE);
		msg.obj = "正在获得财付通绑定银行";
		uiHandler.sendMessage(msg);
		IPayCallback iPayCallback = new IPayCallback() {
			@Override
			public void onPayCallback(String code, String msg) {
				uiHandler
						.sendEmptyMessage(DISMISS_PROGRESS_DIALOG_CODE);
				if ("0".equals(code)) {
					try {
						JSONObject obj = new JSONObject(msg);
						String bindStatus = obj.getString("bind_status");
						String bankName = obj.getString("bank_name");
						String bankType = obj.getString("bank_type");
						// An alias of the form name:id carries a bank id in idx[1]. If the account
						// is unbound, that id is paid directly, or the bank list is requested when
						// there is no id. If bound, the bound bank must equal the id, otherwise an
						// error is shown; with no id, the bound bank type is used.
						final String idx[] = alias.split(":");
						if ("0".equals(bindStatus)) {
							AppLog.Log(TAG, "财付通暂未绑定银行卡");
							if (idx.length == 2) {
								String PAY_ID = idx[1];
								Message msg2 = uiHandler
										.obtainMessage(PAY_CODE);
								msg2.obj = PAY_ID;
								uiHandler.sendMessage(msg2);
							} else {
								Message msg3 = uiHandler
										.obtainMessage(REQUEST_BANK_LIST);
								msg3.obj = tradeNo;
								uiHandler.sendMessage(msg3);
							}
						} else if ("1".equals(bindStatus)) {
							AppLog.Log(TAG, "财付通已绑定银行卡：" + bankName);
							if (idx.length == 2) {
								String PAY_ID = idx[1];
								if (bankType.equals(PAY_ID)) {
									Message msg2 = uiHandler
											.obtainMessage(PAY_CODE);
									msg2.obj = PAY_ID;
									uiHandler.sendMessage(msg2);
								} else {
									Message msg2 = uiHandler
											.obtainMessage(SHOW_ERROR_DIALOG_CODE);
									msg2.obj = "您绑定财付通的银行卡不支持该优惠活动";
									uiHandler.sendMessage(msg2);
								}
							} else {
								Message msg2 = uiHandler
										.obtainMessage(PAY_CODE);
								msg2.obj = bankType;
								uiHandler.sendMessage(msg2);
							}

						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						Message msg2 = uiHandler
								.obtainMessage(SHOW_ERROR_DIALOG_CODE);
						msg2.obj = "返回参数错误";
						uiHandler.sendMessage(msg2);
					}
				} else {
					// A failure message is parsed as JSON for its retmsg; if that fails, the raw
					// text is shown.
					try {
						JSONObject obj = new JSONObject(msg);
						msg = obj.getString("retmsg");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					Message msg2 = uiHandler
							.obtainMessage(SHOW_ERROR_DIALOG_CODE);
					msg2.obj = msg;
					uiHandler.sendMessage(msg2);
				}
			}
		};

		Tenpay.queryPayBindStatus(getApplicationContext(), bargainorId, userId,
				cftTime, cftToken, iPayCallback);
	}

	@Override
	public void onGetTencentRSASuccess(OrderResult result, String alias,
			String tradeNo) {
		uiHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG_CODE);
		String data = result.data;
		if (StringUtil.isNotEmpty(data)) {
			try {
				JSONObject cftPKey = new JSONObject(data);
				String cftToken = cftPKey.getString("sign");
				String cftTime = cftPKey.getString("timestamp");
				String bargainorId = cftPKey.getString("bargainor_id");
				String userId = cftPKey.getString("user_id");
				doTencentPay(alias, tradeNo, new String[] { cftToken, cftTime,
						bargainorId, userId });
			} catch (JSONException e) {
				e.printStackTrace();
				AppToast.ShowToast("返回参数错误");
			}
		} else {
			AppToast.ShowToast("返回参数错误");
		}
	}

	@Override
	public void onGetTencentRSAFailed(String message) {
		uiHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG_CODE);
		AppToast.ShowToast(message);
	}

	public void onGetTencentRSAStart() {
		// Sent as a message rather than shown directly, like the other progress steps in this
		// flow.
		final Message msg = uiHandler
				.obtainMessage(SHOW_PROGRESS_DIALOG_CODE);
		msg.obj = "正在请求财付通签名...";
		uiHandler.sendMessage(msg);
	}

	private void requestTencentPayBankList(String tradeNo) {
		CashApi.getTencentPayBankList(tradeNo, this);
	}

	@Override
	public void onRequestTencentPayBankListSuccess(TencentBankListFeed feed) {
		Intent intent = new Intent(this, TencentPayTabActivity.class);
		intent.putExtra("order", mOrder);
		intent.putExtra("pay_bank_type", feed);
		intent.putExtra("order_type", mOrderType);
		startActivity(intent);
		overridePendingTransition(R.anim.user_schedule_fade_in,
				R.anim.user_schedule_fade_out);
	}

	@Override
	public void onRequestTencentPayBankListFailed(String message) {
		showErrorDialog(message);
	}

	@Override
	public void onRequestTencentPayBankListStart() {
		Message msg = uiHandler
				.obtainMessage(SHOW_PROGRESS_DIALOG_CODE);
		msg.obj = "正在请求银行列表...";
		uiHandler.sendMessage(msg);
	}

	public void startPay(String payMethodAlias, String iconUrl,
			String name, int position) {
		doPay(payMethodAlias, iconUrl, name, position);
	}

	public void doPointPay(int usePoint, int priceAvailiable) {
		// Closes the panel and clears any card choice before sending the point request; local
		// discount state changes only in onPayByPointSuccess.
		hideDiscount();
		
		if(mDiscountView!=null){
			mDiscountView.resetCard();
		}
		CashApi.payByPoint(mOrder.tradeNo, usePoint, priceAvailiable, this);
	}

	public void doCardPay(int leftValue) {
		// The card discount is the total minus what is left. For example, 100 - 70 = 30. If the
		// card covers everything, balance is disabled and no method list is needed; otherwise
		// methods are fetched for the discounted price.
		hideDiscount();
		resetDiscountIcon(true);
		enableDiscount = true;
		selectDiscount = true;
		discountCard = priceTotal - leftValue;
		discountPoint = 0;
		discountAct = 0;
		updatePayInfo(false);
		initDiscountIcons(2);
		mCbEnableDiscount.setImageResource(R.drawable.icon_check_selected);
		mTvDiscountDes.setText("使用票券抵值" + discountCard + "元");
		mTvDiscountDes.setTextColor(getResources().getColor(R.color.gray_color));

		if (leftValue == 0) {
			enableBalancePay = false;
			initBalanceLayout(false);
		} else {
			getPayMethod("", false, false, null);
		}
	}

	public void doUseDiscount(String discountKey, String discountDes) {
		// Clears other discounts, then asks for methods under the chosen discount key;
		// onGetPayMethodSuccess derives the activity amount from the returned price.
		hideDiscount();
		resetDiscountIcon(false);
		if(mDiscountView!=null){
			mDiscountView.resetCard();
		}
		getPayMethod(discountKey, false, false, discountDes);
	}

	@Override
	public void onGetPayMethodSuccess(PayMethodFeed feed, String discountKey,
			boolean checkCard, boolean checkAct, String discountDes) {
		dismissLoadingDialog();
		payMethodFeed = feed;
		priceDue = payMethodFeed.price;
		if (priceDue == 0
				&& "success".equals(payMethodFeed.payStatus)) {
			toSuccess();
		} else {
			if (StringUtil.isNotEmpty(discountKey)) {
				discountAct = priceTotal
						- Integer.valueOf(payMethodFeed.price);
				enableDiscount = true;
				selectDiscount = true;
				discountCard = 0;
				discountPoint = 0;
				initDiscountIcons(3);
				mCbEnableDiscount.setImageResource(R.drawable.icon_check_selected);
				mTvDiscountDes.setText(discountDes);
				mTvDiscountDes.setTextColor(getResources().getColor(
						R.color.gray_color));
			}
			// Balance follows the server. Allowed balance is turned off if the feed disables it,
			// and disallowed balance is turned on if the feed enables it, but only when the
			// account has balance.
			if (enableBalancePay) {
				if (!payMethodFeed.balanceEnabled) {
					enableBalancePay = false;
				}
			} else {
				if (payMethodFeed.balanceEnabled) {
					enableBalancePay = true;
				}
				if(balanceAccount<=0){
					enableBalancePay = false;
				}
			}

			// For activity checks, the original feed's method list is updated too, so later
			// getPayMethod calls without a discount see the new methods.
			if (checkAct) {
				payOrderFeed.updatePayMethods(payMethodFeed.getNormalMethods(),payMethodFeed.balanceEnabled);
			} else {
				payMethodFeed = payMethodFeed;
			}
			if(payMethodFeed.price==0){
				enableBalancePay = false;
			}
			initBalanceLayout(true);
		}
	}

	@Override
	public void onGetPayMethodFailed(String errorMsg) {
		dismissLoadingDialog();
		AppToast.ShowToast(errorMsg);
		cancelAllDiscount();
	}

	@Override
	public void onGetPayMethodStart() {
		showLoadingDialog("获取支付方式");
	}

	@Override
	public void onPayByPointSuccess(OrderResult result, int usePoint,
			int priceLeft) {
		 // An error goes to the shared handler, then a dialog. On success, points are divided by
		 // 100 to get yuan. For example, 2500 points gives 25 off. If that equals what was left,
		 // balance is disabled and no methods are fetched.
		 if(StringUtil.isNotEmpty(result.error)){
			 if (!GewaraInfoStore.handleErrorCode(this, result.getCode(), result.error)) {
					showErrorDialog(result.error);
				}
		 }else{
		resetDiscountIcon(true);
		enableDiscount = true;
		selectDiscount = true;
		discountPoint = usePoint / 100;
		discountCard = 0;
		discountAct = 0;
		mDiscountView.usedPoint();
		updatePayInfo(false);
		initDiscountIcons(1);
		mCbEnableDiscount.setImageResource(R.drawable.icon_check_selected);
		mTvDiscountDes.setText("使用积分优惠" + (usePoint / 100) + "元");
		mTvDiscountDes.setTextColor(getResources().getColor(R.color.gray_color));

		if (usePoint / 100 == priceLeft) {
			enableBalancePay = false;
			initBalanceLayout(false);
		} else {
			getPayMethod("", false, false, null);
		}
		 }
	}

	@Override
	public void onPayByPointFailed(String errorMsg) {
		showErrorDialog(errorMsg);
	}

	@Override
	public void onPayByPointStart() {
	}

	private void resetDiscountIcon(boolean usePoint) {
		// Resets the activity discount every time. Card and point state are cleared only when
		// non-zero, and the discount list only when usePoint is true.
		mTvDiscountDes.setText(R.string.ticket_discount);
		mTvDiscountDes.setTextColor(getResources().getColor(
				R.color.title_color));
		mTvDiscountAct.setSelected(false);
		discountAct = 0;
		if(usePoint){
			mDiscountView.resetDiscount();
		}
		if (discountCard != 0) {
			mTvCard.setSelected(false);
			discountCard = 0;
		}
		if(mDiscountView!=null){
			mDiscountView.resetCard();
		}
		if (discountPoint != 0) {
			mTvPoint.setSelected(false);
			discountPoint = 0;
			mDiscountView.resetPoint();
		}
	}

	public void updateCardAvailState(boolean available) {
	}

	private void showCountDown() {

		try {
			 mOrderTimeer = 1000*Integer.valueOf(mOrder.validsecond);
			status = 2;
			startTimer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfirmPaySuccess(PayMethodFeed feed) {
		payMethodFeed = feed;
		if (!payMethodFeed.success()
				&& !GewaraInfoStore.handleErrorCode(this, payMethodFeed.getCode(),
						payMethodFeed.error)) {
			showErrorDialog(payMethodFeed.error);
		} else if (payMethodFeed.price == 0
				&& "success".equals(payMethodFeed.payStatus)) {
			toSuccess();
		}
	}

	@Override
	public void onConfirmPayFailed(String errorMsg) {
		showErrorDialog(errorMsg);
	}

	private boolean countdown;

	@Override
	public void onConfirmPayStart() {
	}

	@Override
	public void onSecurityVertifyStart() {
		showLoadingDialog("加载中...");
	}

	@Override
	public void onSecurityVertifySuccess(boolean isVerify) {
		dismissLoadingDialog();
		if (!isVerify) {
			showDialog();
		}
	}

	@Override
	public void onSecurityVertifyFail() {
		dismissLoadingDialog();
	}
}
