package com.alteria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.alteria.R;
import com.alteria.activities.common.AdActivity;
import com.alteria.activities.common.BaiduMapActivity;
import com.alteria.activities.common.ShareImageActivity;
import com.alteria.model.Drama;
import com.alteria.activities.news.NewsActivity;
import com.alteria.activities.news.NewsDetailActivity;
import com.alteria.activities.show.GroupBuyingActivity;
import com.alteria.activities.star.StarActivity;
import com.alteria.support.StandInScreens;
import com.alteria.views.calender.entity.DPInfo;
import com.alteria.views.CommonWebHtmlView;
import com.android.core.util.SharedUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DateUtils;
import unnamed.ShareData;
import unnamed.SharePlatformInfo;

/** Home-page screens on the API stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest extends StandInScreens {

	@Test
	public void aCityPickedFromTheListBecomesTheAppsCity() throws Exception {
		CitySettingActivity screen = open(CitySettingActivity.class, new Intent());
		assertTrue(texts(screen).contains("北京"));
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_gps_city)).getRefreshableView();
		list.performItemClick(null, 2, 0);
		assertEquals("110000", DateUtils.getCityCode());
		assertEquals("北京", DateUtils.getCityName());
	}

	@Test
	public void theHomeTabListsShowsAndPullsFromTheTopOnly() throws Exception {
		HomePageActivity screen = open(HomePageActivity.class, new Intent());
		String shown = texts(screen);
		assertTrue(shown, shown.contains("雾中灯塔"));
		assertFalse(shown, shown.contains(screen.getString(R.string.pull_to_refresh_from_bottom_pull_label)));
	}

	@Test
	public void theNewsListShowsReleasedNews() throws Exception {
		assertTrue(texts(open(NewsActivity.class, new Intent())).contains("纸飞机 演出季开票"));
	}

	@Test
	public void aTapOnTheNewsListsHeaderOpensNothing() throws Exception {
		NewsActivity screen = open(NewsActivity.class, new Intent());
		ListView list = ((PullToRefreshPinnedSectionListView) screen.findViewById(R.id.lv_news)).getRefreshableView();
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aSignedInMemberLikesAnArticleOnce() throws Exception {
		SharedUtil.setPreferStr("memberEncode", api.getStore().openSession("9001"));
		NewsDetailActivity screen = open(NewsDetailActivity.class, new Intent().putExtra("newsid", "501"));
		assertTrue(texts(screen), texts(screen).contains("原创音乐剧纸飞机新演出季开票。") && texts(screen).contains("2 条哇啦"));
		screen.findViewById(R.id.news_detail_rl_tips).performClick();
		settle();
		assertEquals(1, api.getStore().list("newsTips").size());
		assertTrue(texts(screen).contains("1 人说赞"));
		NewsDetailActivity again = open(NewsDetailActivity.class, new Intent().putExtra("newsid", "501"));
		again.findViewById(R.id.news_detail_rl_tips).performClick();
		settle();
		assertTrue("opened again, the liked article's key takes the like back", api.getStore().list("newsTips").isEmpty());
	}

	@Test
	public void aPushOpensTheScreenItNamesAndNothingElseFinishes() throws Exception {
		CommonInvokerActivity pushed = open(CommonInvokerActivity.class, new Intent()
				.putExtra("from_push_click", true).putExtra("at", "3").putExtra("ap", "501"));
		Intent next = shadowOf(pushed).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("501", next.getStringExtra("newsid"));
		CommonInvokerActivity linked = open(CommonInvokerActivity.class, new Intent()
				.putExtra("from_push_click", true).putExtra("at", "5").putExtra("ap", "帮助,http://127.0.0.1/help"));
		next = shadowOf(linked).getNextStartedActivity();
		assertEquals(SlidingClosableWebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("帮助", next.getStringExtra("title"));
		assertEquals("http://127.0.0.1/help", next.getStringExtra("link"));
		CommonInvokerActivity goods = open(CommonInvokerActivity.class, new Intent()
				.putExtra("from_push_click", true).putExtra("at", "7").putExtra("ap", "603"));
		String shown = texts(open(GroupBuyingActivity.class, shadowOf(goods).getNextStartedActivity()));
		assertTrue(shown, shown.contains("小熊的冬天") && shown.contains("拼团活动已结束"));

		assertTrue(open(CommonInvokerActivity.class, new Intent()).isFinishing());
	}

	@Test
	public void aPaymentLinkForAnUnknownOrderGoesHome() throws Exception {
		SharedUtil.setPreferStr("memberEncode", api.getStore().openSession("9001"));
		CommonInvokerActivity linked = open(CommonInvokerActivity.class, new Intent()
				.setData(Uri.parse("alteria://invoke?pageid=20&tradeno=20261219999999")));
		assertEquals(MainActivity.class.getName(), shadowOf(linked).getNextStartedActivity().getComponent().getClassName());
		assertTrue(linked.isFinishing());
	}

	@Test
	public void anAdvertPageLoadsItsLink() throws Exception {
		String link = api.getApiUrl().replace("router/rest", "ad");
		AdActivity screen = open(AdActivity.class, new Intent().putExtra("link", link).putExtra("title", "冬季特惠"));
		assertTrue(texts(screen).contains("冬季特惠"));
		String loaded = shadowOf(((CommonWebHtmlView) screen.findViewById(R.id.webview)).getWebView()).getLastLoadedUrl();
		assertNotNull(loaded);
		assertTrue(loaded, loaded.startsWith(link));
	}

	@Test
	public void theMapNamesTheTheatre() throws Exception {
		BaiduMapActivity screen = open(BaiduMapActivity.class, new Intent()
				.putExtra("pointx", "121.47").putExtra("pointy", "31.23").putExtra("tname", "江畔大剧院"));
		assertTrue(texts(screen).contains("江畔大剧院"));
	}

	@Test
	public void aShowIsSharedAsAnImageWithItsText() throws Exception {
		Drama drama = new Drama();
		drama.dramaid = "1002";
		drama.dramaname = "纸飞机";
		drama.logo = "/img/drama/1002.png";
		ShareData text = new ShareData();
		text.imageUrl = "与你分享#纸飞机#";
		ShareImageActivity screen = open(ShareImageActivity.class, new Intent().putExtra("TYPE_SHARE", "TYPE_DRAMA")
				.putExtra("SHARE_MODULE", text).putExtra("drama_model", drama)
				.putExtra("SHARE_TYPE", new SharePlatformInfo(SharePlatformInfo.SINA_WEIBO_NAME, "微博")));
		assertEquals("与你分享#纸飞机#", ((EditText) screen.findViewById(R.id.share_content)).getText().toString());
	}

	@Test
	public void aDayPickedOnTheCalendarListsTheShowsPlayingThatDay() throws Exception {
		ShowCalenderActivity screen = open(ShowCalenderActivity.class, new Intent());
		LocalDate day = LocalDate.now().plusDays(1);
		DPInfo picked = new DPInfo();
		picked.year = day.getYear();
		picked.month = day.getMonthValue();
		picked.strG = String.valueOf(day.getDayOfMonth());
		screen.onDatePicked(picked);
		settle();
		assertTrue(texts(screen).contains("雾中灯塔"));
	}

	@Test
	public void theStarPageHoldsItsFiveSections() throws Exception {
		assertEquals(5, open(StarActivity.class, new Intent()).getSupportFragmentManager().getFragments().size());
	}
}
