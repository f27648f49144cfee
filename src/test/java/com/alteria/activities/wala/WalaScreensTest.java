package com.alteria.activities.wala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.alteria.R;
import com.alteria.activities.common.AdActivity;
import com.alteria.activities.common.ShareImageActivity;
import com.alteria.activities.show.ShowDetailActivity;
import com.alteria.views.CommonWebHtmlView;
import com.alteria.database.service.WalaDraftDao;
import com.alteria.model.Comment;
import com.alteria.model.Drama;
import com.alteria.model.News;
import com.alteria.service.WalaSendService;
import com.alteria.views.preview.PhotoSelectPreviewActivity;
import com.alteria.support.StandInScreens;
import com.android.core.util.SharedUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import unnamed.ApiUrls;
import unnamed.DeviceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.alteria.apistub.Store.str;
import static org.robolectric.Shadows.shadowOf;

/** Comment (wala) screens on the API stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class WalaScreensTest extends StandInScreens {

	/** As a login does (UserSession.saveLogin): the session key and the member's id. */
	private void signIn() {
		SharedUtil.setPreferStr("memberEncode", api.getStore().openSession("9001"));
		SharedUtil.setPreferStr("memberID", "9001");
	}

	/** The editors bind WalaSendService; Robolectric hands them the service's own binder as Android would. */
	private void bindTheSendService() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WalaSendService.class),
				Robolectric.setupService(WalaSendService.class).onBind(null));
	}

	@Test
	public void theListOfAnArticleShowsItsComments() throws Exception {
		News news = new News();
		news.newsId = "501";
		news.title = "纸飞机 演出季开票";
		WalaListActivity screen = open(WalaListActivity.class, new Intent()
				.putExtra("relatedid", "501").putExtra("tag", "news").putExtra("news", news));
		assertTrue(texts(screen), texts(screen).contains("去年看过一次，今年还要再去"));
	}

	@Test
	public void aReplyIsPostedAndListedUnderTheComment() throws Exception {
		signIn();
		WalaDetailActivity screen = open(WalaDetailActivity.class, new Intent().putExtra("commentid", "7001"));
		assertTrue(texts(screen).contains("开票当天就抢到了前排，期待！"));
		assertTrue(texts(screen).contains("同去同去"));
		((EditText) screen.findViewById(R.id.wala_detail_et_reply)).setText("第二场也去");
		screen.findViewById(R.id.wala_detail_commit).performClick();
		settle();
		List<JsonObject> replies = api.getStore().list("recomments");
		assertEquals("第二场也去", str(replies.get(replies.size() - 1), "body"));
		assertEquals("9001", str(replies.get(replies.size() - 1), "memberid"));
	}

	@Test
	public void anEmptyReplyIsRefused() throws Exception {
		signIn();
		WalaDetailActivity screen = open(WalaDetailActivity.class, new Intent().putExtra("commentid", "7001"));
		int replies = api.getStore().list("recomments").size();
		screen.findViewById(R.id.wala_detail_commit).performClick();
		settle();
		assertEquals(replies, api.getStore().list("recomments").size());
		assertEquals("回复内容不能为空！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFlowerIsGivenToTheComment() throws Exception {
		signIn();
		WalaDetailActivity screen = open(WalaDetailActivity.class, new Intent().putExtra("commentid", "7003"));
		screen.findViewById(R.id.wala_item_tv_zan).performClick();
		settle();
		List<JsonObject> flowers = api.getStore().list("flowers");
		assertEquals("7003", str(flowers.get(flowers.size() - 1), "commentid"));
		assertEquals("9001", str(flowers.get(flowers.size() - 1), "memberid"));
	}

	@Test
	public void aScoredCommentWithAnEmojiAndAGalleryPictureIsPostedAndAppearsInTheList() throws Exception {
		signIn();
		putOnePictureOnTheDevice();
		WalaAddNewActivity screen = open(WalaAddNewActivity.class, new Intent()
				.putExtra("relatedid", "1002").putExtra("tag", "drama"));
		EditText message = (EditText) screen.findViewById(R.id.wala_add_et_message);
		message.setText("歌好听，故事暖");
		message.setSelection(message.length()); // where typing leaves the cursor
		screen.findViewById(R.id.wala_add_iv_expression).performClick();
		settle();
		ViewPager pages = (ViewPager) screen.findViewById(R.id.expression_view);
		GridView emojis = (GridView) pages.getAdapter().instantiateItem(pages, 0);
		emojis.performItemClick(null, 0, 0); // the first emoji of the panel
		((RatingBar) screen.findViewById(R.id.wala_add_pointbar)).setRating(4);
		screen.findViewById(R.id.wala_add_iv_pict).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(screen).receiveResult(pick, android.app.Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		screen.findViewById(R.id.fl_rightkey).performClick();
		settle();
		assertTrue(screen.isFinishing());
		JsonObject upload = api.getStore().list("uploads").get(0);
		assertTrue(upload.get("bytes").getAsInt() > 0);
		assertEquals("/img/upload/" + str(upload, "uploadid") + ".jpg", api.getStore()
				.find("comments", "body", "歌好听，故事暖[xg01]").getAsJsonArray("pictures").get(0).getAsString());
		WalaDetailActivity detail = open(WalaDetailActivity.class, new Intent()
				.putExtra("commentid", str(api.getStore().find("comments", "body", "歌好听，故事暖[xg01]"), "commentid")));
		assertTrue(texts(detail).contains("歌好听，故事暖"));
	}

	@Test
	public void aCommentWithoutABodyOrAScoreIsRefused() throws Exception {
		signIn();
		WalaAddNewActivity screen = open(WalaAddNewActivity.class, new Intent()
				.putExtra("relatedid", "1002").putExtra("tag", "drama"));
		int comments = api.getStore().list("comments").size();
		screen.findViewById(R.id.fl_rightkey).performClick();
		settle();
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		EditText message = (EditText) screen.findViewById(R.id.wala_add_et_message);
		assertTrue(message.getHeight() > 0); // the field shows on the screen
		message.setText("还没想好给几分");
		screen.findViewById(R.id.fl_rightkey).performClick();
		settle();
		assertEquals("请先评分！", ShadowToast.getTextOfLatestToast());
		assertEquals(comments, api.getStore().list("comments").size());
	}

	@Test
	public void aCommentWrittenFromTheListIsSentThroughTheService() throws Exception {
		signIn();
		bindTheSendService();
		News news = new News();
		news.newsId = "501";
		WalaListActivity list = open(WalaListActivity.class, new Intent()
				.putExtra("relatedid", "501").putExtra("tag", "news").putExtra("news", news));
		list.findViewById(R.id.fl_rightkey).performClick();
		Intent write = shadowOf(list).getNextStartedActivity();
		assertEquals(WalaSend2Activity.class.getName(), write.getComponent().getClassName());
		WalaSend2Activity screen = open(WalaSend2Activity.class, write);
		((EditText) screen.findViewById(R.id.wala_content)).setText("票价合理，位置也好");
		screen.findViewById(R.id.btn_send).performClick();
		settle();
		JsonObject sent = api.getStore().find("comments", "body", "票价合理，位置也好");
		assertEquals("501", str(sent, "relatedid"));
		assertEquals("9001", str(sent, "memberid"));
	}

	private static Drama lighthouse() {
		Drama drama = new Drama();
		drama.dramaid = "1001";
		drama.dramaname = "雾中灯塔";
		return drama;
	}

	@Test
	public void aShowsShortAndLongCommentsAreListedOnTheirPages() throws Exception {
		JsonObject shortOne = new Gson().fromJson("{commentid:'',memberid:'9001',tag:'drama',relatedid:'1001',"
				+ "body:'灯光真好',addtime:'2026-11-30 20:00:00'}", JsonObject.class);
		api.getStore().add("comments", "commentid", shortOne);
		ShortAndLongWalaListActivity screen = open(ShortAndLongWalaListActivity.class,
				new Intent().putExtra("drama", lighthouse()));
		ViewPager pages = (ViewPager) screen.findViewById(R.id.view_pager);
		ListFragment shortPage = (ListFragment) ((FragmentPagerAdapter) pages.getAdapter()).instantiateItem(pages, 0);
		ListFragment longPage = (ListFragment) ((FragmentPagerAdapter) pages.getAdapter()).instantiateItem(pages, 1);
		assertEquals(1, shortPage.getListAdapter().getCount());
		assertEquals("灯光真好", ((Comment) shortPage.getListAdapter().getItem(0)).body);
		assertEquals("灯光真好", rowBody(shortPage));
		assertEquals(1, longPage.getListAdapter().getCount());
		assertEquals("灯塔下的人", ((Comment) longPage.getListAdapter().getItem(0)).title);
		assertEquals("舞美很美，第二幕有点长", rowBody(longPage));
	}

	private static String rowBody(ListFragment page) {
		View row = page.getListAdapter().getView(0, null, page.getListView());
		return ((TextView) row.findViewById(R.id.wala_item_tv_body)).getText().toString();
	}

	@Test
	public void aCommentLeftUnsentIsKeptAsADraft() throws Exception {
		signIn();
		bindTheSendService();
		ShortAndLongWalaListActivity list = open(ShortAndLongWalaListActivity.class,
				new Intent().putExtra("drama", lighthouse()));
		list.findViewById(R.id.fl_rightkey).performClick();
		Intent write = shadowOf(list).getNextStartedActivity();
		assertEquals(WalaSendActivity.class.getName(), write.getComponent().getClassName());
		WalaSendActivity screen = open(WalaSendActivity.class, write);
		((EditText) screen.findViewById(R.id.wala_content)).setText("灯塔那场戏让人落泪");
		screen.finish();
		Comment draft = WalaDraftDao.getInstance(screen).find("1001", "9001");
		assertEquals("灯塔那场戏让人落泪", draft.body);
		assertEquals("drama", draft.tag);
	}

	/** The device's picture store (MediaStore.Images) with one picture, which the picker's AlbumHelper lists. */
	public static class OnePictureMediaStore extends ContentProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				String column = projection[i];
				row[i] = column.equals("_data") ? path : column.endsWith("id") ? (Object) 1
						: column.equals("bucket_display_name") ? "Camera" : "stage.png";
			}
			cursor.addRow(row);
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Opens the long-comment editor as the short/long list's write key does on its long page. */
	private WalaSendActivity writeALongComment() throws Exception {
		ShortAndLongWalaListActivity list = open(ShortAndLongWalaListActivity.class,
				new Intent().putExtra("drama", lighthouse()));
		((ViewPager) list.findViewById(R.id.view_pager)).setCurrentItem(1);
		settle();
		list.findViewById(R.id.fl_rightkey).performClick();
		return open(WalaSendActivity.class, shadowOf(list).getNextStartedActivity());
	}

	/** The device holds one picture; the long editor's picture key opens the picker, which hands it back picked. */
	private void pickTheDevicesPicture(WalaSendActivity editor) throws Exception {
		Intent pick = openThePicker(editor);
		WalaPhotosActivity picker = open(WalaPhotosActivity.class, new Intent(pick));
		GridView grid = (GridView) picker.findViewById(R.id.wala_photo_gridview);
		assertEquals(2, grid.getAdapter().getCount()); // the camera key and the device's picture
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.wala_photo_album_select_image).performClick();
		picker.findViewById(R.id.btn_save).performClick();
		shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		settle();
	}

	/** The device's picture store holds one picture. */
	private static void putOnePictureOnTheDevice() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stage.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		OnePictureMediaStore.path = picture.getPath();
		Robolectric.setupContentProvider(OnePictureMediaStore.class, MediaStore.AUTHORITY);
	}

	/** The device holds one picture; the long editor's picture key asks the picker for pictures. */
	private Intent openThePicker(WalaSendActivity editor) throws Exception {
		putOnePictureOnTheDevice();
		// the tap throttle's last tap (static) belongs to an earlier test's clock; a new app process has none
		ReflectionHelpers.setStaticField(DeviceHelper.class, "lastClickTime", 0L);
		editor.findViewById(R.id.send2_wala_book).performClick(); // the long editor's picture key
		Intent pick = shadowOf(editor).getNextStartedActivity();
		assertEquals(WalaPhotosActivity.class.getName(), pick.getComponent().getClassName());
		return pick;
	}

	/**
	 * The intent as Android hands it to the started screen: through a Parcel, so its extras are
	 * copies (Robolectric would pass the caller's own list, which the preview changes as well).
	 */
	private static Intent asDelivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	@Test
	public void aPictureIsPickedOnItsPreview() throws Exception {
		signIn();
		bindTheSendService();
		// no draft of the show to load (the app's database outlives a test, and the long editor loads a draft's pictures)
		WalaDraftDao.getInstance(RuntimeEnvironment.getApplication()).delete("1001", "9001");
		WalaSendActivity editor = writeALongComment();
		Intent pick = openThePicker(editor);
		WalaPhotosActivity picker = open(WalaPhotosActivity.class, new Intent(pick));
		GridView grid = (GridView) picker.findViewById(R.id.wala_photo_gridview);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.wala_photo_album_view).performClick();
		Intent look = shadowOf(picker).getNextStartedActivity();
		assertEquals(PhotoSelectPreviewActivity.class.getName(), look.getComponent().getClassName());
		PhotoSelectPreviewActivity preview = open(PhotoSelectPreviewActivity.class, asDelivered(look));
		preview.findViewById(R.id.preview_photo_btn).performClick(); // picks the picture shown
		preview.findViewById(R.id.preview_photo_finish).performClick();
		settle();
		assertTrue(preview.isFinishing());
		picker.findViewById(R.id.btn_save).performClick();
		shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		settle();
		assertEquals(1, editor.photoList.size());
		assertTrue(editor.photoList.get(0).getPictureUrl(), editor.photoList.get(0).getPictureUrl().endsWith("stage.png"));
	}

	@Test
	public void aPictureOfTheDeviceIsPickedForTheComment() throws Exception {
		signIn();
		bindTheSendService();
		WalaSendActivity editor = writeALongComment();
		assertEquals(WalaSendBaseActivityV3.LONG_WALA, editor.walaType);
		pickTheDevicesPicture(editor);
		assertEquals(1, editor.photoList.size());
		assertTrue(editor.photoList.get(0).getPictureUrl(), editor.photoList.get(0).getPictureUrl().endsWith("stage.png"));
	}

	@Test
	public void aLongCommentIsSentWithItsPicture() throws Exception {
		signIn();
		bindTheSendService();
		WalaSendActivity editor = writeALongComment();
		pickTheDevicesPicture(editor);
		StringBuilder body = new StringBuilder();
		while (body.length() < 200) {
			body.append("灯塔那场戏，光从雾里穿过来，演员一句台词都没有，却让整个剧场安静下来。");
		}
		((EditText) editor.findViewById(R.id.wala_title)).setText("雾里的光");
		((EditText) editor.findViewById(R.id.wala_content)).setText(body);
		((RatingBar) editor.findViewById(R.id.send2_wala_pointbar)).setRating(4.5f);
		editor.findViewById(R.id.btn_send).performClick();
		settle();
		JsonObject sent = api.getStore().find("comments", "title", "雾里的光");
		assertEquals("1001", str(sent, "relatedid"));
		assertEquals("9", str(sent, "generalmark"));
		JsonObject upload = api.getStore().list("uploads").get(0);
		assertEquals("40:30", str(upload, "size"));
		assertEquals("[\"" + str(upload, "path") + "\"]", sent.get("pictures").toString());
	}

	@Test
	public void aPictureLinkOfAPageOpensThePicture() throws Exception {
		String link = api.getApiUrl().replace("router/rest", "page/winter");
		AdActivity page = open(AdActivity.class, new Intent().putExtra("link", link).putExtra("title", "冬季特惠"));
		WebView web = ((CommonWebHtmlView) page.findViewById(R.id.webview)).getWebView();
		String picture = api.getApiUrl().replace("router/rest", "img/stage.png");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "img:" + picture);
		Intent show = shadowOf(page).getNextStartedActivity();
		assertEquals(WalaPictureActivity.class.getName(), show.getComponent().getClassName());
		WalaPictureActivity screen = open(WalaPictureActivity.class, show);
		ViewPager gallery = (ViewPager) screen.findViewById(R.id.wala_picture_galleryviewpager);
		assertEquals(1, gallery.getAdapter().getCount());
		assertEquals(picture, show.getStringExtra("pict"));
	}

	/** The comment editor as a show's write key opens it, for a signed-in member. */
	private WalaSend2Activity writeOnTheShow() throws Exception {
		signIn();
		bindTheSendService();
		ShowDetailActivity show = open(ShowDetailActivity.class, new Intent().putExtra("dramaid", "1001"));
		show.findViewById(R.id.show_detail_writewala).performClick();
		Intent write = shadowOf(show).getNextStartedActivity();
		assertEquals(WalaSend2Activity.class.getName(), write.getComponent().getClassName());
		return open(WalaSend2Activity.class, write);
	}

	@Test
	public void aSentCommentIsSharedToWeiboWithItsTextAndLink() throws Exception {
		WalaSend2Activity editor = writeOnTheShow();
		editor.findViewById(R.id.baseshare_sina).performClick(); // a key of the page shown after a send: before one it opens nothing
		assertNull(shadowOf(editor).getNextStartedActivity());
		((EditText) editor.findViewById(R.id.wala_content)).setText("灯塔那一幕，全场安静");
		((RatingBar) editor.findViewById(R.id.send2_wala_pointbar)).setRating(4);
		editor.findViewById(R.id.btn_send).performClick();
		settle();
		String commentid = str(api.getStore().find("comments", "body", "灯塔那一幕，全场安静"), "commentid");
		assertEquals(commentid, editor.comment.commentid);

		editor.findViewById(R.id.baseshare_sina).performClick(); // the share page's Weibo key
		Intent share = shadowOf(editor).getNextStartedActivity();
		assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("灯塔那一幕，全场安静", ((Comment) share.getSerializableExtra("wala_model")).body);
		ShareImageActivity screen = open(ShareImageActivity.class, asDelivered(share));
		String text = ((EditText) screen.findViewById(R.id.share_content)).getText().toString();
		assertTrue(text, text.startsWith("与你分享#雾中灯塔#的哇啦。"));
		assertTrue(text, text.endsWith(ApiUrls.getWalaUrl(commentid)));
		shadowOf(screen).clickMenuItem(R.id.action_bar_sendwala_item);
		settle();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast()); // handed to Weibo, which the stand-in refuses
	}

	@Test
	public void aSentCommentIsSharedToTheChosenWechatAsAPicture() throws Exception {
		WalaSend2Activity editor = writeOnTheShow();
		((EditText) editor.findViewById(R.id.wala_content)).setText("守塔人的信，读哭了");
		editor.findViewById(R.id.wala_share_wechat).setSelected(true); // chosen as a user with WeChat would; none is installed here
		editor.findViewById(R.id.btn_send).performClick();
		settle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof GoWechatDialog); // counting down to WeChat
	}

	@Test
	public void aTagPickedInTheEditorIsSentWithTheComment() throws Exception {
		WalaSend2Activity editor = writeOnTheShow();
		((EditText) editor.findViewById(R.id.wala_content)).setText("灯光像海雾一样");
		editor.findViewById(R.id.send2_wala_tag).performClick(); // the first tap shows its guide once
		editor.findViewById(R.id.send2_wala_tag).performClick();
		settle();
		View tags = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ArrayList<View> found = new ArrayList<>();
		tags.findViewsWithText(found, "舞美", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		editor.findViewById(R.id.btn_send).performClick();
		settle();
		assertEquals("舞美", str(api.getStore().find("comments", "body", "灯光像海雾一样"), "labels"));
	}

	@Test
	public void aLabelIsFoundByItsPinyin() throws Exception {
		SearchTagActivity screen = open(SearchTagActivity.class, new Intent());
		((EditText) screen.findViewById(R.id.et_common_search_content)).setText("wu");
		settle();
		RecyclerView tags = (RecyclerView) screen.findViewById(R.id.rv_search_tag);
		tags.measure(0, 0);
		tags.layout(0, 0, 480, 800);
		assertEquals(1, tags.getAdapter().getItemCount());
		assertTrue(texts(screen), texts(screen).contains("舞美"));
	}
}
