package com.alteria.activities.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alteria.R;
import com.alteria.activities.usercenter.OrderDetailActivity;
import com.alteria.model.DramaPlayItem;
import com.alteria.model.DramaPlayPrice;
import com.alteria.model.Order;
import com.alteria.model.PointCard;
import com.alteria.support.StandInScreens;
import com.android.core.util.SharedUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;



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
}
