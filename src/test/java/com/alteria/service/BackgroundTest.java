package com.alteria.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.View;

import com.alteria.R;
import com.alteria.activities.show.SearchActivity;
import com.alteria.activities.show.ShowDetailActivity;
import com.alteria.activities.show.ShowTutorialActvity;
import com.alteria.activities.usercenter.UserTutorialActivity;
import com.alteria.activities.usercenter.UserVocieActivity;
import com.alteria.activities.wala.WalaDetailActivity;
import com.alteria.activities.wala.WalaListActivity;
import com.alteria.database.DownloadService;
import com.alteria.model.DownloadDrama;
import com.alteria.model.DownloadTaskData;
import com.alteria.model.News;
import com.alteria.support.StandInScreens;
import com.android.core.util.SharedUtil;

import unnamed.DownloadConstants.DownloadState;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Background jobs the screens hand their work to: search history, guide downloads. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends StandInScreens {

	@Test
	public void aSearchIsKeptAsHistoryUntilHistoryIsCleared() throws Exception {
		SearchActivity search = open(SearchActivity.class, new Intent());
		EditText key = (EditText) search.findViewById(R.id.et_searchpage_key);
		key.setText("灯塔");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();

		SearchActivity again = open(SearchActivity.class, new Intent());
		assertTrue(texts(again), texts(again).contains("灯塔|"));
		((View) again.findViewById(R.id.tv_delete).getParent()).performClick();
		settle();
		assertFalse(texts(again), texts(again).contains("灯塔|"));
		assertFalse(texts(open(SearchActivity.class, new Intent())).contains("灯塔|"));
	}

	@Test
	public void aGuidesDownloadIsRecordedWithItsStateAndListedAsMine() throws Exception {
		SharedUtil.setPreferStr("memberEncode", api.getStore().openSession("9001"));
		ShowDetailActivity detail = open(ShowDetailActivity.class, new Intent().putExtra("dramaid", "1001"));
		detail.findViewById(R.id.to_play_tutorial).performClick();
		ShowTutorialActvity guide = open(ShowTutorialActvity.class, shadowOf(detail).getNextStartedActivity());
		guide.findViewById(R.id.tv_tutorial_download).performClick();
		// not on Wi-Fi: the app asks before downloading over the mobile network
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		settle();

		// the stand-in serves no sound files, so the download fails and the job is kept paused, to resume
		DownloadService db = new DownloadService(RuntimeEnvironment.getApplication());
		// the download threads fail in their own time, a slow answer only at the app's 30 s timeout:
		// wait for the record to be paused, as the screen does
		DownloadDrama recorded = db.findDrama("1001");
		long deadline = System.currentTimeMillis() + 60000;
		while ((recorded == null || recorded.status != DownloadState.PAUSED) && System.currentTimeMillis() < deadline) {
			settle();
			recorded = db.findDrama("1001");
		}
		List<DownloadTaskData> tasks = db.findByDramaid("1001");
		StringBuilder states = new StringBuilder();
		for (DownloadTaskData task : tasks) {
			states.append(task.status).append(' ');
		}
		assertEquals("雾中灯塔", recorded.dramaname);
		assertEquals("tasks: " + states, DownloadState.PAUSED, recorded.status);
		assertEquals(2, tasks.size());
		assertEquals(DownloadState.PAUSED, tasks.get(0).status);
		assertTrue(tasks.get(0).url, tasks.get(0).url.endsWith("/video/opus/801.mp4"));
		assertTrue(texts(open(UserTutorialActivity.class, new Intent())).contains("雾中灯塔|"));
		assertTrue(texts(open(UserVocieActivity.class, new Intent())).contains("正在下载|"));
	}

	@Test
	public void aReplyPostedOnACommentIsDeliveredToTheCommentList() throws Exception {
		SharedUtil.setPreferStr("memberEncode", api.getStore().openSession("9001"));
		News news = new News();
		news.newsId = "501";
		WalaListActivity list = open(WalaListActivity.class,
				new Intent().putExtra("relatedid", "501").putExtra("tag", "news").putExtra("news", news));
		// the row's reply count: a blank while the comment has no replies
		assertTrue(texts(list), texts(list).contains("去年看过一次，今年还要再去|1| |"));
		View replies = list.findViewById(R.id.wala_item_reply_num);
		replies.performClick();
		WalaDetailActivity detail = open(WalaDetailActivity.class, shadowOf(list).getNextStartedActivity());
		((EditText) detail.findViewById(R.id.wala_detail_et_reply)).setText("散场后再聊");
		detail.findViewById(R.id.wala_detail_commit).performClick();
		settle();
		// the detail screen posts the reply as an event, which the list still open behind it takes
		assertTrue(texts(list), texts(list).contains("去年看过一次，今年还要再去|1| 1|"));
	}
}
