package com.alteria.activities.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alteria.R;
import com.alteria.support.StandInScreens;
import com.android.core.util.SharedUtil;
import com.google.gson.JsonObject;

import java.util.List;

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
		List<JsonObject> saved = api.getStore().list("addresses");
		assertEquals(1, saved.size());
		assertEquals("310000", saved.get(0).get("provincecode").getAsString());
		assertEquals("310100", saved.get(0).get("citycode").getAsString());
		assertEquals("310104", saved.get(0).get("countycode").getAsString());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anAddressWithoutANameIsRefused() throws Exception {
		UserAddressAddActivity screen = open(UserAddressAddActivity.class, new Intent());
		((EditText) screen.findViewById(R.id.address_add_et_num)).setText("13800000001");
		screen.findViewById(R.id.address_add_bt_save).performClick();
		settle();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		assertTrue(api.getStore().list("addresses").isEmpty());
	}

	@Test
	public void theAddressListMakesATappedAddressTheDefault() throws Exception {
		JsonObject first = address("阿青", "1");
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
		UserTicketActKeyActivity screen = open(UserTicketActKeyActivity.class, new Intent());
		assertTrue(texts(screen).contains("票券号 : D20001"));
		((EditText) screen.findViewById(R.id.tv_ticket_actkey)).setText("APASS30001");
		screen.findViewById(R.id.btn_bind).performClick();
		settle();
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("9001", api.getStore().find("cards", "cardno", "A30001").get("memberid").getAsString());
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
