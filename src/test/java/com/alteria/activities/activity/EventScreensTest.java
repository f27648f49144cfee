package com.alteria.activities.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alteria.R;
import com.alteria.model.Comment;
import com.alteria.support.StandInScreens;
import com.alteria.views.CommonWebHtmlView;
import com.android.core.util.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Event screens on the API stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class EventScreensTest extends StandInScreens {

	private void signIn() {
		SharedUtil.setPreferStr("memberEncode", api.getStore().openSession("9001"));
	}

	@Test
	public void theEventsTabListsTheCitysEventsAndATappedOneOpens() throws Exception {
		ActivitiesActivity tab = open(ActivitiesActivity.class, new Intent());
		String shown = texts(tab);
		assertTrue(shown, shown.contains("雾中灯塔 后台探班"));
		assertFalse(shown, shown.contains("胡同戏剧夜"));
		ListView list = (ListView) tab.findViewById(R.id.activity_listview);
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(ActivitiesDetailActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("activityid"), next.getStringExtra("activityid").startsWith("40"));
	}

	@Test
	public void aPlaceChangeNoticeAsksToChangeTheCityWhileTheTabIsOpen() throws Exception {
		ActivityController<ActivitiesActivity> tab = Robolectric.buildActivity(ActivitiesActivity.class, new Intent()).setup();
		settle();
		tab.get().sendBroadcast(new Intent("notice_change_place_alert"));
		settle();
		assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		tab.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("change_setting_city")).isEmpty());
	}

	@Test
	public void aPullDownThatFailsStopsRefreshing() throws Exception {
		ActivitiesActivity tab = open(ActivitiesActivity.class, new Intent());
		String refreshingLabel = tab.getString(com.android.corelib.R.string.pull_to_refresh_refreshing_label);
		api.stop();
		View pull = tab.findViewById(R.id.activity_scroll);
		long now = SystemClock.uptimeMillis();
		for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
			pull.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 100, step[1], 0));
		}
		assertTrue(texts(tab), texts(tab).contains(refreshingLabel));
		settle();
		assertFalse(texts(tab), texts(tab).contains(refreshingLabel));
	}

	@Test
	public void aSignedInMemberJoinsAnEventAndLeavesIt() throws Exception {
		signIn();
		ActivitiesDetailActivity screen = open(ActivitiesDetailActivity.class, new Intent().putExtra("activityid", "401"));
		assertTrue(texts(screen).contains("雾中灯塔 后台探班"));
		assertTrue(texts(screen).contains("已有 36 人报名"));

		screen.findViewById(R.id.activity_detail_bt).performClick();
		settle();
		assertEquals(1, api.getStore().list("activityJoins").size());
		assertTrue(texts(screen).contains("已有 37 人报名"));
		assertTrue(texts(screen).contains("取消报名"));

		screen.findViewById(R.id.activity_detail_bt).performClick();
		settle();
		assertEquals(0, api.getStore().list("activityJoins").size());
		assertTrue(texts(screen).contains("我要报名"));
	}

	@Test
	public void aSignedInMemberFollowsAnEventAndUnfollowsIt() throws Exception {
		signIn();
		Intent event = new Intent().putExtra("activityid", "401");
		ActivitiesDetailActivity screen = open(ActivitiesDetailActivity.class, event);
		assertTrue(texts(screen).contains("40 人关注"));
		screen.findViewById(R.id.activity_detail_ll_follow).performClick();
		settle();
		assertEquals(1, api.getStore().list("collections").size());

		screen = open(ActivitiesDetailActivity.class, new Intent(event));
		assertTrue(texts(screen).contains("已关注"));
		screen.findViewById(R.id.activity_detail_ll_follow).performClick();
		settle();
		assertEquals(0, api.getStore().list("collections").size());
		assertTrue(texts(screen).contains("40 人关注"));
	}

	@Test
	public void anEventsPageLoadsItsWholeContent() throws Exception {
		ActivitiesDetailActivity screen = open(ActivitiesDetailActivity.class, new Intent().putExtra("activityid", "401"));
		// loaded with a base URL, the page is not cut at the '#' of its colours
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(((CommonWebHtmlView) screen.findViewById(R.id.activity_web_content)).getWebView()).getLastLoadDataWithBaseURL();
		assertTrue(page != null && page.data.contains("与主创面对面，参观舞台与化妆间。"));
	}

	@Test
	public void anEndedEventCannotBeJoined() throws Exception {
		ActivitiesDetailActivity screen = open(ActivitiesDetailActivity.class, new Intent().putExtra("activityid", "404"));
		assertTrue(texts(screen).contains("活动已结束"));
		assertFalse(screen.findViewById(R.id.activity_detail_bt).isEnabled());
	}

	@Test
	public void anApplicationWithoutANameIsRefused() throws Exception {
		signIn();
		ActivitiesApplyActivity screen = open(ActivitiesApplyActivity.class, new Intent().putExtra("activityid", "401"));
		assertTrue(texts(screen).contains("滨江路 1 号 3 栋 502")); // the member's address
		((EditText) screen.findViewById(R.id.activity_apply_et_phone)).setText("13800000001");
		screen.findViewById(R.id.activity_apply_bt).performClick();
		assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSignedInMemberRepliesToAnEventComment() throws Exception {
		signIn();
		Comment comment = new Comment();
		comment.commentid = "7101";
		comment.body = "去年参加过探班，化妆间很有意思。";
		comment.nickname = "Stagehand Lee";
		comment.isbuy = "0";
		comment.replycount = "1";
		ActivityWalaDetailActivity screen = open(ActivityWalaDetailActivity.class,
				new Intent().putExtra("commentid", "7101").putExtra("comment", comment));
		assertTrue(texts(screen).contains("今年也想去看看舞台。"));

		((EditText) screen.findViewById(R.id.wala_detail_et_reply)).setText("明年一起去");
		screen.findViewById(R.id.wala_detail_commit).performClick();
		settle();
		assertEquals("7101", api.getStore().find("recomments", "body", "明年一起去").get("commentid").getAsString());
		assertTrue(texts(screen).contains("明年一起去"));
	}

	@Test
	public void feedbackIsSentWithItsContact() throws Exception {
		FeedbackActivity screen = open(FeedbackActivity.class, new Intent());
		((EditText) screen.findViewById(R.id.feedback_et_contact)).setText("aqing@example.com");
		((EditText) screen.findViewById(R.id.feedback_et_content)).setText("希望活动页能按日期筛选");
		screen.findViewById(R.id.fl_rightkey).performClick();
		settle();
		assertEquals(1, api.getStore().list("complaints").size());
		assertEquals("希望活动页能按日期筛选", com.alteria.apistub.Store.str(api.getStore().list("complaints").get(0), "body"));
	}

	@Test
	public void feedbackWithoutAMobileOrEmailIsRefused() throws Exception {
		FeedbackActivity screen = open(FeedbackActivity.class, new Intent());
		((EditText) screen.findViewById(R.id.feedback_et_content)).setText("内容");
		screen.findViewById(R.id.fl_rightkey).performClick();
		settle();
		assertEquals("请输入正确的手机号码或者邮箱！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, api.getStore().list("complaints").size());
	}

	@Test
	public void theActionBarTestPageShowsItsTitle() throws Exception {
		assertTrue(texts(open(TestActionBarActivity.class, new Intent())).contains("这里是标题"));
	}
}
