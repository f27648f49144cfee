/*
 * Shows the detail page for one drama, identified by the dramaId intent extra. onCreate binds the
 * views and fires the detail and extra requests. The detail callback stores the Drama in
 * currentDrama, attaches the detail, xunyan, gediao and comment fragments, and renders the buy
 * button and tags through bindDrama; only then does it request the theatre list. Theatre results
 * fill a swipeable address pager with dot indicators and choose the schedule area: an
 * DramaPlayMonthFragment for concerts, otherwise a price and date line. One click handler routes buying,
 * sale reminders kept in AlarmManager and LocalRemindService, login-gated want-see and has-see
 * toggles, sharing, the tutorial and the map, and most handlers assume currentDrama is already
 * loaded.
 */
package com.alteria.activities.show;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.android.core.util.StrUtil;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.activities.common.BaiduMapActivity;
import com.alteria.activities.tickets.NewSelectTicketActivity;
import com.alteria.activities.tickets.SelectTicketsActivity;
import com.alteria.activities.tickets.TheatreListActivity;
import com.alteria.activities.tickets.TicketCanlendarActivity;
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.activities.wala.WalaSendActivity;
import com.alteria.activities.wala.WalaSendBaseActivityV3;
import com.alteria.database.LocalRemindService;
import com.alteria.model.Drama;
import com.alteria.model.DramaPlayItem;
import com.alteria.model.LocalRemind;
import com.alteria.model.Theatre;
import com.alteria.views.ImageTextView;
import com.alteria.views.ReboundScrollView;
import com.alteria.views.popup.BaseDialog;
import com.alteria.views.popup.PopupUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import com.android.volley.VolleyError;
import unnamed.DramaOpus;
import unnamed.DramaOpusList;
import unnamed.PictureFeed;
import unnamed.DetailFragment;
import unnamed.XunyanFragment;
import unnamed.GediaoFragment;
import unnamed.LongCommentFragment;
import unnamed.ShortCommentFragment;
import unnamed.PhotosFragment;
import unnamed.DramaPlayMonthFragment;
import unnamed.DramaApi;
import unnamed.DramaScanApi;
import unnamed.SharePresenter;
import unnamed.ShareData;
import unnamed.DramaCollectCache;
import unnamed.UserSession;
import unnamed.DateFormatUtil;
import unnamed.StringUtil;
import unnamed.ScreenUtil;
import unnamed.StatisticsUtil;
import unnamed.ResponseCallbacks;

/**
 * The activity implements every listener interface itself, so each request passes this as its
 * callback and all results land on this one instance and its fields.
 */
public class ShowDetailActivityV3 extends SlidingClosableActivity implements  DramaApi.DramaDetailCallback,
        DramaApi.BookingTheatreCallback, DramaApi.PictureListCallback, DramaApi.DramaOpusListCallback, View.OnClickListener,
        ReboundScrollView.ScrollViewListener {

    private TextView titleView;
    private LinearLayout ticketNoticeLayout;
    private LinearLayout ratingLayout;
    private LinearLayout heartLayout;
    private RatingBar ratingBar;
    private TextView gradesCountView;
    private TextView wantSeeCountView;
    private TextView gradesView;
    private LinearLayout tickleStyleLayout;
    private RelativeLayout wantSeeLayout;
    private RelativeLayout hasSeeLayout;
    private TextView wantSeeText;
    private TextView hasSeeText;
    private ImageView wantSeeIcon;
    private ImageView hasSeeIcon;
    private LinearLayout timeAndPriceLayout;
    private RelativeLayout servicesLayout;
    private TextView priceView;
    private TextView timeView;
    private FrameLayout allShowLayout;
    private ViewPager addressPager;
    private LinearLayout pointLayout;
    private TheatreAddressAdapter addressAdapter;
    private RelativeLayout addressLayout;
    private TextView theatreNameView;
    private TextView placeView;

    private FrameLayout detailLayout;
    private FrameLayout xunyanLayout;
    private View xunyanView;
    private FrameLayout photosLayout;
    private View photoView;
    private FrameLayout gediaoLayout;
    private FrameLayout shortCommentLayout;
    private FrameLayout longCommentLayout;
    /**
     * Holds the most recent value returned by getSupportFragmentManager().beginTransaction(). Each fragment
     * placement in this class takes a fresh value and chains add and commit on it, instead of reusing an
     * earlier one.
     */
    private FragmentTransaction transaction;

    private DetailFragment detailFragment;
    private XunyanFragment xunyanFragment;
    private PhotosFragment photosFragment;
    private GediaoFragment gediaoFragment;
    private ShortCommentFragment shortCommentFragment;
    private LongCommentFragment longCommentFragment;

    /**
     * Null until onSuccess(Drama) assigns it. The click handlers, theatre callbacks and
     * showPriceAndTime dereference it, so they only work once the detail request has succeeded.
     */
    private Drama currentDrama;
    /**
     * Read from the "dramaId" intent extra in onCreate and used as the key for every request. It
     * is also parsed with Integer.valueOf for the alarm request code, so a non-numeric id throws
     * NumberFormatException there.
     */
    private String dramaId;
    private String releaseDate;
    /**
     * Release date in milliseconds, derived from releaseDate in bindDrama. It decides whether the
     * header shows the want-see count (not yet released) or the rating block.
     */
    private long releaseTime;
    /**
     * Coordinates of the theatre currently shown in the address pager, passed to the map screen;
     * both must be non-blank before the map opens.
     */
    private String theatreX;
    private String theatreY;
    private String theatreName;
    /**
     * Id of the selected theatre, set from the first theatre on load and from the current page on
     * swipe; passed to DramaPlayMonthFragment for concerts.
     */
    private String theatreId;
    public View shortCommentView;
    public View longCommentView;
    public View gediaoView;
    public View detailView;
    /**
     * Local store of sale reminders keyed by drama id; it tells bindDrama and the buy click
     * whether a reminder is already booked.
     */
    private LocalRemindService remindService;
    private ReboundScrollView scrollView;
    private TextView headView;
    private ShowDetailActivityV3 activity = this;
    private LinearLayout mainLayout;
    /**
     * Decimal text of Integer.MAX_VALUE, that is "2147483647".
     */
    public static final String MAX_ID_TEXT = String.valueOf(Integer.MAX_VALUE);
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView playButton;
    private FrameLayout posterContainer;
    private TextView sellRemindView;
    private TextView buyButton;
    private TextView noticeView;
    private CommonLoadView loadView;
    /**
     * Poster container height and header height, read once from layout params in bindViews;
     * onScrollChanged uses them to fade the header in.
     */
    private int posterHeight;
    private int headHeight;
    private ImageView posterView;
    private TextView titleViewUnused;          
    /**
     * Screen width in pixels. posterWidth is derived from it in onCreate, and both are passed as
     * the size arguments of the poster image request.
     */
    private int screenWidth = 0;
    private int posterWidth = 0;
    /**
     * Request codes for the login screen, so onActivityResult knows whether to re-query the
     * want-see state (515) or the has-see state (516) after login.
     */
    private final int wantSeeRequestCode = 515;
    private final int hasSeeRequestCode = 516;
    private List<DramaPlayItem> playItems = new ArrayList<>();
    private List<Theatre> theatres = new ArrayList<Theatre>();
    /**
     * Replaced wholesale by onSuccess(DramaOpusList). openTutorial refuses to open when this list is null or
     * empty.
     */
    private List<DramaOpus> opusItems = new ArrayList<DramaOpus>();
    private SharePresenter shareHelper;
    private Bitmap shareBitmap;
    /**
     * Time of the last accepted buy click. Rejected clicks do not update it, so the one-second
     * window counts from the last click that went through.
     */
    private long lastBuyClickTime = 0;
    /**
     * Set true on detail success. The services and share clicks check it before using
     * currentDrama.
     */
    private boolean dataLoaded = false;
    /**
     * Set true by bindDrama when the release time is still in the future; the has-see click is
     * then refused with a toast.
     */
    private boolean hasSeen = false;

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        screenWidth = ScreenUtil.getScreenWidth(getApplicationContext());
        // Scales the screen width by 853/640 with integer arithmetic. For example, 720 px gives
        // 720 * 853 / 640 = 959 after truncation.
        posterWidth = screenWidth * 853 / 640;
        dramaId = getIntent().getStringExtra("dramaId");
        remindService = new LocalRemindService(getApplicationContext());
        // bindViews must run before loadData, because loadData immediately calls
        // loadView.startLoad and the request callbacks write into the bound views.
        bindViews();
        loadData();
    }
          
    private void loadData(){
        loadView.startLoad();
        // The detail and extra requests run independently. Everything else, including fragments,
        // theatres and photos, is driven from the detail callback.
        DramaApi.loadDramaDetail(dramaId, (DramaApi.DramaDetailCallback) this);
        DramaApi.loadDramaOpusList(dramaId, (DramaApi.DramaOpusListCallback) this);
    }

    private void bindViews(){
        loadView = (CommonLoadView)findViewById(R.id.common_loading);
        noticeView = (TextView)findViewById(R.id.tv_notice);
        buyButton = (TextView)findViewById(R.id.show_detail_v3_tv_buy);
        sellRemindView = (TextView)findViewById(R.id.tv_sell_remind);
        servicesLayout = (RelativeLayout) findViewById(R.id.rl_services);
        playButton = (ImageView)findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        servicesLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        sellRemindView.setOnClickListener(this);
        scrollView = (ReboundScrollView) findViewById(R.id.scrollView);
        mainLayout = (LinearLayout) findViewById(R.id.detail_v3_ll_main);
        backButton = (ImageView) findViewById(R.id.detail_v3_iv_back);
        backButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.detail_v3_iv_share);
        shareButton.setOnClickListener(this);

        posterView = (ImageView) findViewById(R.id.show_detail3_iv_post);
        titleView = (TextView) findViewById(R.id.detail_v3_tv_title);
        titleViewUnused = (TextView) findViewById(R.id.detail_v3_tv_desc);
        headView = (TextView) findViewById(R.id.head_view);
        ratingLayout = (LinearLayout) findViewById(R.id.ll_rating_layout);
        heartLayout = (LinearLayout) findViewById(R.id.ll_heart_layout);
        ratingBar = (RatingBar) findViewById(R.id.detail_v3_rating);
        gradesView = (TextView) findViewById(R.id.detail_v3_grades);
        gradesCountView = (TextView) findViewById(R.id.detail_v3_grades_count);
        wantSeeCountView = (TextView) findViewById(R.id.detail_v3_want_see);
        posterContainer = (FrameLayout) findViewById(R.id.framelayout);

        tickleStyleLayout = (LinearLayout)findViewById(R.id.detail_v3_ll_tickle_style);
        wantSeeLayout = (RelativeLayout)findViewById(R.id.detail_v3_rl_want_see);
        hasSeeLayout = (RelativeLayout)findViewById(R.id.detail_v3_rl_has_see);
        wantSeeText = (TextView)findViewById(R.id.detail_v3_tv_want_see);
        hasSeeText = (TextView)findViewById(R.id.detail_v3_tv_has_see);
        wantSeeIcon = (ImageView)findViewById(R.id.detail_v3_iv_want_see);
        hasSeeIcon = (ImageView)findViewById(R.id.detail_v3_iv_has_see);
        hasSeeLayout.setOnClickListener(this);
        wantSeeLayout.setOnClickListener(this);
        timeAndPriceLayout = (LinearLayout)findViewById(R.id.detail_v3_ll_timeandprice);
        priceView =(TextView)findViewById(R.id.detail_v3_tv_price);
        timeView = (TextView)findViewById(R.id.detail_v3_tv_time);
        allShowLayout = (FrameLayout)findViewById(R.id.detail_v3_fl_all_show);
        addressPager = (ViewPager)findViewById(R.id.detail_show_v3_viewpager_address);
        pointLayout = (LinearLayout)findViewById(R.id.detail_v3_ll_point_layout);
        // The adapter is attached before any theatres exist; getCount reads the empty initial
        // list, so the pager starts with zero pages.
        addressAdapter = new TheatreAddressAdapter();
        addressPager.setAdapter(addressAdapter);

        detailLayout = (FrameLayout)findViewById(R.id.detail_v3_fl_detail);
        xunyanLayout = (FrameLayout)findViewById(R.id.detail_v3_fl_xunyan);
        xunyanView = findViewById(R.id.detail_fragment_v3_view_xunyan);
        xunyanLayout.setVisibility(View.GONE);
        xunyanView.setVisibility(View.GONE);
        photosLayout = (FrameLayout)findViewById(R.id.detail_v3_fl_photos);
        photoView = findViewById(R.id.view_photo);
        gediaoLayout = (FrameLayout)findViewById(R.id.detail_v3_fl_gediao);
        shortCommentLayout = (FrameLayout)findViewById(R.id.detail_v3_fl_short_comment);
        longCommentLayout = (FrameLayout)findViewById(R.id.detail_v3_fl_long_comment);
        shortCommentView = findViewById(R.id.view_short_comment);
        longCommentView = findViewById(R.id.view_long_comment);
        gediaoView = findViewById(R.id.view_gediao);
        detailView = findViewById(R.id.detail_v3_detail_view);

        // These are the declared layout heights in pixels. The fade math therefore needs fixed
        // sizes; match_parent or wrap_content would read as negative constants here.
        posterHeight = posterContainer.getLayoutParams().height;
        headHeight = headView.getLayoutParams().height;
        scrollView.setScrollViewListener(this);

        ticketNoticeLayout = (LinearLayout)findViewById(R.id.lv_ticketnotice);



    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_show_detail3;
    }

    /**
     * Fades the header in as the poster scrolls away. The alpha is y over the poster height minus
     * the header height: with posterHeight 600 and headHeight 100, y = 250 gives 250 / 500 = 0.5.
     * The header is hidden at exactly 0 and fully opaque once y reaches posterHeight.
     */
    @Override
    public void onScrollChanged(ReboundScrollView scrollView, int x, int y, int oldx, int oldy) {
        if(y < posterHeight){
            float alpha = (float)y / (float)(posterHeight - headHeight);
            headView.setAlpha(alpha);
            if(alpha == 0){
                headView.setVisibility(View.GONE);
            }else{
                headView.setVisibility(View.VISIBLE);
            }
        }else{
            headView.setAlpha(1f);
            headView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Renders buy-button state, poster, title, release-dependent header block and tags from the
     * drama. Only the buy-button decisions sit inside the try, so a parse failure there still lets
     * the rest of the page render.
     */
    private void bindDrama(Drama drama){
        try {
            // Photos are requested only for dramas with opus content. Otherwise the play button is
            // hidden, and onSuccess(PictureFeed) never fires from this path.
            if(drama.hasOpus()){
                DramaApi.loadDramaPictures(currentDrama.dramaid, "drama", (DramaApi.PictureListCallback) this);
                playButton.setImageResource(R.drawable.guide);

            }else{
                playButton.setVisibility(View.GONE);
            }
            buyButton.setEnabled(true);
            LocalRemind remindById = remindService.getRemindById(drama.dramaid);
            // Ticket sale is open when theatre names are present and dpicount parses to more than
            // zero. The label then depends on openSeat: "1" means seat selection, anything else
            // means direct purchase.
            if(!StringUtil.isEmpty(drama.theatrenames) && Integer.valueOf(drama.dpicount) > 0){
                buyButton.setEnabled(true);
                if (drama.openSeat.equals("1")) {
                    buyButton.setText("选座购票");
                } else {
                    buyButton.setText("立即购票");
                }
                // Once tickets are on sale, a stored reminder for this drama is dropped, because
                // it has nothing left to announce.
                if(remindById != null){
                    remindService.delete(drama.dramaid);
                }
            }else if (drama.isRemind()) {
                buyButton.setEnabled(true);
                if(remindById != null){
                    buyButton.setText("已预约提醒");
                }else{
                    buyButton.setText("开票提醒");
                }
                sellRemindView.setVisibility(View.VISIBLE);
                sellRemindView.setText(drama.remindcontent);
                // The reminder fires ten minutes before remindtime. If remindtime is 30 minutes
                // ahead, remind is 30 - 10 = 20 minutes (1,200,000 ms); a negative value means the
                // reminder window has passed, and the button is disabled as waiting.
                long remind = DateFormatUtil.parse(drama.remindtime, "yyyy-MM-dd HH:mm:ss").getTime()
                        - System.currentTimeMillis() - 10 * 60 * 1000;
                if(remind < 0){
                    buyButton.setText("等待开票");
                    buyButton.setEnabled(false);
                }
            }else {
                sellRemindView.setVisibility(View.GONE);
                buyButton.setEnabled(false);
                // Neither on sale nor remindable: a future enddate reads as not yet open, and a
                // past one as not purchasable. The button stays disabled either way.
                long sellTime = DateFormatUtil.parseDate(drama.enddate).getTime() - System.currentTimeMillis();
                if(sellTime > 0){
                    buyButton.setText("未开放购票");
                }else{
                    buyButton.setText("不可购票");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        loadPoster();
        titleView.setText(drama.dramaname);
        titleViewUnused.setText(drama.highlight);
        releaseDate = drama.releasedate;
        releaseTime = DateFormatUtil.toMillis(releaseDate);
        // Unreleased dramas show the heart block with a want-see count and get hasSeen = true.
        // Released ones show the rating block and get hasSeen = false.
        if (releaseTime - System.currentTimeMillis() > 0) {
            ratingLayout.setVisibility(View.GONE);
            heartLayout.setVisibility(View.VISIBLE);
            // The displayed count is the sum of clickedtimes and collectedtimes; for example, 120
            // and 30 give 150, which StringUtil.formatCount then formats. Either value not being
            // an integer throws NumberFormatException.
            int wantSeeCount = (Integer.parseInt(drama.clickedtimes) + Integer.parseInt(drama.collectedtimes));
            wantSeeCountView.setText(StringUtil.formatCount("" + wantSeeCount));
            hasSeeIcon.setImageResource(R.drawable.kanguo);
            hasSeeText.setText("看过");
            hasSeen = true;
        } else {
            ratingLayout.setVisibility(View.VISIBLE);
            heartLayout.setVisibility(View.GONE);
            gradesView.setText(drama.generalmark);
            gradesCountView.setText("(" + StringUtil.formatCount(drama.replycount) + "人评分)");
            // generalmark appears to be on a ten-point scale, and the bar gets half of it; for
            // example, "8.6" shows 4.3 stars.
            ratingBar.setRating(Float.parseFloat(drama.generalmark) / 2);
            hasSeen = false;
        }
        showTags();
    }

    /**
     * Flips the want-see (collect) state through CollectManager. If the drama is marked as seen,
     * that mark is first cleared locally and on the server. Afterwards the icon is repainted,
     * iscollect is synced to the manager's answer, and an analytics event is logged only when the
     * drama ends up collected.
     */
    private void toggleWantSee() {
        if (this.currentDrama.isscan.equals("1")) {
            this.currentDrama.isscan = "0";
            hasSeeText.setText("看过");
            updateHasSeeView(currentDrama);
            DramaScanApi.removeScan(dramaId, "drama", new DramaScanApi.ScanUpdateCallback() {
                @Override
                public void onSuccess() {
                    currentDrama.isscan = "0";
                }

                @Override
                public void onFailed(String error) {
                }

                @Override
                public void onFinish() {

                }
            });
        }
        // A result code of 1 is set only when the drama was collected before the toggle, that is,
        // when want-see is being removed.
        if (currentDrama.isCollected()) {
            this.activity.setResult(1);
        }
        DramaCollectCache.getInstance(activity).toggleDramaCollect(currentDrama);
        updateWantSeeView(currentDrama);
        // Keeps the drama's own iscollect flag matching CollectManager, so later isCollected()
        // checks on the model agree with the icon.
        setCollected(DramaCollectCache.getInstance(activity).isDramaCollected(currentDrama));
        if (DramaCollectCache.getInstance(activity).isDramaCollected(currentDrama)) {
            HashMap<String, String> collectedEvent = new HashMap<>();
            collectedEvent.put("title", currentDrama.dramaname);
            if (activity != null) {
                doUmengCustomEvent("DramaDetailWantWatchClick", collectedEvent);
            }
        }

    }

    /**
     * Writes "1" or "0" into iscollect; it does nothing while no drama is loaded.
     */
    protected void setCollected(boolean isCollect) {
        if (this.currentDrama != null)
            this.currentDrama.iscollect = isCollect ? "1" : "0";
    }


    /**
     * The state comes from CollectManager rather than drama.iscollect: collected shows the orange
     * filled icon and "已想看", otherwise a grey outline and "想看".
     */
    public void updateWantSeeView(Drama drama){
        if (DramaCollectCache.getInstance(AlteRiaApp.getInstance()).isDramaCollected(drama)) {
            wantSeeIcon.setImageResource(R.drawable.wangt);
            wantSeeText.setTextColor(Color.parseColor("#FD984D"));
            wantSeeText.setText("已想看");
        } else {
            wantSeeText.setTextColor(Color.parseColor("#CCCCCC"));
            wantSeeIcon.setImageResource(R.drawable.moren);
            wantSeeText.setText("想看");
        }
    }

    /**
     * Repaints the has-see button from isscan: "1" shows the red checked state, and any other
     * non-null value shows the grey default. When isscan is null the view is left untouched.
     */
    public void updateHasSeeView(Drama drama) {
        if(drama.isscan == null){
            return;
        }
        if(drama.isscan.equals("1")){
            hasSeeIcon.setImageResource(R.drawable.kanguo_dianjih);
            hasSeeText.setTextColor(Color.parseColor("#E22425"));
            hasSeeText.setText("已看过");
        }else {
            hasSeeText.setTextColor(Color.parseColor("#CCCCCC"));
            hasSeeIcon.setImageResource(R.drawable.kanguo);
            hasSeeText.setText("看过");
        }
    }

    /**
     * Requests the poster from currentDrama.logo with screenWidth and posterWidth as the size
     * arguments. Only the success path does anything, so on error the poster stays empty and the
     * main layout keeps its original background.
     */
    private void loadPoster(){
        HttpService.VOLLEY.startImageRequest(currentDrama.logo, screenWidth, posterWidth, new ResponseCallbacks.ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(Object response) {
                onBitmapLoaded((Bitmap) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            public void onBitmapLoaded(Bitmap bitmap) {
                posterView.setImageBitmap(bitmap);
                // The rounded background is applied only after a bitmap arrives.
                mainLayout.setBackgroundResource(R.drawable.detail_round_bg);
            }
        });
    }
    /**
     * Rebuilds the tag row from scratch on each call: it clears the row, then adds tags in a fixed
     * order for presale, priority purchase, group buying, seat selection ("1" in openSeat) and
     * promotion.
     */
    private void showTags() {
        if (tickleStyleLayout != null) {
            tickleStyleLayout.removeAllViews();

            if (currentDrama.hasOpus()) {
            }
            if (currentDrama.hasPrepay()) {
                addTagView("预售");
            }
            if (currentDrama.hasPrioritize()) {
                addTagView("优先购");
            }
            if (currentDrama.hasTeam()) {
                addTagView("拼团");
            }
            if (currentDrama != null && StringUtil.isNotEmpty(currentDrama.openSeat)) {
                if (currentDrama.openSeat.equals("1")) {
                    addTagView("选座");
                }
            }

            // The promotion key is trimmed and matched against five known values, each mapped to a
            // string resource; an unrecognised key adds no tag.
            if (StringUtil.isNotEmpty(currentDrama.promo)) {
                if (currentDrama.promo.trim().equals("onetotwo")) {
                    addTagView(getString(R.string.tag_one_and_one));
                } else if (currentDrama.promo.trim().equals("packages")) {
                    addTagView(getString(R.string.tag_ticket_discount));
                } else if (currentDrama.promo.trim().equals("discount")) {
                    addTagView(getString(R.string.tag_discount));
                } else if (currentDrama.promo.trim().equals("earlybird")) {
                    addTagView(getString(R.string.tag_early_bird));
                } else if (currentDrama.promo.trim().equals("reduce")) {
                    addTagView(getString(R.string.tag_ticket_minus));
                }
            }
        }
    }

    /**
     * Builds one 11 sp tag label with the sale-type background and a 10 px right margin, then
     * appends it to the tag row in call order.
     */
    public void addTagView(String label){
        TextView textView = new TextView(activity);
        textView.setText(label);
        textView.setTextColor(getResources().getColor(R.color.auxiliary_blue_color));
        textView.setTextSize(11.0f);
        textView.setBackgroundResource(R.drawable.bg_sale_type);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 10, 0);
        textView.setLayoutParams(params);
        tickleStyleLayout.addView(textView);
    }


    @Override
    public void onDramaDetailStart() {

    }

    /**
     * The want-see and has-see views are painted from the argument before currentDrama is
     * assigned, so they do not depend on the field. Fragments are created next; the early return
     * below leaves currentDrama and dataLoaded set while skipping every later step, including
     * loadSuccess and the theatre request.
     */
    @Override
    public void onSuccess(Drama drama) {
        updateWantSeeView(drama);
        updateHasSeeView(drama);
        dataLoaded = true;
        this.currentDrama = drama;
        detailFragment = DetailFragment.newInstance(currentDrama);
        xunyanFragment = XunyanFragment.newInstance(currentDrama);
        gediaoFragment = GediaoFragment.newInstance(currentDrama);
        shortCommentFragment = ShortCommentFragment.newInstance(currentDrama);
        if(getSupportFragmentManager() == null || this.activity == null){
            return;
        }
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.detail_v3_fl_detail, detailFragment)
                .commit();
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.detail_v3_fl_xunyan, xunyanFragment).commit();

        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.detail_v3_fl_gediao, gediaoFragment).commit();
        gediaoView.setVisibility(View.VISIBLE);

        // The long-comment fragment is attached only when dramatype is exactly "drama"; other
        // types hide its section.
        if (currentDrama.dramatype.equals("drama")) {
            transaction = getSupportFragmentManager().beginTransaction();
            longCommentFragment = LongCommentFragment.newInstance(currentDrama);
            transaction.add(R.id.detail_v3_fl_long_comment, longCommentFragment)
                    .commit();
            longCommentView.setVisibility(View.VISIBLE);
        } else {
            longCommentView.setVisibility(View.GONE);
        }
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.detail_v3_fl_short_comment, shortCommentFragment).commit();
        shortCommentView.setVisibility(View.VISIBLE);

        // With a non-empty ticket notice, one ImageTextView per line is added, each line trimmed
        // of whitespace and prefixed with the gray marker drawable. An empty notice hides both
        // notice views and the long-comment section.
        if (StringUtil.isNotEmpty(currentDrama.ticketnotice)) {
            ticketNoticeLayout.setVisibility(View.VISIBLE);
            noticeView.setVisibility(View.VISIBLE);
            // The notice is split into rows on newline characters; the rows replace any that were
            // in the layout before.
            String[] noticeStr = currentDrama.ticketnotice.replace("\\r", "").split("\\n");
            if (noticeStr != null && noticeStr.length > 0) {
                ticketNoticeLayout.removeAllViews();
                for (int i = 0; i < noticeStr.length; i++) {
                    ImageTextView itv = new ImageTextView(activity);
                    itv.setTextColor(Color.parseColor("#666666"));
                    itv.setTextSize(15);
                    itv.setText(" " + StrUtil.trimAllWhitespace(noticeStr[i]) + "\n");
                    itv.insertDrawable(R.drawable.gray);
                    ticketNoticeLayout.addView(itv);
                }
            }
        } else{
            ticketNoticeLayout.setVisibility(View.GONE);
            noticeView.setVisibility(View.GONE);
            longCommentView.setVisibility(View.GONE);
        }
        // bindDrama and the theatre request come last, because they read currentDrama. The theatre
        // request goes out only here, after the field has been set, since onSuccess(List<Theatre>) and
        // showPriceAndTime dereference it.
        bindDrama(currentDrama);
        DramaApi.loadBookingTheatres(dramaId, (DramaApi.BookingTheatreCallback) this);
        loadView.loadSuccess();
    }

    /**
     * On failure the loading view turns into a retry target. Clicking it re-requests only the
     * drama detail, not the extra data.
     */
    @Override
    public void onDramaDetailError() {
        loadView.loadFail();
        loadView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                DramaApi.loadDramaDetail(dramaId, (DramaApi.DramaDetailCallback) ShowDetailActivityV3.this);
            }
        });
    }

    @Override
    public void onTheatreStart() {

    }

    /**
     * Replaces the theatre list with the result. A null or empty list skips the pager setup and
     * leaves theatreId at its previous value, null on first load, which is still passed to
     * DramaPlayMonthFragment below for concerts.
     */
    @Override
    public void onSuccess(List<Theatre> theatreList) {
        this.theatres = theatreList;
        if (this.theatres != null && this.theatres.size() > 0) {
            if(addressAdapter == null){
                addressAdapter = new TheatreAddressAdapter();
            }
                pointLayout.removeAllViews();
            // Dot indicators appear only for two or more theatres: one 5 dp dot with 5 dp margins
            // per theatre, the first preselected. A single theatre hides the dot row.
            if (this.theatres.size() > 1) {
                pointLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < this.theatres.size(); i++) {
                    ImageView pointView = new ImageView(getApplicationContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ScreenUtil.dip2px(activity, 5f),
                            ScreenUtil.dip2px(activity, 5f));
                    params.setMargins(ScreenUtil.dip2px(activity, 5f),
                            ScreenUtil.dip2px(activity, 5f),
                            ScreenUtil.dip2px(activity, 5f),
                            ScreenUtil.dip2px(activity, 5f));
                    pointView.setImageResource(R.drawable.gediao_point);
                    pointView.setLayoutParams(params);
                    pointLayout.addView(pointView);
                }
                pointLayout.getChildAt(0).setSelected(true);
                addressPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    // On each page change, only the dot at index is marked selected, the theatre
                    // fields are pointed at theatres.get(index), and the schedule area is rebuilt
                    // for that theatre.
                    @Override
                    public void onPageSelected(int index) {
                        for (int i = 0; i < theatres.size(); i++) {
                            if (index == i) {
                                pointLayout.getChildAt(i).setSelected(true);
                            } else {
                                pointLayout.getChildAt(i).setSelected(false);
                            }
                            theatreId = theatres.get(index).theatreid;
                            theatreX = theatres.get(index).bpointx;
                            theatreY = theatres.get(index).bpointy;
                            theatreName = theatres.get(index).theatrename;
                            if (currentDrama.dramatype.equalsIgnoreCase("concert")) {
                                DramaPlayMonthFragment allShowFragment = DramaPlayMonthFragment.newInstance(currentDrama, null, null,
                                        currentDrama.dramaid, null, theatreId, null, null);
                                transaction = getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.detail_v3_fl_all_show, allShowFragment).commit();
                                timeAndPriceLayout.setVisibility(View.GONE);
                                allShowLayout.setVisibility(View.VISIBLE);
                            } else {
                                showPriceAndTime();
                            }
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int index) {

                    }
                });
            } else {
                pointLayout.setVisibility(View.GONE);
            }
            // The first theatre is the default selection until the user swipes;
            // notifyDataSetChanged then makes the pager read the new list size.
            theatreId = theatreList.get(0).theatreid;
            theatreX = theatreList.get(0).bpointx;
            theatreY = theatreList.get(0).bpointy;
            theatreName = theatreList.get(0).theatrename;
            addressAdapter.notifyDataSetChanged();
        }
        // Concerts show a per-theatre DramaPlayMonthFragment in place of the price and date line; every
        // other type goes through showPriceAndTime.
        if (currentDrama.dramatype.equalsIgnoreCase("concert")) {
            DramaPlayMonthFragment allShowFragment = DramaPlayMonthFragment.newInstance(currentDrama, null, null,
                    currentDrama.dramaid, null, theatreId, null, null);
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.detail_v3_fl_all_show, allShowFragment).commit();
            timeAndPriceLayout.setVisibility(View.GONE);
            allShowLayout.setVisibility(View.VISIBLE);
        } else {
            showPriceAndTime();
        }
    }

    /**
     * Without theatre data, the page falls back to the price and date line whatever the drama
     * type.
     */
    @Override
    public void onTheatreError() {
        showPriceAndTime();
    }
    /**
     * The date range joins releasedate and enddate with dots in place of dashes, so yyyy-MM-dd
     * becomes yyyy.MM.dd-yyyy.MM.dd.
     */
    private void showPriceAndTime() {
        timeAndPriceLayout.setVisibility(View.VISIBLE);
        allShowLayout.setVisibility(View.GONE);
        String time = currentDrama.releasedate.replace("-", ".") + "-" + currentDrama.enddate.replace("-", ".");
        timeView.setText(time);
        // The price range uses the first and last comma-separated entries, not the minimum and
        // maximum: "80,380,180" shows "80-180元". An empty prices string splits into one blank
        // entry, so it shows "暂无".
        String[] priceArray = currentDrama.prices.split(",");
        if (priceArray.length > 1) {
            priceView.setText(priceArray[0] + "-" + priceArray[priceArray.length - 1] + "元");
        } else if (priceArray.length == 1) {
            if (StrUtil.isNotBlank(priceArray[0])) {
                priceView.setText(priceArray[0] + "元");
            } else {
                priceView.setText("暂无");
            }
        } else {
            priceView.setText("暂无");
        }
    }

    @Override
    public void onPictureStart() {

    }

    /**
     * A non-empty photo list attaches a PhotosFragment and reveals its section, while an empty one
     * hides it. onError() hides the same two views.
     */
    @Override
    public void onSuccess(PictureFeed photos) {
        if(photos.getPictures().size() > 0){
            photosLayout.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.VISIBLE);
            photosFragment = PhotosFragment.newInstance(photos, dramaId);
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.detail_v3_fl_photos, photosFragment)
                    .commit();
            transaction = getSupportFragmentManager().beginTransaction();
        }else{
            photosLayout.setVisibility(View.GONE);
            photoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError() {
        photosLayout.setVisibility(View.GONE);
        photoView.setVisibility(View.GONE);
    }

    /**
     * One handler serves every clickable view, including the address item that
     * TheatreAddressAdapter wires back to this activity. The switch dispatches on the view id.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.rl_services:
                // The services page receives the whole Drama, so it is blocked with a toast until
                // the detail has loaded.
                if(!dataLoaded){
                    AppToast.ShowToast(R.string.share_load_drama);
                    return;
                }
                intent = new Intent(getApplicationContext(),QuestionActivity.class);
                intent.putExtra("drama", currentDrama);
                startActivity(intent);
                HashMap<String, String> CustomEvent = new HashMap<>();
                CustomEvent.put("title", currentDrama.dramaname);
                doUmengCustomEvent("DramaDetailServiceClick", CustomEvent);
                break;
            case R.id.show_detail_v3_tv_buy:
                // Ignores buy clicks within one second of the last accepted click. With an
                // accepted click at 5000 ms, a click at 5600 is dropped and a click at 6100 is
                // taken, since 1100 > 1000.
                long currentClickTime = Calendar.getInstance().getTimeInMillis();
                long timeSpace = currentClickTime - lastBuyClickTime;
                if(timeSpace > 1000){
                    lastBuyClickTime = currentClickTime;
                }else{
                    return;
                }
                buyButton.setEnabled(true);
                // The reminder branch runs only for remindable dramas whose reminder text is
                // visible, which bindDrama arranges. Every other case falls through to the ticket
                // purchase flow.
                if (currentDrama != null && currentDrama.isRemind() && sellRemindView.getVisibility() == View.VISIBLE && activity != null) {
                    final LocalRemind remindById = remindService.getRemindById(currentDrama.dramaid);
                    // An existing reminder prompts for cancellation. Confirming deletes the stored
                    // reminder and cancels the alarm; the negative button does nothing.
                    if(remindById != null){
                        PopupUtils.showDialog(activity,
                                "提示",
                                "是否取消预约提醒",
                                new BaseDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(Object extra) {
                                        buyButton.setText("开票提醒");
                                        remindService.delete(remindById.dramaId);
                                        AlarmManager am = (AlarmManager) activity.getSystemService(ALARM_SERVICE);
                                        String action = "com.alteria.action_sell_notificationalarm";
                                        Intent alarmIntent = new Intent(action);
                                        // Cancelling only matches the scheduled alarm because the
                                        // action string and request code (the numeric dramaId) are
                                        // the same as those used when it was set. Extras play no
                                        // part in that match.
                                        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, Integer.valueOf(dramaId), alarmIntent,
                                                PendingIntent.FLAG_UPDATE_CURRENT);
                                        am.cancel(pendingIntent);
                                    }
                                }, new BaseDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(Object extra) {

                                    }
                                });
                        return;
                    }else{
                        // A new reminder is scheduled ten minutes before remindtime. A delay that
                        // is zero or negative means that moment has passed, so the button switches
                        // to waiting and is disabled instead.
                        long sellTime = DateFormatUtil.parse(currentDrama.remindtime, "yyyy-MM-dd HH:mm:ss").getTime()
                                - System.currentTimeMillis() - 10 * 60 * 1000;
                        if(sellTime > 0){
                            AlarmManager am = (AlarmManager) activity.getSystemService(ALARM_SERVICE);
                            String action = "com.alteria.action_sell_notificationalarm";
                            Intent alarmIntent = new Intent(action);
                            alarmIntent.putExtra("ap", dramaId);
                            alarmIntent.putExtra("msg", currentDrama.remindtext);
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, Integer.valueOf(dramaId), alarmIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            // The delay is a wall-clock difference, and adding elapsedRealtime
                            // turns it into a trigger on the elapsed clock, which wakes the device
                            // when it fires.
                            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, sellTime + SystemClock.elapsedRealtime(), pendingIntent);
                            AppToast.ShowToast("已预约了开票提醒,\n我们会在开票前10分钟提醒您");
                            LocalRemind remind = new LocalRemind();
                            remind.dramaId = currentDrama.dramaid;
                            remind.msg = currentDrama.remindtext;
                            remind.time = currentDrama.remindtime;
                            // The reminder is also saved locally, so bindDrama and later clicks
                            // can tell it has been booked.
                            remindService.save(remind);
                            buyButton.setText("已预约提醒");
                        }else{
                            buyButton.setText("等待开票");
                            buyButton.setEnabled(false);
                        }
                        return;
                    }
                }
                // Without an active reminder, the click goes straight to the purchase screen with
                // no extra bundle.
                gotoBuyTicket(null, false);
                break;
            case R.id.iv_play:
                openTutorial();
                break;
            case R.id.detail_v3_rl_want_see:
                // Without a login, the login screen is opened with request code 515, and the
                // toggle happens in onActivityResult instead.
                if (!UserSession.getInstance().isLogin()) {
                    startActivityForResult(new Intent(AlteRiaApp.getInstance(), UserLoginActivity.class), wantSeeRequestCode);
                } else {
                    // When the drama is not yet collected, the short-review composer opens in
                    // want-see mode before the state is toggled.
                    if (!currentDrama.isCollected()) {
                        intent = new Intent(this.activity, WalaSendActivity.class);
                        intent.putExtra("related_id", currentDrama.dramaid);
                        intent.putExtra("related_name", currentDrama.dramaname);
                        intent.putExtra("related_tag", "drama");
                        intent.putExtra("DRAMA_MODEL", currentDrama);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("WALA_TUPE", WalaSendBaseActivityV3.SHORT_WALA_WATCH);
                        startActivity(intent);
                        this.activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.slide_out_to_bottom_fast);
                    }
                    toggleWantSee();
                }
                break;
            case R.id.detail_v3_rl_has_see:
                // Refused while hasSeen is true, which bindDrama sets for dramas not yet released.
                if(hasSeen){
                    AppToast.ShowToast(R.string.is_showing_drama);
                    return;
                }
                if (!UserSession.getInstance().isLogin()) {
                    startActivityForResult(new Intent(AlteRiaApp.getInstance(), UserLoginActivity.class), hasSeeRequestCode);
                } else {
                    // Only the unseen state ("0") opens the composer in watched mode and logs an
                    // event; toggleHasSee runs in both states.
                    if (this.currentDrama.isscan.equals("0")) {
                        intent = new Intent(this.activity, WalaSendActivity.class);
                        intent.putExtra("related_id", currentDrama.dramaid);
                        intent.putExtra("related_name", currentDrama.dramaname);
                        intent.putExtra("related_tag", "drama");
                        intent.putExtra("DRAMA_MODEL", currentDrama);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("WALA_TUPE", WalaSendBaseActivityV3.SHORT_WALA_WATCHED);
                        startActivity(intent);
                        this.activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.slide_out_to_bottom_fast);
                        HashMap<String, String> collectedEvent = new HashMap<>();
                        collectedEvent.put("title", currentDrama.dramaname);
                        if (activity != null) {
                            doUmengCustomEvent("DramaDetailHasWatchedClick", collectedEvent);
                        }
                    }
                    toggleHasSee();
                }
                break;
            case R.id.detail_v3_iv_back:
                activity.finish();
                break;
            case R.id.detail_v3_iv_share:
                // The share sheet is built only once the detail has loaded; before that a toast is
                // shown instead.
                if(!dataLoaded){
                    AppToast.ShowToast(R.string.share_load_drama);
                    return;
                }
                // The SharePresenter is created once and reused; its drama and content are reset on
                // every share click.
                if (null == shareHelper) {
                    shareHelper = new SharePresenter(this);
                }
                shareHelper.setDrama(currentDrama);
                ShareData<Drama> shareContent = new ShareData<Drama>(currentDrama);
                shareContent.image = shareBitmap;
                shareHelper.setShareContent(shareContent);
                shareHelper.share();
                HashMap<String, String> collectedEvent = new HashMap<>();
                collectedEvent.put("title", currentDrama.dramaname);
                doUmengCustomEvent("DramaDetail_Share", collectedEvent);
                break;
            // The map opens only when both coordinates of the selected theatre are non-blank;
            // otherwise a toast reports that the location is unavailable.
            case R.id.detail_v3_rl_address:
                if (StrUtil.isNotBlank(theatreX) && StrUtil.isNotBlank(theatreY)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("theatre_name", theatreName);
                    doUmengCustomEvent("DramaDetailWantWatchClick", map);
                    intent = new Intent(activity, BaiduMapActivity.class);
                    intent.putExtra("pointx", theatreX);
                    intent.putExtra("pointy", theatreY);
                    intent.putExtra("tname", theatreName);
                    startActivity(intent);
                } else {
                    AppToast.ShowToast("获取位置失败，不能打开地图定位.");
                }
                break;
        }
    }

    /**
     * Toggles has-see optimistically, updating isscan and the view before the server call. Marking
     * as seen also clears want-see first. Both callbacks repaint from the field, and a value of
     * isscan other than "1" or "0" matches neither branch.
     */
    private void toggleHasSee() {
        if (currentDrama.isscan.equals("1")) {
            this.currentDrama.isscan = "0";
            updateHasSeeView(currentDrama);
            DramaScanApi.removeScan(dramaId, "drama", new DramaScanApi.ScanUpdateCallback() {
                @Override
                public void onSuccess() {
                    currentDrama.isscan = "0";
                    updateHasSeeView(currentDrama);
                    activity.setResult(2);
                }

                @Override
                public void onFailed(String error) {
                    updateHasSeeView(currentDrama);
                }

                @Override
                public void onFinish() {

                }
            });
        } else if (this.currentDrama.isscan.equals("0")) {
            // The toggle runs before isscan becomes "1". toggleWantSee's own seen-clearing branch
            // checks for "1", so at this point it only flips the collect state.
            if (currentDrama.isCollected()) {
                toggleWantSee();
            }
            this.currentDrama.isscan = "1";
            updateHasSeeView(currentDrama);
            DramaScanApi.addScan(dramaId, "drama", new DramaScanApi.ScanSetCallback() {
                @Override
                public void onSuccess() {
                    currentDrama.isscan = "1";
                    updateHasSeeView(currentDrama);
                }

                @Override
                public void onFailed(String error) {
                    updateHasSeeView(currentDrama);
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }
    /**
     * Chooses the ticket screen: the theatre list when there are two or more theatres, seat
     * selection when openSeat is "1", the calendar when showCal is "Y" (any case), and the plain
     * ticket screen otherwise.
     */
    private void gotoBuyTicket(Bundle bundle, boolean b) {
        Intent intent;
        if (theatres != null && 1 < theatres.size()) {
            intent = new Intent(AlteRiaApp.getInstance(), TheatreListActivity.class);
        } else {
            if (currentDrama != null && currentDrama.openSeat.equals("1")) {
                intent = new Intent(AlteRiaApp.getInstance(), SelectTicketsActivity.class);
            } else {
                if(StringUtil.isNotEmpty(currentDrama.showCal) && currentDrama.showCal.equalsIgnoreCase("Y")){
                    intent = new Intent(AlteRiaApp.getInstance(), TicketCanlendarActivity.class);
                }else{
                    intent = new Intent(AlteRiaApp.getInstance(), NewSelectTicketActivity.class);
                }
            }
        }

        // The id is taken from the loaded drama when there is one, and from the intent extra
        // otherwise.
        if (currentDrama == null) {
            intent.putExtra("dramaid", dramaId);
        } else {
            intent.putExtra("dramaid", currentDrama.dramaid);
        }
        // The first theatre's id is sent under two keys, and the full theatre list travels as an
        // ArrayList extra.
        if (theatres != null && theatres.size() > 0) {
            intent.putExtra("theatreid", theatres.get(0).theatreid);
            intent.putExtra("theatre_id", theatres.get(0).theatreid);
        }
        intent.putExtra("theatre_list",  (ArrayList<Theatre>)theatres);
        intent.putExtra("theatre_title",currentDrama.dramaname);
        intent.putExtra("drama",currentDrama);
        // The extra bundle and flag are attached only when a bundle is passed; the buy click
        // always passes null.
        if (bundle != null) {
            intent.putExtra("data", bundle);
            intent.putExtra("b", b);
        }
        startActivity(intent);
        HashMap<String, String> collectedEvent = new HashMap<>();
        // The analytics event records seat-selection mode, the drama name, and the name with the
        // mode appended.
        collectedEvent.put("IsSelectSeat", currentDrama.openSeat.equalsIgnoreCase("1") ? "选座" : "非选座");
        collectedEvent.put("DramaName", currentDrama.dramaname);
        collectedEvent.put("Set", currentDrama.dramaname + ((currentDrama.openSeat.equalsIgnoreCase("1") ? "选座" : "非选座")));
        doUmengCustomEvent("DramaDetail_ToBuyTicket", collectedEvent);
    }

    @Override
    public void onOpusListStart() {

    }

    /**
     * Replaces the tutorial list with the loaded one; openTutorial reads it when the play button
     * is clicked.
     */
    @Override
    public void onSuccess(DramaOpusList opusResult) {
        opusItems.clear();
        opusItems = opusResult.getItems();
    }

    @Override
    public void onError(String error) {

    }

    /**
     * Only for dramas with opus content: a non-empty list opens the tutorial screen with the list,
     * name and drama and logs two analytics events, while an empty list shows a toast.
     */
    private void openTutorial() {
        if (currentDrama.hasOpus()) {
            if(opusItems != null && opusItems.size() > 0){
                Intent intent = new Intent(activity, ShowTutorialActvity.class);
                intent.putExtra("DramaOpus", (Serializable) opusItems);
                intent.putExtra("DramaName", currentDrama.dramaname);
                intent.putExtra("Drama", currentDrama);
                activity.startActivity(intent);
                if (StringUtil.isNotEmpty(currentDrama.dramaname)) {
                    HashMap<String, String> configure = new HashMap<String, String>();
                    configure.put("DramaTitle", currentDrama.dramaname);
                    StatisticsUtil.onEvent(activity, "Drama_DaoLanDetailView", configure, "Drama_DaoLanDetailView");
                    doUmengCustomEvent("DramaDetail_Daolan", configure);
                }
            }else{
                AppToast.ShowToast("导览列表为空!");
            }
        }
    }

    /**
     * Only results of RESULT_OK are handled; the request code picks which state to re-query after
     * login.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                case wantSeeRequestCode:
                    refreshWantSeeState();
                    break;
                case hasSeeRequestCode:
                    refreshHasSeeState();
                    break;
            }
        }
    }

    /**
     * Replaces isscan with the server's state and repaints the button. An empty or failed query
     * leaves the current state.
     */
    private void refreshHasSeeState() {
        DramaScanApi.queryScanState(dramaId, "drama",  new DramaScanApi.ScanStateCallback(){
            @Override
            public void onStateLoaded(String state) {
                currentDrama.isscan = state;
                updateHasSeeView(currentDrama);
            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Sets the local collect flag from the server answer, or to false on failure, and then calls
     * toggleWantSee, so the collect state is flipped once more after login.
     */
    private void refreshWantSeeState(){
        DramaScanApi.queryCollectState(dramaId, "drama", new DramaScanApi.ScanQueryCallback() {

            @Override
            public void onQueried(String result) {
                if (result.equals("1")) {
                    setCollected(true);
                } else {
                    setCollected(false);
                }
                toggleWantSee();
            }

            @Override
            public void onFailed() {
                setCollected(false);
                toggleWantSee();
            }

            @Override
            public void onEmpty() {

            }
        });
    }
            

    /**
     * Builds one page per theatre showing its name and address, and reads the outer theatres list
     * directly.
     */
    public class TheatreAddressAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Counts the live outer list, so onSuccess(List<Theatre>) must call notifyDataSetChanged after
            // it replaces that list.
            return theatres.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.item_show_detail_address, container, false);
            // These outer fields are overwritten on every instantiation, so they refer to the most
            // recently created page, not necessarily the visible one.
            addressLayout = (RelativeLayout)view.findViewById(R.id.detail_v3_rl_address);
            theatreNameView = (TextView)view.findViewById(R.id.detail_v3_tv_threater);
            placeView = (TextView)view.findViewById(R.id.detail_v3_tv_place);
            theatreNameView.setText(theatres.get(position).theatrename);
            placeView.setText(theatres.get(position).address);
            // Address clicks go to the activity's onClick, which opens the map for the currently
            // selected theatre.
            addressLayout.setOnClickListener(ShowDetailActivityV3.this);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem returned for this page.
            container.removeView((View)object);

        }

    }
}
