/*
 * Shows one order fetched by its trade number, optionally first as a full-screen "payment
 * succeeded" summary that fades into the detail view. The detail request drives a callback chain:
 * for take method "C" it first loads electronic ticket codes, then, when arriving from payment
 * with a drama id, the drama's tip text, and only then shows the summary or fills the detail. The
 * shared order, numCodeMap and orderState fields are filled in that order and read by
 * fillOrderDetail. Unpaid orders run a one-second Timer countdown that posts to the main-thread
 * handler, and timing out returns result code 16386 with the list position.
 */
package com.alteria.activities.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.activities.MainActivity;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.activities.SlidingClosableWebActivity;
import com.alteria.activities.pay.PayOrderActivity;
import com.alteria.activities.show.GroupBuyingActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Drama;
import com.alteria.model.NumCode;
import com.alteria.model.Order;
import com.alteria.views.ExpandablePanel;
import com.alteria.views.LinearListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AccountApi;
import unnamed.DateFormatUtil;
import unnamed.DialogHelper;
import unnamed.DisplayUtil;
import unnamed.DramaApi;
import unnamed.ExpressAdapter;
import unnamed.NumCodeFeed;
import unnamed.OrderApi;
import unnamed.OrderDetailAdapter;
import unnamed.PayInfoAdapter;
import unnamed.ResponseCallbacks;
import unnamed.StringUtil;
import unnamed.TimeFormatUtil;
import com.android.volley.VolleyError;

/**
 * 订单详情Activity
 */
public class OrderDetailActivity extends SlidingClosableActivity implements OrderApi.OrderDetailCallback,
		DramaApi.DramaDetailCallback, AccountApi.ElectronicTicketCallback, View.OnClickListener {
	// 倒计时
	private Timer countdownTimer = null;
	// 订单的倒计时显示在ActionBar的右侧
	private long remainingMillis = -1;

	/* 顶部标题栏 */
	private PinkActionBar actionBar;

	/* 加载提示框 */
	private CommonLoadView loadView;
	/**
	 * Becomes true only at the end of fillOrderDetail; until then taps on the success summary show
	 * a toast instead of dismissing it.
	 */
	private boolean dataLoaded = false;

	/* 参数 */
	// 订单号
	private String tradeNo;
	// 在订单列表中的位置
	private int position;
	// 是否刚完成支付
	private boolean fromPay = false;

	/* 订单数据 */
	// 订单数据
	private Order order;

	// 演出基本信息
	private TextView orderNoText;
	private TextView stateText;
	private TextView orderTimeText;
	private LinearListView topList;
	private OrderDetailAdapter orderAdapter;

	// 支付信息
	private LinearListView payInfoList;
	private PayInfoAdapter payInfoAdapter;

	// 取票方式 配送信息
	private TextView deliveryTypeText;
	private TextView deliveryNameText;
	private TextView deliveryMobileText;
	private TextView deliveryAddressText;

	// 短信提示
	private View smsView;
	private TextView smsNoteText;

	// 快递信息
	private View expressView;
	private View expressTopView;
	private TextView expressNoInfoText;
	private TextView expressTypeText;
	private TextView expressNumText;
	private ExpandablePanel expressDetailPanel;
	private ImageView arrowImage;
	private LinearListView expressDetailList;
	private ExpressAdapter expressAdapter;

	private View bottomView;
	private View shareView;
	private TextView shareText;

	/* 未支付的订单相关 */
	private TextView cancelText;
	private Button buyButton;
	/**
	 * Set by the buy button so that the next successful detail response opens the payment screen
	 * instead of redrawing this page.
	 */
	private boolean buyRequested = false;

	/* 付款成功后相关 */
	private View scrollView;
	private View paySuccessView;
	private TextView toOrderDetailText;
	private ImageView logoImage;
	private TextView statusText;
	private TextView orderNameText;
	private TextView totalMoneyText;

	/* 淡入淡出动画 */
	private Animation fadeIn;
	private Animation fadeOut;

	// 订单可见状态
	enum OrderState {
		/**
		 * Mapped from order.status in fillOrderDetail; any status other than new, success, paid or
		 * refund falls to OTHER.
		 */
		NEW, SUCCESS, PAID, REFUND, OTHER
	}

	private OrderState orderState;

	/**
	 * Ticket codes grouped by dpid; it stays null unless electronic tickets loaded successfully,
	 * and it is handed to OrderDetailAdapter as is.
	 */
	private Map<String, List<NumCode>> numCodeMap;

	/** 重新下单的dialog回调 */
	DialogHelper.DialogCallBack redoCallback = new DialogHelper.DialogCallBack() {

		@Override
		public void reDo() {
			// The timer is stopped before finishing so no further tick reaches this page; the
			// caller gets result code 16386 and the list position, the same result a successful
			// cancel returns.
			cancelCountdown();
			Intent intent = new Intent();
			intent.putExtra("position", position);
			setResult(16386, intent);
			finish();
		}

		@Override
		public void cancelDo() {

		}
	};
	/** 倒计时更新handler */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x4001:
				// remainingMillis is a long but is narrowed to int for formatting, so the value
				// must fit an int.
				String timeStr = TimeFormatUtil.formatTime((int) remainingMillis);
				actionBar.setRightKey(timeStr);
				// Zero is reached by tickCountdown clamping, so this branch runs on the first tick
				// at or below one second.
				if (remainingMillis == 0) {
					cancelCountdown();
					DialogHelper.getInstance().showConfirmDialog(OrderDetailActivity.this, "\u63d0\u793a",
							"\u8ba2\u5355\u5df2\u8d85\u65f6\u53d6\u6d88\uff0c\u8bf7\u91cd\u65b0\u4e0b\u5355!",
							redoCallback);
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tradeNo is the only key used to request the order; position defaults to -1 and is only
		// echoed back in results.
		tradeNo = getIntent().getStringExtra("tradeNo");
		position = getIntent().getIntExtra("position", -1);
		fromPay = getIntent().getBooleanExtra("from_pay", false);
		initViews();
		// Views must exist before the request, because every callback writes into them.
		loadOrderDetail();
		if (fromPay)
			doUmengCustomEvent("Drama_Pay_Success");
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		hideActionBar();
		actionBar = (PinkActionBar) findViewById(R.id.order_detail_pink_actionbar);
		actionBar.setTitle("\u8ba2\u5355\u8be6\u60c5");
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				// paySuccessView becomes GONE only when the fade-out animation ends, so during the
				// fade the left key just finishes without opening the main screen.
				if (fromPay && paySuccessView.getVisibility() == View.GONE) {
					// 如果是支付后直接进入详情页面则启动首页
					openMainActivity();
				}
				finish();
			}
		});
		actionBar.setLeftKeyMargin(DisplayUtil.dip2px(this, 15.0F), 0, 0, 0);
		actionBar.setRightKeyVisible(View.GONE);
		// 加载框
		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		// Retrying from the load view repeats the whole detail request and callback chain.
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

			@Override
			public void commonLoad() {
				loadOrderDetail();
			}
		});
		// 订单基本信息
		orderNoText = (TextView) findViewById(R.id.order_detail_tv_order_no);
		stateText = (TextView) findViewById(R.id.order_detail_tv_state);
		orderTimeText = (TextView) findViewById(R.id.order_detail_tv_order_time);
		topList = (LinearListView) findViewById(R.id.order_detail_lv_top);
		// 支付信息
		payInfoList = (LinearListView) findViewById(R.id.order_detail_lv_pay_info);
		// 取票方式 配送信息
		deliveryTypeText = (TextView) findViewById(R.id.delivery_tv_type);
		deliveryNameText = (TextView) findViewById(R.id.delivery_tv_name);
		deliveryMobileText = (TextView) findViewById(R.id.delivery_tv_mobile);
		deliveryAddressText = (TextView) findViewById(R.id.delivery_tv_address);
		// 短信提示
		smsView = findViewById(R.id.order_detail_sms);
		smsNoteText = (TextView) findViewById(R.id.tv_sms_note);
		// 快递
		expressView = findViewById(R.id.order_detail_express);
		expressTopView = findViewById(R.id.rl_express_top);
		expressNoInfoText = (TextView) findViewById(R.id.tv_express_no_info);
		expressTypeText = (TextView) findViewById(R.id.tv_express_type);
		expressNumText = (TextView) findViewById(R.id.tv_express_num);
		expressDetailPanel = (ExpandablePanel) findViewById(R.id.express_detail);
		arrowImage = (ImageView) findViewById(R.id.iv_arraow);
		expressDetailList = (LinearListView) findViewById(R.id.lv_express_detail);
		// 底部栏
		bottomView = findViewById(R.id.order_detail_bottom);
		// 分享按钮
		shareView = findViewById(R.id.order_detail_share);
		// 取消订单按钮
		cancelText = (TextView) findViewById(R.id.order_detail_tv_cancel);
		// 购买按钮
		buyButton = (Button) findViewById(R.id.order_detail_bt_buy);
		shareText = (TextView) findViewById(R.id.tv_order_detail_share);

		// 支付后的信息展示
		scrollView = findViewById(R.id.scrollview_order_detail);
		paySuccessView = findViewById(R.id.pay_success);
		toOrderDetailText = (TextView) findViewById(R.id.tv_to_order_detail);
		logoImage = (ImageView) findViewById(R.id.iv_order_logo);
		statusText = (TextView) findViewById(R.id.tv_order_status);
		orderNameText = (TextView) findViewById(R.id.tv_order_name);
		totalMoneyText = (TextView) findViewById(R.id.tv_total_money);

		// 底部提示信息
		tipText = (TextView) findViewById(R.id.tv_tip_order_success);

		toOrderDetailText.setOnClickListener(this);

		// 初始化动画
		fadeIn = AnimationUtils.loadAnimation(this, R.anim.paysuccess_fade_in);
		fadeOut = AnimationUtils.loadAnimation(this, R.anim.paysuccess_fade_out);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				paySuccessView.setVisibility(View.GONE);
			}
		});
		fadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			// For the from-payment path the detail is filled only after the fade-in finishes,
			// which is why dataLoaded can still be false while the summary is shown.
			@Override
			public void onAnimationEnd(Animation arg0) {
				scrollView.setVisibility(View.VISIBLE);
				actionBar.setVisibility(View.VISIBLE);
				fillOrderDetail();
			}
		});
		paySuccessView.setOnClickListener(this);
		// Opened normally, the summary is hidden up front so showSuccessInfo goes straight to
		// fillOrderDetail; from payment, the summary stays visible and the detail waits.
		if (!fromPay) {
			scrollView.setVisibility(View.VISIBLE);
			actionBar.setVisibility(View.VISIBLE);
			loadView.setVisibility(View.VISIBLE);
			paySuccessView.setVisibility(View.GONE);
		} else {
			paySuccessView.setVisibility(View.VISIBLE);
		}
	}

	private TextView tipText;

	/**
	 * 加载订单详情
	 */
	private void loadOrderDetail() {
		// The null second argument and this activity as callback are shared with the buy path,
		// which reuses the same request to get a fresh order.
		OrderApi.getOrderDetail(tradeNo, null, this);
	}

	/**
	 * 显示支付成功信息
	 */
	private void showSuccessInfo() {
		// The summary fields are filled only while the summary overlay is visible; otherwise the
		// detail view is filled directly.
		if (paySuccessView.getVisibility() == View.VISIBLE) {
			if ("success".equalsIgnoreCase(order.status)) {
				statusText.setText("\u4ea4\u6613\u6210\u529f");
			} else if ("paid".equalsIgnoreCase(order.status)) {
				statusText.setText("\u652f\u4ed8\u6210\u529f");
			}
			if (order.isGoodsOrder()) {
				orderNameText.setText(order.goodsname);
			} else {
				orderNameText.setText(order.dramaname);
			}
			// payamount is preferred; amount is used only when payamount is empty, and if both are
			// empty the text is left unchanged.
			if (StringUtil.isNotEmpty(order.payamount)) {
				totalMoneyText.setText(order.payamount);
			} else {
				if (StringUtil.isNotEmpty(order.amount))
					totalMoneyText.setText(order.amount);
			}
			// The logo is requested at 600 by 600; on error or a null bitmap the image view keeps
			// whatever it showed.
			HttpService.VOLLEY.startImageRequest(order.logo, 600, 600, new ResponseCallbacks.ImageResponseListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onResponse(Object response) {
					setLogoBitmap((Bitmap) response);
				}

				@Override
				public void onErrorResponse(VolleyError mError) {
				}

				public void setLogoBitmap(Bitmap mBitmap) {
					if (mBitmap != null)
						logoImage.setImageBitmap(mBitmap);

				}
			});
		} else {
			fillOrderDetail();
		}
	}

	/**
	 * 显示订单详细信息
	 */
	private void fillOrderDetail() {
		// Only a new (unpaid) order gets the countdown and the cancel and buy buttons.
		if ("new".equalsIgnoreCase(order.status)) {
			stateText.setText("\u7b49\u5f85\u652f\u4ed8");
			orderState = OrderState.NEW;
			// 加载倒计时
			try {
				// The font load, number parse and timer start share one try block, so a missing
				// font or a non-numeric validsecond skips the countdown but the buttons below are
				// still shown.
				Typeface tf = Typeface.createFromAsset(getAssets(), "font/DS-DIGII.TTF");
				actionBar.setRightKeyTypeface(tf, 1);
				// validsecond is in seconds; for example "90" gives 90000, and because the timer's
				// first run has no delay and decrements first, 89000 is the first value displayed.
				remainingMillis = Integer.valueOf(order.validsecond) * 1000;
				startCountdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
			bottomView.setVisibility(View.VISIBLE);
			buyButton.setVisibility(View.VISIBLE);
			cancelText.setVisibility(View.VISIBLE);
			shareView.setVisibility(View.GONE);
			buyButton.setOnClickListener(this);
			cancelText.setOnClickListener(this);
		} else if ("success".equalsIgnoreCase(order.status)) {
			stateText.setText("\u4ea4\u6613\u6210\u529f");
			orderState = OrderState.SUCCESS;
		} else if ("paid".equalsIgnoreCase(order.status)) {
			stateText.setText("\u652f\u4ed8\u6210\u529f");
			orderState = OrderState.PAID;
		} else if ("refund".equalsIgnoreCase(order.status)) {
			stateText.setText("\u5df2\u9000\u6b3e");
			orderState = OrderState.REFUND;
		} else {
			stateText.setText("\u5f85\u5904\u7406");
			orderState = OrderState.OTHER;
		}
		// addTime is reformatted from "yyyy-MM-dd HH:mm:ss" to "yyyy.MM.dd HH:mm".
		orderNoText.setText(order.tradeNo);
		orderTimeText
				.setText(DateFormatUtil.convert(order.addTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd HH:mm"));
		// 商品信息
		if (order.isGoodsOrder()) {
			// 商品单转换为普通单
			order.dpid = order.goodsid;
			order.dramaname = order.goodsname;
			// Group-buy orders keep their drama logo; only other goods orders take the goods logo.
			if (!order.isPinTuan()) {
				order.dramalogo = order.goodslogo;
			}
			// A goods order is rebuilt as a single play holding a single price line, so the
			// adapters can treat it like a show order, and playInfos then has exactly one entry.
			List<Order.PlayInfo> playInfos = new ArrayList<Order.PlayInfo>();
			List<Order.PriceInfo> pricelist = new ArrayList<Order.PriceInfo>();
			// PriceInfo and PlayInfo are created through an Order instance, which is how
			// non-static inner classes must be constructed.
			Order.PriceInfo plan = new Order().new PriceInfo();
			plan.dpname = order.shortname;
			plan.num = order.quantity;
			plan.unitPrice = order.unitprice;
			plan.totalPrice = order.totalAmount;
			pricelist.add(plan);
			Order.PlayInfo p = new Order().new PlayInfo();
			p.dpid = order.goodsid;
			p.priceInfos = pricelist;
			playInfos.add(p);
			order.playInfos = playInfos;
			// 拼团主订单显示底部栏
			if (order.isPinTuan() && StringUtil.isEmpty(order.bindtradeno)) {
				// Only a group-buy order with no bound trade number gets the bottom bar here;
				// unpaid ones show pay and cancel, others show the share button.
				bottomView.setVisibility(View.VISIBLE);
				// 未支付,显示取消订单和付款按钮
				if ("new".equalsIgnoreCase(order.status)) {
					buyButton.setVisibility(View.VISIBLE);
					cancelText.setVisibility(View.VISIBLE);
					shareView.setVisibility(View.GONE);
				}
				// 其他状态显示分享按钮
				else {
					{
						buyButton.setVisibility(View.GONE);
						cancelText.setVisibility(View.GONE);
						shareView.setVisibility(View.VISIBLE);
						shareView.setOnClickListener(this);
					}
				}
			} else {
				//拼团子订单不能被分享
				shareView.setVisibility(View.GONE);
			}
		}
		// 订单基本信息
		orderAdapter = new OrderDetailAdapter(this, order, numCodeMap);
		topList.setmAdapter(orderAdapter);
		// 支付详情
		payInfoAdapter = new PayInfoAdapter(this, order.getPayInfos());
		payInfoList.setmAdapter(payInfoAdapter);
		// 如果关闭配送信息,则配送信息一行全部隐藏,快递信息也不显示
		if (order.isFiltertm()) {
			// When delivery is filtered, both the delivery row and the express block are hidden
			// regardless of take method.
			findViewById(R.id.order_detail_delivery).setVisibility(View.GONE);
			expressView.setVisibility(View.GONE);
		} else {
			if ("E".equalsIgnoreCase(order.takemethod)) {
				deliveryTypeText.setText("\u5feb\u9012");
				deliveryNameText.setText(order.expressPeople);
				deliveryMobileText.setText(order.expressMobile);
				deliveryAddressText.setText(order.expressAddress);
				deliveryMobileText.setVisibility(View.VISIBLE);
				deliveryAddressText.setVisibility(View.VISIBLE);
				// Tracking is shown only once the order is paid, successful or refunded, so unpaid
				// and OTHER orders never show the express block.
				if (orderState == OrderState.PAID || orderState == OrderState.SUCCESS
						|| orderState == OrderState.REFUND) {
					expressView.setVisibility(View.VISIBLE);
					// 如果没有快递信息,则将展示查无信息的提示
					if (StringUtil.isEmpty(order.expressstr))
						expressNoInfoText.setText("\u6682\u672a\u67e5\u8be2\u5230\u7269\u6d41\u4fe1\u606f");
					else {
						expressNoInfoText.setVisibility(View.GONE);
						expressTopView.setVisibility(View.VISIBLE);
						// When expressstr equals this fixed message, the carrier and number row
						// still shows but the expandable detail list is hidden.
						if ("\u6682\u65e0\u5feb\u9012\u4fe1\u606f\uff01".equalsIgnoreCase(order.expressstr))
							expressDetailPanel.setVisibility(View.GONE);
						else
							expressDetailPanel.setVisibility(View.VISIBLE);
						expressTypeText.setText(order.expressType);
						expressNumText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
						expressNumText.setTextIsSelectable(true);
						expressNumText.setText(order.expressnote);
						expressDetailPanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {

							@Override
							public void onExpand(View handle, View content) {
								arrowImage.setImageResource(R.drawable.btn_uparrow);
							}

							@Override
							public void onCollapse(View handle, View content) {
								arrowImage.setImageResource(R.drawable.btn_downarrow);
							}
						});
						expressAdapter = new ExpressAdapter(this, order.expresses);
						expressDetailList.setmAdapter(expressAdapter);
					}
				}
			} else {
				if ("A".equalsIgnoreCase(order.takemethod)) {
					deliveryTypeText.setText("\u7535\u5b50\u7968");
					deliveryNameText.setText(order.mobile);
					deliveryMobileText.setVisibility(View.GONE);
					deliveryAddressText.setVisibility(View.GONE);
				} else if ("C".equalsIgnoreCase(order.takemethod)) {
					deliveryTypeText.setText("\u624b\u673a\u7535\u5b50\u7968");
					deliveryNameText.setText(order.mobile);
					deliveryMobileText.setVisibility(View.GONE);
					deliveryAddressText.setVisibility(View.GONE);
				} else if ("I".equalsIgnoreCase(order.takemethod)) {
					deliveryTypeText.setText("\u8eab\u4efd\u8bc1\u7535\u5b50\u7968");
					deliveryNameText.setText(order.mobile);
					deliveryMobileText.setVisibility(View.GONE);
					deliveryAddressText.setVisibility(View.GONE);
				}
			}
		}
		// 当购买的演出只有一场或关闭配送信息时才会有短信提醒
		if ((order.playInfos.size() == 1 || order.isFiltertm()) && StringUtil.isNotEmpty(order.msgRecord)) {
			// The SMS note appears only when the order has one play, or delivery is filtered, and
			// msgRecord is non-empty; goods orders always have one play after the rebuild above.
			smsView.setVisibility(View.VISIBLE);
			smsNoteText.setText(order.msgRecord);
		}
		// Set last, so it is true only if every step above ran without throwing.
		dataLoaded = true;
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_member_order_detail;
	}

	@Override
	public void onGetOrderDetailSuccess(Order order) {
		// A null order is ignored entirely: the load view is neither marked successful nor failed.
		if (order != null) {
			this.order = order;
			// Branch summary: take method C always loads tickets first; from payment, a drama id
			// then loads the drama tip; otherwise the page is shown at once, with the fade-in only
			// on the payment path.
			if (!buyRequested) {
				if (fromPay) {
					if ("C".equalsIgnoreCase(this.order.takemethod)) {
						AccountApi.loadElectronicTicket(tradeNo, this);
					} else {
						if (StringUtil.isNotEmpty(this.order.dramaid)) {
							DramaApi.loadDramaDetail(this.order.dramaid, this);
						} else {
							loadView.loadSuccess();
							paySuccessView.startAnimation(fadeIn);
							showSuccessInfo();
						}
					}
				} else {
					if ("C".equalsIgnoreCase(this.order.takemethod)) {
						AccountApi.loadElectronicTicket(tradeNo, this);
					} else {
						loadView.loadSuccess();
						showSuccessInfo();
					}
				}
			} else {
				// 重新获取订单后进入支付
				Intent intent = new Intent(this, PayOrderActivity.class);
				// The freshly fetched order is passed to payment; group-buy orders use order type
				// 1002 and others 1001.
				intent.putExtra("order", order);
				intent.putExtra("order_type", this.order.isPinTuan() ? 1002 : 1001);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onGetOrderDetailFailed(String msg) {
		loadView.loadFail();
	}

	@Override
	public void onGetOrderDetailStart() {
	}

	@Override
	public void onDramaDetailError() {
		// Without drama data the tip line is hidden, but the summary still fades in.
		tipText.setVisibility(View.GONE);
		paySuccessView.startAnimation(fadeIn);
		showSuccessInfo();
	}

	@Override
	public void onTicketLoadStart() {
	}

	@Override
	public void onDramaDetailStart() {
	}

	@Override
	public void onTicketLoaded(NumCodeFeed feed) {
		// Grouping example: codes with dpid a, a, b give {a: [first, second], b: [third]}; a fresh
		// map replaces any earlier one on every load.
		List<NumCode> ls = feed.getNumCodes();
		numCodeMap = new HashMap<String, List<NumCode>>();
		for (NumCode numCode : ls) {
			if (numCodeMap.get(numCode.dpid) != null) {
				numCodeMap.get(numCode.dpid).add(numCode);
			} else {
				List<NumCode> list = new ArrayList<NumCode>();
				list.add(numCode);
				numCodeMap.put(numCode.dpid, list);
			}
		}
		// The rest mirrors the non-ticket branches of onGetOrderDetailSuccess, so ticket loading
		// only adds the code map before the same next step.
		if (fromPay) {
			if (StringUtil.isNotEmpty(order.dramaid)) {
				DramaApi.loadDramaDetail(order.dramaid, this);
			} else {
				loadView.loadSuccess();
				paySuccessView.startAnimation(fadeIn);
				showSuccessInfo();
			}
		} else {
			loadView.loadSuccess();
			showSuccessInfo();
		}
	}

	@Override
	public void onTicketLoadFailed(String resultStr) {
		// A ticket failure continues exactly as a success would, just with numCodeMap left as it
		// was.
		if (fromPay) {
			if (StringUtil.isNotEmpty(order.dramaid)) {
				DramaApi.loadDramaDetail(order.dramaid, this);
			} else {
				loadView.loadSuccess();
				paySuccessView.startAnimation(fadeIn);
				showSuccessInfo();
			}
		} else {
			loadView.loadSuccess();
			showSuccessInfo();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_detail_tv_cancel:
			cancelOrder();
			break;
		case R.id.order_detail_bt_buy:
			// Instead of paying with the cached order, the order is fetched again and
			// onGetOrderDetailSuccess opens payment.
			buyRequested = true;
			OrderApi.getOrderDetail(tradeNo, null, this);
			break;
		case R.id.tv_to_order_detail:
		case R.id.pay_success:
			// Both the summary's link text and a tap anywhere on the summary dismiss it, but only
			// after the detail is filled.
			if (!dataLoaded)
				AppToast.ShowToast("\u6b63\u5728\u52a0\u8f7d\u6570\u636e,\u8bf7\u7a0d\u540e...");
			else
				dismissPaySuccess();
			break;
		case R.id.order_detail_share:
			shareOrder();
			break;
		}
	}

	/**
	 * 取消订单
	 */
	private void cancelOrder() {
		// On success the page closes with the same result code and position as the timeout path;
		// on failure the server message is shown and the page stays.
		AccountApi.cancelOrder(order.orderid, order.tradeNo, new AccountApi.CancelOrderCallback() {

			@Override
			public void onCancelSuccess() {
				dismissLoadingDialog();
				AppToast.ShowToast("\u53d6\u6d88\u6210\u529f");
				Intent intent = new Intent();
				intent.putExtra("position", position);
				setResult(16386, intent);
				finish();
			}

			@Override
			public void onCancelStart() {
				showLoadingDialog("\u53d6\u6d88\u4e2d...");
			}

			@Override
			public void onCancelFailed(String resultStr) {
				dismissLoadingDialog();
				AppToast.ShowToast(resultStr);
			}
		});
	}

	/**
	 * 打开拼团购买页
	 */
	private void shareOrder() {
		// Nothing happens unless the order has a goods id; the group-buy page gets it with source
		// code 8.
		if (order != null && StringUtil.isNotEmpty(order.goodsid)) {
			Intent intent = new Intent(this, GroupBuyingActivity.class);
			intent.putExtra("GOODID", order.goodsid);
			intent.putExtra("FROM_SOURCE", 8);
			startActivity(intent);
		}
	}

	/**
	 * 订单的倒计时
	 */
	private void startCountdown() {
		// The null check keeps a second start from creating another timer; cancelCountdown resets
		// it to null.
		if (countdownTimer == null) {
			// A daemon timer thread does not keep the process alive; it runs tickCountdown off the
			// main thread, so views are touched only through the handler.
			countdownTimer = new Timer(true);
			// Zero delay and a 1000 ms period make the first tick run immediately.
			countdownTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					tickCountdown();
					notifyTick();
				}
			}, 0, 1000);
		}
	}

	/**
	 * 发送更新指令
	 */
	private void notifyTick() {
		// 0x4001 is the only message the handler acts on.
		handler.sendEmptyMessage(0x4001);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down half of a back press is handled here, so the matching key-up reaches
		// the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back first closes the summary overlay; from payment, a second back opens the main
			// screen instead of returning to the payment flow.
			if (paySuccessView.getVisibility() == View.VISIBLE) {
				dismissPaySuccess();
				return true;
			} else if (fromPay && paySuccessView.getVisibility() == View.GONE) {
				// 如果是支付后直接进入详情页面则启动首页
				openMainActivity();
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 详情页的动画-dialog消失
	 */
	private void dismissPaySuccess() {
		// The overlay is hidden by the fade-out listener when the animation ends, while the detail
		// views are shown at once beneath it.
		paySuccessView.startAnimation(fadeOut);
		scrollView.setVisibility(View.VISIBLE);
		actionBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 打开首页
	 */
	public void openMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP brings an existing main activity forward and finishes the activities stacked
		// above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * 更新时间
	 */
	private void tickCountdown() {
		// Steps down one second per tick and clamps at zero, so values below 1000, or the initial
		// -1, become 0 rather than negative.
		if (remainingMillis >= 1000) {
			remainingMillis -= 1000;
		} else {
			remainingMillis = 0;
		}
	}

	/**
	 * 取消倒计时
	 */
	private void cancelCountdown() {
		// Safe to call repeatedly; it runs on timeout, after the redo dialog and in onDestroy.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer on destroy keeps ticks from posting updates to a finished page.
		cancelCountdown();
	}

	@Override
	public void onSuccess(final Drama drama) {
		// Called only on the from-payment path after the drama detail loads; the tip text below
		// appears on the success summary.
		loadView.loadSuccess();
		if (StringUtil.isNotEmpty(drama.appToText)) {
			tipText.setVisibility(View.VISIBLE);
			// A link is made only when a '<' appears before the first '>'; otherwise the whole
			// text is shown with a leading asterisk and the whole view is clickable.
			int beginIndex = drama.appToText.indexOf('<');
			int endIndex = drama.appToText.indexOf(">");
			if (beginIndex >= 0 && endIndex > 0 && beginIndex < endIndex) {
				// Every '<' and '>' is removed, so the span indexes are computed against the text
				// with the brackets gone.
				drama.appToText = drama.appToText.replace("<", "");
				drama.appToText = drama.appToText.replace(">", "");
				SpannableString ssb = new SpannableString(drama.appToText);
				ClickableSpan clickableSpan = new ClickableSpan() {

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.WHITE);
						ds.setUnderlineText(true);
					}

					@Override
					public void onClick(View widget) {
						if (StringUtil.isNotEmpty(drama.appToLink)) {
							Intent intent = new Intent(OrderDetailActivity.this, SlidingClosableWebActivity.class);
							intent.putExtra("link", drama.appToLink);
							startActivity(intent);
						}
					}
				};
				// With one leading '<' removed, the '>' index moves left by one; for "See <map>
				// now", '<' at 4 and '>' at 8 give "See map now" with the span over 4 to 7,
				// exactly "map".
				endIndex = endIndex - 1;
				ssb.setSpan(clickableSpan, beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tipText.setText(ssb);
				tipText.setMovementMethod(LinkMovementMethod.getInstance());
				tipText.setHighlightColor(Color.TRANSPARENT);
			} else {
				tipText.setText("*" + drama.appToText);
				tipText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (StringUtil.isNotEmpty(drama.appToLink)) {
							Intent intent = new Intent(OrderDetailActivity.this, SlidingClosableWebActivity.class);
							intent.putExtra("link", drama.appToLink);
							startActivity(intent);
						}
					}
				});
			}
		} else {
			tipText.setVisibility(View.GONE);
		}
		// Both branches end by fading the summary in, whose end listener then fills the order
		// detail.
		paySuccessView.startAnimation(fadeIn);
		showSuccessInfo();
	}

}
