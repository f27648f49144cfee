/*
 * Shows one activity's detail screen: a list whose header holds the cover, author, follow and
 * sign-up counts, the HTML description and info rows, and whose body is a paged list of wala
 * comments. onCreate reads the activity id from the intent, builds the views, then fires the
 * detail request and the first page of five hot comments; their results arrive in onSuccess and
 * onGetWalaListSuccess. applyDetailData is the one path that stores a detail feed into activity,
 * redirectInfo and baseInfoList and redraws the header, so the first load, joining and cancelling
 * all pass through it. Buttons that need a login start the login screen for a result, and
 * onActivityResult then replays the action or reloads. Bus events keep the comment list in step
 * with changes made on other screens.
 */
package com.alteria.activities.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.platform.ScreenUtil;
import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.activities.SlidingClosableWebActivity;
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.activities.wala.WalaDetailActivity;
import com.alteria.activities.wala.WalaSend2Activity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Activity;
import com.alteria.model.BaseInfo;
import com.alteria.model.Comment;
import com.alteria.model.RedirectInfo;
import com.alteria.statsasync.model.EventDeliverModel;
import com.alteria.views.BigImagViewPreview;
import com.alteria.views.CommonWebHtmlView;
import com.handmark.pulltorefresh.library.PullAllRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.DramaWebHandler;
import unnamed.AccountApi;
import unnamed.ActivityApi;
import unnamed.ActivityDetailFeed;
import unnamed.CommentLikeState;
import unnamed.CommentListAdapter;
import unnamed.CommentRecord;
import unnamed.ReplyRecord;
import unnamed.ShareData;
import unnamed.SharePresenter;
import unnamed.StatisticsUtil;
import unnamed.StringUtil;
import unnamed.DisplayUtil;
import unnamed.ResponseCallbacks;
import unnamed.UrlHandler;
import unnamed.UserSession;
import unnamed.WalaListApi;
import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

/*
 * 活动详情
 */
public class ActivitiesDetailActivity extends SlidingClosableActivity implements
        CommentListAdapter.WalaActionListener, ActivityApi.DetailCallback, WalaListApi.CommentListCallback,
        View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the login
     * flows from the action button and the follow entry use the literals 771 and 769 instead.
     */
    private final int requestCodeWalaSend = 773;
    private final int requestCodeJoinActivity = 774;
    private final int requestCodeWalaRefresh = 775;
    private final int requestCodeLoginWala = 776;

    // 活动描述
    private Activity activity;

    // 报名按钮跳转信息
    private RedirectInfo redirectInfo;

    // 哇啦列表
    private List<Comment> walaList = new ArrayList<Comment>();

    private PinkActionBar actionBar;
    private ImageView coverImage;
    private ImageView headImage;
    private TextView titleText;
    private TextView nicknameText;
    private TextView followText;
    private TextView registrationText;
    private TextView messageText;
    /**
     * Holds actionButton; it is hidden whenever redirectInfo is null or its activityDescribe is
     * empty.
     */
    private RelativeLayout bottomLayout;
    private Button actionButton;

    // 活动描述
    private CommonWebHtmlView webContentView;

    // 关注、哇啦、分享入口及基本信息
    private LinearLayout followLayout;
    private LinearLayout walaLayout;
    private LinearLayout shareLayout;
    private LinearLayout baseInfoLayout;
    private CommonLoadView loadView;

    // 是否关注
    private boolean followed = false;

    // 关注人数
    private int followCount = 0;

    // 加载状态标记
    private boolean initialized = false;
    /**
     * Set once a detail request succeeds; shareActivity refuses to share until then, because
     * activity is still null before that.
     */
    private boolean dataLoaded = false;

    // 用户传入活动ID
    private String activityId;

    // 哇啦列表
    private PullAllRefreshListView walaListView;
    /**
     * Inner list of walaListView; the header and footer views are added to this one, not to the
     * pull wrapper.
     */
    private PullAllRefreshListView.PullPathListView walaListPathView;

    private CommentListAdapter commentAdapter;
    /**
     * True while the loading footer is in the list. Once a page comes back with fewer than five
     * comments the footer is removed and this stays false, which also stops any further paging in
     * onLastItemVisible.
     */
    private boolean footerAttached = false;
    private View footerView;
    /**
     * Blocks overlapping page requests: set when a request starts, cleared by a full page or a
     * failure, and left true after the last short page so paging ends.
     */
    private boolean walaLoading = false;

    // 头部View
    private View headerView;
    private View topView;
    /**
     * Full-screen image preview; onKeyDown lets Back close it before it closes the screen.
     */
    private BigImagViewPreview bigImageView;

    /**
     * Filled by the 600x540 bitmap request in bindActivityData; it stays null until that request
     * succeeds, so a share sent earlier goes out without an image.
     */
    private Bitmap coverBitmap;

    /**
     * Created on the first share once data is loaded, then reused for later shares.
     */
    private SharePresenter shareHelper;

    /**
     * Info rows from the latest detail feed, cleared and refilled in applyDetailData.
     */
    private List<BaseInfo> baseInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onEventMainThread to receive bus events; onDestroy unregisters, so the
        // subscription lasts as long as this screen.
        EventBus.getDefault().register(this);
        // Every request below is keyed by this id; the load view's retry reads the same extra
        // again rather than this field.
        activityId = getIntent().getStringExtra("activityid");
        initViews();
        // Requests start only after initViews, because their callbacks write into the header views
        // and the adapter created there.
        loadActivityData();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_activity_detail;
    }

    private void initViews() {
        hideActionBar();
        actionBar = (PinkActionBar) findViewById(R.id.activity_detail_pink_actionbar);
        // Transparent with an empty title so the cover at the top of the list shows behind the
        // back key.
        actionBar.setBackground(Color.TRANSPARENT);
        actionBar.setTitle("");
        actionBar.setLeftKey(R.drawable.icon_back_black, new PinkActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        actionBar.setLeftKeyMargin(DisplayUtil.dip2px(this, 15), 0, 0, 0);

        walaListView = (PullAllRefreshListView) findViewById(R.id.activity_detail_wala_list);
        walaListPathView = (PullAllRefreshListView.PullPathListView) walaListView.getRefreshableView();
        headerView = LayoutInflater.from(AlteRiaApp.getContext()).inflate(R.layout.activity_detail_head, null);
        // The header is inflated without a parent, then its top area gets a height derived from
        // the screen width times 13/15; a 1080 px wide screen gives 936 px.
        topView = headerView.findViewById(R.id.act_detail_top);
        ((LinearLayout.LayoutParams) topView.getLayoutParams()).height =
                DisplayUtil.getScreenWidth(AlteRiaApp.getContext()) * 13 / 15;

        commentAdapter = new CommentListAdapter(this, walaList, this);

        walaListPathView.addHeaderView(headerView);
        walaListPathView.setPullPathView(headerView, topView);
        walaListView.setAdapter(commentAdapter);
        // Pull-to-load is off; later pages are asked for by the last-item-visible listener
        // instead.
        walaListView.disablePullLoad();

        // The footer starts attached, and footerAttached must be true for the last-item listener
        // to request a page.
        footerView = LayoutInflater.from(AlteRiaApp.getContext()).inflate(R.layout.list_loading_foot, null);
        walaListPathView.addFooterView(footerView);
        footerAttached = true;

        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        coverImage = (ImageView) headerView.findViewById(R.id.activity_detail_iv_cover);
        titleText = (TextView) headerView.findViewById(R.id.activity_detail_tv_title);
        headImage = (ImageView) headerView.findViewById(R.id.activity_detail_iv_head);
        nicknameText = (TextView) headerView.findViewById(R.id.activity_detail_tv_nickname);
        followText = (TextView) headerView.findViewById(R.id.activity_detail_tv_follow);
        registrationText = (TextView) headerView.findViewById(R.id.activity_detail_tv_registration);
        messageText = (TextView) headerView.findViewById(R.id.activity_detail_tv_message);
        bottomLayout = (RelativeLayout) findViewById(R.id.activity_detail_rl_bt);
        actionButton = (Button) findViewById(R.id.activity_detail_bt);
        followLayout = (LinearLayout) headerView.findViewById(R.id.activity_detail_ll_follow);
        walaLayout = (LinearLayout) headerView.findViewById(R.id.activity_detail_ll_wala);
        shareLayout = (LinearLayout) headerView.findViewById(R.id.activity_detail_ll_share);
        baseInfoLayout = (LinearLayout) headerView.findViewById(R.id.activity_baseInfos);

        followLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        walaLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        // Retry from the load view asks only for the detail again, not for the comment list.
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                ActivityApi.getActivityDetail(getIntent().getStringExtra("activityid"),
                        ActivitiesDetailActivity.this);
            }
        });

        walaListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Each page asks for five hot comments, offset by the number already held; with 10
                // loaded the request asks for offset 10. flush=false makes onGetWalaListSuccess
                // append rather than replace.
                if (!walaLoading && footerAttached) {
                    walaLoading = true;
                    WalaListApi.getWalaList(activityId, "activity", "hot", walaList.size() + "", "5",
                            ActivitiesDetailActivity.this, false);
                }
            }
        });

        webContentView = (CommonWebHtmlView) headerView.findViewById(R.id.activity_web_content);
        WebView webView = webContentView.getWebView();
        // Not focusable, so the embedded page does not take focus inside the surrounding list.
        webView.setFocusable(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // With caching off, every bind fetches the description fresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // WebView timers are shared by all WebViews in the process; resuming them here undoes a
        // pause left behind by another screen.
        webView.resumeTimers();
        bigImageView = (BigImagViewPreview) findViewById(R.id.activity_detail_bigimg);
        View rootView = findViewById(R.id.rl_activity_detail);
        bigImageView.init(rootView);
    }

    /**
     * The detail and the first comment page are requested side by side with no order between their
     * replies; flush=true on the list request makes a reload replace the list from offset 0.
     */
    private void loadActivityData() {
        ActivityApi.getActivityDetail(activityId, this);
        WalaListApi.getWalaList(activityId, "activity", "hot", "0", "5", this, true);
    }

    private void shareActivity() {
        // dataLoaded is set only by the detail callback, so before it the tap only shows a tip.
        if (!dataLoaded) {
            tip(R.string.load_uncomplete);
        } else {
            if (shareHelper == null) {
                shareHelper = new SharePresenter(this);
            }
            // ShareData is rebuilt on each tap from the current activity, so a later reload shows
            // up; its image is whatever coverBitmap holds, possibly null.
            ShareData shareData = new ShareData<>(activity);
            shareData.image = coverBitmap;
            shareHelper.setShareContent(shareData);
            shareHelper.share();
        }
    }

    /**
     * Redraws the header from activity, redirectInfo and baseInfoList, which applyDetailData sets
     * just before calling here; it runs again after each join or cancel.
     */
    private void bindActivityData() {
        // 加载头像及用户昵称
        if (StringUtil.isNotEmpty(activity.nickname)) {
            String picUrl = activity.headpic;
            nicknameText.setText(activity.nickname);
            headImage.setVisibility(View.VISIBLE);

            if (null != picUrl && StringUtil.isNotEmpty(picUrl)) {
                HttpService.VOLLEY.startImageLoader(headImage, picUrl, R.drawable.default_head, R.drawable.default_head,
                        90, 90);
            }

            // The follow check runs only when the activity has an author nickname; without one the
            // follow text keeps the count line set further down.
            loadFollowState();
        } else {
            headImage.setVisibility(View.GONE);
        }

        // Without redirect info there is no sign-up action and the bottom bar is hidden. With it,
        // the bar shows only when activityDescribe has text, and isCanClick decides whether the
        // button is enabled.
        if (null != redirectInfo) {
            if (StringUtil.isNotEmpty(redirectInfo.activityDescribe)) {
                bottomLayout.setVisibility(View.VISIBLE);
                actionButton.setText(redirectInfo.activityDescribe);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }

            if (!redirectInfo.isCanClick()) {
                actionButton.setEnabled(false);
            } else {
                actionButton.setEnabled(true);
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        // collectedtimes is parsed as a decimal int to seed followCount, which showFollowed then
        // moves by one; a non-numeric value throws NumberFormatException here.
        followCount = Integer.parseInt(activity.collectedtimes);
        titleText.setText(activity.title);
        // If the follow check started above reports flag 1, its callback replaces this count line
        // with 已关注.
        followText.setText(StringUtil.formatCount(activity.collectedtimes) + " 人关注");
        registrationText.setText("已有 " + StringUtil.formatCount(activity.membercount) + " 人报名");
        messageText.setText("写哇啦");

        // Shown at screen width by 200 dp, with the default image while loading and on error.
        HttpService.VOLLEY.startImageLoader(coverImage, activity.bodyFirstPic, R.drawable.default_big,
                R.drawable.default_big, ScreenUtil.getScreenWidth(this), ScreenUtil.dip2px(this, 200));

        // A second request fetches the same picture as a bitmap capped at 600x540 for sharing;
        // errors are ignored and coverBitmap keeps its earlier value.
        HttpService.VOLLEY.startImageRequest(activity.bodyFirstPic, 600, 540,
                new ResponseCallbacks.ImageResponseListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResponse(Object result) {
                        onBitmapLoaded((Bitmap) result);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (null != bitmap) {
                            coverBitmap = bitmap;
                        }
                    }
                });

        // Links tapped in the description are never loaded inside it: returning true hands each
        // one to openLink. If the page reports a load error, the view is set again with content
        // first and null second, keeping the same link handling.
        webContentView.setCommonWebHtmlView(activity.activityid, activity.content, new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openLink(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webContentView.setCommonWebHtmlView(activity.content, null, new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        openLink(url);
                        return true;
                    }
                });
            }
        });

        // Rows are rebuilt only when the new feed has any; an empty list leaves the previous rows
        // on screen.
        if (baseInfoList.size() > 0) {
            baseInfoLayout.removeAllViews();
            for (BaseInfo baseInfo : baseInfoList) {
                addBaseInfoItem(baseInfo.iconInfo, baseInfo.textInfo);
            }
        }
    }

    /**
     * Adds one full-width info row. An item with neither icon URL nor text is skipped, and one
     * with text only leaves the icon view as the layout defines it.
     */
    public void addBaseInfoItem(String url, String text) {
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(text)) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.base_info_item, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(text);
        if (!TextUtils.isEmpty(url)) {
            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            HttpService.VOLLEY.startImageLoaderWithDefaultImg(imageView, url, 0, 0);
        }
        baseInfoLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Tries three routes in order: UrlHandler first; then a URL containing appCatch=0 opens
     * directly in the in-app web screen; anything else goes to DramaWebHandler, which falls back
     * to the web screen when it does not handle the URL.
     */
    private void openLink(String url) {
        if (UrlHandler.handle(url)) {
            return;
        }
        if (url.contains("appCatch=0")) {
            openWebPage(url);
        } else {
            DramaWebHandler.handleUrl(this, webContentView.getWebView(), url, new DramaWebHandler.UrlCallback() {

                @Override
                public void onUrlNotHandled(WebView view, String url) {
                    openWebPage(url);
                }
            });
        }
    }

    /**
     * Uses activity.title as the page title, so activity must already be loaded.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(this, SlidingClosableWebActivity.class);
        intent.putExtra("title", activity.title);
        intent.putExtra("link", url);
        startActivity(intent);
    }

    /**
     * Flag 0 puts the follow icon beside the count line; flag 1 shows 已关注 with no icon; any other
     * flag and a failure leave the text as bindActivityData set it. flag must be non-null, since
     * equals is called on it.
     */
    private void loadFollowState() {
        AccountApi.isCollected(activity.activityid, "activity", new AccountApi.CollectionCheckCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String flag) {
                if (flag.equals("0")) {
                    followed = false;
                    Drawable img = getResources().getDrawable(R.drawable.icon_new_follow);
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    followText.setCompoundDrawables(img, null, null, null);
                } else if (flag.equals("1")) {
                    followed = true;
                    followText.setCompoundDrawables(null, null, null, null);
                    followText.setText("已关注");
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    // ---------------------------------------------------------------------
    // > ActivityApi.DetailCallback
    // ---------------------------------------------------------------------

    @Override
    public void onSuccess(ActivityDetailFeed result) {
        dataLoaded = true;
        loadView.loadSuccess();
        applyDetailData(result);
        // 统计
        HashMap<String, String> map = new HashMap<String, String>();
        // The stats event reads activity.title, so it must run after applyDetailData has stored
        // the activity.
        map.put("ActivityTitle", activity.title);
        StatisticsUtil.onEvent(ActivitiesDetailActivity.this, "Drama_ViewActivityDetail", map,
                "Drama_ViewActivityDetail");
    }

    @Override
    public void onFail() {
        // Only the load view shows the failure; its retry listener requests the detail again.
        loadView.loadFail();
    }

    @Override
    public void onLoadStart() {
        loadView.startLoad();
    }

    // ---------------------------------------------------------------------
    // > Click
    // ---------------------------------------------------------------------

    @Override
    public void onClick(View view) {
        // Each login-gated tap uses its own request code, so onActivityResult can tell what to
        // continue: 769 replays the follow, requestCodeLoginWala opens the comment editor, and 771
        // only reloads the detail.
        switch (view.getId()) {
            case R.id.activity_detail_bt:
                if (UserSession.getInstance().isLoggedIn()) {
                    handleActionButton();
                } else {
                    startActivityForResult(new Intent(this, UserLoginActivity.class), 771);
                    overridePendingTransition(R.anim.push_top_in, 0);
                }
                break;
            case R.id.activity_detail_ll_follow:
                if (UserSession.getInstance().isLoggedIn()) {
                    toggleFollow();
                } else {
                    startActivityForResult(new Intent(this, UserLoginActivity.class), 769);
                    overridePendingTransition(R.anim.push_top_in, 0);
                }
                break;
            case R.id.activity_detail_ll_wala:
                if (UserSession.getInstance().isLoggedIn()) {
                    openWalaSend(requestCodeWalaSend);
                } else {
                    startActivityForResult(new Intent(this, UserLoginActivity.class), requestCodeLoginWala);
                    overridePendingTransition(R.anim.push_top_in, 0);
                }
                break;
            case R.id.activity_detail_ll_share:
                shareActivity();
                break;
        }
    }

    /**
     * redirectInfo is non-null here, because bindActivityData hides the bar holding this button
     * when it is null. isToWala joins and then opens the editor; isCancelable cancels the sign-up;
     * any other case opens joinUrl in the web screen and continues in onActivityResult.
     */
    private void handleActionButton() {
        if (redirectInfo.isToWala()) {
            // 报名后跳转至发表哇啦页
            joinActivity();
        } else {
            if (redirectInfo.isCancelable()) {
                // 取消报名
                joinActivityDirectly();
            } else {
                // 跳转内嵌网页，点击参加
                Intent intent = new Intent(this, SlidingClosableWebActivity.class);
                intent.putExtra("title", activity.title);
                intent.putExtra("link", redirectInfo.joinUrl);
                startActivityForResult(intent, requestCodeJoinActivity);
            }
        }
    }

    /**
     * On success the returned feed redraws the header before the editor opens, so the button shows
     * the new sign-up state when the user comes back.
     */
    private void joinActivity() {
        ActivityApi.joinActivity(activity.activityid, new ActivityApi.JoinCallback() {

            @Override
            public void onStart() {
                showLoadingDialog("加载中...");
            }

            @Override
            public void onSuccess(ActivityDetailFeed result) {
                dismissLoadingDialog();
                applyDetailData(result);
                openWalaSend(requestCodeWalaSend);
            }

            @Override
            public void onFail(String msg) {
                dismissLoadingDialog();
                AppToast.ShowToast(msg);
            }
        });
    }

    /**
     * SINGLE_TOP reuses the editor if it is already on top. The request code passed in decides
     * what onActivityResult does with the posted comment: just prepend it, or prepend it and
     * reload the detail.
     */
    private void openWalaSend(int requestCode) {
        Intent intent = new Intent(this, WalaSend2Activity.class);
        intent.putExtra("related_id", activity.activityid);
        intent.putExtra("related_tag", "activity");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.bk_fade_in, 0);
    }

    /**
     * Cancels the current sign-up and redraws the header from the returned feed; a failure only
     * shows the server message.
     */
    private void joinActivityDirectly() {
        ActivityApi.cancelJoinActivity(activity.activityid, new ActivityApi.CancelJoinCallback() {
            @Override
            public void onStart() {
                showLoadingDialog("加载中...");
            }

            @Override
            public void onSuccess(ActivityDetailFeed result) {
                dismissLoadingDialog();
                applyDetailData(result);
            }

            @Override
            public void onFail(String msg) {
                dismissLoadingDialog();
                AppToast.ShowToast(msg);
            }
        });
    }

    /**
     * The adapter gets the new activity before the header redraws. baseInfoList is cleared and
     * refilled, so bindActivityData sees exactly this feed's rows.
     */
    private void applyDetailData(ActivityDetailFeed detail) {
        activity = detail.getActivity();
        commentAdapter.setActivity(activity);
        redirectInfo = detail.redirectInfo;
        baseInfoList.clear();
        baseInfoList.addAll(detail.baseInfos);
        bindActivityData();
    }

    /**
     * Shows the event followed or not, the count moving by one; a failed request calls it again
     * to undo what the tap showed.
     */
    private void showFollowed(boolean on) {
        if (on) {
            followCount++;
            followText.setText("已关注");
            followText.setCompoundDrawables(null, null, null, null);
            followed = true;
        } else {
            followCount--;
            // The count line is rebuilt from followCount; with 120 followers, following makes it
            // 121 and unfollowing brings it back to 120. The followed branch shows 已关注 instead, so
            // its increment is only seen after a later unfollow.
            followText.setText(StringUtil.formatCount(followCount + "") + " 人关注");
            Drawable img = getResources().getDrawable(R.drawable.icon_new_follow);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            followText.setCompoundDrawables(img, null, null, null);
            followed = false;
        }
    }

    /**
     * The screen changes before the request is sent; on failure, showFollowed is called with the
     * opposite value to restore both text and count. Success sets RESULT_OK so the calling screen
     * can tell the follow state changed.
     */
    private void toggleFollow() {
        if (followed) {
            showFollowed(false);
            AccountApi.cancelCollection(activity.activityid, "activity",
                    new AccountApi.CancelCollectionCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    setResult(RESULT_OK);
                }

                @Override
                public void onFailed(String msg) {
                    showFollowed(true);
                    AppToast.ShowToast(msg);
                }
            });
        } else {
            showFollowed(true);
            AccountApi.addCollection(activity.activityid, "activity", new AccountApi.AddCollectionCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    setResult(RESULT_OK);
                }

                @Override
                public void onFailed(String msg) {
                    showFollowed(false);
                    AppToast.ShowToast(msg);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK continues an action; any other result is ignored, except that
        // requestCodeWalaRefresh still reloads the detail.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 769:
                    // After logging in from the follow entry, the tap is replayed against the
                    // current followed value.
                    toggleFollow();
                    break;

                case 771:
                    // After logging in from the action button, the detail is reloaded so
                    // redirectInfo and the button are rebuilt; the user then taps again.
                    ActivityApi.getActivityDetail(activityId, this);
                    break;

                case requestCodeWalaSend: {
                    // 成功发表新哇啦
                    Comment comment = (Comment) data.getSerializableExtra("comment");
                    walaList.add(0, comment);
                    commentAdapter.notifyDataSetChanged();
                }
                    break;

                // 非Wala方式，经由WebView参加
                case requestCodeJoinActivity: {
                    // A sign-up made in the web page leads straight to the editor under its own
                    // code, so that result also reloads the detail.
                    openWalaSend(requestCodeWalaRefresh);
                }
                    break;

                case requestCodeWalaRefresh: {
                    Comment comment = (Comment) data.getSerializableExtra("comment");
                    walaList.add(0, comment);
                    commentAdapter.notifyDataSetChanged();
                    // The detail is reloaded as well, because a sign-up happened before this
                    // comment.
                    ActivityApi.getActivityDetail(activityId, this);
                }
                    break;

                case 772:
                    // Passes success up to the caller and reloads both the detail and the first
                    // comment page, which replaces the list.
                    setResult(RESULT_OK);
                    loadActivityData();
                    break;

                case requestCodeLoginWala:{
                    // Builds the same intent as openWalaSend(requestCodeWalaSend), so a post made
                    // after login is prepended like any other.
                    Intent intent = new Intent(this, WalaSend2Activity.class);
                    intent.putExtra("related_id", activity.activityid);
                    intent.putExtra("related_tag", "activity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, requestCodeWalaSend);
                    overridePendingTransition(R.anim.bk_fade_in, 0);
                }
                    break;
            }
        } else {
            // The web sign-up path reloads the detail even when no comment was posted, since the
            // join itself may have changed it.
            if (requestCodeWalaRefresh == requestCode) {
                // 未发表哇啦时也刷新活动详情
                ActivityApi.getActivityDetail(activityId, this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; the stats call then ends the same event id used in
        // onSuccess.
        EventBus.getDefault().unregister(this);
        // 统计
        StatisticsUtil.onEventEnd(ActivitiesDetailActivity.this, "Drama_ViewActivityDetail",
                "Drama_ViewActivityDetail");
    }

    // ---------------------------------------------------------------------
    // > WalaListApi.CommentListCallback
    // ---------------------------------------------------------------------

    @Override
    public void onGetWalaListSuccess(List<Comment> data, boolean flush) {
        // flush clears the list first, so the first load and reloads replace it while paging
        // appends.
        walaListView.onRefreshComplete();
        commentAdapter.setListVisible(true);
        if (flush) {
            walaList.clear();
        }
        walaList.addAll(data);
        commentAdapter.notifyDataSetChanged();

        // A page shorter than five means there are no more comments: the footer is removed for
        // good and walaLoading stays true, so the last-item listener stops asking. With 12
        // comments the pages return 5, 5 and 2, and the third ends paging; with exactly 10, a
        // further request returns 0 and ends it.
        if (data.size() < 5) {
            if (footerAttached && null != walaListPathView && null != footerView) {
                footerAttached = false;
                footerView.setVisibility(View.GONE);
                walaListPathView.removeFooterView(footerView);
                walaLoading = true;
            }
        } else {
            if (null != walaListPathView && null != footerView) {
                footerView.setVisibility(View.VISIBLE);
                walaLoading = false;
            }
        }
    }

    @Override
    public void onGetWalaListFail(String msg) {
        // Clearing the flag lets the next scroll to the end retry at the same offset.
        walaLoading = false;
    }

    @Override
    public void onGetWalaListStart() {
        walaLoading = true;
    }

    // ---------------------------------------------------------------------
    // > CommentListAdapter.WalaActionListener
    // ---------------------------------------------------------------------

    @Override
    public void onEmptyAction() {
        // Opens login without asking for a result, so nothing is replayed when it returns.
        startActivity(new Intent(this, UserLoginActivity.class));
        overridePendingTransition(R.anim.push_top_in, 0);
    }

    @Override
    public void onWalaItemClick(int position) {
        Intent intent = new Intent(this, WalaDetailActivity.class);
        // position indexes walaList directly; both the id and the whole comment go to the detail
        // screen along with the position.
        intent.putExtra("commentid", walaList.get(position).commentid);
        intent.putExtra("comment", walaList.get(position));
        intent.putExtra("wala_list_position", position);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first closes an open big-image preview and consumes the key; otherwise normal
        // handling closes the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (bigImageView != null && bigImageView.isShowBigImg()) {
                bigImageView.bigImgOut();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delivered on the main thread, so the adapter and views can be touched directly. Type 6
     * redraws the list, 8 adds a reply and 11 adds a comment; other types are ignored, and each
     * cast assumes the payload matches its type.
     */
    public void onEventMainThread(EventDeliverModel model) {
        Object bean = model.data;
        switch (model.type) {
            case 6: {
                onAdapterRefresh((CommentLikeState) bean);
                break;
            }
            case 8: {
                onReplyAdded((ReplyRecord) bean);
                break;
            }
            case 11: {
                onWalaAdded((CommentRecord) bean);
                break;
            }

            default:

                break;
        }
    }

    /**
     * The payload is not read; the list is only redrawn.
     */
    public void onAdapterRefresh(CommentLikeState bean) {
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies only when the position is in range and the comment there has bean.text as its id, so
     * a position that no longer matches is ignored. The reply goes first in reCommentList, which
     * is created if null, and replycount is replaced by bean.count even when no reply object came
     * with the event.
     */
    public void onReplyAdded(ReplyRecord bean) {
        if (commentAdapter != null && bean != null && commentAdapter.getCount() > bean.position
                && bean.position >= 0) {
            if (commentAdapter != null && bean != null && commentAdapter.getCount() > bean.position
                    && bean.position >= 0) {
                Comment comment = commentAdapter.getComment(bean.position);
                if (comment != null && bean.text.equals(comment.commentid)) {

                    if (comment.reCommentList == null) {
                        comment.reCommentList = new ArrayList<>();
                    }
                    if (bean.reComment != null) {
                        comment.reCommentList.add(0, bean.reComment);
                    }
                    comment.replycount = String.valueOf(bean.count);
                    commentAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Prepends a comment posted elsewhere only when it belongs to this activity, is not global and
     * bean.count is 1; activity must already be loaded for the id match.
     */
    private void onWalaAdded(CommentRecord bean) {
        Comment comment = bean.comment;

        if (comment != null && activity != null && comment.relateid.equals(activity.activityid)
                && !comment.isGlobal) {
            if (bean.count == 1) {
                if (walaList != null && walaList.size() == 0) {

                }
                walaList.add(0, comment);
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

}
