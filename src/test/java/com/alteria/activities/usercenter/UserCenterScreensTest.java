package com.alteria.activities.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alteria.R;
import com.alteria.activities.pay.PayOrderActivity;
import com.alteria.model.Order;
import com.alteria.views.SimpleMonthView;
import com.alteria.support.StandInScreens;
import com.android.core.util.SharedUtil;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import unnamed.OrderApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** User-center screens on the API stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterScreensTest extends StandInScreens {

	@Before
	public void signIn() {
		SharedUtil.setPreferStr("memberEncode", api.getStore().openSession("9001"));
	}

	@Test
	public void anAddressPickedFromTheRegionListsIsSaved() throws Exception {
		UserAddressAddActivity screen = open(UserAddressAddActivity.class, new Intent());
		((EditText) screen.findViewById(R.id.address_add_et_name)).setText("阿青");
		((EditText) screen.findViewById(R.id.address_add_et_num)).setText("13800000001");
		((EditText) screen.findViewById(R.id.address_add_et_address)).setText("淮海中路1号");
		pick(screen, R.id.address_add_ll_province, 0);
		pick(screen, R.id.address_add_ll_city, 0);
		pick(screen, R.id.address_add_ll_county, 1);
		screen.findViewById(R.id.address_add_bt_save).performClick();
		settle();
		JsonObject saved = api.getStore().find("addresses", "realname", "阿青");
		assertEquals("310000", saved.get("provincecode").getAsString());
		assertEquals("310100", saved.get("citycode").getAsString());
		assertEquals("310104", saved.get("countycode").getAsString());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anAddressWithoutANameIsRefused() throws Exception {
		UserAddressAddActivity screen = open(UserAddressAddActivity.class, new Intent());
		((EditText) screen.findViewById(R.id.address_add_et_num)).setText("13800000001");
		screen.findViewById(R.id.address_add_bt_save).performClick();
		settle();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		assertEquals(1, api.getStore().list("addresses").size()); // the member's address of the data alone
	}

	@Test
	public void theAddressListMakesATappedAddressTheDefault() throws Exception {
		JsonObject first = api.getStore().find("addresses", "addressid", "8001"); // the member's default of the data
		JsonObject second = address("阿青的朋友", "0");
		UserAddressActivity screen = open(UserAddressActivity.class, new Intent());
		assertTrue(texts(screen).contains("阿青的朋友"));
		ListView list = (ListView) screen.findViewById(R.id.address_listview);
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		list.getChildAt(1).findViewById(R.id.address_item_ll_default).performClick();
		settle();
		assertEquals("0", first.get("defaultAddress").getAsString());
		assertEquals("1", second.get("defaultAddress").getAsString());
	}

	@Test
	public void aTicketCardIsBoundByItsPassword() throws Exception {
		api.getStore().find("cards", "cardno", "A30001").addProperty("name", "话剧兑换券&节目单");
		UserTicketActKeyActivity screen = open(UserTicketActKeyActivity.class, new Intent());
		assertTrue(texts(screen).contains("票券号 : D20001"));
		((EditText) screen.findViewById(R.id.tv_ticket_actkey)).setText("APASS30001");
		screen.findViewById(R.id.btn_bind).performClick();
		settle();
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("9001", api.getStore().find("cards", "cardno", "A30001").get("memberid").getAsString());
		settle();
		assertTrue(texts(screen), texts(screen).contains("话剧兑换券&节目单")); // its text comes in parts around the '&'
	}

	@Test
	public void anExpiredTicketCardIsNotBound() throws Exception {
		UserTicketActKeyActivity screen = open(UserTicketActKeyActivity.class, new Intent());
		((EditText) screen.findViewById(R.id.tv_ticket_actkey)).setText("DPASS20003");
		screen.findViewById(R.id.btn_bind).performClick();
		settle();
		assertEquals("该券已过期", ShadowToast.getTextOfLatestToast());
		assertEquals("", api.getStore().find("cards", "cardno", "D20003").get("memberid").getAsString());
	}

	@Test
	public void footprintsListTheShowsMarkedSeenUnderTheirYear() throws Exception {
		mark("scans", "1002", "2026-11-05 20:00:00");
		String shown = texts(open(UserViewOfFootprintsActivity.class, new Intent()));
		assertTrue(shown, shown.contains("纸飞机"));
		assertTrue(shown, shown.contains("11-05"));
	}

	@Test
	public void theWishListShowsTheCollectedShows() throws Exception {
		mark("collections", "1001", "2026-11-06 10:00:00");
		String shown = texts(open(UserViewOfWishActivity.class, new Intent()));
		assertTrue(shown, shown.contains("雾中灯塔"));
	}

	@Test
	public void theOrderListShowsTheMembersOrders() throws Exception {
		JsonObject o = new JsonObject();
		o.addProperty("tradeno", "T900101");
		o.addProperty("memberid", "9001");
		o.addProperty("dramaid", "1002");
		o.addProperty("quantity", "2");
		o.addProperty("amount", "360");
		o.addProperty("status", "new");
		o.addProperty("addtime", "2026-11-05 20:00:00");
		api.getStore().add("orders", null, o);
		String shown = texts(open(UserOrderActivity.class, new Intent()));
		assertTrue(shown, shown.contains("订单号：T900101"));
		assertTrue(shown, shown.contains("纸飞机"));
	}

	// ---- one order: detail, e-tickets, express, reservations ----

	@Test
	public void anOrderTappedInTheListOpensItsDetail() throws Exception {
		order("T900201", "new", "A", "7001", 2, 280);
		UserOrderActivity list = open(UserOrderActivity.class, new Intent());
		((PullToRefreshListView) list.findViewById(R.id.lv_myorder)).getRefreshableView().performItemClick(null, 1, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		String shown = texts(open(OrderDetailActivity.class, next));
		for (String part : new String[] {"T900201", "等待支付", "雾中灯塔", "周六晚场", "280", "560", "江畔大剧院"}) {
			assertTrue(shown, shown.contains(part));
		}
	}

	@Test
	public void anUnpaidOrderIsCancelledFromItsDetail() throws Exception {
		JsonObject o = order("T900202", "new", "A", "7001", 1, 280);
		OrderDetailActivity screen = open(OrderDetailActivity.class, new Intent().putExtra("tradeNo", "T900202").putExtra("position", 3));
		screen.findViewById(R.id.order_detail_tv_cancel).performClick();
		settle();
		assertEquals("cancel", o.get("status").getAsString());
		assertEquals(16386, shadowOf(screen).getResultCode());
		assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("position", -1));
	}

	@Test
	public void theBuyKeyOfAnUnpaidOrderOpensPayment() throws Exception {
		order("T900203", "new", "A", "7001", 1, 280);
		OrderDetailActivity screen = open(OrderDetailActivity.class, new Intent().putExtra("tradeNo", "T900203"));
		screen.findViewById(R.id.order_detail_bt_buy).performClick();
		settle();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(PayOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("T900203", ((Order) next.getSerializableExtra("order")).tradeNo);
	}

	@Test
	public void aPaidExpressOrderShowsItsDeliveryAndTracking() throws Exception {
		JsonObject a = new JsonObject();
		a.addProperty("addressid", "");
		a.addProperty("memberid", "9001");
		a.addProperty("realname", "阿青");
		a.addProperty("mobile", "13800000001");
		a.addProperty("address", "淮海中路1号");
		api.getStore().add("addresses", "addressid", a);
		JsonObject o = order("T900301", "paid", "E", "7001", 1, 480);
		o.addProperty("addressid", a.get("addressid").getAsString());
		String shown = texts(open(OrderDetailActivity.class, new Intent().putExtra("tradeNo", "T900301")));
		for (String part : new String[] {"支付成功", "快递", "淮海中路1号", "顺丰速运", "SF1029384756", "快递员正在派送"}) {
			assertTrue(shown, shown.contains(part));
		}
	}

	@Test
	public void aPaidOrderShowsItsTicketCodesInTheOtherDetailScreen() throws Exception {
		order("T900204", "paid", "C", "7001", 2, 280);
		String shown = texts(open(UserOrderDetailActivity.class, new Intent().putExtra("tradeNo", "T900204")));
		assertTrue(shown, shown.contains("雾中灯塔"));
		assertTrue(shown, shown.replace(" ", "").contains("90020401"));
	}

	@Test
	public void theETicketScreenListsTheOrdersTicketCodes() throws Exception {
		order("T900205", "paid", "C", "7001", 2, 280);
		Order paid = new Order();
		paid.tradeNo = "T900205";
		paid.dramaname = "雾中灯塔";
		UserETicketActivity screen = open(UserETicketActivity.class, new Intent().putExtra("order", paid));
		layout(((PullToRefreshListView) screen.findViewById(R.id.lv_e_ticket)).getRefreshableView());
		String shown = texts(screen).replace(" ", "");
		assertTrue(shown, shown.contains("90020501"));
		assertTrue(shown, shown.contains("90020502"));
	}

	@Test
	public void theExpressScreenShowsTheOrdersTracking() throws Exception {
		order("T900301", "paid", "E", "7001", 1, 480);
		final Order[] got = new Order[1];
		OrderApi.getOrderDetail("T900301", null, new OrderApi.OrderDetailCallback() {
			@Override
			public void onGetOrderDetailSuccess(Order order) {
				got[0] = order;
			}

			@Override
			public void onGetOrderDetailFailed(String reason) {
			}

			@Override
			public void onGetOrderDetailStart() {
			}
		});
		settle();
		String shown = texts(open(ExpressMessageActivity.class, new Intent().putExtra("order_express_msg", got[0])));
		for (String part : new String[] {"快递公司： 顺丰速运", "快递单号： SF1029384756", "快件已到达转运中心"}) {
			assertTrue(shown, shown.contains(part));
		}
	}

	@Test
	public void ticketsPickedForAReservationGoToTheCalendar() throws Exception {
		order("T900401", "paid", "A", "7003", 2, 180);
		ReserveDPActivity screen = open(ReserveDPActivity.class, new Intent().putExtra("order", reservable("T900401")));
		ListView list = (ListView) screen.findViewById(R.id.reserve_select_time_lv);
		layout(list);
		assertTrue(texts(screen).contains("序列号：90040102"));
		list.getChildAt(1).performClick();
		screen.findViewById(R.id.reserve_select_time_bt).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ReserveCalendarActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("90040102", next.getStringExtra("serialNums"));
		assertEquals("7003", next.getStringExtra("dpid"));
	}

	@Test
	public void aReservationWithoutTicketsIsRefused() throws Exception {
		order("T900402", "paid", "A", "7003", 1, 180);
		ReserveDPActivity screen = open(ReserveDPActivity.class, new Intent().putExtra("order", reservable("T900402")));
		screen.findViewById(R.id.reserve_select_time_bt).performClick();
		assertEquals("请选择需要预约的场次", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aDayTappedInTheCalendarOpensItsTimes() throws Exception {
		ReserveCalendarActivity screen = open(ReserveCalendarActivity.class, new Intent().putExtra("dpid", "7003")
				.putExtra("num", 1).putExtra("serialNums", "90040101").putExtra("tradeNo", "T900401"));
		View month = find(screen.findViewById(R.id.pickerView), SimpleMonthView.class);
		tapDay((SimpleMonthView) month, java.time.LocalDate.parse(slotDay("7301")).getDayOfMonth());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ReserveTimeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(slotDay("7301"), next.getStringExtra("reservedate"));
	}

	@Test
	public void aTimePickedBooksTheTickets() throws Exception {
		ReserveTimeActivity screen = bookFirstTime("T900403", slotDay("7301"));
		assertTrue(texts(screen).contains("14:00 -- 16:00"));
		assertEquals(2, api.getStore().list("reservations").size());
		assertEquals("7301", api.getStore().list("reservations").get(0).get("reserveid").getAsString());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ReserveSuccessActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(slotDay("7301") + " 10:00-12:00", next.getStringExtra("time"));
	}

	@Test
	public void aFullTimeIsNotBooked() throws Exception {
		ReserveTimeActivity screen = bookFirstTime("T900404", slotDay("7304"));
		assertTrue(api.getStore().list("reservations").isEmpty());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void theReservationFeedbackListsTheTicketsAndLeadsToTheOrders() throws Exception {
		ReserveSuccessActivity screen = open(ReserveSuccessActivity.class, new Intent().putExtra("serialNums", "90040301,90040302")
				.putExtra("title", "雾中灯塔").putExtra("dpName", "小剧场版").putExtra("time", "2027-01-08 10:00-12:00"));
		String shown = texts(screen);
		assertTrue(shown, shown.contains("90040302") && shown.contains("2027-01-08 10:00-12:00"));
		screen.findViewById(R.id.reserve_success_bt).performClick();
		assertEquals(UserOrderActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theWalletShowsTheMembersCoinsAndBalance() throws Exception {
		JsonObject me = api.getStore().find("users", "memberid", "9001");
		String shown = texts(open(UserWalletActivity.class, new Intent().putExtra("wabi", me.get("wabi").getAsString())
				.putExtra("blance", me.get("balance").getAsString())));
		assertTrue(shown, shown.contains("35个") && shown.contains("260元"));
	}

	/** An order of a session as the order calls write it. */
	private JsonObject order(String tradeno, String status, String take, String dpid, int quantity, int unit) {
		JsonObject play = api.getStore().find("plays", "dpid", dpid);
		JsonObject drama = api.getStore().find("dramas", "dramaid", play.get("dramaid").getAsString());
		JsonObject o = new JsonObject();
		o.addProperty("orderid", tradeno.substring(1));
		o.addProperty("tradeno", tradeno);
		o.addProperty("memberid", "9001");
		o.addProperty("ordertype", "drama");
		o.addProperty("status", status);
		o.addProperty("dpid", dpid);
		o.addProperty("dramaid", drama.get("dramaid").getAsString());
		o.addProperty("dramaname", drama.get("dramaname").getAsString());
		o.addProperty("dramalogo", drama.get("logo").getAsString());
		o.addProperty("theatreid", play.get("theatreid").getAsString());
		o.addProperty("theatrename", api.getStore().find("theatres", "theatreid", play.get("theatreid").getAsString()).get("theatrename").getAsString());
		o.addProperty("playtime", play.get("playtime").getAsString());
		o.addProperty("quantity", String.valueOf(quantity));
		o.addProperty("unitprice", String.valueOf(unit));
		o.addProperty("totalAmount", String.valueOf(quantity * unit));
		o.addProperty("amount", String.valueOf(quantity * unit));
		o.addProperty("takemethod", take);
		o.addProperty("mobile", "13800000001");
		o.addProperty("paymethod", "paid".equals(status) ? "balance" : "");
		o.addProperty("addtime", "2026-12-01 10:00:00");
		o.addProperty("created", String.valueOf(System.currentTimeMillis()));
		return api.getStore().add("orders", null, o);
	}

	/** The order as the reservation screens get it. */
	private static Order reservable(String tradeno) {
		Order o = new Order();
		o.tradeNo = tradeno;
		o.dramaname = "雾中灯塔";
		return o;
	}

	/** Orders two tickets of session 7003, opens the times of a date for them and books the first time. */
	/** The day of a reservation slot of the data, as the stand-in moved it to today. */
	private String slotDay(String reserveid) {
		return api.getStore().find("reserveTimes", "reserveid", reserveid).get("date").getAsString();
	}

	private ReserveTimeActivity bookFirstTime(String tradeno, String date) throws Exception {
		order(tradeno, "paid", "A", "7003", 2, 180);
		String serials = tradeno.substring(1) + "01," + tradeno.substring(1) + "02";
		ReserveTimeActivity screen = open(ReserveTimeActivity.class, new Intent().putExtra("dpid", "7003")
				.putExtra("reservedate", date).putExtra("serialNums", serials).putExtra("tradeNo", tradeno)
				.putExtra("title", "雾中灯塔").putExtra("dpName", "小剧场版"));
		ListView list = (ListView) screen.findViewById(R.id.reserve_time_lv);
		layout(list);
		list.getChildAt(0).performClick();
		screen.findViewById(R.id.reserve_time_bt).performClick();
		settle();
		return screen;
	}

	private static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 2000);
	}

	private static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Touches the month view where it draws the given day. */
	private void tapDay(SimpleMonthView month, int day) throws Exception {
		layout(month);
		for (int y = 0; y < month.getHeight(); y += 4) {
			for (int x = 0; x < month.getWidth(); x += 4) {
				com.alteria.model.CalendarDay d = month.getDayFromLocation(x, y);
				if (d != null && d.day == day) {
					long t = SystemClock.uptimeMillis();
					month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
					month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
					settle();
					return;
				}
			}
		}
		throw new AssertionError("day " + day + " not drawn");
	}

	private void mark(String kind, String dramaid, String addtime) {
		JsonObject m = new JsonObject();
		m.addProperty("memberid", "9001");
		m.addProperty("relatedid", dramaid);
		m.addProperty("tag", "drama");
		m.addProperty("addtime", addtime);
		api.getStore().add(kind, null, m);
	}

	/** Taps a region field and picks a row of the list dialog it opens. */
	private void pick(UserAddressAddActivity screen, int field, int row) throws Exception {
		screen.findViewById(field).performClick();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.address_dialog_listview);
		list.performItemClick(null, row, 0);
		settle();
	}

	private JsonObject address(String name, String isDefault) {
		JsonObject a = new JsonObject();
		a.addProperty("addressid", "");
		a.addProperty("memberid", "9001");
		a.addProperty("realname", name);
		a.addProperty("mobile", "13800000001");
		a.addProperty("provincecode", "310000");
		a.addProperty("citycode", "310100");
		a.addProperty("address", "淮海中路1号");
		a.addProperty("defaultAddress", isDefault);
		return api.getStore().add("addresses", "addressid", a);
	}
}
