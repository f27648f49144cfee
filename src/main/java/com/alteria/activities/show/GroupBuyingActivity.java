/*
 * Shows one group-buying offer, identified by an id taken from the launching intent, and lets the
 * user join it, order it or share their team. After the views are bound, loadData fires three
 * independent requests: tips fill the album, tips, rules and drama card; users fill a paged strip
 * of other buyers; status sets buyState through resolveState and then drives the countdown, ticket
 * counter, price progress, leader card and buy button. buyState is shared by bindGroupInfo,
 * refreshOtherBuyers, updateBuyButton and onBuyClicked, so resolveState must run before any of
 * them. The activity itself is the callback for later buyer pages, and loadingMore guards those
 * requests.
 */
package com.alteria.activities.show;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.core.net.http.volley.HttpService;
import com.android.core.platform.ScreenUtil;
import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.activities.pay.ConfirmOrderActivity;
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Drama;
import com.alteria.model.Member;
import com.alteria.model.Team;
import com.alteria.model.TeamShare;
import com.alteria.views.CurrentGroupProgress;
import com.alteria.views.CurrentPriceIndicator;
import com.alteria.views.DigitPanel;
import com.alteria.views.LeftTimeView;
import com.alteria.views.NoScrollListView;
import com.alteria.views.RoundAngleImageView;
import com.alteria.views.ScoreView;
import com.alteria.views.ShowTipsItemView;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.PictureAlbumAdapter;
import unnamed.DisplayUtil;
import unnamed.DramaPictureFeed;
import unnamed.Good;
import unnamed.GoodsApi;
import unnamed.GroupMemberAdapter;
import unnamed.MemberListFeed;
import unnamed.GroupOtherBuyerAdapter;
import unnamed.ResponseCallbacks;
import unnamed.RuleAdapter;
import unnamed.SharePresenter;
import unnamed.ShareData;
import unnamed.StringUtil;
import unnamed.UserSession;
import com.android.volley.VolleyError;

/**
 * Listens for clicks on the drama card and the buy area, and receives every buyer page after the
 * first through the TeamUserCallback methods at the end.
 */
public class GroupBuyingActivity extends SlidingClosableActivity implements GoodsApi.TeamUserCallback, View.OnClickListener {
    /**
     * Purchase state for the current user. FULLED variants apply when the user's team has a
     * nonzero isfull. TIME_END means leftTime <= 0 with tickets left, SOLDOUT means no tickets
     * left while time remains, and ALL_OVER means both.
     */
    public enum ActivityStatus {
        AS_UNLOGIN, AS_UNJOIN, AS_JOINED, AS_FULLED_NOT_FINISH, AS_TIME_END, AS_SOLDOUT, AS_FULLED_TIME_END, AS_FULLED_SOLDOUT, AS_FULLED_ALL_OVER, AS_ALL_OVER
    }

    private PinkActionBar actionBar;

    private RuleAdapter rulesAdapter;

    private PictureAlbumAdapter albumAdapter;

    private GroupOtherBuyerAdapter otherBuyerAdapter;

    private GroupMemberAdapter groupMemberAdapter;

    private AutoScrollViewPager albumPager;

    private CurrentGroupProgress priceProgress;

    private LinearLayout tipsLayout;

    private ShowTipsItemView tipsTitle;

    private NoScrollListView rulesList;

    private View rulesLayout;

    private HorizontalListView groupMemberList;

    private View groupMemberLayout;

    private View dramaLayout;

    private RatingBar starBar;

    private ScoreView scoreView;

    private TextView dramaName;

    private TextView theatreAddress;

    private TextView highlightText;

    private TextView subtitle;

    private TextView subtitle2;

    private LeftTimeView leftTimeView;

    private RoundAngleImageView ownerHead;

    private TextView ownerName;

    private TextView declarationView;

    private CurrentPriceIndicator priceIndicator;

    private View buyLayout;

    private TextView buyText;

    private ImageView shareButton;

    private CommonLoadView loadView;

    private HorizontalListView otherBuyerList;

    private View otherBuyerLayout;

    private View teamerLayout;

    private View leftTicketLayout;

    private DigitPanel leftTicketPanel;

    private View hiddenLeftTicketLayout;

    /**
     * Holds every loaded buyer page in order. Its size is the offset for the next page request,
     * and it is handed to OtherBuyerAdapter on each refresh.
     */
    private List<Member> otherBuyers = new ArrayList<>();

    private String goodId;

    private Good goodsDetail;

    /**
     * Set when the tips request succeeds; openDramaDetail reads the drama id from it, so that
     * click depends on this request having finished.
     */
    private DramaPictureFeed showInfo;

    private int fromSource;

    /**
     * Built only when the status result has a team, because the share code comes from the team;
     * shareTeam does nothing while this is null.
     */
    private TeamShare shareInfo;

    /**
     * Filled later by an image request, so it can still be null when a share starts.
     */
    private Bitmap shareBitmap;

    /**
     * Null until the status request succeeds; every switch on it needs resolveState to have run
     * first.
     */
    private ActivityStatus buyState;

    private SharePresenter shareManager;

    /**
     * Created on the main thread during construction; it delays the ticket counter's move to its
     * real value.
     */
    private Handler handler = new Handler();

    /**
     * True from the moment a next page is requested until onSuccess or onError clears it. It stops
     * repeated scroll events from sending duplicate page requests.
     */
    private boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        goodId = getIntent().getStringExtra("GOODID");
        // Falls back to 8 when the extra is absent; bindDrama hides the drama card only for the
        // value 9.
        fromSource = getIntent().getIntExtra("FROM_SOURCE", 8);

        // Views must be looked up before loadData, because its callbacks write straight into these
        // fields.
        initViews();

        loadData();
    }

    private void initViews() {
        actionBar = (PinkActionBar) findViewById(R.id.pink_actionbar);
        actionBar.setBackground(0);
        actionBar.setTitleVisible(View.GONE);
        actionBar.setLeftKey(R.drawable.btn_back_selector, new PinkActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                GroupBuyingActivity.this.finish();
            }
        });

        albumPager = (AutoScrollViewPager) findViewById(R.id.vp_album);
        priceProgress = (CurrentGroupProgress) findViewById(R.id.price_progress);
        tipsLayout = (LinearLayout) findViewById(R.id.ll_tips);
        tipsTitle = (ShowTipsItemView) findViewById(R.id.tips_title);
        tipsTitle.setImage(R.drawable.icon_tips_title);
        tipsTitle.setText("小贴士");
        rulesLayout = findViewById(R.id.ll_rules);
        rulesList = (NoScrollListView) findViewById(R.id.lv_rules);
        groupMemberLayout = findViewById(R.id.ll_group_member);
        groupMemberList = (HorizontalListView) findViewById(R.id.hlv_group_member);

        dramaLayout = findViewById(R.id.rl_drama);
        dramaLayout.setOnClickListener(this);

        starBar = (RatingBar) findViewById(R.id.rb_star);
        scoreView = (ScoreView) findViewById(R.id.sv_score);
        dramaName = (TextView) findViewById(R.id.tv_drama_name);
        theatreAddress = (TextView) findViewById(R.id.tv_theatreaddress);
        highlightText = (TextView) findViewById(R.id.tv_highlight);
        subtitle = (TextView) findViewById(R.id.tv_subtitle);
        subtitle2 = (TextView) findViewById(R.id.tv_subtitle2);
        leftTimeView = (LeftTimeView) findViewById(R.id.left_time);
        ownerHead = (RoundAngleImageView) findViewById(R.id.iv_owner_head);
        ownerName = (TextView) findViewById(R.id.tv_owner_name);
        declarationView = (TextView) findViewById(R.id.tv_declaration);
        priceIndicator = (CurrentPriceIndicator) findViewById(R.id.cpi_current);
        buyLayout = findViewById(R.id.rl_buy);
        buyText = (TextView) findViewById(R.id.tv_buy);
        shareButton = (ImageView) findViewById(R.id.iv_share);

        buyLayout.setOnClickListener(this);

        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        // Retry reruns all three requests, not only the one that failed.
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                loadData();
            }
        });

        otherBuyerList = (HorizontalListView) findViewById(R.id.hlv_other_buyer);
        // load the next page of buyers when the list is scrolled near its end
        otherBuyerList.setOnScrollListener(new HorizontalListView.OnScrollListener() {
            @Override
            public void onScroll(AdapterView<ListAdapter> parent, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Fires when the last visible position is one short of the end, and only if the
                // adapter already holds every loaded buyer. Example: first 5, visible 4, total 10
                // with 10 loaded gives 9 == 9, so the next page loads.
                if (firstVisibleItem + visibleItemCount == totalItemCount - 1 && totalItemCount == otherBuyers.size()
                        && !loadingMore) {
                    loadMoreBuyers();
                    loadingMore = true;
                }
            }
        });

        otherBuyerLayout = findViewById(R.id.ll_other_buyer);
        teamerLayout = findViewById(R.id.ll_teamer);

        // Two ticket panels exist in the layout. Large screens use ll_left_ticket and hide
        // ll_left_ticket2; other screens do the opposite. From here on, the fields always point to
        // whichever panel is visible.
        if (DisplayUtil.isLargeScreen(this)) {
            leftTicketLayout = findViewById(R.id.ll_left_ticket);
            leftTicketPanel = (DigitPanel) findViewById(R.id.left_ticket);

            hiddenLeftTicketLayout = findViewById(R.id.ll_left_ticket2);
            hiddenLeftTicketLayout.setVisibility(View.GONE);
        }
        else {
            leftTicketLayout = findViewById(R.id.ll_left_ticket2);
            leftTicketPanel = (DigitPanel) findViewById(R.id.left_ticket2);

            hiddenLeftTicketLayout = findViewById(R.id.ll_left_ticket);
            hiddenLeftTicketLayout.setVisibility(View.GONE);
        }

        // Digit spacing and size are given in dp and converted to pixels for this screen.
        leftTicketPanel.setMargin(ScreenUtil.dip2px(this, 2));
        leftTicketPanel.setSize(ScreenUtil.dip2px(this, 18.5f), ScreenUtil.dip2px(this, 20));
        leftTicketPanel.setDigitNumber(4, 2);
    }

    private void loadData() {
        // The three requests have no fixed order, so any callback may run first; each writes only
        // its own views, plus the shared buyer list and state.
        GoodsApi.loadTeamTips(goodId, new GoodsApi.TeamTipsCallback() {
            @Override
            public void onTeamTipsStart() {
            }

            @Override
            public void onSuccess(DramaPictureFeed data) {
                if (showInfo != null) {
                    return;
                }
                showInfo = data;
                bindShowInfo(data);
            }

            @Override
            public void onError(String msg) {
                AppToast.ShowToast(msg);
            }
        });

        // First page: offset 0, ten members. Failures are ignored, so the buyer strip simply never
        // fills.
        GoodsApi.loadTeamUsers(goodId, 0, 10, new GoodsApi.TeamUserCallback() {

            @Override
            public void onTeamUserStart() {

            }

            @Override
            public void onSuccess(MemberListFeed data) {
                // An empty or null page leaves the list untouched and skips the refresh.
                if (data.members != null && data.members.size() > 0) {
                    otherBuyers.clear();
                    otherBuyers.addAll(data.members);
                    refreshOtherBuyers();
                }
            }

            @Override
            public void onError(String msg) {

            }
        });

        GoodsApi.loadTeamStatus(goodId, new GoodsApi.TeamStatusCallback() {
            @Override
            public void onTeamStatusStart() {

            }

            @Override
            public void onSuccess(Good data) {
                goodsDetail = data;
                // resolveState must come first, because bindGroupInfo, updateBuyButton and the
                // buyer refresh below all branch on buyState.
                resolveState(data);

                bindGroupInfo(data);
                // If buyers arrived before the status, refreshOtherBuyers ran with a null buyState
                // and hid the strip for logged-in users; running it again now applies the real
                // state.
                if (otherBuyerLayout.getVisibility() == View.GONE) {
                    refreshOtherBuyers();
                }

                loadView.loadSuccess();

                // Sharing needs the team's sharecode, so share data is prepared only when the user
                // has a team.
                if (goodsDetail.team != null) {
                    // Fetches the offer picture at 840 by 630 for use as the share image. Failures
                    // are ignored and leave shareBitmap unchanged.
                    HttpService.VOLLEY.startImageRequest(goodsDetail.picture, 840, 630, new ResponseCallbacks.ResponseListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }

                        @Override
                        public void onResponse(Object response) {
                            onBitmapLoaded((Bitmap) response);
                        }

                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (bitmap != null) {
                                shareBitmap = bitmap;
                            }
                        }
                    });
                    // Assigned right away, without waiting for the image, so a share started early
                    // goes out with a null image.
                    shareInfo = new TeamShare(goodsDetail.picture, goodsDetail.title, goodsDetail.team.sharecode, goodsDetail.content);
                }
            }

            @Override
            public void onError(String msg) {
                AppToast.ShowToast(msg);
                loadView.loadFail();
            }
        });
    }

    private void bindShowInfo(DramaPictureFeed show) {
        // Each "@@"-separated part becomes its own tip row; for example, "A@@B" adds two rows. Any
        // exception while building rows hides the whole tips block.
        if (StringUtil.isNotEmpty(show.subtitle)) {
            try {
                String[] tips = show.subtitle.split("@@");
                for (int i = 0; i < tips.length; i++) {
                    ShowTipsItemView itemView = new ShowTipsItemView(AlteRiaApp.getAppContext());
                    itemView.setText(tips[i]);
                    tipsLayout.addView(itemView);
                }
            } catch (Exception e) {
                tipsLayout.setVisibility(View.GONE);
            }
        }
        else {
            tipsLayout.setVisibility(View.GONE);
        }

        // The album starts auto-scrolling as soon as its pictures are bound.
        albumAdapter = new PictureAlbumAdapter(this, show.pictures);
        albumPager.setAdapter(albumAdapter);
        startAlbumScroll();

        if (StringUtil.isNotEmpty(show.summary)) {
            try {
                // The rules use the same "@@" split, with one adapter row per part.
                String[] rules = show.summary.split("@@");
                rulesAdapter = new RuleAdapter(this, rules);
                rulesList.setAdapter(rulesAdapter);
            } catch (Exception e) {
                rulesLayout.setVisibility(View.GONE);
            }
        }
        else {
            rulesLayout.setVisibility(View.GONE);
        }

        bindDrama(show.drama);
    }

    private void bindDrama(Drama drama) {
        // Source 9 hides the drama card; any other source fills it from the drama's fields.
        if (fromSource == 9) {
            dramaLayout.setVisibility(View.GONE);
        }
        else {
            dramaName.setText(drama.dramaname);

            if (StringUtil.isNotEmpty(drama.generalmark)) {
                scoreView.setText(drama.generalmark);

                // The mark is halved for the star bar; for example, "8.6" gives 4.3 stars.
                float rating = Float.valueOf(drama.generalmark) / 2;
                starBar.setRating(rating);
            }
            else {
                // With no mark, a fixed 7.0 is shown with 3.5 stars, the same halving applied to
                // the default.
                scoreView.setText("7.0");

                starBar.setRating(3.5f);
            }

            theatreAddress.setText(drama.theatrenames + " " + drama.theatreaddress);
        }
    }

    /**
     * Lists the team members except the leader, who is the member whose id equals team.memberid.
     * If only the leader is in the team, the strip is hidden.
     */
    private void bindTeamMembers(Team team) {
        List<Member> datas = new ArrayList<>();

        if (team.memberList != null && team.memberList.size() > 0) {
            for (int i = 0; i < team.memberList.size(); i++) {
                Member member = team.memberList.get(i);
                if (!member.memberid.equals(team.memberid)) {
                    datas.add(member);
                }
            }
        }

        if (datas.size() <= 0) {
            groupMemberLayout.setVisibility(View.GONE);
        }
        else {
            groupMemberLayout.setVisibility(View.VISIBLE);

            groupMemberAdapter = new GroupMemberAdapter(this, datas);
            groupMemberList.setAdapter(groupMemberAdapter);
        }
    }

    private void refreshOtherBuyers() {
        // No buyers loaded yet, so the strip stays hidden.
        if (otherBuyers.size() <= 0) {
            otherBuyerLayout.setVisibility(View.GONE);
        }
        else {
            // && binds tighter than ||, so the strip shows when logged out, or when logged in and
            // AS_UNJOIN. Every other logged-in state hides it, including a buyState that is still
            // null. A fresh adapter is built on each call.
            if (UserSession.getInstance().isLoggedIn() && buyState == ActivityStatus.AS_UNJOIN || !UserSession.getInstance().isLoggedIn()) {
                otherBuyerLayout.setVisibility(View.VISIBLE);

                otherBuyerAdapter = new GroupOtherBuyerAdapter(this, otherBuyers);
                otherBuyerList.setAdapter(otherBuyerAdapter);
            }
            else {
                otherBuyerLayout.setVisibility(View.GONE);
            }
        }
    }

    private void bindGroupInfo(Good good) {
        highlightText.setText(good.highlight);
        subtitle.setText(good.subtitle);
        subtitle2.setText(good.subtitle2);

        // The leader card needs both a login and a team; otherwise the whole block is hidden.
        if (buyState == ActivityStatus.AS_UNLOGIN || good.team == null) {
            teamerLayout.setVisibility(View.GONE);
        }
        else {
            bindLeader(good.team);
        }

        // Ended states are dimmed to 0.4 alpha. Nothing here resets the alpha to 1 afterwards.
        if (buyState == ActivityStatus.AS_TIME_END || buyState == ActivityStatus.AS_FULLED_TIME_END) {
            leftTicketLayout.setAlpha(0.4f);
        }

        if (buyState == ActivityStatus.AS_SOLDOUT || buyState == ActivityStatus.AS_FULLED_SOLDOUT) {
            leftTimeView.setAlpha(0.4f);
        }

        if (buyState == ActivityStatus.AS_ALL_OVER || buyState == ActivityStatus.AS_FULLED_ALL_OVER) {
            leftTicketLayout.setAlpha(0.4f);
            leftTimeView.setAlpha(0.4f);
        }

        priceIndicator.setContent(good, buyState);

        // The current price marker comes from the team's nowprice when a team exists, and from the
        // first node's price otherwise.
        if (good.priceNodes != null && good.priceNodes.size() > 0) {
            if (good.team != null) {
                priceProgress.setNodes(good.priceNodes, good.team.nowprice, buyState);
            }
            else {
                priceProgress.setNodes(good.priceNodes, good.priceNodes.get(0).price, buyState);
            }
        }

        // The buy button is updated here, after buyState is set, because updateBuyButton switches
        // on it.
        updateBuyButton();

        if (good.team != null) {
            bindTeamMembers(good.team);
        }

        // A negative remaining time is shown as zero.
        if (good.leftTime <= 0) {
            leftTimeView.setLeftTime(0);
        }
        else {
            leftTimeView.setLeftTime((int) good.leftTime);
        }

        // Tickets left never go below zero; for example, total 300 and sold 280 gives 20.
        int leftTicket = good.totalTickets - good.soldTickets;
        if (leftTicket <= 0) {
            leftTicket = 0;
        }

        // the counter starts a bit above the real value (capped at the total) and counts down to it
        int initValue = leftTicket + 50;
        if (initValue > good.totalTickets) {
            initValue = good.totalTickets;
        }
        leftTicketPanel.setInitValue(initValue);

        final int destValue = leftTicket;
        // The 500 ms delay lets the panel show its start value before it moves to the real count.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                leftTicketPanel.setDestValue(destValue);
            }
        }, 500);
    }

    /**
     * Shows the team notice, then the leader's avatar as a 60 dp image with a placeholder, and the
     * leader's nickname after a fixed label. Nothing is shown for the leader if findLeader returns
     * null.
     */
    private void bindLeader(Team team) {
        if (team != null) {
            declarationView.setText(team.notice);

            Member leader = findLeader(team);
            if (leader != null) {
                HttpService.VOLLEY.startImageLoader(ownerHead, leader.headUrl, R.drawable.sidebar_pic,
                        R.drawable.sidebar_pic, ScreenUtil.dip2px(this, 60),
                        ScreenUtil.dip2px(this, 60));
                ownerName.setText("团长 " + leader.nickname);
            }
        }
    }

    /**
     * Precondition: buyState must be set, because switching on null throws NullPointerException.
     * Finished states disable buyLayout, which stops onBuyClicked from running; nothing here
     * enables it again.
     */
    private void updateBuyButton() {
        switch (buyState) {
            case AS_UNLOGIN:
            case AS_UNJOIN:
                buyText.setText(R.string.pin_new);
                shareButton.setVisibility(View.GONE);
                break;

            case AS_JOINED:
                buyText.setText(R.string.share_to_friends);
                shareButton.setVisibility(View.VISIBLE);
                break;

            case AS_FULLED_NOT_FINISH:
                buyText.setText(R.string.pin_call_leader);
                shareButton.setVisibility(View.VISIBLE);
                break;

            case AS_TIME_END:
            case AS_SOLDOUT:
            case AS_FULLED_SOLDOUT:
            case AS_FULLED_TIME_END:
            case AS_ALL_OVER:
            case AS_FULLED_ALL_OVER:
                buyText.setText(R.string.pin_finish);
                buyLayout.setEnabled(false);
                shareButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns the first member whose id matches team.memberid, ignoring case. Returns null when
     * the list is null or empty or has no match.
     */
    private Member findLeader(Team team) {
        if (team.memberList != null && team.memberList.size() > 0) {
            for (Member member : team.memberList) {
                if (member.memberid.equalsIgnoreCase(team.memberid)) {
                    return member;
                }
            }
        }

        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_group_buying;
    }

    /**
     * Shows a new page every 5 seconds, moving rightwards, and makes each slide take three times
     * the default scroll duration.
     */
    private void startAlbumScroll() {
        int duration = 5000;
        albumPager.setInterval(duration);
        albumPager.setBorderAnimation(true);
        albumPager.setDirection(AutoScrollViewPager.RIGHT);
        albumPager.setScrollDurationFactor(3);
        albumPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_NONE);
        albumPager.startAutoScroll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_drama:
                openDramaDetail();
                break;

            case R.id.rl_buy:
                onBuyClicked();
                break;
        }
    }

    /**
     * Auto-scroll stops while the activity is paused and resumes with it.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (albumPager != null) {
            albumPager.stopAutoScroll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (albumPager != null) {
            albumPager.startAutoScroll();
        }
    }

    /**
     * Logged-out and unjoined users go to ordering, while joined and full-but-unfinished teams
     * share. All other states do nothing here.
     */
    private void onBuyClicked() {
        switch (buyState) {
            case AS_UNLOGIN:
            case AS_UNJOIN:
                goConfirmOrder();
                break;

            case AS_JOINED:
                shareTeam();
                break;

            case AS_FULLED_NOT_FINISH:
                shareTeam();
                break;
        }
    }

    /**
     * Relies on showInfo from the tips request to get the drama id.
     */
    private void openDramaDetail() {
        if (showInfo == null) {
            return;
        }
        Intent intent = new Intent(this, ShowDetailActivity.class);
        intent.putExtra("from", 261);
        intent.putExtra("dramaid", showInfo.drama.dramaid);
        startActivity(intent);
    }

    /**
     * Logged-in users go to order confirmation with the whole goods object. Otherwise the login
     * screen opens with request code 2000 and slides in from the top.
     */
    private void goConfirmOrder() {
        if (UserSession.getInstance().isLoggedIn()) {
            Intent intent = new Intent(this, ConfirmOrderActivity.class);
            intent.putExtra("order_type", 1002);
            intent.putExtra("goods", goodsDetail);
            startActivity(intent);
        }
        else {
            startActivityForResult(new Intent(this, UserLoginActivity.class), 2000);
            overridePendingTransition(R.anim.push_top_in, 0);
        }
    }

    /**
     * The presenter is created on first use and reused afterwards. The share image is whatever
     * bitmap has loaded by now, possibly null.
     */
    private void shareTeam() {
        if (shareManager == null) {
            shareManager = new SharePresenter(this);
        }

        if (shareInfo != null) {
            ShareData shareData = new ShareData<>(shareInfo);
            shareData.image = shareBitmap;

            shareManager.setShareContent(shareData);
            shareManager.share();
        }
    }

    /**
     * Every request code, including the login result, returns without further handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            default:
                return;
        }
    }

    /**
     * When logged out, time and tickets choose among ALL_OVER, TIME_END, SOLDOUT and UNLOGIN. When
     * logged in, a team decides between the FULLED family (isfull nonzero) and the JOINED family;
     * with no team, the UNJOIN family applies. Example: logged in, team ticketnum 2, isfull 0,
     * leftTime 3600, total 100 and sold 100 gives AS_SOLDOUT.
     */
    private void resolveState(Good good) {
        if (!UserSession.getInstance().isLoggedIn()) {
            if (good.leftTime <= 0) {
                int leftTicket = good.totalTickets - good.soldTickets;
                if (leftTicket <= 0) {
                    buyState = ActivityStatus.AS_ALL_OVER;
                }
                else {
                    buyState = ActivityStatus.AS_TIME_END;
                }
            }
            else {
                int leftTicket = good.totalTickets - good.soldTickets;
                if (leftTicket <= 0) {
                    buyState = ActivityStatus.AS_SOLDOUT;
                }
                else {
                    buyState = ActivityStatus.AS_UNLOGIN;
                }
            }

            return;
        }

        // A team counts as joined only when its ticketnum is nonzero; a team with ticketnum 0
        // takes the unjoined branch.
        if (good.team != null && (good.team == null || good.team.ticketnum != 0)) {
            if (good.team.isfull != 0) {
                if (good.leftTime <= 0) {
                    int leftTicket = good.totalTickets - good.soldTickets;
                    if (leftTicket <= 0) {
                        buyState = ActivityStatus.AS_FULLED_ALL_OVER;
                    }
                    else {
                        buyState = ActivityStatus.AS_FULLED_TIME_END;
                    }
                }
                else {
                    int leftTicket = good.totalTickets - good.soldTickets;
                    if (leftTicket <= 0) {
                        buyState = ActivityStatus.AS_FULLED_SOLDOUT;
                    }
                    else {
                        buyState = ActivityStatus.AS_FULLED_NOT_FINISH;
                    }
                }
            }
            else {
                if (good.leftTime <= 0) {
                    int leftTicket = good.totalTickets - good.soldTickets;
                    if (leftTicket <= 0) {
                        buyState = ActivityStatus.AS_ALL_OVER;
                    }
                    else {
                        buyState = ActivityStatus.AS_TIME_END;
                    }
                }
                else {
                    int leftTicket = good.totalTickets - good.soldTickets;
                    if (leftTicket <= 0) {
                        buyState = ActivityStatus.AS_SOLDOUT;
                    }
                    else {
                        buyState = ActivityStatus.AS_JOINED;
                    }
                }
            }
        }
        else {
            if (good.leftTime <= 0) {
                int leftTicket = good.totalTickets - good.soldTickets;
                if (leftTicket <= 0) {
                    buyState = ActivityStatus.AS_ALL_OVER;
                }
                else {
                    buyState = ActivityStatus.AS_TIME_END;
                }
            }
            else {
                int leftTicket = good.totalTickets - good.soldTickets;
                if (leftTicket <= 0) {
                    buyState = ActivityStatus.AS_SOLDOUT;
                }
                else {
                    buyState = ActivityStatus.AS_UNJOIN;
                }
            }
        }
    }

    /**
     * Offset is the count already loaded; after ten buyers it asks for positions 10 to 19, and the
     * result comes back to this activity's onSuccess or onError.
     */
    private void loadMoreBuyers() {
        GoodsApi.loadTeamUsers(goodId, otherBuyers.size(), 10, this);
    }

    @Override
    public void onTeamUserStart() {

    }

    /**
     * Clears the guard, then appends the page. The adapter already exists here, since paging
     * starts only from a populated, scrolled strip.
     */
    @Override
    public void onSuccess(MemberListFeed data) {
        loadingMore = false;
        if (data.members != null && data.members.size() > 0) {
            otherBuyers.addAll(data.members);
            otherBuyerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the guard so a later scroll can retry the same offset.
     */
    @Override
    public void onError(String msg) {
        loadingMore = false;
    }
}
