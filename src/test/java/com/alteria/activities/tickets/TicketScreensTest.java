package com.alteria.activities.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.Drama;
import com.alteria.model.Theatre;
import com.alteria.support.StandInScreens;
import com.android.core.util.SharedUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Ticket screens on the API stand-in's sessions. */
@RunWith(RobolectricTestRunner.class)
public class TicketScreensTest extends StandInScreens {

	@Test
	public void aPickedPriceAndCountMakeTheTotal() throws Exception {
		SelectTicketActivity screen = open(SelectTicketActivity.class, new Intent().putExtra("dramaid", "1005"));
		String shown = texts(screen);
		assertTrue(shown, shown.contains("亲子早场") && shown.contains("亲子午场") && shown.contains("￥120"));
		assertTrue("a session already played is not offered", !shown.contains("首演场"));
		GridView prices = (GridView) screen.findViewById(R.id.gv_select_price);
		prices.performItemClick(prices.getChildAt(1), 1, 1);
		screen.findViewById(R.id.iv_plus).performClick();
		assertEquals("240元", ((TextView) screen.findViewById(R.id.tv_result)).getText().toString());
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
	public void aTheatreTappedInTheListOpensItsTickets() throws Exception {
		Drama drama = new Drama();
		drama.dramaid = "1001";
		drama.dramaname = "雾中灯塔";
		drama.openSeat = "1";
		TheatreListActivity screen = open(TheatreListActivity.class, new Intent().putExtra("dramaid", "1001")
				.putExtra("theatre_list", theatres()).putExtra("drama", drama).putExtra("theatre_title", "雾中灯塔"));
		assertTrue(texts(screen).contains("梧桐小剧场"));
		ListView list = (ListView) screen.findViewById(R.id.lv_theatre);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(SelectTicketsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("202", next.getStringExtra("theatre_id"));
	}

	@Test
	public void theSeatTicketScreenShowsSessionsAndAreasAndAnAreaItsSeats() throws Exception {
		Drama drama = new Drama();
		drama.dramaid = "1001";
		drama.dramaname = "雾中灯塔";
		drama.openSeat = "1";
		drama.showCal = "N";
		SelectTicketsActivity screen = open(SelectTicketsActivity.class, new Intent().putExtra("dramaid", "1001")
				.putExtra("theatre_id", "201").putExtra("theatre_list", theatres()).putExtra("drama", drama));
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
	public void theTicketPagesShowEachTheatresSessions() throws Exception {
		Drama drama = new Drama();
		drama.dramaid = "1001";
		drama.dramaname = "雾中灯塔";
		drama.openSeat = "0";
		NewSelectTicketActivity screen = open(NewSelectTicketActivity.class, new Intent().putExtra("dramaid", "1001")
				.putExtra("theatre_list", theatres()).putExtra("click_position", 1).putExtra("drama", drama));
		assertTrue(texts(screen), texts(screen).contains("小剧场版"));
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
