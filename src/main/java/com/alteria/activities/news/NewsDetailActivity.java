/*
 * Shows one news article, identified by the "newsid" extra. It loads the article through NewsApi
 * and fills in the header, the counts, a body built from text and image items, and an optional
 * linked drama card. onSuccess stores the news and calls fillData, which starts image and drama
 * requests whose callbacks fill their views later. Praise is toggled at once on screen: the tag on
 * praiseView holds 0 or 1, the count and label change, the request is sent, and a floating "+1" or
 * "-1" label is animated in its own window. Users who are not logged in go through the login
 * screen first, and the toggle then resumes in onActivityResult.
 */
package com.alteria.activities.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.platform.ScreenUtil;
import com.android.core.ui.view.loading.CommonLoadView;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.activities.show.ShowDetailActivity;
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.activities.wala.WalaListActivity;
import com.alteria.animation.PathEvaluator;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Drama;
import com.alteria.model.News;
import com.alteria.model.NewsContentItem;
import com.alteria.model.Picture;
import com.alteria.views.BigImagViewPreview;
import com.alteria.views.PullScrollView;
import com.alteria.views.ScoreView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ChartPoint;
import unnamed.DisplayUtil;
import unnamed.DramaApi;
import unnamed.ImageUrlUtil;
import unnamed.NewsApi;
import unnamed.PointCollector;
import unnamed.ShareData;
import unnamed.SharePresenter;
import unnamed.StatisticsUtil;
import unnamed.StringUtil;
import unnamed.TextViewUtil;
import unnamed.UserSession;
import unnamed.ResponseCallbacks;
import com.android.volley.VolleyError;

/*
 * 头条详情
 */
public class NewsDetailActivity extends SlidingClosableActivity implements
        NewsApi.NewsDetailCallback, View.OnClickListener {

    /**
     * Assigned only when the drama detail request succeeds; it stays unassigned when the news has
     * no categoryid.
     */
    private Drama drama;
    private News news;
    private PinkActionBar actionBar;

    private RelativeLayout headerView;
    private PullScrollView scrollView;

    private ImageView logoView;
    private TextView titleView;
    private TextView timeView;
    private TextView sourceView;

    private TextView praiseView;
    private TextView commentCountView;
    private LinearLayout tipsLayout;
    private LinearLayout commentLayout;
    /**
     * Local copy of the count parsed from news.tips. Each toggle changes it so the label can be
     * redrawn without reloading the article.
     */
    private int praiseCount;
    private LinearLayout shareLayout;

    private LinearLayout dramaLayout;
    private ImageView dramaLogoView;
    private TextView dramaTitleView;
    private TextView dramaTimeView;
    private TextView dramaTheatreView;
    private TextView dramaClickedView;
    private TextView dramaBuyView;
    private ScoreView scoreView;

    private LinearLayout contentLayout;
    private CommonLoadView loadView;

    /**
     * Header image, kept so that sharing can attach it; onDestroy recycles it.
     */
    private Bitmap logoBitmap;
    private BigImagViewPreview bigImgPreview;
    private View detailView;
    private ImageView angleView;

    /**
     * Kept as a field together with windowManager because setButtonLoc and the animation end
     * listener need it after playPraiseAnimation has returned.
     */
    private View floatView;
    private WindowManager windowManager;
    /**
     * Gates share() until onSuccess has set news, because the share content is built from it.
     */
    private boolean isNewsLoaded = false;
    private SharePresenter shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        hideActionBar();
        actionBar = (PinkActionBar) findViewById(R.id.news_detail_pink_actionbar);
        actionBar.setBackground(Color.TRANSPARENT);
        actionBar.setLeftKey(R.drawable.icon_back_black, new PinkActionBar.IActionBarClickListener() {

            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        actionBar.setLeftKeyMargin(DisplayUtil.dip2px(this, 15F), 0, 0, 0);
        contentLayout = (LinearLayout) findViewById(R.id.layout_news_content);
        logoView = (ImageView) findViewById(R.id.news_detail_logo);
        titleView = (TextView) findViewById(R.id.news_detail_title);
        timeView = (TextView) findViewById(R.id.news_detail_time);
        sourceView = (TextView) findViewById(R.id.news_detail_linksource);
        praiseView = (TextView) findViewById(R.id.news_detail_tv_tips);
        commentCountView = (TextView) findViewById(R.id.news_detail_tv_comment);
        tipsLayout = (LinearLayout) findViewById(R.id.news_detail_rl_tips);
        commentLayout = (LinearLayout) findViewById(R.id.news_detail_ll_comment);
        dramaLayout = (LinearLayout) findViewById(R.id.news_detail_ll_drama);
        shareLayout = (LinearLayout) findViewById(R.id.news_detail_ll_share);
        dramaLogoView = (ImageView) findViewById(R.id.news_detail_iv_drama_logo);
        dramaTitleView = (TextView) findViewById(R.id.news_detail_tv_drama_title);
        dramaTimeView = (TextView) findViewById(R.id.news_detail_tv_drama_time);
        dramaTheatreView = (TextView) findViewById(R.id.news_detail_tv_drama_theatre);
        dramaClickedView = (TextView) findViewById(R.id.news_detail_tv_drama_clicked);
        dramaBuyView = (TextView) findViewById(R.id.news_detail_tv_drama_buy);
        scoreView = (ScoreView) findViewById(R.id.news_detail_grade);
        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        angleView = (ImageView) findViewById(R.id.new_detail_iv_angle);
        headerView = (RelativeLayout) findViewById(R.id.news_detail_header);
        // 动态设置 headerView 的高度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        // The header height is 5/9 of the screen width; for example, a 1080 px wide screen gives
        // 600 px.
        layoutParams.height = DisplayUtil.getScreenWidth(getApplicationContext()) * 5
                / 9;
        headerView.setLayoutParams(layoutParams);
        scrollView = (PullScrollView) findViewById(R.id.news_detail_scroll);
        scrollView.setHeader(headerView);
        bigImgPreview = (BigImagViewPreview) findViewById(R.id.news_bigimg);
        detailView = findViewById(R.id.news_detail);
        bigImgPreview.init(detailView);
        tipsLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        dramaLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        // Final so that the retry listener below reloads the same article.
        final String newsId = getIntent().getStringExtra("newsid");
        NewsApi.loadNewsDetail(newsId, NewsDetailActivity.this);
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

            @Override
            public void commonLoad() {
                NewsApi.loadNewsDetail(newsId, NewsDetailActivity.this);
            }
        });
    }

    /**
     * Before the article has loaded, this only shows a tip. Afterwards the presenter is created
     * once and reused, and each share rebuilds its content from the current news plus the header
     * bitmap, which is still null if that image has not arrived.
     */
    private void share() {
        if (!isNewsLoaded) {
            tip(R.string.load_uncomplete);
        } else {
            if (shareHelper == null) {
                shareHelper = new SharePresenter(this);
            }
            ShareData data = new ShareData<>(news);
            data.image = logoBitmap;
            shareHelper.setShareContent(data);
            shareHelper.share();
        }

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_news_detail;
    }

    /**
     * Requires news to be set, so it runs only from onSuccess. news.tips must be a decimal integer
     * string, because parseInt throws otherwise.
     */
    private void fillData() {
        praiseCount = Integer.parseInt(news.tips);
        titleView.setText(news.title);
        timeView.setText(StringUtil.stripLeadingZerosDate(news.addtime));
        sourceView.setText(news.linkSource);
        praiseView.setText(
                StringUtil.abbreviateCount(news.tips) + " 人说赞");
        commentCountView.setText(
                StringUtil.abbreviateCount(news.commentCount) + " 条哇啦");
        // "1" (case-insensitive) marks the article as already praised; togglePraise reads this tag
        // to choose between add and remove.
        if (news.iscollect.equalsIgnoreCase("1")) {
            praiseView.setTag(1);
        } else {
            praiseView.setTag(0);
        }
        // If the header image fails or returns null, logoView stays empty and logoBitmap stays
        // null, so sharing goes ahead without an image.
        HttpService.VOLLEY.startImageRequest(news.logo, 840, 630, new ResponseCallbacks.ImageResponseListener() {

            @Override
            public void onResponse(Object response) {
                onBitmapLoaded((Bitmap) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    logoBitmap = bitmap;
                    logoView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onStart() {
            }
        });
        // categoryid links the article to a drama. When it is empty the card is hidden; otherwise
        // the card becomes visible only when the drama request succeeds.
        if (StringUtil.isEmpty(news.categoryid)) {
            dramaLayout.setVisibility(View.GONE);
        } else {
            DramaApi.loadDramaDetail(news.categoryid, new DramaApi.DramaDetailCallback() {

                @Override
                public void onSuccess(Drama d) {
                    dramaLayout.setVisibility(View.VISIBLE);
                    drama = d;
                    dramaTitleView.setText(d.dramaname);
                    // Shown as a range, start date then "~" then end date.
                    dramaTimeView.setText(StringUtil.formatDateChinese(d.releasedate) + "~"
                            + StringUtil.formatDateChinese(d.enddate));
                    dramaTheatreView.setText(d.theatrenames);
                    dramaClickedView.setText(StringUtil.abbreviateCount(d.collectedtimes)
                            + " 人关注");
                    dramaBuyView
                            .setText(StringUtil.abbreviateCount(d.buyCount) + " 人购票");
                    scoreView.setText(d.generalmark);
                    HttpService.VOLLEY.startImageLoader(dramaLogoView, d.logo, R.drawable.default_hor,
                            R.drawable.loading_noshow, ScreenUtil.dip2px(NewsDetailActivity.this, 90F),
                            ScreenUtil.dip2px(NewsDetailActivity.this, 110F));

                }

                @Override
                public void onDramaDetailStart() {
                }

                @Override
                public void onDramaDetailError() {
                }
            });
        }
        // The body is rebuilt only when there are items, and removeAllViews keeps a repeated
        // success from duplicating the content.
        if (news.newsContents != null && news.newsContents.size() > 0) {
            contentLayout.removeAllViews();
            for (int i = 0; i < news.newsContents.size(); i++) {
                final NewsContentItem item = news.newsContents.get(i);
                switch (item.type) {
                    case TEXT:
                        TextView tv = (TextView) LayoutInflater.from(this).inflate(
                                R.layout.news_content_text, contentLayout, false);
                        tv.setText(item.text);
                        TextViewUtil.fitText(tv, tv.getWidth());
                        contentLayout.addView(tv);
                        break;
                    case IMAGE:
                        final ImageView iv = (ImageView) LayoutInflater.from(this).inflate(
                                R.layout.news_content_image, contentLayout, false);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv
                                .getLayoutParams();
                        // Each image keeps its picture's aspect ratio at the container width. For
                        // example, a 1000 px container and an 800x600 picture give 1000*600/800 =
                        // 750 px. A zero dimension falls back to 200 dp, which also avoids
                        // dividing by zero.
                        int containerWidth = contentLayout.getWidth();
                        if (item.picture.picw == 0 || item.picture.pich == 0) {
                            params.height = DisplayUtil.dip2px(this, 200F);
                        } else {
                            params.height = containerWidth * item.picture.pich
                                    / item.picture.picw;
                        }
                        iv.setLayoutParams(params);
                        String imageUrl = ImageUrlUtil.toCoverUrl(item.picture.pictureUrl);
                        // The click handler is attached only once the bitmap arrives, so an image
                        // that fails to load cannot open the preview.
                        HttpService.VOLLEY.startImageRequest(imageUrl, 400, 400, new ResponseCallbacks.ImageResponseListener() {
                            @Override
                            public void onResponse(Object response) {
                                onBitmapLoaded((Bitmap) response);
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }

                            public void onBitmapLoaded(final Bitmap bitmap) {
                                iv.setImageBitmap(bitmap);
                                iv.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View clickedView) {
                                        // The preview receives a one-picture list copied from this
                                        // item, opens at index 0 and starts from the bitmap
                                        // already loaded.
                                        List<Picture> arrBitmapUrl = new ArrayList<Picture>();
                                        Picture pic = new Picture();
                                        pic.pictureUrl = item.picture.pictureUrl;
                                        pic.picw = item.picture.picw;
                                        pic.pich = item.picture.pich;
                                        arrBitmapUrl.add(pic);
                                        bigImgPreview.bigImgIn(iv, bitmap, arrBitmapUrl, 0);
                                        bigImgPreview.setOutListener(new BigImagViewPreview.OnPrepareOut() {
                                            @Override
                                            public BigImagViewPreview.AnimToViewRect onPrepareSmallView(int position) {
                                                // When the preview closes it asks where to animate
                                                // back to. The thumbnail's window position and size
                                                // are read at that moment, so any scrolling since it
                                                // opened is taken into account.
                                                int[] location = new int[2];
                                                iv.getLocationInWindow(location);
                                                BigImagViewPreview.AnimToViewRect result = new BigImagViewPreview.AnimToViewRect();
                                                result.x = location[0];
                                                result.y = location[1];
                                                result.width = iv.getWidth();
                                                result.height = iv.getHeight();
                                                return result;
                                            }

                                            @Override
                                            public void onUpdateMainView() {
                                            }

                                            @Override
                                            public void onEndOut() {
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onStart() {
                            }
                        });
                        contentLayout.addView(iv);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_detail_ll_drama:
                // Uses the drama stored by the fillData request; the card is made visible only in
                // that request's success callback.
                Intent d = new Intent(this, ShowDetailActivity.class);
                d.putExtra("dramaid", drama.dramaid);
                startActivity(d);
                break;
            case R.id.news_detail_rl_tips:
                // Praising requires a session. Otherwise the login screen is opened with request
                // code 101, and onActivityResult finishes the toggle after a successful login.
                if (UserSession.getInstance().isLoggedIn()) {
                    togglePraise();
                } else {
                    startActivityForResult(new Intent(this,
                            UserLoginActivity.class), 101);
                    overridePendingTransition(R.anim.push_top_in, 0);
                }
                break;
            case R.id.news_detail_ll_comment:
                // Taps before the article has loaded do nothing.
                if (news != null && news.newsId != null) {
                    Intent intent = new Intent(this, WalaListActivity.class);
                    // 查询哇啦所需参数
                    intent.putExtra("relatedid", news.newsId);
                    intent.putExtra("tag", "news");
                    intent.putExtra("news", news);
                    startActivity(intent);
                }
                break;
            case R.id.news_detail_ll_share:
                share();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request 101 is the login started from the praise button; a successful login carries
            // on with the praise the user asked for.
            case 101:
                if (resultCode == RESULT_OK) {
                    togglePraise();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Flips the praise state on screen before the server answers. For example, with a tag of 0 and
     * a count of 12, addTips is sent, the tag becomes 1, the label shows 13 and the "+1" label
     * floats up; a second tap sends removeTips and goes back to 12. PraiseCallback takes no action
     * on the reply, so the display is not changed by it.
     */
    private void togglePraise() {
        // A null tag means fillData has not run, so the tap is ignored.
        if (praiseView.getTag() != null && !TextUtils.isEmpty(praiseView.getTag().toString())) {
            int tipValue = (Integer) praiseView.getTag();
            // Marks this activity's result as OK so that a screen which started it for a result
            // can tell the praise state changed.
            setResult(RESULT_OK);
            // 未被赞
            if (tipValue == 0) {
                NewsApi.addTips(news.newsId, new PraiseCallback(tipValue));
                // 赞+1
                praiseView.setTag(1);
                praiseCount++;
                praiseView.setText(StringUtil.abbreviateCount(praiseCount + "")
                        + " 人说赞");
                playPraiseAnimation(true);
            } else {// 已被赞 ,再次点击取消赞
                NewsApi.removeTips(news.newsId, new PraiseCallback(tipValue));
                praiseView.setTag(0);
                praiseCount--;
                praiseView.setText(StringUtil.abbreviateCount(praiseCount + "")
                        + " 人说赞");
                playPraiseAnimation(false);
            }
        }
    }

    @Override
    public void onLoadSuccess(News n) {
        // news must be assigned before fillData, which reads it throughout. The view event logged
        // here uses the same names as the endEvent call in onDestroy.
        isNewsLoaded = true;
        loadView.loadSuccess();
        news = n;
        fillData();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("NewsTitle", n.title);
        StatisticsUtil.logEvent(this, "Drama_ViewNewsDetail", map, "Drama_ViewNewsDetail");
    }

    @Override
    public void onLoadFailed() {
        loadView.loadFail();
    }

    public void playPraiseAnimation(boolean addPraise) {
        // The praise button is disabled until the animation-end listener removes the label, so
        // quick taps cannot stack floating labels.
        tipsLayout.setClickable(false);
        int[] buttonLoc = new int[2];
        praiseView.getLocationOnScreen(buttonLoc);
        // 通过反射获取手机顶部通知栏高度
        int statusBarHeight = 0;
        // Any failure leaves statusBarHeight at 0, so the label then starts lower by the height of
        // the status bar.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        floatView = getLayoutInflater().inflate(
                R.layout.change_follow, null);
        windowManager = getWindowManager();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The flags make the label window unfocusable and untouchable, so touches pass through to
        // the activity underneath.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        // getLocationOnScreen counts from the top of the display, so subtracting the status bar
        // height aligns the label with the button, shifted 30 px to the right.
        layoutParams.x = buttonLoc[0] + 30;
        layoutParams.y = buttonLoc[1] - statusBarHeight;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // A freshly inflated view has no parent, so each call adds a new label window.
        if (floatView.getParent() == null) {
            windowManager.addView(floatView, layoutParams);
        }
        TextView tv = (TextView) floatView.findViewById(R.id.tv_change_follow);
        if (addPraise) {
            tv.setText("+1");
        } else {
            tv.setText("-1");
        }
        // The path runs straight up 50 px from the button. For example, a button at (200, 900)
        // with a 60 px status bar moves the label from (230, 840) to (230, 790) over 500 ms.
        PointCollector collector = new PointCollector();
        collector.addUpper(buttonLoc[0] + 30,
                buttonLoc[1] - statusBarHeight);
        collector.addLower(buttonLoc[0] + 30,
                buttonLoc[1] - statusBarHeight - 50);
        // "buttonLoc" drives setButtonLoc through reflection
        ObjectAnimator anim = ObjectAnimator.ofObject(this, "buttonLoc",
                new PathEvaluator(), collector.getPoints().toArray());
        anim.setDuration(500L);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the label window and makes the praise button clickable again.
                if (floatView != null && floatView.getParent() != null) {
                    windowManager.removeView(floatView);
                    tipsLayout.setClickable(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        anim.start();
    }

    /**
     * The animator calls this on each frame with the interpolated point; the coordinates are
     * truncated to whole pixels and the label window is moved there.
     */
    public void setButtonLoc(ChartPoint newLoc) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatView.getLayoutParams();
        layoutParams.x = (int) newLoc.x;
        layoutParams.y = (int) newLoc.y;
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open enlarged image and consumes the event; only when no preview is
        // showing does it reach the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && bigImgPreview != null && bigImgPreview.isShowBigImg()) {
            bigImgPreview.bigImgOut();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the header bitmap's pixels when the screen is destroyed.
        if (logoBitmap != null) {
            logoBitmap.recycle();
            logoBitmap = null;
            System.gc();
        }
        // Closes the statistics event that onSuccess logged under the same names.
        StatisticsUtil.endEvent(this, "Drama_ViewNewsDetail", "Drama_ViewNewsDetail");
    }

    /**
     * Stores the tag value at the time of the request (0 when adding, 1 when removing), but none
     * of its callbacks act on the outcome.
     */
    class PraiseCallback implements NewsApi.TipsCallback {
        private int praiseAction;

        public PraiseCallback(int praise) {
            praiseAction = praise;
        }

        @Override
        public void onTipsFailed(String message) {
        }

        @Override
        public void onTipsSuccess() {
        }

        @Override
        public void onTipsStart() {
        }
    }
}
