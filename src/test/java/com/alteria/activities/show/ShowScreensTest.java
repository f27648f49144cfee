package com.alteria.activities.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alteria.R;
import com.alteria.activities.pay.ConfirmOrderActivity;
import com.alteria.service.SendQuestionService;
import com.alteria.support.StandInScreens;
import com.alteria.views.BigImagViewPreview;

import unnamed.DramaOpus;
import com.android.core.util.SharedUtil;

import com.alteria.model.Picture;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Show screens on the API stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class ShowScreensTest extends StandInScreens {

	@Test
	public void aShowsDetailShowsItsNameDatesTypeAndText() throws Exception {
		ShowDetailActivity screen = open(ShowDetailActivity.class, new Intent().putExtra("dramaid", "1001"));
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.show_detail_recyclerView);
		String shown = "";
		for (int i = 0; i < 4; i++) {
			list.scrollBy(0, list.getHeight() / 2);
			settle();
			shown += texts(screen);
		}
		assertTrue(shown, shown.contains("雾中灯塔|"));
		JsonObject run = api.getStore().find("dramas", "dramaid", "1001");
		assertTrue(shown, shown.contains(run.get("releasedate").getAsString() + " 至 " + run.get("enddate").getAsString()));
		assertTrue(shown, shown.contains("海边小镇的守塔人在浓雾之夜收到一封来信"));
		assertTrue(shown, shown.contains("1 个精彩哇啦|")); // the show's one comment, counted by movie.getScreening
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		View preview = content.getChildAt(content.getChildCount() - 1); // the picture preview the content row puts over the screen
		assertTrue(preview instanceof BigImagViewPreview && !preview.isShown());
	}

	@Test
	public void aKeywordSearchListsTheShowsThatHoldIt() throws Exception {
		SearchActivity screen = open(SearchActivity.class, new Intent());
		EditText key = (EditText) screen.findViewById(R.id.et_searchpage_key);
		key.setText("灯塔");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		String shown = texts(screen);
		assertTrue(shown, shown.contains("雾中灯塔"));
		assertFalse(shown, shown.contains("纸飞机"));
	}

	@Test
	public void anEmptyKeywordIsNotSearched() throws Exception {
		SearchActivity screen = open(SearchActivity.class, new Intent());
		((EditText) screen.findViewById(R.id.et_searchpage_key)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertEquals(screen.getString(R.string.nokeywordcontent), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCollectionListsTheShowsItsAdvertGathers() throws Exception {
		ShowCollectionActivity screen = open(ShowCollectionActivity.class, new Intent().putExtra("adid", "302"));
		String shown = texts(screen);
		assertTrue(shown, shown.contains("冬日亲子剧场"));
		assertTrue(shown, shown.contains("小熊的冬天"));
	}

	@Test
	public void aGuideShowsItsEpisodesText() throws Exception {
		DramaOpus opus = new DramaOpus();
		opus.opusId = "801";
		TutorialDetailActivity screen = open(TutorialDetailActivity.class, new Intent().putExtra("DRAMA_OPUS", opus));
		assertTrue(texts(screen).contains("守塔人收到来信之前的故事。"));
	}

	@Test
	public void buyingAGroupOfferPlacesAnOrderAndOpensTheMembersTeam() throws Exception {
		SharedUtil.setPreferStr("memberEncode", api.getStore().openSession("9001"));
		GroupBuyingActivity screen = open(GroupBuyingActivity.class, new Intent().putExtra("GOODID", "601"));
		assertTrue(texts(screen).contains("三人成团，人越多越便宜"));
		screen.findViewById(R.id.rl_buy).performClick();
		Intent toConfirm = shadowOf(screen).getNextStartedActivity();
		assertEquals(ConfirmOrderActivity.class.getName(), toConfirm.getComponent().getClassName());
		ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, toConfirm);
		((EditText) confirm.findViewById(R.id.et_number)).setText("13800000001");
		((EditText) confirm.findViewById(R.id.et_pintuan)).setText("一起来听");
		confirm.findViewById(R.id.btn_pay).performClick();
		settle();
		JsonObject o = api.getStore().list("orders").get(0);
		assertEquals("601", o.get("goodsid").getAsString());
		assertEquals("88", o.get("totalAmount").getAsString());
		GroupBuyingActivity again = open(GroupBuyingActivity.class, new Intent().putExtra("GOODID", "601"));
		assertEquals(again.getString(R.string.share_to_friends), ((android.widget.TextView) again.findViewById(R.id.tv_buy)).getText().toString());
	}

	@Test
	public void aGroupOrderWithoutADeclarationIsNotPlaced() throws Exception {
		SharedUtil.setPreferStr("memberEncode", api.getStore().openSession("9001"));
		GroupBuyingActivity screen = open(GroupBuyingActivity.class, new Intent().putExtra("GOODID", "601"));
		screen.findViewById(R.id.rl_buy).performClick();
		ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, shadowOf(screen).getNextStartedActivity());
		((EditText) confirm.findViewById(R.id.et_number)).setText("13800000001");
		confirm.findViewById(R.id.btn_pay).performClick();
		settle();
		assertTrue(api.getStore().list("orders").isEmpty());
	}

	/** A show's pictures as its detail screen hands them on: the stand-in's pictures of show 1001. */
	private ArrayList<Picture> picturesOfAShow() {
		ArrayList<Picture> out = new ArrayList<Picture>();
		for (JsonObject p : api.getStore().list("pictures")) {
			if ("1001".equals(p.get("relatedid").getAsString())) {
				Picture picture = new Picture();
				picture.pictureid = p.get("pictureid").getAsString();
				picture.pictureUrl = p.get("pictureUrl").getAsString();
				picture.description = p.get("description").getAsString();
				out.add(picture);
			}
		}
		return out;
	}

	@Test
	public void tappingATileOfTheAlbumOpensThatPictureLarge() throws Exception {
		ShowGalleryListActivity screen = open(ShowGalleryListActivity.class,
				new Intent().putExtra("gallery_list", picturesOfAShow()));
		android.view.ViewGroup album = (android.view.ViewGroup) screen.findViewById(R.id.gallery_list_gallery_content);
		album.getChildAt(2).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShowBigGalleryListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("gallery_list_position", -1));
	}

	@Test
	public void theLargeGalleryShowsWhichPictureOfHowMany() throws Exception {
		ArrayList<Picture> pictures = picturesOfAShow();
		ShowBigGalleryListActivity screen = open(ShowBigGalleryListActivity.class,
				new Intent().putExtra("gallery_list", pictures).putExtra("gallery_list_position", 1));
		assertTrue(texts(screen), texts(screen).contains("2/" + pictures.size()));
	}

	@Test
	public void theVideoScreenPlaysTheEpisodesVideo() throws Exception {
		String url = "http://127.0.0.1/video/opus/801.mp4";
		ShowVideoActivity screen = open(ShowVideoActivity.class, new Intent().putExtra("url", url));
		assertEquals(url, shadowOf((android.widget.VideoView) screen.findViewById(R.id.videoview)).getVideoURIString());
	}

	@Test
	public void aShowsStylesListOnlyItsOwnAndLeadToAllStyles() throws Exception {
		SingleStyleListActivity screen = open(SingleStyleListActivity.class,
				new Intent().putExtra("drama_id", "1001").putExtra("drama_title", "雾中灯塔"));
		String shown = texts(screen);
		assertTrue(shown, shown.contains("雾里的灯") && shown.contains("A quiet score"));
		assertFalse(shown, shown.contains("纸做的城市"));
		screen.findViewById(R.id.id_other_style).performClick();
		assertEquals(AllStyleListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void allStylesListsTheStylesOfEveryShow() throws Exception {
		String shown = texts(open(AllStyleListActivity.class, new Intent()));
		assertTrue(shown, shown.contains("雾里的灯") && shown.contains("纸做的城市"));
	}

	@Test
	public void aShowsGuideButtonOpensItsEpisodes() throws Exception {
		ShowDetailActivity detail = open(ShowDetailActivity.class, new Intent().putExtra("dramaid", "1001"));
		detail.findViewById(R.id.to_play_tutorial).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShowTutorialActvity.class.getName(), next.getComponent().getClassName());
		String shown = texts(open(ShowTutorialActvity.class, next));
		assertTrue(shown, shown.contains("第一集：浓雾之夜") && shown.contains("第二集：灯塔熄灭"));
	}

	@Test
	public void backOnAGuideRestoredWithoutItsPageClosesIt() throws Exception {
		ShowTutorialActvity screen = Robolectric.buildActivity(ShowTutorialActvity.class, new Intent()).create(new Bundle()).get();
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void searchingByATypeListsThatTypesShows() throws Exception {
		SearchOptionActivity options = open(SearchOptionActivity.class, new Intent());
		android.widget.GridView types = (android.widget.GridView) options.findViewById(R.id.gv_showtype);
		types.performItemClick(types.getChildAt(1), 1, 1);
		options.findViewById(R.id.fl_rightkey).performClick();
		Intent next = shadowOf(options).getNextStartedActivity();
		assertEquals("drama", next.getStringExtra("dramatype"));
		String shown = texts(open(SearchActivity.class, next));
		assertTrue(shown, shown.contains("雾中灯塔"));
		assertFalse(shown, shown.contains("纸飞机"));
	}

	@Test
	public void theNewDetailShowsTheShowAndItsServicesOpenItsQuestions() throws Exception {
		ShowDetailActivityV3 screen = open(ShowDetailActivityV3.class, new Intent().putExtra("dramaId", "1001"));
		String shown = texts(screen);
		JsonObject run = api.getStore().find("dramas", "dramaid", "1001");
		String days = run.get("releasedate").getAsString().replace('-', '.') + "-" + run.get("enddate").getAsString().replace('-', '.');
		assertTrue(shown, shown.contains("雾中灯塔|") && shown.contains(days) && shown.contains("江畔大剧院"));
		assertTrue(shown, shown.contains("1.2米以下儿童谢绝入场"));
		screen.findViewById(R.id.rl_services).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", ((com.alteria.model.Drama) next.getSerializableExtra("drama")).dramaid);
	}

	@Test
	public void aShowsQuestionsListWithTheirAnswerCounts() throws Exception {
		String shown = texts(questionsOfAShow());
		assertTrue(shown, shown.contains("几点散场？") && shown.contains("查看1个回答"));
	}

	/** Opens a show's questions as its detail's services row does, with a signed-in member. */
	private QuestionActivity questionsOfAShow() throws Exception {
		SharedUtil.setPreferStr("memberEncode", api.getStore().openSession("9001"));
		ShowDetailActivityV3 detail = open(ShowDetailActivityV3.class, new Intent().putExtra("dramaId", "1001"));
		detail.findViewById(R.id.rl_services).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		SendQuestionService service = Robolectric.buildService(SendQuestionService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(RuntimeEnvironment.getApplication(), SendQuestionService.class),
				new ComponentName(RuntimeEnvironment.getApplication(), SendQuestionService.class), service.onBind(null));
		return open(QuestionActivity.class, next);
	}

	@Test
	public void askingAQuestionSendsItAndListsIt() throws Exception {
		QuestionActivity screen = questionsOfAShow();
		((EditText) screen.findViewById(R.id.question_comment_detail_edit)).setText("有没有中场休息？");
		screen.findViewById(R.id.question_comment_detail_sendwala).performClick();
		settle();
		JsonObject asked = api.getStore().find("comments", "body", "有没有中场休息？");
		assertEquals("qa", asked.get("type").getAsString());
		assertEquals("1001", asked.get("relatedid").getAsString());
		assertTrue(texts(screen), texts(screen).contains("有没有中场休息？"));
	}

	@Test
	public void anEmptyQuestionIsNotSent() throws Exception {
		QuestionActivity screen = questionsOfAShow();
		int before = api.getStore().list("comments").size();
		screen.findViewById(R.id.question_comment_detail_sendwala).performClick();
		settle();
		assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(before, api.getStore().list("comments").size());
	}

	@Test
	public void likingAShowOnItsDetailMakesItAWishAndAgainTakesItBack() throws Exception {
		SharedUtil.setPreferStr("memberEncode", api.getStore().openSession("9001"));
		ShowDetailActivity screen = open(ShowDetailActivity.class, new Intent().putExtra("dramaid", "1002"));
		screen.findViewById(R.id.show_detail_like).performClick();
		settle();
		JsonObject wish = api.getStore().find("collections", "relatedid", "1002");
		assertEquals("9001", wish.get("memberid").getAsString());
		screen.findViewById(R.id.show_detail_like).performClick();
		settle();
		assertEquals(null, api.getStore().find("collections", "relatedid", "1002"));
	}

	@Test
	public void aLikeTappedBeforeSigningInIsDoneOnceSignedIn() throws Exception {
		ShowDetailActivity screen = open(ShowDetailActivity.class, new Intent().putExtra("dramaid", "1002"));
		screen.findViewById(R.id.show_detail_like).performClick();
		Intent login = shadowOf(screen).getNextStartedActivityForResult().intent;
		SharedUtil.setPreferStr("memberEncode", api.getStore().openSession("9001"));
		shadowOf(screen).receiveResult(login, android.app.Activity.RESULT_OK, new Intent());
		settle();
		assertEquals("9001", api.getStore().find("collections", "relatedid", "1002").get("memberid").getAsString());
	}

	@Test
	public void aStylesCommentPageShowsItsWalaAndReplies() throws Exception {
		SingleStyleListActivity list = open(SingleStyleListActivity.class,
				new Intent().putExtra("drama_id", "1001").putExtra("drama_title", "雾中灯塔"));
		android.widget.ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
				list.findViewById(R.id.ptr_style_list)).getRefreshableView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			android.view.View row = rows.getChildAt(i);
			android.view.View title = row.findViewById(R.id.style_item_title);
			if (title != null && "雾里的灯".equals(((android.widget.TextView) title).getText().toString())) {
				row.performClick();
			}
		}
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals("7301", next.getStringExtra("commentid"));
		String shown = texts(open(com.alteria.activities.wala.ShortAndLongWalaDetailActivity.class, next));
		assertTrue(shown, shown.contains("只有一束灯光穿过干冰") && shown.contains("像灯塔在找船"));
	}
}
