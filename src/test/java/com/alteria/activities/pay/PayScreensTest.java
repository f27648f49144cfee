package com.alteria.activities.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.view.ViewGroup;

import com.alteria.R;
import com.alteria.activities.usercenter.OrderDetailActivity;
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.model.DramaPlayItem;
import com.alteria.model.DramaPlayPrice;
import com.alteria.model.Order;
import com.alteria.model.PointCard;
import com.alteria.wxapi.WXEntryActivity;
import com.alteria.wxapi.WXPayEntryActivity;
import com.alteria.activities.show.GroupBuyingActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alteria.support.StandInScreens;
import com.android.core.util.SharedUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountApi;
import unnamed.CashApi;
import unnamed.OrderApi;
import unnamed.TencentBankListFeed;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;



/** Order and payment screens on the API stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest extends StandInScreens {

	@Before
	public void signIn() {
		SharedUtil.setPreferStr("memberEncode", api.getStore().openSession("9001"));
	}

	private Intent confirmTwoTickets() {
		DramaPlayItem play = new DramaPlayItem();
		play.dpid = "7001";
		play.dramaid = "1001";
		play.dramaname = "雾中灯塔";
		play.theatrename = "江畔大剧院";
		play.playtime = "2026-12-26 19:30:00";
		play.takemethod = "A";
		DramaPlayPrice price = new DramaPlayPrice();
		price.priceid = "83";
		price.dpid = "7001";
		price.price = "180";
		return new Intent().putExtra(ConfirmOrderActivity.DRAMAPLAYITEM, play)
				.putExtra(ConfirmOrderActivity.PRICES, price).putExtra(ConfirmOrderActivity.TICKETNUMBER, 2)
				.putExtra(ConfirmOrderActivity.TOTAL_PRICE_Y, "360").putExtra(ConfirmOrderActivity.RESIDUAL_NUM, 2);
	}

	/** What the confirm screen sent to the payment screen for the last order placed. */
	private Intent toPayment;

	/** An order the member placed through the confirm screen, as the stand-in holds it. */
	private JsonObject placeOrder() throws Exception {
		ConfirmOrderActivity screen = open(ConfirmOrderActivity.class, confirmTwoTickets());
		((EditText) screen.findViewById(R.id.et_number)).setText("13800000001");
		screen.findViewById(R.id.btn_pay).performClick();
		settle();
		toPayment = shadowOf(screen).getNextStartedActivity();
		return api.getStore().list("orders").isEmpty() ? null : api.getStore().list("orders").get(0);
	}

	@Test
	public void confirmingPlacesAPricedOrderAndOpensItsPayment() throws Exception {
		ConfirmOrderActivity screen = open(ConfirmOrderActivity.class, confirmTwoTickets());
		assertTrue(texts(screen).contains("雾中灯塔"));
		((EditText) screen.findViewById(R.id.et_number)).setText("13800000001");
		screen.findViewById(R.id.btn_pay).performClick();
		settle();
		JsonObject o = api.getStore().list("orders").get(0);
		assertEquals("360", o.get("totalAmount").getAsString());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(PayOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(o.get("tradeno").getAsString(), ((Order) next.getSerializableExtra("order")).tradeNo);
	}

	@Test
	public void anOrderWithoutAMobileNumberIsRefused() throws Exception {
		ConfirmOrderActivity screen = open(ConfirmOrderActivity.class, confirmTwoTickets());
		((EditText) screen.findViewById(R.id.et_number)).setText("");
		screen.findViewById(R.id.btn_pay).performClick();
		settle();
		assertTrue(api.getStore().list("orders").isEmpty());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(screen.findViewById(R.id.et_number).isFocusableInTouchMode()); // the number can be typed again
	}

	@Test
	public void thePaymentScreenShowsTheOrdersDueAndPayMethods() throws Exception {
		placeOrder();
		PayOrderActivity screen = open(PayOrderActivity.class, toPayment);
		assertTrue(texts(screen), texts(screen).contains("360") && texts(screen).contains("使用瓦币余额260元"));
		screen.findViewById(R.id.cb_wabi).performClick();
		assertTrue(texts(screen), texts(screen).contains("支付宝"));
	}

	/** The payment screen of the order placed last, the member's balance (taken first) unticked to pay otherwise. */
	private PayOrderActivity paymentWithoutBalance() throws Exception {
		PayOrderActivity screen = open(PayOrderActivity.class, toPayment);
		screen.findViewById(R.id.cb_wabi).performClick();
		return screen;
	}

	@Test
	public void aPointCardPasswordIsCheckedAgainstTheOrder() throws Exception {
		JsonObject o = placeOrder();
		PointCardActivity screen = open(PointCardActivity.class,
				new Intent().putExtra(PointCardActivity.ORDER_TRADENO, o.get("tradeno").getAsString()));
		((EditText) screen.findViewById(R.id.text_card_num)).setText("00000000");
		screen.findViewById(R.id.btn_next_step).performClick();
		settle();
		assertNull(shadowOf(screen).getNextStartedActivity());

		((EditText) screen.findViewById(R.id.text_card_num)).setText("88886666");
		screen.findViewById(R.id.btn_next_step).performClick();
		settle();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(PointCardConfirmActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("0", ((PointCard) next.getSerializableExtra(PointCardConfirmActivity.CARD_OBJ)).due);
		assertEquals("360", o.get("discount").getAsString());
	}

	@Test
	public void aPointCardCoveringTheOrderPaysIt() throws Exception {
		JsonObject o = placeOrder();
		String tradeNo = o.get("tradeno").getAsString();
		PointCardActivity check = open(PointCardActivity.class,
				new Intent().putExtra(PointCardActivity.ORDER_TRADENO, tradeNo));
		((EditText) check.findViewById(R.id.text_card_num)).setText("88886666");
		check.findViewById(R.id.btn_next_step).performClick();
		settle();
		PointCardConfirmActivity screen = open(PointCardConfirmActivity.class, shadowOf(check).getNextStartedActivity());
		assertTrue(texts(screen).contains("500"));
		screen.findViewById(R.id.btn_confirm).performClick();
		settle();
		assertEquals("paid", o.get("status").getAsString());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(tradeNo, next.getStringExtra("tradeNo"));
	}
	/** The order as the app's own order-detail call reads it from the stand-in. */
	private Order orderDetail(String tradeNo) throws Exception {
		final AtomicReference<Order> got = new AtomicReference<Order>();
		OrderApi.getOrderDetail(tradeNo, null, new OrderApi.OrderDetailCallback() {
			@Override
			public void onGetOrderDetailStart() {
			}

			@Override
			public void onGetOrderDetailSuccess(Order order) {
				got.set(order);
			}

			@Override
			public void onGetOrderDetailFailed(String msg) {
			}
		});
		settle();
		return got.get();
	}

	@Test
	public void payingThroughAPaySdkLeavesTheOrderUnpaid() throws Exception {
		JsonObject o = placeOrder();
		PayOrderActivity screen = paymentWithoutBalance();
		screen.findViewById(R.id.pay_bottom_btn).performClick();
		settle();
		assertEquals("aliWapPay", o.get("paymethod").getAsString());
		assertEquals("new", o.get("status").getAsString());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void thePayPageLoadsThePaymentAndLeavesOnAnUnpaidOrder() throws Exception {
		placeOrder();
		PayOrderActivity pay = paymentWithoutBalance();
		pay.findViewById(R.id.pay_bottom_btn).performClick();
		settle();
		PayActivity screen = open(PayActivity.class, shadowOf(pay).getNextStartedActivity());
		String url = shadowOf((WebView) screen.findViewById(R.id.pay_view)).getLastLoadedUrl();
		assertTrue(url, url.contains("/pay/aliWapPay?tradeNo="));
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void pointsTakeTheirValueOffTheDue() throws Exception {
		JsonObject o = placeOrder();
		PayOrderActivity screen = open(PayOrderActivity.class, toPayment);
		screen.doPointPay(300, 360);
		settle();
		assertEquals("3", o.get("discount").getAsString());
		assertTrue(texts(screen), texts(screen).contains("360元-3元（积分）"));
	}

	@Test
	public void aWeChatPayCallbackWithAFailureLeavesThePaymentOpen() throws Exception {
		JsonObject o = placeOrder();
		PayOrderActivity pay = open(PayOrderActivity.class, toPayment);
		WXPayEntryActivity screen = open(WXPayEntryActivity.class, new Intent()
				.putExtra(WXAPIFactory.EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL));
		assertTrue(screen.isFinishing());
		assertEquals("微信支付失败或取消", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals("new", o.get("status").getAsString());
	}

	@Test
	public void aBankOfTheOneClickPayListIsPayedWithButStaysUnpaid() throws Exception {
		JsonObject o = placeOrder();
		final AtomicReference<TencentBankListFeed> banks = new AtomicReference<TencentBankListFeed>();
		CashApi.getTencentPayBankList(o.get("tradeno").getAsString(), new CashApi.TencentBankListListener() {
			@Override
			public void onRequestTencentPayBankListSuccess(TencentBankListFeed feed) {
				banks.set(feed);
			}

			@Override
			public void onRequestTencentPayBankListFailed(String message) {
			}

			@Override
			public void onRequestTencentPayBankListStart() {
			}
		});
		settle();
		TencentPayTabActivity screen = open(TencentPayTabActivity.class, new Intent()
				.putExtra("order", toPayment.getSerializableExtra("order")).putExtra("pay_bank_type", banks.get()));
		assertTrue(texts(screen), texts(screen).contains("招商银行信用卡"));
		ListView list = (ListView) screen.findViewById(R.id.tencent_pay_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		settle();
		assertEquals("oneClickTenPay:CMB_C", o.get("paymethod").getAsString());
		assertEquals("new", o.get("status").getAsString());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aPaidOrderShowsItsSuccess() throws Exception {
		JsonObject o = placeOrder();
		o.addProperty("status", "paid");
		Order order = orderDetail(o.get("tradeno").getAsString());
		OrderSuccessActivity screen = open(OrderSuccessActivity.class, new Intent().putExtra("order", order));
		String shown = texts(screen);
		assertTrue(shown, shown.contains("你已成功购买《雾中灯塔》"));
	}

	@Test
	public void aPaidGoodsOrderShowsTheGoodsOnItsSuccess() throws Exception {
		GroupBuyingActivity offer = open(GroupBuyingActivity.class, new Intent().putExtra("GOODID", "601"));
		offer.findViewById(R.id.rl_buy).performClick();
		ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, shadowOf(offer).getNextStartedActivity());
		((EditText) confirm.findViewById(R.id.et_number)).setText("13800000001");
		((EditText) confirm.findViewById(R.id.et_pintuan)).setText("一起来听");
		confirm.findViewById(R.id.btn_pay).performClick();
		settle();
		JsonObject o = api.getStore().list("orders").get(0);
		o.addProperty("status", "paid");
		GoodsSuccessActivity screen = open(GoodsSuccessActivity.class,
				new Intent().putExtra("order", orderDetail(o.get("tradeno").getAsString())));
		String shown = texts(screen);
		assertTrue(shown, shown.contains("纸飞机 原声唱片") && shown.contains("88"));
	}

	/** The payment screen of a new order with its discount panel opened at the given tab. */
	private PayOrderActivity paymentWithDiscounts(int tab) throws Exception {
		placeOrder();
		PayOrderActivity screen = open(PayOrderActivity.class, toPayment);
		screen.findViewById(tab).performClick();
		settle();
		return screen;
	}

	@Test
	public void aTicketCardLowersTheDueShown() throws Exception {
		PayOrderActivity screen = paymentWithDiscounts(R.id.tv_ticket);
		ViewGroup cards = (ViewGroup) screen.findViewById(R.id.pay_order_card1);
		assertTrue(texts(screen), texts(screen).contains("[抵用50元]"));
		cards.getChildAt(0).findViewById(R.id.card_item_layout).performClick();
		settle();
		screen.findViewById(R.id.pay_order_card_use).performClick();
		settle();
		JsonObject o = api.getStore().list("orders").get(0);
		assertEquals("50", o.get("discount").getAsString());
		assertTrue(texts(screen), texts(screen).contains("360元-50元（兑换券/抵值券）"));
	}

	@Test
	public void anExpiredCardIsRefused() throws Exception {
		PayOrderActivity screen = paymentWithDiscounts(R.id.tv_ticket);
		((EditText) screen.findViewById(R.id.pay_order_card_input)).setText("DPASS20003");
		screen.findViewById(R.id.pay_order_card_bind).performClick();
		settle();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("过期"));
		assertEquals("0", api.getStore().list("orders").get(0).get("discount").getAsString());
	}

	@Test
	public void aDiscountCodeLowersTheDueShown() throws Exception {
		PayOrderActivity screen = paymentWithDiscounts(R.id.tv_spcial_sale);
		ViewGroup offers = (ViewGroup) screen.findViewById(R.id.pay_order_discount_ll);
		offers.getChildAt(1).findViewById(1).performClick();
		ViewGroup codes = (ViewGroup) offers.getChildAt(1).findViewById(R.id.code_container);
		assertTrue(texts(screen), texts(screen).contains("冬季演出季活动码"));
		codes.getChildAt(0).performClick();
		settle();
		assertEquals("60", api.getStore().list("orders").get(0).get("discount").getAsString());
		assertTrue(texts(screen), texts(screen).contains("360元-60元（优惠活动）"));
	}

	@Test
	public void aDiscountWithAPageOpensItAndReturnsItsName() throws Exception {
		PayOrderActivity pay = paymentWithDiscounts(R.id.tv_spcial_sale);
		ViewGroup offers = (ViewGroup) pay.findViewById(R.id.pay_order_discount_ll);
		offers.getChildAt(2).findViewById(2).performClick();
		Intent toPage = shadowOf(pay).getNextStartedActivity();
		assertEquals(PayZhuantiActivity.class.getName(), toPage.getComponent().getClassName());
		PayZhuantiActivity screen = open(PayZhuantiActivity.class, toPage);
		WebView page = (WebView) screen.findViewById(R.id.pay_view);
		assertEquals(api.getApiUrl().replace("/router/rest", "/page/bank5103"), shadowOf(page).getLastLoadedUrl());
		assertTrue(texts(screen), texts(screen).contains("银行专享"));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1/app/spcode/ok");
		assertTrue(screen.isFinishing());
		assertEquals(PayZhuantiActivity.RESULT_SUCCESS, shadowOf(screen).getResultCode());
		assertEquals("5103", shadowOf(screen).getResultIntent().getStringExtra(PayZhuantiActivity.ACT_NAME));
	}

	@Test
	public void aWeChatSignInAnswerReachesTheLoginScreenWhoseCodeSignInIsRefused() throws Exception {
		open(UserLoginActivity.class, new Intent());
		WXEntryActivity screen = open(WXEntryActivity.class, new Intent()
				.putExtra(WXAPIFactory.EXTRA_TYPE, ConstantsAPI.COMMAND_SENDAUTH)
				.putExtra(WXAPIFactory.EXTRA_AUTH_CODE, "wx-code-1").putExtra(WXAPIFactory.EXTRA_AUTH_STATE, "none"));
		assertTrue(screen.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("wx-code-1", sent.get(sent.size() - 1).getStringExtra("AUTH_CODE"));
		assertEquals("第三方登录不可用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aCancelledOrderCanNoLongerBePaid() throws Exception {
		JsonObject o = placeOrder();
		AccountApi.cancelOrder(null, o.get("tradeno").getAsString(), new AccountApi.CancelOrderCallback() {
		});
		settle();
		assertEquals("cancel", o.get("status").getAsString());
		PayOrderActivity screen = open(PayOrderActivity.class, toPayment);
		screen.findViewById(R.id.pay_bottom_btn).performClick();
		settle();
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
