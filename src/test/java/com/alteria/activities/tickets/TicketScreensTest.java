package com.alteria.activities.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.activities.pay.ConfirmOrderActivity;
import com.alteria.activities.show.ShowDetailActivity;
import com.alteria.model.Drama;
import com.alteria.model.DramaPlayPrice;
import com.alteria.model.Theatre;
import com.alteria.support.StandInScreens;
import com.alteria.views.SeatView;
import com.android.core.util.SharedUtil;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Ticket screens on the API stand-in's sessions. */
@RunWith(RobolectricTestRunner.class)
public class TicketScreensTest extends StandInScreens {

	@Test
	public void aPickedPriceAndCountMakeTheTotal() throws Exception {
		ShowDetailActivity detail = open(ShowDetailActivity.class, new Intent().putExtra("dramaid", "1005"));
		assertTrue("a show with coming sessions can be bought", detail.findViewById(R.id.show_detail_buyticket).isEnabled());
		SelectTicketActivity screen = open(SelectTicketActivity.class, new Intent().putExtra("dramaid", "1005"));
		String shown = texts(screen);
		assertTrue(shown, shown.contains("亲子早场") && shown.contains("亲子午场") && shown.contains("￥120"));
		assertTrue("a session already played is not offered", !shown.contains("首演场"));
		GridView prices = (GridView) screen.findViewById(R.id.gv_select_price);
		prices.performItemClick(prices.getChildAt(1), 1, 1);
		screen.findViewById(R.id.iv_plus).performClick();
		assertEquals("240元", ((TextView) screen.findViewById(R.id.tv_result)).getText().toString());
		SharedUtil.setPreferStr("memberEncode", api.getStore().openSession("9001"));
		screen.findViewById(R.id.btn_next).performClick();
		assertEquals("240", shadowOf(screen).getNextStartedActivity().getStringExtra("total_price_y")); // the confirm screen's total
	}

	@Test
	public void aSeatMapSessionOpensItsAreasAndAnAreaItsSeats() throws Exception {
		SelectTicketActivity screen = open(SelectTicketActivity.class, new Intent().putExtra("dramaid", "1001"));
		assertTrue(texts(screen).contains("梧桐小剧场"));
		GridView rounds = (GridView) screen.findViewById(R.id.gv_select_date);
		rounds.performItemClick(rounds.getChildAt(0), 0, 0);
		Intent toAreas = shadowOf(screen).getNextStartedActivity();
		assertEquals(SelectAreaActivity.class.getName(), toAreas.getComponent().getClassName());

		SelectAreaActivity areas = open(SelectAreaActivity.class, toAreas);
		String shown = texts(areas);
		assertTrue(shown, shown.contains("池座") && shown.contains("楼座") && shown.contains("￥480"));
		GridView grid = (GridView) areas.findViewById(R.id.gv_area);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent toSeats = shadowOf(areas).getNextStartedActivity();
		assertEquals(SelectSeatActivity.class.getName(), toSeats.getComponent().getClassName());

		SharedUtil.setPreferStr("memberEncode", api.getStore().openSession("9001"));
		SelectSeatActivity seats = open(SelectSeatActivity.class, toSeats);
		assertTrue(texts(seats).contains("480元"));
		seats.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择座位！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCalendarListsTheDramasSessions() throws Exception {
		TicketCanlendarActivity screen = open(TicketCanlendarActivity.class, new Intent().putExtra("dramaid", "1005"));
		assertTrue(texts(screen).contains("亲子早场"));
	}

	@Test
	public void theBuyKeyOfASeatShowOpensItsTheatresAndATappedOneItsTickets() throws Exception {
		Intent next = fromTheBuyKey(1);
		assertEquals(SelectTicketsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("202", next.getStringExtra("theatre_id"));
		assertTrue(texts(open(SelectTicketsActivity.class, next)).contains("小剧场版"));
	}

	@Test
	public void theSeatTicketScreenShowsSessionsAndAreasAndAnAreaItsSeats() throws Exception {
		SelectTicketsActivity screen = open(SelectTicketsActivity.class, fromTheBuyKey(0));
		String shown = texts(screen);
		assertTrue(shown, shown.contains("周六晚场") && shown.contains("楼座") && shown.contains("480元"));
		GridView areas = (GridView) screen.findViewById(R.id.gv_area);
		areas.performItemClick(areas.getChildAt(1), 1, 1);
		Intent toSeats = shadowOf(screen).getNextStartedActivity();
		assertEquals(SelectSeatActivity1.class.getName(), toSeats.getComponent().getClassName());
		SelectSeatActivity1 seats = open(SelectSeatActivity1.class, toSeats);
		assertTrue(texts(seats), texts(seats).contains("180元") && texts(seats).contains("19:30"));
	}

	@Test
	public void theSeatTicketScreenShowsItsAreasAgainWhenRecreated() throws Exception {
		Intent intent = fromTheBuyKey(0).setClass(RuntimeEnvironment.getApplication(), SelectTicketsActivity.class);
		ActivityController<SelectTicketsActivity> screen = Robolectric.buildActivity(SelectTicketsActivity.class, intent).setup();
		settle();
		screen.recreate();
		settle();
		assertTrue(texts(screen.get()), texts(screen.get()).contains("楼座"));
	}

	@Test
	public void aSessionTappedOnTheRecreatedSessionListOpensItsPrices() throws Exception {
		Drama drama = bearsWinterOnTheSessionList();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectTicketsActivity.class).putExtra("drama", drama).putExtra("theatre_id", "202");
		ActivityController<SelectTicketsActivity> screen = Robolectric.buildActivity(SelectTicketsActivity.class, intent).setup();
		settle();
		screen.recreate();
		settle();
		ListView sessions = (ListView) screen.get().findViewById(R.id.expandablelistview);
		sessions.performItemClick(null, sessions.getHeaderViewsCount() + 1, 1);
		settle();
		assertTrue(texts(screen.get()), texts(screen.get()).contains("亲子午场"));
	}

	@Test
	public void aSoldOutPriceTappedIsNotTheOneOrdered() throws Exception {
		SharedUtil.setPreferStr("memberEncode", api.getStore().openSession("9001"));
		Drama drama = bearsWinterOnTheSessionList();
		SelectTicketsActivity screen = open(SelectTicketsActivity.class, new Intent().putExtra("drama", drama).putExtra("theatre_id", "202"));
		ListView sessions = (ListView) screen.findViewById(R.id.expandablelistview);
		sessions.performItemClick(null, sessions.getHeaderViewsCount() + 1, 1); // 亲子午场, whose 60 yuan price is sold out
		settle();
		ViewGroup grid = (ViewGroup) screen.findViewById(R.id.mygridview);
		grid.getChildAt(1).findViewById(R.id.price_rl).performClick();
		ShadowDialog.getLatestDialog().dismiss(); // its reserve dialog
		screen.findViewById(R.id.next).performClick();
		DramaPlayPrice ordered = (DramaPlayPrice) shadowOf(screen).getNextStartedActivity().getSerializableExtra("prices");
		assertEquals("120", ordered.price);
	}

	@Test
	public void seatsPickedOnTheAreaTabsSeatMapAreOrdered() throws Exception {
		SharedUtil.setPreferStr("memberEncode", api.getStore().openSession("9001"));
		SelectTicketsActivity screen = open(SelectTicketsActivity.class, fromTheBuyKey(0));
		GridView areas = (GridView) screen.findViewById(R.id.gv_area);
		areas.performItemClick(areas.getChildAt(1), 1, 1);
		SelectSeatActivity1 seats = open(SelectSeatActivity1.class, shadowOf(screen).getNextStartedActivity());
		Object map = seats.getSupportFragmentManager().findFragmentByTag("SelectSeatTag");
		tapSeat(map, 1, 1); // zooms in
		tapSeat(map, 2, 5);
		tapSeat(map, 2, 6);
		seats.findViewById(R.id.btn_next).performClick();
		Intent toConfirm = shadowOf(seats).getNextStartedActivity();
		assertEquals("2:5,2:6", toConfirm.getStringExtra("seatlabel"));
		JsonObject order = confirm(toConfirm);
		assertEquals("2", order.get("areaid").getAsString());
		assertEquals("360", order.get("totalAmount").getAsString());
	}

	@Test
	public void theTicketPagesShowEachTheatresSessions() throws Exception {
		Drama drama = new Drama();
		drama.dramaid = "1001";
		drama.dramaname = "雾中灯塔";
		drama.openSeat = "0";
		NewSelectTicketActivity screen = open(NewSelectTicketActivity.class, new Intent().putExtra("dramaid", "1001")
				.putExtra("theatre_list", theatres()).putExtra("click_position", 1).putExtra("drama", drama));
		assertTrue(texts(screen), texts(screen).contains("小剧场版"));
	}

	/** The seat screen of the first area of a session (index in the list of 1001's sessions), as a member. */
	private SelectSeatActivity seatMap(int round) throws Exception {
		SharedUtil.setPreferStr("memberEncode", api.getStore().openSession("9001"));
		SelectTicketActivity screen = open(SelectTicketActivity.class, new Intent().putExtra("dramaid", "1001"));
		GridView rounds = (GridView) screen.findViewById(R.id.gv_select_date);
		rounds.performItemClick(rounds.getChildAt(round), round, round);
		SelectAreaActivity areas = open(SelectAreaActivity.class, shadowOf(screen).getNextStartedActivity());
		GridView grid = (GridView) areas.findViewById(R.id.gv_area);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		SelectSeatActivity seats = open(SelectSeatActivity.class, shadowOf(areas).getNextStartedActivity());
		tapSeat(seats, 1, 1); // the first tap zooms the map in to full-size seats
		return seats;
	}

	/** Taps the seat of a row and column (from 1) of the zoomed-in seat map, where the map draws it. */
	private void tapSeat(Object screen, int row, int column) throws Exception {
		Field f = screen.getClass().getDeclaredField("seatView");
		f.setAccessible(true);
		SeatView seats = (SeatView) f.get(screen);
		seats.draw(new Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)));
		float x = (column - 0.5f) * SeatView.SEAT_WIDTH_HEIGHT;
		float y = (row - 0.5f) * SeatView.SEAT_WIDTH_HEIGHT;
		long t = SystemClock.uptimeMillis();
		seats.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		seats.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** Confirms the seats a seat screen hands on, with a mobile number; the order the stand-in then holds. */
	private JsonObject confirm(Intent toConfirm) throws Exception {
		ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, toConfirm);
		((EditText) confirm.findViewById(R.id.et_number)).setText("13800000001");
		confirm.findViewById(R.id.btn_pay).performClick();
		settle();
		return api.getStore().list("orders").get(0);
	}

	private static String chosen(SelectSeatActivity screen) {
		return ((TextView) screen.findViewById(R.id.tv_select_seat)).getText().toString();
	}

	@Test
	public void confirmedSeatsMakeAnOrderAndAreTakenOnTheSeatMap() throws Exception {
		SelectSeatActivity seats = seatMap(0);
		tapSeat(seats, 1, 2);
		tapSeat(seats, 1, 3);
		assertEquals("1排2座,1排3座", chosen(seats));
		seats.findViewById(R.id.btn_next).performClick();
		JsonObject order = confirm(shadowOf(seats).getNextStartedActivity());
		assertEquals("1:2,1:3", order.get("seats").getAsString());
		assertEquals("960", order.get("totalAmount").getAsString());

		SelectSeatActivity again = open(SelectSeatActivity.class, seats.getIntent());
		tapSeat(again, 1, 1);
		tapSeat(again, 1, 2);
		tapSeat(again, 1, 3);
		assertEquals("the ordered seats are taken", "", chosen(again));
		tapSeat(again, 1, 4);
		assertEquals("1排4座", chosen(again));
	}

	@Test
	public void noMoreSeatsThanTheMostOneOrderTakes() throws Exception {
		SelectSeatActivity seats = seatMap(0);
		for (int column : new int[] {1, 2, 3, 4, 6, 7, 8}) {
			tapSeat(seats, 2, column);
		}
		assertEquals("2排1座,2排2座,2排3座,2排4座,2排6座,2排7座", chosen(seats));
		assertTrue(shownMessage().contains("每次最多可选6个座位"));
	}

	@Test
	public void publicBenefitSeatsAreNotMixedWithOthers() throws Exception {
		SelectSeatActivity seats = seatMap(1); // its 280 price (row 3) is a public-benefit price
		tapSeat(seats, 3, 1);
		tapSeat(seats, 1, 1);
		assertEquals("3排1座", chosen(seats));
		assertTrue(shownMessage().contains("您已经选择了公益票，不能选择非公益票"));
	}

	private static String shownMessage() throws Exception {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void aSoldOutPriceTakesARegistrationForTickets() throws Exception {
		SharedUtil.setPreferStr("memberEncode", api.getStore().openSession("9001"));
		SelectTicketActivity screen = open(SelectTicketActivity.class, new Intent().putExtra("dramaid", "1005"));
		GridView rounds = (GridView) screen.findViewById(R.id.gv_select_date);
		rounds.performItemClick(rounds.getChildAt(1), 1, 1);
		settle();
		GridView prices = (GridView) screen.findViewById(R.id.gv_select_price);
		prices.performItemClick(prices.getChildAt(1), 1, 1);
		Dialog reserve = ShadowDialog.getLatestDialog();
		EditText phone = (EditText) reserve.findViewById(R.id.phone_num);
		phone.setText("1380000");
		reserve.findViewById(R.id.submit).performClick();
		settle();
		assertTrue("a malformed number is refused", api.getStore().list("sellOutRegistrations").isEmpty());

		phone.setText("13800000001");
		reserve.findViewById(R.id.submit).performClick();
		settle();
		List<JsonObject> wishes = api.getStore().list("sellOutRegistrations");
		assertEquals(1, wishes.size());
		assertEquals("92", wishes.get(0).get("priceid").getAsString());
		assertEquals("13800000001", wishes.get(0).get("mobile").getAsString());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	/** What the theatre list, opened by the buy key of the seat show 1001's detail page, hands on for a theatre tapped. */
	/** 小熊的冬天 without seat maps or calendar: SelectTicketsActivity lists its sessions in a DramaPlayMonthFragment. */
	private static Drama bearsWinterOnTheSessionList() {
		Drama drama = new Drama();
		drama.dramaid = "1005";
		drama.dramaname = "小熊的冬天";
		drama.openSeat = "0";
		drama.showCal = "N";
		return drama;
	}

	private Intent fromTheBuyKey(int theatre) throws Exception {
		ShowDetailActivity detail = open(ShowDetailActivity.class, new Intent().putExtra("dramaid", "1001"));
		detail.findViewById(R.id.show_detail_buyticket).performClick();
		TheatreListActivity screen = open(TheatreListActivity.class, shadowOf(detail).getNextStartedActivity());
		String shown = texts(screen);
		assertTrue(shown, shown.contains("江畔大剧院|") && shown.contains("8.8|") && shown.contains("8.2|"));
		ListView list = (ListView) screen.findViewById(R.id.lv_theatre);
		list.performItemClick(list.getChildAt(theatre), theatre, theatre);
		return shadowOf(screen).getNextStartedActivity();
	}

	private static ArrayList<Theatre> theatres() {
		ArrayList<Theatre> l = new ArrayList<Theatre>();
		for (String[] t : new String[][] {{"201", "江畔大剧院"}, {"202", "梧桐小剧场"}}) {
			Theatre theatre = new Theatre();
			theatre.theatreid = t[0];
			theatre.theatrename = t[1];
			l.add(theatre);
		}
		return l;
	}
}
