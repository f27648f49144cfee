/*
 * Shows one order, fetched by the trade number passed in the intent, and lets the user pay for it
 * or cancel it. When opened from payment ("from_pay"), a pay-success layer is shown first: for
 * take method "C" the number codes are loaded, then the drama detail if the order has a dramaid,
 * and the layer fades in with a summary. Otherwise the order content goes straight into fragment
 * containers chosen by the take method. Unpaid ("new") orders start a one-second countdown, driven
 * by a static Timer and a main-thread Handler. When it reaches zero, or when the order is
 * cancelled, the activity returns result 16386 with the caller's list position.
 */
package com.alteria.activities.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.FrameLayout;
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
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Drama;
import com.alteria.model.NumCode;
import com.alteria.model.Order;
import com.alteria.views.popup.BaseDialog;
import com.alteria.views.popup.PopupUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.CheckPasswordFragment;
import unnamed.DramaApi;
import unnamed.AccountApi;
import unnamed.GetTicketFragment;
import unnamed.IdTicketFragment;
import unnamed.NumCodeFragment;
import unnamed.NumCodeFeed;
import unnamed.OrderApi;
import unnamed.OrderTitleFragment;
import unnamed.PayMagFragment;
import unnamed.ResponseCallbacks;
import unnamed.StringUtil;
import unnamed.TimeFormatUtil;
import com.android.volley.VolleyError;

/**
 * Acts as the listener for order, drama and number-code loads and for its own clickable views, so
 * every network result comes back through the callbacks below.
 */
public class UserOrderDetailActivity extends SlidingClosableActivity implements
    OrderApi.OrderDetailCallback, DramaApi.DramaDetailCallback, AccountApi.ElectronicTicketCallback,
    View.OnClickListener {
  /**
   * Used as the tag for fragments and as the request tag cancelled in onDestroy; the order, drama
   * and number-code loads it starts are sent untagged.
   */
  private static final String logTag = UserOrderDetailActivity.class.getSimpleName();
  private String tradeNo;
  private PinkActionBar actionBar;
  private View orderDetailScroll;
  private View paySuccessLayout;
  private TextView toOrderDetailText;
  private CommonLoadView loadView;
  private ImageView orderLogo;
  private TextView orderStatusText;
  private TextView orderNameText;
  private TextView totalMoneyText;
  private TextView tipOrderSuccessText;
  private Order order;
  private Animation fadeInAnimation;
  private Animation fadeOutAnimation;
  /**
   * Filled only by onTicketLoaded and read by showNumCodeFragment, so it stays empty when the
   * code load fails or returns nothing.
   */
  private List<NumCode> numCodes = new ArrayList<NumCode>();
  /**
   * Becomes true only in showOrderContent; until then, taps on the pay-success layer are refused
   * with a toast.
   */
  private boolean dataLoaded = false;

  /**
   * This screen's own countdown timer; startCountdown does nothing while it is running.
   */
  private Timer countdownTimer = null;
  /**
   * Stays -1 until showOrderContent sets it from the order's valid seconds; after that it is
   * written on the timer thread and read on the main thread.
   */
  private long remainingMillis = -1;
  private boolean fromPay = false;// 是否是作为支付页过来的

  private View noPayBottomView;
  private Button buyButton;
  private TextView cancelText;
  /**
   * Set by the buy button and never cleared, so every later detail success opens the payment
   * screen instead of refreshing this page.
   */
  private boolean toPay = false;
  /**
   * Caller's list index, defaulting to -1, echoed back with result 16386 so the caller can find
   * the affected row.
   */
  private int position;

  /**
   * Created with the no-argument constructor while the activity is built, so it is bound to the
   * main looper and can touch views that the timer thread must not.
   */
  private Handler countdownHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // The code is sent once per timer tick by sendTickMessage; any other code is ignored.
        case 16385: {
          String txt = TimeFormatUtil.formatCountdown((int) remainingMillis);
          actionBar.setRightKey(txt);

          // Zero is reached only by tickCountdown's clamp, so the timeout dialog follows the tick
          // that displays the final value.
          if (remainingMillis == 0) {
            cancelCountdown();
            PopupUtils.showDialog(UserOrderDetailActivity.this, "提示",
                "订单已超时取消，请重新下单!", new BaseDialog.OnButtonClickListener() {
              @Override
              public void onClick(Object obj) {
                cancelCountdown();
                Intent intent = new Intent();
                intent.putExtra("position", position);
                // Uses the same result code as a successful cancellation, so the caller handles a
                // timed-out order the same way as a cancelled one.
                setResult(16386, intent);
                finish();
              }
            });
          }
        }
          break;
        default:
          break;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The extras must be read before initViews, which picks the starting layout from fromPay.
    tradeNo = getIntent().getStringExtra("tradeNo");
    fromPay = getIntent().getBooleanExtra("from_pay", false);
    position = getIntent().getIntExtra("position", -1);
    initViews();
    requestOrderDetail();
    if (fromPay) {
      doUmengCustomEvent("Drama_Pay_Success");
    }
  }

  private void initListeners() {
    toOrderDetailText.setOnClickListener(this);
    paySuccessLayout.setOnClickListener(this);
    buyButton.setOnClickListener(this);
    cancelText.setOnClickListener(this);
    // From payment with the pay-success layer already gone, the main screen is brought back before
    // this activity finishes; otherwise the button just finishes.
    actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {

      @Override
      public void onActionBarClicked() {
        if (paySuccessLayout.getVisibility() == View.GONE && fromPay) {
          goToMainActivity();
        }
        finish();
      }
    });
    // Retry from the loading view repeats the whole detail request, and every branch of
    // onGetOrderDetailSuccess runs again.
    loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

      @Override
      public void commonLoad() {
        requestOrderDetail();
      }

    });

    // The layer is hidden only when the fade-out ends, so the animation can play on a visible
    // view.
    fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        paySuccessLayout.setVisibility(View.GONE);
      }
    });

    // Once the layer has faded in, the detail and action bar are shown and the order content is
    // built behind the layer, so it is ready when the layer is dismissed.
    fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        orderDetailScroll.setVisibility(View.VISIBLE);
        actionBar.setVisibility(View.VISIBLE);
        showOrderContent();
      }
    });
  }

  private void initViews() {
    actionBar = getPinkActionBar();
    loadView = (CommonLoadView) findViewById(R.id.common_loading);
    orderDetailScroll = findViewById(R.id.order_detail_scroll);
    paySuccessLayout = findViewById(R.id.layout_pay_success);
    toOrderDetailText = (TextView) findViewById(R.id.tv_to_order_detail);
    orderLogo = (ImageView) findViewById(R.id.iv_order_logo);
    orderStatusText = (TextView) findViewById(R.id.tv_order_status);
    orderNameText = (TextView) findViewById(R.id.tv_order_name);
    totalMoneyText = (TextView) findViewById(R.id.tv_total_money);
    tipOrderSuccessText = (TextView) findViewById(R.id.tv_tip_order_success);
    actionBar.setTitle(R.string.order_detail);
    fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.paysuccess_fade_in);
    fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.paysuccess_fade_out);
    noPayBottomView = findViewById(R.id.order_detail_no_pay_bottom);
    cancelText = (TextView) noPayBottomView.findViewById(R.id.order_detail_tv_cancel);
    buyButton = (Button) noPayBottomView.findViewById(R.id.order_detail_bt_buy);
    // Outside the payment flow the detail and loading view are shown and the layer hidden, so
    // updateOrderInfo always takes the showOrderContent branch.
    if (!fromPay) {
      orderDetailScroll.setVisibility(View.VISIBLE);
      actionBar.setVisibility(View.VISIBLE);
      loadView.setVisibility(View.VISIBLE);
      paySuccessLayout.setVisibility(View.GONE);
    } else {
      paySuccessLayout.setVisibility(View.VISIBLE);
    }
    initListeners();
  }

  /**
   * The detail is made visible at once while the layer fades out over it; the fade-out listener
   * hides the layer at the end.
   */
  private void hidePaySuccessLayer() {
    paySuccessLayout.startAnimation(fadeOutAnimation);
    orderDetailScroll.setVisibility(View.VISIBLE);
    actionBar.setVisibility(View.VISIBLE);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back first closes the pay-success layer; after payment it then returns to the main screen
    // rather than the screen that started payment.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
        && event.getAction() == KeyEvent.ACTION_DOWN) {
      if (paySuccessLayout.getVisibility() == View.VISIBLE) {
        hidePaySuccessLayer();
        return true;
      }
      if (fromPay) {
        goToMainActivity();
        finish();
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  public void goToMainActivity() {
    Intent intent = new Intent(this, MainActivity.class);
    // CLEAR_TOP brings the existing main activity forward and clears the activities above it.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  private void showGetTicketFragment() {
    FrameLayout linear = (FrameLayout) findViewById(R.id.fl_order_detail_get_ticket);
    // The container's views are removed before a new fragment is placed, so an earlier placement's
    // views do not remain beside the new one.
    linear.removeAllViews();
    GetTicketFragment getTicketFragment = new GetTicketFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("order", order);
    getTicketFragment.setArguments(bundle);
    getSupportFragmentManager().beginTransaction().add(R.id.fl_order_detail_get_ticket, getTicketFragment)
        .commit();
  }

  /** 身份证取票界面 fragment */
  private void showIdTicketFragment() {
    FrameLayout linear = (FrameLayout) findViewById(R.id.fl_order_detail_get_ticket);
    linear.removeAllViews();
    IdTicketFragment idTicketFragment = new IdTicketFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("order", order);
    idTicketFragment.setArguments(bundle);
    getSupportFragmentManager().beginTransaction().add(R.id.fl_order_detail_get_ticket, idTicketFragment, logTag)
        .commit();
  }

  /** 密码验证界面 fragment */
  private void showCheckPasswordFragment() {
    // With no check passwords the container is left as it was.
    if (order.checkPasswords != null && order.checkPasswords.size() > 0) {
      FrameLayout linear = (FrameLayout) findViewById(R.id.fl_order_detail_get_ticket);
      linear.removeAllViews();
      CheckPasswordFragment checkPasswordFragment = new CheckPasswordFragment();
      Bundle bundle = new Bundle();
      bundle.putSerializable("order", order);
      checkPasswordFragment.setArguments(bundle);
      getSupportFragmentManager().beginTransaction().add(R.id.fl_order_detail_get_ticket, checkPasswordFragment,
          logTag).commit();
    }
  }

  /** NumCodes */
  private void showNumCodeFragment() {
    // With no number codes, for example after onTicketLoadFailed, nothing is placed.
    if (numCodes != null && numCodes.size() > 0) {
      FrameLayout linear = (FrameLayout) findViewById(R.id.fl_order_detail_get_ticket);
      linear.removeAllViews();
      NumCodeFragment numCodeFragment = new NumCodeFragment();
      Bundle bundle = new Bundle();
      // The cast is needed for putSerializable; the field is always an ArrayList, which is
      // Serializable.
      bundle.putSerializable("num_code_list", (Serializable) numCodes);
      numCodeFragment.setArguments(bundle);
      getSupportFragmentManager().beginTransaction().add(R.id.fl_order_detail_get_ticket,
          numCodeFragment, logTag).commit();
    }
  }

  private void showPayMagFragment() {
    FrameLayout linear = (FrameLayout) findViewById(R.id.fl_order_detail_pay_mag);
    linear.removeAllViews();
    PayMagFragment orderTitleFragment = new PayMagFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("order", order);
    orderTitleFragment.setArguments(bundle);
    getSupportFragmentManager().beginTransaction().add(R.id.fl_order_detail_pay_mag, orderTitleFragment, logTag)
        .commit();
  }

  private void showTitleFragment() {
    FrameLayout linear = (FrameLayout) findViewById(R.id.fl_order_detail_title);
    linear.removeAllViews();
    OrderTitleFragment orderTitleFragment = new OrderTitleFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("order", order);
    orderTitleFragment.setArguments(bundle);
    getSupportFragmentManager().beginTransaction().add(R.id.fl_order_detail_title, orderTitleFragment, logTag)
        .commit();
  }

  /**
   * Results arrive in onGetOrderDetailStart, onGetOrderDetailSuccess or onGetOrderDetailFailed.
   */
  private void requestOrderDetail() {
    OrderApi.getOrderDetail(tradeNo, null, this);
  }

  @Override
  protected int getContentView() {
    return R.layout.activity_user_order_detail;
  }

  @Override
  public void onGetOrderDetailSuccess(Order order) {
    if (order != null && !isFinished()) {
      this.order = order;
      // While toPay is false, the order is shown; after the buy button, the freshly loaded order
      // is handed to the payment screen.
      if (!toPay) {
        if (fromPay) {// 是从支付页面过来的
          // Take method "C" needs its number codes first; the code callbacks then continue with
          // the same branching as the other take methods.
          if (this.order.takemethod.equalsIgnoreCase("C")) {
            AccountApi.loadElectronicTicket(tradeNo, this);
          } else {
            // After payment, the drama detail is loaded only to fill the success tip; without a
            // dramaid the layer fades in straight away.
            if (StringUtil.isNotEmpty(order.dramaid)) {
              DramaApi.loadDramaDetail(order.dramaid, this);
            } else {
              paySuccessLayout.startAnimation(fadeInAnimation);
              loadView.loadSuccess();
              updateOrderInfo();
            }
          }
        } else {
          if (this.order.takemethod.equalsIgnoreCase("C")) {
            AccountApi.loadElectronicTicket(tradeNo, this);
          } else {
            updateOrderInfo();
            loadView.loadSuccess();
          }
        }
      } else {
        Intent intent = new Intent(this, PayOrderActivity.class);
        intent.putExtra("order", order);
        // 1001：不拼团页面；1002：拼团页面
        intent.putExtra("order_type", this.order.isPinTuan() ? 1002 : 1001);
        startActivity(intent);
      }
    }
  }

  private void updateOrderInfo() {
    // Branches on the layer's visibility: while it shows, only the summary is filled; once it is
    // gone, the full order content is built.
    if (paySuccessLayout.getVisibility() == View.VISIBLE) {
      if ("success".equalsIgnoreCase(order.status)) {
        orderStatusText.setText("交易成功");
      } else if ("paid".equalsIgnoreCase(order.status)) {
        orderStatusText.setText("支付成功");
      }
      if (order.isGoodsOrder()) {
        orderNameText.setText(order.goodsname);
      } else {
        orderNameText.setText(order.dramaname);
      }
      // The pay amount takes precedence; the plain amount is used only when the pay amount is
      // empty, and if both are empty the text is left unchanged.
      if (StringUtil.isNotEmpty(order.payamount)) {
        totalMoneyText.setText(order.payamount);
      } else if (StringUtil.isNotEmpty(order.amount)) {
        totalMoneyText.setText(order.amount);
      }
      ResponseCallbacks.ImageResponseListener logoListener = new ResponseCallbacks.ImageResponseListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResponse(Object response) {
          Bitmap bitmap = (Bitmap) response;
          showLogo(bitmap);
        }

        private void showLogo(final Bitmap bitmap) {
          if (null != bitmap) {
            orderLogo.setImageBitmap(bitmap);
          }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }
      };
      // Requests the logo at 600 by 600 and sets it only when the response bitmap is not null;
      // load errors leave the current image.
      HttpService.VOLLEY.startImageRequest(order.logo, 600, 600, logoListener);
    } else {
      showOrderContent();
    }

  }

  /**
   * The title and payment fragments are always placed; the ticket fragment depends on the take
   * method, and unknown methods place none.
   */
  private void showOrderContent() {
    showTitleFragment();
    showPayMagFragment();
    String takemethod = order.takemethod;

    // Only unpaid "new" orders show the cancel and buy bar and the countdown; any other status
    // hides the bar and spacer.
    if ("new".equalsIgnoreCase(order.status)) {
      noPayBottomView.setVisibility(View.VISIBLE);

      try {
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/DS-DIGII.TTF");
        actionBar.setRightKeyTypeface(tf, 1);

        // For a validsecond of "900", this gives 900000 ms. A non-numeric value or a missing font
        // throws, and the catch skips the countdown and spacer but leaves the bar visible.
        remainingMillis = Integer.valueOf(order.validsecond) * 1000;
        findViewById(R.id.sp_margin).setVisibility(View.VISIBLE);
        startCountdown();
      } catch (Exception e) {
        e.printStackTrace();
      }

    } else {
      noPayBottomView.setVisibility(View.GONE);
      findViewById(R.id.sp_margin).setVisibility(View.GONE);
    }
    if (takemethod.equalsIgnoreCase("C")) {
      showNumCodeFragment();
    } else if (takemethod.equalsIgnoreCase("A")) {
      showCheckPasswordFragment();
    } else if (takemethod.equalsIgnoreCase("I")) {
      showIdTicketFragment();
    } else if (takemethod.equalsIgnoreCase("E")) {
      showGetTicketFragment();
    }

    // Set even when the chosen ticket fragment placed nothing, since only the content build itself
    // is required.
    dataLoaded = true;
  }

  private void startCountdown() {
    if (countdownTimer == null) {
      countdownTimer = new Timer(true);
      // The zero delay makes the first tick run at once, so for 900000 ms the first displayed
      // value is already 899000; the true argument makes the timer thread a daemon.
      countdownTimer.schedule(new TimerTask() {

        @Override
        public void run() {
          tickCountdown();
          sendTickMessage();
        }

      }, 0, 1000);
    }
  }

  /**
   * Clamps at zero instead of going negative: 1500 gives 500 and then 0, and every later tick
   * stays 0.
   */
  private void tickCountdown() {
    if (remainingMillis >= 1000) {
      remainingMillis = remainingMillis - 1000;
    } else {
      remainingMillis = 0;
    }
  }

  private void sendTickMessage() {
    countdownHandler.sendEmptyMessage(16385);
  }

  /**
   * Cancels this screen's timer; setting the field to null lets startCountdown create a fresh
   * timer later.
   */
  private void cancelCountdown() {
    if (countdownTimer != null) {
      countdownTimer.cancel();
      countdownTimer = null;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops the ticks so the handler no longer updates a destroyed activity, and cancels requests
    // tagged with logTag.
    cancelCountdown();
    HttpService.VOLLEY.cancelRequest(logTag);
  }

  @Override
  public void onGetOrderDetailStart() {

  }

  @Override
  public void onGetOrderDetailFailed(String error) {
    loadView.loadFail();
  }

  @Override
  public void onTicketLoaded(NumCodeFeed numCodeResult) {
    // An empty or null code list adds no codes, but the page is still shown as after a failed
    // code load.
    if (numCodeResult.getNumCodes() != null && numCodeResult.getNumCodes().size() > 0) {
      List<NumCode> num = numCodeResult.getNumCodes();
      // Appends to the list rather than replacing it.
      numCodes.addAll(num);
    }
    showAfterTicketLoad();
  }

  @Override
  public void onTicketLoadFailed(String error) {
    // As the success path without codes, so the page still appears and the number-code
    // container stays empty.
    showAfterTicketLoad();
  }

  /** After the number codes, paid or not: loads the drama or shows the order. */
  private void showAfterTicketLoad() {
    if (fromPay) {
      if (StringUtil.isNotEmpty(order.dramaid)) {
        DramaApi.loadDramaDetail(order.dramaid, this);
      } else {
        loadView.loadSuccess();
        paySuccessLayout.startAnimation(fadeInAnimation);
        updateOrderInfo();
      }
    } else {
      updateOrderInfo();
      loadView.loadSuccess();
    }
  }

  @Override
  public void onTicketLoadStart() {
  }

  @Override
  public void onDramaDetailStart() {
  }

  @Override
  public void onSuccess(final Drama drama) {
    loadView.loadSuccess();
    // The tip is shown only when the drama supplies text; otherwise it is hidden and the layer
    // still fades in below.
    if (StringUtil.isNotEmpty(drama.appToText)) {
      tipOrderSuccessText.setVisibility(View.VISIBLE);
      int begin = drama.appToText.indexOf('<');
      int step = drama.appToText.indexOf(">");
      // Uses the first '<' and first '>'. For "See <rules> here", begin is 4 and step is 10; after
      // both brackets are removed, the text is "See rules here", and the span from 4 to 9 covers
      // "rules".
      if (begin >= 0 && step > 0 && begin < step) {
        drama.appToText = drama.appToText.replace("<", "");
        drama.appToText = drama.appToText.replace(">", "");
        SpannableString ss = new SpannableString(drama.appToText);
        // The span end uses step minus one because removing the '<' shifted the closing position
        // left by one.
        ss.setSpan(new ClickableSpan() {
          @Override
          public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.WHITE);
            ds.setUnderlineText(true);
          }

          @Override
          public void onClick(View v) {
            if (StringUtil.isNotEmpty(drama.appToLink)) {
              Intent intent = new Intent(UserOrderDetailActivity.this,
                  SlidingClosableWebActivity.class);
              intent.putExtra("link", drama.appToLink);
              startActivity(intent);
            }
          }

        }, begin, step - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipOrderSuccessText.setText(ss);
        // LinkMovementMethod is required for the ClickableSpan to receive taps.
        tipOrderSuccessText.setMovementMethod(LinkMovementMethod.getInstance());
        // The transparent highlight stops the tapped span from being drawn with a coloured press
        // background.
        tipOrderSuccessText.setHighlightColor(Color.TRANSPARENT);
      } else {
        // Without a valid bracket pair, the whole tip gets a leading "*" and the whole view
        // becomes clickable.
        tipOrderSuccessText.setText("*" + drama.appToText);
        tipOrderSuccessText.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            if (StringUtil.isNotEmpty(drama.appToLink)) {
              Intent intent = new Intent(UserOrderDetailActivity.this,
                  SlidingClosableWebActivity.class);
              intent.putExtra("link", drama.appToLink);
              startActivity(intent);
            }
          }
        });
      }
    } else {
      tipOrderSuccessText.setVisibility(View.GONE);
    }
    // The fade-in end runs updateOrderInfo again, after this direct call has already filled the
    // summary.
    paySuccessLayout.startAnimation(fadeInAnimation);
    updateOrderInfo();
  }

  @Override
  public void onDramaDetailError() {
    // A failed drama load only drops the tip; the pay-success layer still fades in with the order
    // summary.
    tipOrderSuccessText.setVisibility(View.GONE);
    paySuccessLayout.startAnimation(fadeInAnimation);
    updateOrderInfo();
  }

  /**
   * Shows a loading dialog during the request and dismisses it on either outcome; failure keeps
   * the user here with the error shown as a toast.
   */
  private void cancelOrder() {
    AccountApi.cancelOrder(order.orderid, order.tradeNo, new AccountApi.CancelOrderCallback() {
      @Override
      public void onCancelStart() {
        showLoadingDialog("取消中...");
      }

      @Override
      public void onCancelSuccess() {
        dismissLoadingDialog();
        AppToast.ShowToast("取消成功");
        Intent intent = new Intent();
        intent.putExtra("position", position);
        // Returns the same code as the countdown timeout, with the caller's position.
        setResult(16386, intent);
        finish();
      }

      @Override
      public void onCancelFailed(String error) {
        dismissLoadingDialog();
        AppToast.ShowToast(error);
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.layout_pay_success:
      case R.id.tv_to_order_detail: {
        // Refused until showOrderContent has run, so the layer cannot be closed over an empty
        // detail view.
        if (!dataLoaded) {
          AppToast.ShowToast("正在加载数据,请稍后...");
          return;
        }
        hidePaySuccessLayer();
      }
        break;
      case R.id.order_detail_tv_cancel:
        cancelOrder();
        break;
      case R.id.order_detail_bt_buy:
        // Reloads the order without a tag so onGetOrderDetailSuccess sees the current state; with
        // toPay set, it opens the payment screen instead of redrawing.
        toPay = true;
        OrderApi.getOrderDetail(tradeNo, null, this);
        // 购买
        break;
      default:
        break;
    }
  }

}
