/*
 * Shows the current city's activity list below a banner of recommended news, with pull-down to
 * reload page one and pull-up to fetch the next page of ten. Results arrive through the
 * ActivityApi and NewsApi callbacks this class implements. The shared refreshing flag decides
 * whether a result replaces or extends the activities list. A broadcast receiver reloads both
 * feeds when the city changes, or offers to switch to the located city. Header buttons open a red
 * packet web page, gated on login, or the feedback screen.
 */
package com.alteria.activities.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.activities.CitySettingActivity;
import com.alteria.activities.HomePageActivity;
import com.alteria.activities.SlidingClosableWebActivity;
import com.alteria.activities.news.NewsDetailActivity;
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.layout.AdvertView;
import com.alteria.model.Activity;
import com.alteria.model.News;
import com.alteria.views.MyListView;
import com.alteria.views.NewsSliderView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ActivityApi;
import unnamed.ActivityListAdapter;
import unnamed.ApiUrls;
import unnamed.ColorPalette;
import unnamed.DateUtils;
import unnamed.NewsApi;
import unnamed.StringUtil;
import unnamed.UserSession;

public class ActivitiesActivity extends BaseActivity implements ActivityApi.ActivityListCallback, NewsApi.CommendListCallback, View.OnClickListener {
    private static final String className = HomePageActivity.class.getSimpleName();
    private RelativeLayout locationLayout;
    private FrameLayout redpackLayout;
    private FrameLayout feedbackLayout;
    private TextView cityNameView;
    private View serverView;
    private PullToRefreshScrollView scrollView;
    private ListView activityListView;
    /**
     * Backing list for the adapter, which is built on this same instance, so it is cleared and
     * refilled in place and never reassigned.
     */
    private List<Activity> activities = new ArrayList<>();

    private ActivityListAdapter adapter;
    private CommonLoadView loadView;
    private BroadcastReceiver receiver;
    private AlertDialog placeAlertDialog;

    private AdvertView advertView;
    private View newsHeaderView;
    /**
     * While true, a result may be appended instead of replacing the list, and the full-screen
     * loading view stays hidden. Only onFail and a detail-screen return set it back to false.
     */
    private boolean refreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        registerCityReceiver();
    }

    private void registerCityReceiver() {
        // change_setting_city is also sent by changeCity below, so a city accepted in the alert
        // reaches this receiver and gets the same reload as a city set elsewhere.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("notice_change_place_alert".equalsIgnoreCase(action)) {
                    showChangePlaceAlert();
                } else if ("change_setting_city".equalsIgnoreCase(action)) {
                    String cityName = DateUtils.getCityName();
                    cityNameView.setText(cityName);
                    // Page one of both feeds is requested with refreshing set, so the loading view
                    // stays hidden while they reload.
                    refreshing = true;
                    NewsApi.loadCommendNews(DateUtils.getCityCode(), ActivitiesActivity.this, true);
                    ActivityApi.getActivityList(DateUtils.getCityCode(), "0", "10", ActivitiesActivity.this, true);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("change_setting_city");
        filter.addAction("notice_change_place_alert");
        // Registered for the activity's lifetime and unregistered in onDestroy.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private void showChangePlaceAlert() {
        final String place = DateUtils.getLocatedCityName();
        final String city = DateUtils.getLocatedCityCode();
        // The prompt flag is set as soon as the alert is shown, so it records the offer whether or
        // not the user accepts.
        ColorPalette.setLocationPrompted(true);
        // The located city name appears twice, once after each string resource.
        String msg = getString(R.string.gps_tip_prefix) + place + getString(R.string.gps_tip_sufix) + place + "?";
        // The dialog is built once and kept. Later calls only replace its message, and the button
        // listeners stay the ones made on the first call.
        if (placeAlertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivitiesActivity.this);
            builder.setTitle(getString(R.string.change_city_title));
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Accepting stores the located name and code as the chosen city before
                    // changeCity announces it.
                    DateUtils.setCityName(place);
                    DateUtils.setCityCode(city);
                    changeCity();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ColorPalette.setLocationPrompted(true);
                    dialog.dismiss();
                }
            });
            placeAlertDialog = builder.create();
        } else {
            placeAlertDialog.setMessage(msg);
        }
        placeAlertDialog.show();
    }

    private void changeCity() {
        String cityName = DateUtils.getCityName();
        cityNameView.setText(cityName);
        // The new city is announced by broadcast rather than reloaded here; the registered
        // receiver does the reload.
        Intent intent = new Intent();
        intent.setAction("change_setting_city");
        sendBroadcast(intent);

    }

    private void initViews() {
        View activityHeader = findViewById(R.id.activity_header_id);
        redpackLayout = (FrameLayout) activityHeader.findViewById(R.id.fl_redpack);
        feedbackLayout = (FrameLayout) activityHeader.findViewById(R.id.fl_feedback);
        redpackLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);

        // The news header stays hidden until onLoadSuccess gets at least one news item.
        if (newsHeaderView == null) {
            newsHeaderView = findViewById(R.id.activity_news_header);
        }
        if (advertView == null)
            advertView = (AdvertView) newsHeaderView.findViewById(R.id.news_advertView);
        newsHeaderView.setVisibility(View.GONE);


        locationLayout = (RelativeLayout) findViewById(R.id.rl_act_location);
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("SelectPageClick", getString(R.string.footer_discovery));
                doUmengCustomEvent("Drama_CitySelectPage_Clicked", map);
                Intent intent = new Intent(ActivitiesActivity.this, CitySettingActivity.class);
                startActivity(intent);
            }
        });
        cityNameView = (TextView) findViewById(R.id.tv_city_name);
        cityNameView.setText("" + DateUtils.getCityName());
        serverView = findViewById(R.id.v_change_server);
        // The server-switch view is hidden, and its click handler does nothing.
        serverView.setVisibility(View.GONE);
        serverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.activity_scroll);
        activityListView = (MyListView) findViewById(R.id.activity_listview);
        activityListView.setFocusable(false);
        // First load: the news and page one of the activities, both for the stored city code. Each
        // page request passes its offset and size as strings.
        NewsApi.loadCommendNews(DateUtils.getCityCode(), this, true);
        ActivityApi.getActivityList(DateUtils.getCityCode(), "0", "10", this, false);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshing = true;
                ActivityApi.getActivityList(DateUtils.getCityCode(), "0", "10", ActivitiesActivity.this, true);
                NewsApi.loadCommendNews(DateUtils.getCityCode(), ActivitiesActivity.this, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up does nothing while the list is empty.
                if (activities != null && activities.size() > 0) {
                    refreshing = true;
                    // The offset is the count already held. With 20 loaded, the request asks for
                    // "20", "10", and onSuccess appends the result because refreshing is true.
                    ActivityApi.getActivityList(DateUtils.getCityCode(), "" + activities.size(), "10", ActivitiesActivity.this, false);
                }
            }
        });
        activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivitiesActivity.this, ActivitiesDetailActivity.class);
                // The position indexes activities directly, which holds because the adapter shows
                // that same list.
                intent.putExtra("activityid", activities.get(position).activityid);
                // 12305 is matched in onActivityResult to reload page one after the detail screen
                // returns RESULT_OK.
                startActivityForResult(intent, 12305);
            }
        });
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                // Retry from the load view reloads only the first activities page, not the news
                // banner.
                ActivityApi.getActivityList(DateUtils.getCityCode(), "0", "10", ActivitiesActivity.this, false);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_activities;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_redpack:
                // Logged-in users go straight to the red packet page. Others log in first, and a
                // RESULT_OK for request 12304 opens the page afterwards.
                if (UserSession.getInstance().isLogin()) {
                    openRedPacket();
                } else {
                    Intent intent = new Intent(ActivitiesActivity.this, UserLoginActivity.class);
                    startActivityForResult(intent, 12304);
                    overridePendingTransition(R.anim.push_top_in, 0);
                }
                break;
            case R.id.fl_feedback:
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("FeedBack", "点击意见反馈");
                doUmengCustomEvent("Feedback_Clicked", map);
                Intent feedbackIntent = new Intent(ActivitiesActivity.this, FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;

        }
    }

    private void openRedPacket() {
        HashMap<String, String> map = new HashMap<>();
        map.put("RedPacket", "点击红包");
        doUmengCustomEvent("Drama_ClickRedPacket", map);
        // Opens the red packet link in the slide-to-close web activity, passing a title, the URL
        // from ApiUrls, and the login, share and bindphone flags.
        Intent intent = new Intent(ActivitiesActivity.this, SlidingClosableWebActivity.class);
        intent.putExtra("title", "领红包");
        intent.putExtra("link", ApiUrls.getRedPacketUrl() );
        intent.putExtra("login", true);
        intent.putExtra("share", false);
        intent.putExtra("bindphone", true);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12304:
                    openRedPacket();
                    break;
                case 12305:
                    // Clearing refreshing makes the reload replace the list and show the loading
                    // view.
                    refreshing = false;
                    ActivityApi.getActivityList(DateUtils.getCityCode(), "0", "10", this, false);
                    break;
            }
        }
    }

    @Override
    public void onSuccess(List<Activity> result, boolean fromApiCache) {
        loadView.loadSuccess();
        scrollView.onRefreshComplete();
        // The list is replaced when the result comes from the API cache or when refreshing is
        // false; otherwise the result is appended. refreshing is not cleared here, so it stays set
        // until a failure or a detail return resets it.
        if (fromApiCache)
            activities.clear();
        if (!refreshing)
            activities.clear();
        activities.addAll(result);
        if (adapter == null) {
            adapter = new ActivityListAdapter(activities, this);
            activityListView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        // A short page marks the end of the data. With 10 held, a pull-up that returns 4 leaves 14
        // items and switches to pull-down only, while a full page of 10 keeps both directions.
        if (result.size() < 10) {
            scrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        } else {
            scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void onFail() {
        loadView.loadFail();
        scrollView.onRefreshComplete();
        // Resets refreshing so the next load replaces the list and shows the loading view.
        refreshing = false;
    }

    @Override
    public void onActivityListStart() {
        // During pulls, the pull-to-refresh indicator is the only progress shown.
        if (!refreshing)
            loadView.startLoad();
    }

    @Override
    public void onLoadSuccess(List<News> newses, boolean fromApiCache) {
        // A null or empty news list hides the banner header.
        if (newses != null && newses.size() > 0) {
            showBanners(newses);
            newsHeaderView.setVisibility(View.VISIBLE);
        } else {
            newsHeaderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFailed(boolean fromApiCache) {

    }

    @Override
    public void onLoadStart() {

    }

    /**
     * Builds one slider per news item and a parallel title list for AdvertView.
     */
    private void showBanners(List<News> newses) {
        List<BaseSliderView> sliderViews = new ArrayList<>();
        List<String> newsTitles = new ArrayList<>();
        for (News news : newses) {
            NewsSliderView newsSliderView = new NewsSliderView(ActivitiesActivity.this, news);
            sliderViews.add(newsSliderView);
            // Each slider's click logs a custom analytics event and opens that item's news detail
            // page by id.
            newsSliderView.setClickListener(new NewsSliderView.INewsClickListener() {
                @Override
                public void onNewsClick(News news) {
                    HashMap<String, String> map=new HashMap<String, String>();
                    map.put("NewsClicked","点击头条banner");
                    doUmengCustomEvent("News_Clicked",map);
                    openNewsDetail(news.newsId);
                }
            });
            // Empty titles still get an entry, so the titles stay index-aligned with the sliders.
            if (StringUtil.isNotEmpty(news.title))
                newsTitles.add(news.title);
            else
                newsTitles.add("");
        }
        advertView.setAdvert(sliderViews, newsTitles);
    }

    private void openNewsDetail(String newsId) {
        Intent intent = new Intent(this, NewsDetailActivity.class);
        intent.putExtra("newsid", newsId);
        startActivity(intent);
    }
}
