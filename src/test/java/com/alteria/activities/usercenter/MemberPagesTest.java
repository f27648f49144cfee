package com.alteria.activities.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alteria.R;
import com.alteria.activities.show.ShowDetailActivity;
import com.alteria.database.service.WalaDraftDao;
import com.alteria.model.Comment;
import com.alteria.support.StandInScreens;
import com.android.core.util.SharedUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The user-center screens of drafts, follows, online service and the rest. */
@RunWith(RobolectricTestRunner.class)
public class MemberPagesTest extends StandInScreens {

	@Before
	public void signIn() {
		SharedUtil.setPreferStr("memberEncode", api.getStore().openSession("9001"));
		SharedUtil.setPreferStr("memberID", "9001");
	}

	@Test
	public void aSavedDraftIsListedAndDeleted() throws Exception {
		WalaDraftDao drafts = WalaDraftDao.getInstance(RuntimeEnvironment.getApplication());
		drafts.save(draft("1001", "灯塔那场戏还没写完"));
		UserDraftsActivity screen = open(UserDraftsActivity.class, new Intent());
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.user_drafts_lv);
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		assertTrue(texts(screen), texts(screen).contains("灯塔那场戏还没写完"));
		list.getChildAt(0).findViewById(R.id.draft_item_tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
		assertTrue(drafts.getAllListComment("9001").isEmpty());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_user_no_wish).getVisibility());
	}

	@Test
	public void aDraftsShowLinkOpensTheShow() throws Exception {
		WalaDraftDao.getInstance(RuntimeEnvironment.getApplication()).save(draft("1002", "纸飞机观后"));
		UserDraftsActivity screen = open(UserDraftsActivity.class, new Intent());
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.user_drafts_lv);
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		list.getChildAt(0).findViewById(R.id.draft_item_tv_drama).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShowDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1002", next.getStringExtra("dramaid"));
	}

	@Test
	public void theFollowTabsListCollectedActivitiesAndLikedNews() throws Exception {
		collect("activity", "402");
		JsonObject like = new JsonObject();
		like.addProperty("tipid", "");
		like.addProperty("newsid", "505");
		like.addProperty("memberid", "9001");
		api.getStore().add("newsTips", "tipid", like);
		UserFollowActivity screen = open(UserFollowActivity.class, new Intent());
		assertTrue(texts(screen), texts(screen).contains("音乐剧唱段工作坊"));
		screen.findViewById(R.id.follow_tab_news).performClick();
		settle();
		assertTrue(texts(screen), texts(screen).contains("雾中灯塔 主创访谈"));
	}

	@Test
	public void aMessageTypedToTheOnlineServiceIsListed() throws Exception {
		ServiceOnlineActivity screen = open(ServiceOnlineActivity.class, new Intent());
		((EditText) screen.findViewById(R.id.et_sendmessage)).setText("请问退票怎么办");
		screen.findViewById(R.id.btn_send).performClick();
		settle();
		assertTrue(texts(screen), texts(screen).contains("请问退票怎么办"));
		assertEquals("", ((EditText) screen.findViewById(R.id.et_sendmessage)).getText().toString());
	}

	@Test
	public void aChatPictureIsShownBigAndATapClosesIt() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat.png");
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShowBigImageActivity screen = open(ShowBigImageActivity.class, new Intent().setData(Uri.fromFile(file)));
		ImageView image = (ImageView) screen.findViewById(R.id.image);
		assertNotNull(image.getDrawable());
		image.performClick();
		assertTrue(screen.isFinishing());
	}

	private void collect(String tag, String relatedid) {
		JsonObject m = new JsonObject();
		m.addProperty("memberid", "9001");
		m.addProperty("relatedid", relatedid);
		m.addProperty("tag", tag);
		m.addProperty("addtime", "2026-11-06 10:00:00");
		api.getStore().add("collections", null, m);
	}

	private static Comment draft(String dramaid, String body) {
		Comment c = new Comment();
		c.memberid = "9001";
		c.relateid = dramaid;
		c.tag = "drama";
		c.body = body;
		c.addtime = System.currentTimeMillis();
		return c;
	}
}
