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

import com.alteria.R;
import com.alteria.activities.usercenter.OrderDetailActivity;
import com.alteria.model.DramaPlayItem;
import com.alteria.model.DramaPlayPrice;
import com.alteria.model.Order;
import com.alteria.model.PointCard;
import com.alteria.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.alteria.support.StandInScreens;
import com.android.core.util.SharedUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountApi;
import unnamed.CashApi;
import unnamed.OrderApi;
import unnamed.TencentBankListFeed;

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
	}

	@Test
	public void thePaymentScreenShowsTheOrdersDueAndPayMethods() throws Exception {
		placeOrder();
		PayOrderActivity screen = open(PayOrderActivity.class, toPayment);
		String shown = texts(screen);
		assertTrue(shown, shown.contains("360"));
		assertTrue(shown, shown.contains("支付宝"));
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
		PayOrderActivity screen = open(PayOrderActivity.class, toPayment);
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
		PayOrderActivity pay = open(PayOrderActivity.class, toPayment);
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
		assertTrue(texts(screen), texts(screen).contains("357元"));
	}

	@Test
	public void aWeChatPayCallbackWithAFailureLeavesThePaymentOpen() throws Exception {
		JsonObject o = placeOrder();
		PayOrderActivity pay = open(PayOrderActivity.class, toPayment);
		WXPayEntryActivity screen = open(WXPayEntryActivity.class, new Intent());
		screen.onResp(new BaseResp() {
			{
				errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
			}

			@Override
			public int getType() {
				return ConstantsAPI.COMMAND_PAY_BY_WX;
			}
		});
		settle();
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
	public void aPaidGoodsOrderShowsItsQuantityAndAmount() throws Exception {
		JsonObject o = placeOrder();
		o.addProperty("status", "paid");
		GoodsSuccessActivity screen = open(GoodsSuccessActivity.class,
				new Intent().putExtra("order", (Order) toPayment.getSerializableExtra("order")));
		String shown = texts(screen);
		assertTrue(shown, shown.contains("360"));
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
