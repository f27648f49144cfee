/*
 * Builds a drama detail screen: a recycler list of drama info, theatres and comments drawn over a
 * scrollable strip of posters and pictures, with a bottom bar for writing a comment, collecting,
 * sharing and buying tickets. loadData starts five separate requests, and their callbacks fill the
 * adapter and fields in whatever order the results arrive. The drama result sets the buy button
 * and, when the drama has opus items, starts a further opus-list request. Pull and scroll
 * callbacks move between list mode and poster mode through collapseDetail and expandDetail,
 * guarded by the animating and posterHidden flags. Scroll distance hides or shows the bottom bar.
 * The hosting ShowDetailActivity receives titles, share text and opus items through
 * DramaDetailCallback, and EventBus events keep the comment rows current.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppLog;
import com.android.core.util.AppToast;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.show.GroupBuyingActivity;
import com.alteria.activities.show.ShowDetailActivity;
import com.alteria.activities.show.ShowTutorialActvity;
import com.alteria.activities.tickets.NewSelectTicketActivity;
import com.alteria.activities.tickets.SelectTicketsActivity;
import com.alteria.activities.tickets.TheatreListActivity;
import com.alteria.activities.tickets.TicketCanlendarActivity;
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.activities.wala.WalaDetailActivity;
import com.alteria.activities.wala.WalaSend2Activity;
import com.alteria.database.LocalRemindService;
import com.alteria.model.Comment;
import com.alteria.model.Drama;
import com.alteria.model.LocalRemind;
import com.alteria.model.Picture;
import com.alteria.model.Theatre;
import com.alteria.statsasync.model.EventDeliverModel;
import com.alteria.util.WalaContentTool;
import com.alteria.views.BigImagViewPreview;
import com.alteria.views.BigImagePreview;
import com.alteria.views.ImageWithTextView;
import com.alteria.views.MoviePosterListView;
import com.alteria.views.MyRecyclerView;
import com.alteria.views.PhotoListBase;
import com.alteria.views.WrapContentLinearLayoutManager;
import com.alteria.views.preview.ImagePreviewActivityHelper;
import com.handmark.pulltorefresh.library.PullAllRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import de.greenrobot.event.EventBus;

/**
 * Several request APIs use the same callback names, so the argument type of each onSuccess
 * overload decides which result it handles: Drama, theatre list, PictureFeed, DramaOpusList or a
 * wala count String.
 */
public class DramaDetailFragment extends BaseFragment
        implements ShowDetailAdapter.CommentActionListener,
        WalaListAdapter.WalaActionListener, DramaApi.DramaDetailCallback,
        DramaApi.BookingTheatreCallback, DramaApi.DramaOpusListCallback,
        DramaApi.PictureListCallback, WalaListApi.ScreeningCallback,
        WalaListApi.CommentListCallback, View.OnClickListener,
        MyRecyclerView.IScrollListener, PullAllRefreshListView.OnPullPathRefluseListener {
    /**
     * Request code passed to the login screen when a logged-out user taps write-comment;
     * onActivityResult uses it to open the comment composer after a successful login.
     */
    private final int requestCodeWala = 0x201;
    private final int requestCodeLogin = 0x202;
    /**
     * Request code for the login started by the collect button; on RESULT_OK the collect toggle
     * runs as if the user had tapped it again.
     */
    private final int requestCodeLikeLogin = 0x203;
    private ShowDetailAdapter detailAdapter;
    private MyRecyclerView recyclerView;
    private WrapContentLinearLayoutManager layoutManager;
    private View bottomBar;
    private TextView buyButton;
    private ImageView shareButton;
    private ImageWithTextView likeButtonText;
    private ImageView cancelButton;
    private TextView sellRemindText;
    private LocalRemindService remindService;
    /**
     * Filled in place by the theatre callback; the same list object is passed to the ticket
     * screens, and its size decides which ticket screen openTicketSelection opens.
     */
    private List<Theatre> theatres = new ArrayList<Theatre>();
    private SharePresenter sharePresenter;
    private TextView nameText;
    private ImageWithTextView writeWalaButton;
    private String dramaId;
    /**
     * Set only after the drama detail arrives; writing a comment, collecting, sharing and buying
     * all show a "load incomplete" toast until it is true.
     */
    private boolean dataLoaded = false;
    /**
     * Read and written by the host through getPullState and setPullState, and reset by
     * onBackPressedInternal.
     */
    private int pullState = 257;
    private Bitmap shareBitmap;
    private BigImagViewPreview bigImgViewPreview;
    private BigImagePreview bigImagePreview;
    /**
     * Set by the host through setNeedsRefresh; when the view is first built and a drama is already
     * held, only the buy button is refreshed instead of reloading everything.
     */
    private boolean needsRefresh = false;
    private CommonLoadView loadView;
    /**
     * Main-thread handler created in onCreate; it delays the automatic tutorial start in the opus
     * callback.
     */
    private Handler uiHandler;
    // 剧的信息
    private Drama drama;
    // 导览列表
    private List<DramaOpus> opusList = new ArrayList<DramaOpus>();
    /**
     * Becomes true only when a non-empty opus list arrives; every tutorial entry point checks it
     * before calling playTutorial.
     */
    private boolean hasOpusList = false;
    private boolean opusLoading = false;
    private int fromSource = 262;
    /**
     * While true, onClick ignores every view.
     */
    private boolean clickDisabled = false;
    private View rootView;
    private View detailView;

    private View statusBarBackground;
    private ImageView titleBackButton;

    /**
     * Stores the id and source in the arguments bundle, where onCreate reads them back. The
     * reminder code runs Integer.valueOf on the id, so reminders work only for a numeric id.
     */
    public static DramaDetailFragment newInstance(String dramaid, int from) {
        DramaDetailFragment overview = new DramaDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dramaId", dramaid);
        bundle.putInt("from", from);
        overview.setArguments(bundle);
        return overview;
    }

    /**
     * activity and callback are set only when the host is a ShowDetailActivity. Both stay null
     * with any other host, and bindViews, refreshBuyButton and others use them without a check, so
     * the fragment needs that host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null && activity instanceof ShowDetailActivity) {
            this.activity = (ShowDetailActivity) activity;
            this.callback = (DramaDetailCallback) activity;
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_show_detail_1;
    }
    /**
     * Registers with EventBus for the whole fragment lifetime, not the view's, and unregisters in
     * onDestroy. Events can therefore arrive before bindViews has run, which is why
     * onCommentChanged and onWalaUpdated check detailAdapter for null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dramaId = getArguments().getString("dramaId");
        fromSource = getArguments().getInt("from");
        uiHandler = new Handler();
        remindService = new LocalRemindService(getActivity());
        EventBus.getDefault().register(this);
    }

    /**
     * rootView is cached, so when the view is built again the same hierarchy and its loaded data
     * are reused. Binding and loading happen only on the first build: if a drama is already held
     * and a refresh was requested, only the buy button is redrawn; otherwise all five requests are
     * started.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            bindViews(rootView);
            if (drama != null && needsRefresh) {
                refreshBuyButton();
            } else {
                loadData();
            }
        } else if (needsRefresh) {
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending requests registered under this class as tag, so late callbacks do not
        // reach views that are being torn down.
        HttpService.VOLLEY.cancelRequest(DramaDetailFragment.class);
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        posterList.onDestroy();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * greenrobot EventBus calls this on the main thread by its name. model.type picks the handler,
     * and data is cast to the type that handler expects; a payload of another type under the same
     * code would throw ClassCastException. Unknown codes are ignored.
     */
    public void onEventMainThread(EventDeliverModel model) {
        Object object = model.data;
        switch (model.type) {
            case 6:
                onCommentChanged((CommentLikeState) object);
                break;
            case 8:
                onWalaUpdated((ReplyRecord) object);
                break;
            case 11:
                onCommentPosted((CommentRecord) object);
                break;
            default:
                break;
        }
    }

    private void bindViews(View view) {
        recyclerView = (MyRecyclerView) view.findViewById(R.id.show_detail_recyclerView);
        layoutManager = new WrapContentLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the fragment's comments list and the number 5. The later partial
        // refreshes in onCommentChanged and onWalaListLoaded also start at position 5.
        detailAdapter = new ShowDetailAdapter(activity, comments, 5, this);
        recyclerView.setAdapter(detailAdapter);
        recyclerView.setScrollListener(this);
        // The top offset is 48dp converted to pixels for the current screen density.
        detailAdapter.setTopOffset(DisplayUtil.dip2px(AlteRiaApp.getAppContext(), 48));
        detailAdapter.setHeaderListener(new HeaderViewHolder.HeaderListener() {
            @Override
            public void onPosterChanged(Bitmap bitmap, boolean isLandscape) {
                if (isLandscape) {
                    needRefreshCover = true;
                }
                topPosterImage.setImageBitmap(bitmap);
            }

            @Override
            public void onTutorialClick() {
                if(hasOpusList){
                    playTutorial();
                }
            }

            // The header's down control enters poster mode and scrolls the poster strip to match
            // the header's current position.
            @Override
            public void onDownClick() {
                collapseDetail(true);
            }
        });

        posterList = (MoviePosterListView) view.findViewById(R.id.show_detail_poster_list);
        posterButtonUp = (ImageView) view.findViewById(R.id.show_detail_poster_buttonup);
        bottomBar = view.findViewById(R.id.show_detail_funtion_bottom);
        tutorialButton = view.findViewById(R.id.to_play_tutorial);
        nameText = (TextView) view.findViewById(R.id.name);
        cancelButton = (ImageView) view.findViewById(R.id.cancle);
        tutorialButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        writeWalaButton = (ImageWithTextView) view.findViewById(R.id.show_detail_writewala);
        likeButtonText = (ImageWithTextView) view.findViewById(R.id.show_detail_like);
        shareButton = (ImageView) view.findViewById(R.id.show_detail_share);
        buyButton = (TextView) view.findViewById(R.id.show_detail_buyticket);
        buyButton.setEnabled(true);
        sellRemindText = (TextView) view.findViewById(R.id.tv_sell_remind);
        listLine = view.findViewById(R.id.show_detail_list_line);
        statusBarBackground = view.findViewById(R.id.xiaomi_status_backgroud_movie);
        titleBackButton = (ImageView) view.findViewById(R.id.detail_title_back);
        coverTempImage = (ImageView) view.findViewById(R.id.iv_show_detail_cover_temp);
        // The temporary cover gets the same screen-width by poster-height size as the top poster,
        // so it lines up when animateCoverIn slides it in.
        coverTempImage.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtil.getScreenWidth(AlteRiaApp.getAppContext()), DisplayUtil.getPosterHeight()));
        loadView = (CommonLoadView) view.findViewById(R.id.tipRL);

        writeWalaButton.setLayoutGravity(Gravity.CENTER);
        writeWalaButton.setText("写哇啦");
        writeWalaButton.setImgResource(R.drawable.icon_bigwala);
        likeButtonText.setLayoutGravity(Gravity.CENTER);
        likeButtonText.setImgResource(R.drawable.icon_bigdislike);
        likeButtonText.setText("  ");

        // Inflated without a parent, so the layout params are set explicitly before the header is
        // added to the poster strip.
        View header = LayoutInflater.from(activity).inflate(R.layout.show_detail_top_poster,
                null);
        topPosterImage = (ImageView) header.findViewById(R.id.iv_show_detail_top_poster);
        tutorialPlayImage = (ImageView) header.findViewById(R.id.play_tutorial_);
        tutorialPlayImage.setOnClickListener(this);
        header.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtil.getScreenWidth(AlteRiaApp.getAppContext()), DisplayUtil
                .getPosterHeight()));
        topPosterImage.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtil.getScreenWidth(AlteRiaApp
                .getAppContext()), DisplayUtil.getPosterHeight()));
        topPosterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        posterList.addView(header);

        bigImgViewPreview = (BigImagViewPreview) view.findViewById(R.id.bigimg);
        bigImagePreview = (BigImagePreview) view.findViewById(R.id.img_big);
        detailView = view.findViewById(R.id.show_detail);

        WalaContentTool.getEmojiMap();

        // Pushes the title row down by the status bar height so it sits below the status bar.
        View headerTopLayout = view.findViewById(R.id.detail_header_top_layout);
        RelativeLayout.LayoutParams statusBarLayoutParams = (RelativeLayout.LayoutParams) headerTopLayout.getLayoutParams();
        statusBarLayoutParams.topMargin = activity.getStatusBarHeight();
        //set title up margin

        titleBackButton.setOnClickListener(this);
        writeWalaButton.setOnClickListener(this);
        likeButtonText.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        posterButtonUp.setOnClickListener(this);
        // The retry action of the load view starts all five requests again, not only the one that
        // failed.
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                loadData();
            }
        });
        detailAdapter.setContentListener(new ContentViewHolder.ContentListener() {
            @Override
            public void onImageClick(final ImageView imageView, Bitmap bitmap, List<Picture> pictures, int position) {
                if (pictures != null) {
                    bigImgViewPreview.init(detailView);
                    bigImgViewPreview.bigImgIn(imageView, bitmap, pictures, position);
                    bigImgViewPreview.setOutListener(new BigImagViewPreview.OnPrepareOut() {
                        @Override
                        public BigImagViewPreview.AnimToViewRect onPrepareSmallView(int position) {
                            final int[] location = new int[]{0, 0};
                            imageView.getLocationInWindow(location);
                            final BigImagViewPreview.AnimToViewRect rect = new BigImagViewPreview.AnimToViewRect();
                            rect.x = location[0];
                            rect.y = location[1];
                            rect.width = imageView.getWidth();
                            rect.height = imageView.getHeight();
                            return rect;
                        }

                        @Override
                        public void onUpdateMainView() {
                        }

                        @Override
                        public void onEndOut() {
                        }
                    });
                }
            }
        });
        // Hides or shows the bottom bar by scroll distance and triggers loading of the next
        // comment page.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean atBottom;
            private boolean atTop;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // atBottom is true only while scrolling down with the last adapter item visible,
                // so an upward fling that ends at the bottom does not load more.
                atBottom = dy > 0 && lastVisibleItemPosition == layoutManager.getItemCount() - 1;
                atTop = firstVisibleItemPosition == 0;
                // scrollDelta grows only in the direction that would flip the bar: down while it
                // is shown, up while it is hidden. The check runs before dy is added. Example with
                // the bar shown and dy of 80, 80, 60: the total reaches 220 on the third call, and
                // the bar hides on the fourth call, which resets the total to 0.
                if (scrollDelta > 200 && bottomVisible && !animatingBottom) {
                    bottomVisible = false;
                    hideBottomBar();
                    scrollDelta = 0;
                }
                if (scrollDelta < -200 && !bottomVisible && !animatingBottom) {
                    bottomVisible = true;
                    showBottomBar();
                    scrollDelta = 0;
                }
                if (bottomVisible && dy > 0 || !bottomVisible && dy < 0) {
                    scrollDelta += dy;
                }
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Every state change clears the running distance, so a short drag does not carry
                // over into the next gesture.
                scrollDelta = 0;
                // State 0 is RecyclerView.SCROLL_STATE_IDLE. On idle the bar comes back unless
                // poster mode or an overscroll is active.
                if (newState == 0) {
                    if (!bottomVisible && !posterHidden && !headerOverscrolled) {
                        bottomVisible = true;
                        showBottomBar();
                    }
                    // 加载评论
                    if (atBottom && !noMoreComments && !loadingComments) {
                        // The next page starts at comments.size() with a page size of 10.
                        // loadingComments blocks duplicate requests until the success or fail
                        // callback clears it.
                        loadingComments = true;
                        WalaListApi.getWalaList(dramaId, "drama", "hot", comments.size() + "", "10", DramaDetailFragment.this, false);
                    }
                    if (noMoreComments && !bottomVisible) {
                        bottomVisible = true;
                        showBottomBar();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * The five requests run in parallel and their callbacks can come in any order. The first
     * comment page uses offset "0" and isPullToRefresh=true, so onWalaListLoaded clears any
     * earlier comments.
     */
    private void loadData() {
        DramaApi.loadDramaDetail(dramaId, DramaDetailFragment.this);
        DramaApi.loadBookingTheatres(dramaId, DramaDetailFragment.this);
        DramaApi.loadDramaPictures(dramaId, "drama", this);
        WalaListApi.getScreening("drama", dramaId, "1", true, this);
        WalaListApi.getWalaList(dramaId, "drama", "hot", "0", "10", this, true);
    }

    /**
     * 刷新购票按钮
     */
    private void refreshBuyButton() {
        if (drama.hasLink() && drama.hasOpus()) {

        }
        String title = "";
        if (StringUtil.isNotEmpty(drama.dramaPicture)) {
            title = drama.dramaPicture;
        } else {
            title = drama.logo;
        }
        callback.showTitle(title);
        try {
            buyButton.setEnabled(true);
            LocalRemind remind = remindService.getRemindById(drama.dramaid);
            // Tickets are on sale when theatre names exist and dpicount is above zero. The label
            // depends on whether openSeat is "1", and any leftover local reminder is deleted
            // because it is no longer needed.
            if (!StringUtil.isEmpty(drama.theatrenames)
                    && Integer.valueOf(drama.dpicount) > 0) {
                buyButton.setEnabled(true);
                if (drama.openSeat.equals("1")) {
                    buyButton.setText("选座购票");
                } else {
                    buyButton.setText("立即购票");
                }
                if (remind != null) {
                    remindService.delete(drama.dramaid);
                }
            } else {
                // For a drama that offers a reminder, the label shows whether a local reminder is
                // already saved. The disabled "waiting" state applies once the remind time is
                // under 10 minutes away or has passed. Example: remind time 14:00 and now 13:55
                // gives 5 − 10 = −5 minutes, so the button is disabled.
                if (drama.isRemind()) {
                    buyButton.setEnabled(true);
                    if (remind != null) {
                        buyButton.setText("已预约提醒");
                    } else {
                        buyButton.setText("开票提醒");
                    }
                    sellRemindText.setVisibility(View.VISIBLE);
                    sellRemindText.setText(drama.remindcontent);
                    listLine.setVisibility(View.VISIBLE);
                    if (DateFormatUtil.parse(drama.remindtime,
                            "yyyy-MM-dd HH:mm:ss").getTime()
                            - System.currentTimeMillis() - (10 * 60 * 1000) < 0) {
                        buyButton.setText("等待开票");
                        buyButton.setEnabled(false);
                    }
                } else {
                    sellRemindText.setVisibility(View.GONE);
                    listLine.setVisibility(View.GONE);
                    buyButton.setEnabled(false);
                    // With no sales and no reminder, the button stays disabled. The label only
                    // tells apart an end date still in the future from one already passed.
                    if (DateFormatUtil.parseDate(drama.enddate).getTime()
                            - System.currentTimeMillis() > 0) {
                        buyButton.setText("未开放购票");
                    } else {
                        buyButton.setText("不可购票");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDramaDetailStart() {
        loadView.startLoad();
    }

    @Override
    public void onSuccess(Drama result) {
        loadView.loadSuccess();
        drama = result;
        updateLikeState(drama);
        detailAdapter.setDrama(drama);
        detailAdapter.notifyItemRangeChanged(0, 4);
        if (activity != null)
            activity.setDrama(drama);
        refreshBuyButton();
        dataLoaded = true;
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("DramaTitle", result.dramaname);
        if (activity != null)
            activity.logDetailEvent(paramsMap);
        // Only a drama with opus items starts the opus-list request and hands the opus link and
        // drama name to the host.
        if (drama.hasOpus()) {
            DramaApi.loadDramaOpusList(drama.dramaid, DramaDetailFragment.this);
            callback.setShareText(drama.opuslink);
            callback.setBuyText(drama.dramaname);
        }
        nameText.setText(drama.dramaname);
    }

    @Override
    public void onDramaDetailError() {
        loadView.loadFail();
    }

    @Override
    public void onClick(View v) {
        if (!clickDisabled) {
            switch (v.getId()) {
                case R.id.detail_title_back: {
                    getActivity().finish();
                    break;
                }
                case R.id.cancle: {
                    tutorialDismissed = true;
                    tutorialButton.setVisibility(View.GONE);
                    break;
                }
                case R.id.show_detail_poster_buttonup: {
                    expandDetail(true);
                    break;
                }
                case R.id.to_play_tutorial: {
                    if (hasOpusList) {
                        playTutorial();
                    }
                    break;
                }
                // A logged-out user goes to login with requestCodeWala, and onActivityResult
                // repeats this same composer launch on success. SINGLE_TOP stops a second composer
                // from being stacked if one is already on top.
                case R.id.show_detail_writewala: {
                    if (!dataLoaded) {
                        AppToast.ShowToast(R.string.load_uncomplete);
                    } else {
                        UserSession userSession = UserSession.getInstance();
                        if (userSession.isLoggedIn()) {
                            Intent sendWala = new Intent(activity, WalaSend2Activity.class);
                            sendWala.putExtra("related_id", dramaId);
                            sendWala.putExtra("related_name", drama.dramaname);
                            sendWala.putExtra("related_tag", "drama");
                            sendWala.putExtra("DRAMA_MODEL", drama);
                            sendWala.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(sendWala);
                            activity.overridePendingTransition(R.anim.bk_fade_in, 0);
                            HashMap<String, String> paramsMap = new HashMap<String, String>();
                            paramsMap.put("title", drama.dramaname);
                            logEvent(activity, "DramaDetail_SendWala", paramsMap);
                        } else {
                            startActivityForResult(new Intent(AlteRiaApp.getAppContext(), UserLoginActivity.class), requestCodeWala);
                        }
                    }
                    break;
                }
                case R.id.show_detail_like: {
                    if (!dataLoaded) {
                        AppToast.ShowToast(R.string.load_uncomplete);
                    } else {
                        UserSession userSession = UserSession.getInstance();
                        if (userSession.isLoggedIn()) {
                            onLikeClicked();
                        } else {
                            startActivityForResult(new Intent(AlteRiaApp.getAppContext(), UserLoginActivity.class), requestCodeLikeLogin);
                        }

                    }
                    break;
                }
                case R.id.show_detail_share: {
                    shareDrama();
                    break;
                }
                // Calls less than 1000 ms after the last accepted click are ignored. Example:
                // clicks at 0 ms and 800 ms, and the second is dropped; a third at 1200 ms is
                // accepted, because the gap is measured only from accepted clicks.
                case R.id.show_detail_buyticket: {
                    // 检测当前时间是否能点击购票.
                    long currentClickTime = Calendar.getInstance().getTimeInMillis();
                    if (currentClickTime - lastBuyClick > 1000) {
                        lastBuyClick = currentClickTime;
                        if (!dataLoaded) {
                            AppToast.ShowToast(R.string.load_uncomplete);
                        } else {
                            buyButton.setEnabled(true);
                            // The reminder path runs only when refreshBuyButton showed the
                            // reminder row. Every other case goes to ticket selection.
                            if (drama != null && drama.isRemind()
                                    && sellRemindText.getVisibility() == View.VISIBLE && activity != null) {
                                // A saved reminder leads to a confirmation dialog. Confirming
                                // deletes the record and cancels the alarm. The PendingIntent
                                // matches the one set below because it has the same action and
                                // request code; the extras do not count when intents are matched.
                                final LocalRemind data = remindService.getRemindById(drama.dramaid);
                                if (data != null) {
                                    // 需要取消提醒
                                    new AlertDialog.Builder(activity).setMessage("是否取消预约提醒").setTitle("提示")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    buyButton.setText("开票提醒");
                                                    remindService.delete(data.dramaId);
                                                    // 关闭闹钟
                                                    AlarmManager alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                                                    Intent sellNotificationIntent = new Intent(
                                                            "com.alteria.action_sell_notificationalarm");
                                                    alarm.cancel(PendingIntent.getBroadcast(activity, Integer.valueOf(dramaId), sellNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                                                }
                                    }).setNegativeButton("取消", null).create().show();
                                } else {
                                    // The interval is the remind time minus now minus 10 minutes.
                                    // It is added to elapsedRealtime for an
                                    // ELAPSED_REALTIME_WAKEUP alarm, so the alarm fires 10 minutes
                                    // before the remind time. Example: a remind time 2 hours away
                                    // gives an alarm in 110 minutes.
                                    long timeInterval = DateFormatUtil.parse(drama.remindtime,
                                            "yyyy-MM-dd HH:mm:ss").getTime()
                                            - System.currentTimeMillis() - (10 * 60 * 1000);
                                    if (timeInterval > 0) {
                                        AlarmManager alarm = (AlarmManager) activity
                                                .getSystemService(Context.ALARM_SERVICE);
                                        Intent sellNotificationIntent = new Intent(
                                                "com.alteria.action_sell_notificationalarm");
                                        sellNotificationIntent.putExtra("ap", dramaId);
                                        sellNotificationIntent.putExtra("msg", drama.remindtext);
                                        PendingIntent sender = PendingIntent.getBroadcast(activity,
                                                Integer.valueOf(dramaId), sellNotificationIntent,
                                                PendingIntent.FLAG_UPDATE_CURRENT);
                                        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                                SystemClock.elapsedRealtime() + timeInterval,
                                                sender);
                                        AppToast.ShowToast("已预约了开票提醒,\n我们会在开票前10分钟提醒您");
                                        LocalRemind remind = new LocalRemind();
                                        remind.dramaId = drama.dramaid;
                                        remind.msg = drama.remindtext;
                                        remind.time = drama.remindtime;
                                        remindService.save(remind);
                                        buyButton.setText("已预约提醒");
                                        return;
                                    } else {
                                        buyButton.setText("等待开票");
                                        buyButton.setEnabled(false);
                                        return;
                                    }
                                }
                            } else {
                                openTicketSelection();
                            }
                        }
                    }
                    break;
                }
                // Opens group buying for the goodId in pintuanInfo, with a fixed source code of 9.
                case R.id.rl_pintuan: {
                    Intent i = new Intent(getActivity(), GroupBuyingActivity.class);
                    i.putExtra("GOODID", pintuanInfo.goodId);
                    i.putExtra("FROM_SOURCE", 9);
                    getActivity().startActivity(i);
                    break;
                }
                case R.id.play_tutorial_: {
                    if (hasOpusList) {
                        playTutorial();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Screen choice: more than one theatre opens the theatre list. Otherwise openSeat "1" opens
     * seat selection, showCal "Y" opens the calendar, and everything else opens the plain ticket
     * screen. It is reached only after dataLoaded, so drama is set by then.
     */
    private void openTicketSelection() {
        Intent intent = null;
        if (theatres != null && 1 < theatres.size()) {
            intent = new Intent(AlteRiaApp.getAppContext(), TheatreListActivity.class);
        } else {
            if (drama != null && drama.openSeat.equals("1")) {
                intent = new Intent(AlteRiaApp.getAppContext(), SelectTicketsActivity.class);
            } else if (StringUtil.isNotEmpty(drama.showCal) && drama.showCal.equalsIgnoreCase("Y")) {
                intent = new Intent(AlteRiaApp.getAppContext(), TicketCanlendarActivity.class);
            } else {
                intent = new Intent(AlteRiaApp.getAppContext(), NewSelectTicketActivity.class);
            }
        }
        if (drama == null) {
            intent.putExtra("dramaid", dramaId);
        } else {
            intent.putExtra("dramaid", drama.dramaid);
        }
        // The first theatre's id is sent under two extra keys, next to the whole theatre list.
        if (theatres != null && theatres.size() > 0) {
            intent.putExtra("theatreid", theatres.get(0).theatreid); // 选座传参数
            intent.putExtra("theatre_id", theatres.get(0).theatreid);
        }
        intent.putExtra("theatre_list", (ArrayList<Theatre>) theatres);
        intent.putExtra("theatre_title", drama.dramaname);
        intent.putExtra("drama", drama);
        startActivity(intent);
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("IsSelectSeat", drama.openSeat.equalsIgnoreCase("1") ? "选座" : "非选座");
        paramsMap.put("DramaName", drama.dramaname);
        paramsMap.put("Set", drama.dramaname
                + (drama.openSeat.equalsIgnoreCase("1") ? "选座" : "非选座"));
        logEvent(activity, "DramaDetail_ToBuyTicket", paramsMap);
    }

    @Override
    public void onEmptyAction() {
        startActivity(new Intent(AlteRiaApp.getAppContext(), UserLoginActivity.class));
    }

    /**
     * Indexes the fragment's own comments list by the adapter-supplied position; a comment without
     * an id opens nothing.
     */
    @Override
    public void onWalaItemClick(int position) {
        if (StringUtil.isNotEmpty(comments.get(position).commentid)) {
            Intent intent = new Intent(AlteRiaApp.getAppContext(), WalaDetailActivity.class);
            intent.putExtra("commentid", comments.get(position).commentid);
            intent.putExtra("comment", comments.get(position));
            startActivity(intent);
        }
    }

    /**
     * Like onWalaItemClick, but uses the comment object passed in and also sends its list position
     * to the detail screen.
     */
    @Override
    public void onCommentClick(Comment comment, int position) {
        if (StringUtil.isNotEmpty(comment.commentid)) {
            Intent intent = new Intent(AlteRiaApp.getAppContext(), WalaDetailActivity.class);
            intent.putExtra("commentid", comment.commentid);
            intent.putExtra("comment", comment);
            intent.putExtra("wala_list_position", position);
            startActivity(intent);
        }
    }

    /**
     * The share presenter is created on first use and reused, with the current drama and
     * shareBitmap set before each share.
     */
    private void shareDrama() {
        if (!dataLoaded) {
            AppToast.ShowToast(R.string.load_uncomplete);
        } else {
            if (sharePresenter == null) {
                sharePresenter = new SharePresenter(getActivity());
            }
            sharePresenter.setDrama(drama);
            ShareData shareData = new ShareData<>(drama);
            shareData.image = shareBitmap;
            sharePresenter.setShareContent(shareData);
            sharePresenter.share();
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("title", drama.dramaname);
            logEvent(activity, "DramaDetail_Share", paramsMap);
        }
    }

    private void onLikeClicked() {
        toggleCollect();
    }

    /**
     * The cache is toggled first, then the button is redrawn and drama.iscollect is copied from
     * the cache's new state. Only a change to collected is logged.
     */
    private void toggleCollect() {
        DramaCollectCache.getInstance(activity).toggleDramaCollect(drama);
        updateLikeState(drama);
        setCollected(DramaCollectCache.getInstance(activity).isDramaCollected(drama));
        if (DramaCollectCache.getInstance(activity).isDramaCollected(drama)) {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("title", drama.dramaname);
            if (activity != null)
                logEvent(activity, "DramaDetail_Collect", paramsMap);
        }
    }

    protected void setCollected(boolean like) {

        if (drama != null) {
            drama.iscollect = like ? "1" : "0";
        }
        return;
    }

    private boolean tutorialDismissed;

    /**
     * Only RESULT_OK resumes the action that needed login; a cancelled login does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case requestCodeWala: {
                    Intent sendWala = new Intent(activity, WalaSend2Activity.class);
                    sendWala.putExtra("related_id", dramaId);
                    sendWala.putExtra("related_name", drama.dramaname);
                    sendWala.putExtra("related_tag", "drama");
                    sendWala.putExtra("DRAMA_MODEL", drama);
                    sendWala.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(sendWala);
                    activity.overridePendingTransition(R.anim.bk_fade_in, 0);
                    break;
                }
                case requestCodeLikeLogin: {
                    onLikeClicked();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 影院列表
     */
    @Override
    public void onTheatreStart() {
    }

    /**
     * Replaces the contents of the same list object used by openTicketSelection, then rebinds
     * adapter item 1.
     */
    @Override
    public void onSuccess(List<Theatre> result) {
        theatres.clear();
        theatres.addAll(result);
        if (theatres != null && theatres.size() == 0) {
        }
        detailAdapter.setTheatres(result);
        detailAdapter.notifyItemChanged(1);
    }

    @Override
    public void onTheatreError() {
    }

    @Override
    public void onPictureStart() {
    }

    @Override
    public void onSuccess(PictureFeed result) {
        onPicturesLoaded(result.getPictures());
    }

    @Override
    public void onError() {
    }

    @Override
    public void onGetWalaListSuccess(List<Comment> list, boolean isPullToRefresh) {
        onWalaListLoaded(list, isPullToRefresh);
    }

    /**
     * Clearing loadingComments on failure lets the next idle scroll at the bottom try the same
     * page again.
     */
    @Override
    public void onGetWalaListFail(String error) {
        walaListActive = false;
        loadingComments = false;
    }

    @Override
    public void onGetWalaListStart() {
        // Marks a comment request as running; success leaves the flag set, and failure clears it.
        walaListActive = true;
    }

    @Override
    public void onRefluse(PullAllRefreshListView.PullPathListView list) {
    }

    @Override
    public void onPulling(int pullTop) {
        if (drama != null && drama.hasOpus()) {
            if (hasOpusList) {
                if (pullTop >= 300) {
                }
            }
        }
    }

    @Override
    public void onOpusListStart() {
    }

    private View listLine;

    /**
     * When the host reports an empty opus list, a toast is shown but the tutorial screen still
     * opens. The two log events are sent only when the drama has a name.
     */
    private void playTutorial() {

        if (drama.hasOpus() && callback.isOpusListEmpty()) {
            AppToast.ShowToast("导览列表为空!");
        }
        Intent intent = new Intent(activity, ShowTutorialActvity.class);

        intent.putExtra("DramaOpus", (Serializable) opusList);
        intent.putExtra("DramaName", drama.dramaname);
        intent.putExtra("Drama", drama);

        activity.startActivity(intent);

        if (StringUtil.isNotEmpty(drama.dramaname)) {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("DramaTitle", drama.dramaname);
            StatisticsUtil.onEvent(activity, "Drama_DaoLanDetailView", paramsMap, "Drama_DaoLanDetailView");
            logEvent(activity, "DramaDetail_Daolan", paramsMap);
        }
    }

    @Override
    public void onWalaCountLoadStart() {
    }

    public void setNeedsRefresh(boolean flag) {
        needsRefresh = flag;
    }

    private final int[] gradientColors = {-357013, -961147, -10105397};
    private ImageView posterButtonUp;

    private long lastBuyClick = 0;

    public int getPullState() {
        return pullState;
    }

    private Good pintuanInfo;

    private boolean firstVisibility = false;
    /**
     * Each non-empty result appends to opusList, so repeated callbacks add up. The host gets the
     * items and the first item's title unless the activity is finishing. When the screen was
     * opened from a push or a URL, the tutorial starts by itself after 100 ms.
     */
    @Override
    public void onSuccess(DramaOpusList result) {
        AppLog.Log("load opus list success");
        if (result.getItems().size() > 0) {
            hasOpusList = true;
            tutorialButton.setVisibility(View.VISIBLE);
            opusList.addAll(result.getItems());
            detailAdapter.setHeaderVisible(true);
            if (!activity.isFinishing()) {
                callback.setOpusList(result.getItems());
                callback.showTitle(((DramaOpus) result.getItems().get(0)).title);
            }
            if (activity != null && activity.isPushOrUrl()) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playTutorial();
                    }
                }, 100);
            }

        }
    }

    /**
     * Shows the error text of the picture or opus request as a toast.
     */
    @Override
    public void onError(String error) {
        AppToast.ShowToast(error);
    }

    /**
     * Works only once pictures are ready and no collapse or expand animation is running. While
     * pulled down at the top, the list moves down by 70% of the pull (a 200px pull moves it 140px)
     * and turns transparent so the poster shows through. Leaving the top resets all of this.
     */
    @Override
    public void onScroll(float scroll) {
        if (!animating && picturesReady) {
            if (scroll >= 0 && recyclerView.isTop()) {
                headerOverscrolled = true;
                recyclerView.setTranslationY(0.7f * scroll);
                recyclerView.setBackgroundColor(Color.TRANSPARENT);
                detailAdapter.setPosterMode(true);
                if (hasOpusList) {
                    tutorialPlayImage.setVisibility(View.VISIBLE);
                }
            }
            if (!recyclerView.isTop()) {
                headerOverscrolled = false;
                recyclerView.setTranslationY(0f);
                recyclerView.setBackgroundColor(0xffefefef);
                detailAdapter.setPosterMode(false);
                tutorialPlayImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on release. The 100dp threshold decides the result: below it the list springs back, and
     * at or above it the screen switches to poster mode. Example: at density 3 the threshold is
     * 300px, so releasing at 250px expands the list again.
     */
    @Override
    public void scrollDone(float scroll) {
        headerOverscrolled = false;
        if (picturesReady) {
            final int downTo = DisplayUtil.dip2px(AlteRiaApp.getAppContext(), 100);
            if (scroll < downTo) {
                headerOverscrolled = false;
                if (!animating) {
                    expandDetail(false);
                }
            } else if (scroll >= downTo) {
                headerOverscrolled = true;
                if (!animating) {
                    collapseDetail(false);
                }
            }
        }
    }

    public void setPullState(int pullState) {
        this.pullState = pullState;
    }


    @Override
    public void onSuccess(String text) {
        // Shows the wala count text from the count request; on failure the count is set to an
        // empty string.
        detailAdapter.setWalaCount(text);
    }

    @Override
    public void onFail() {
        detailAdapter.setWalaCount("");
    }


    /**
     * Both steps can happen on a single back press: the big-image preview closes and poster mode
     * is left. pullState is reset either way.
     */
    public void onBackPressedInternal() {
        if (bigImgViewPreview != null && bigImgViewPreview.isShowBigImg()) {
            bigImgViewPreview.bigImgOut();
        }
        if (isPosterHidden()) {
            expandDetail(true);
        }
        pullState = 257;
    }

    /**
     * Bar state shared by the scroll listener and the two bar methods. animatingBottom blocks a
     * new slide from starting while one is running.
     */
    private boolean bottomVisible = true;
    private boolean animatingBottom = false;
    private int scrollDelta = 0;
    /**
     * Slides the bar down by its own height over 400ms and sets it GONE at the end.
     * animatingBottom turns true only when the animation actually starts, not when this is called.
     */
    private void hideBottomBar() {

        if (!animatingBottom) {
            bottomBar.clearAnimation();
            Animation animation = new TranslateAnimation(0, 0, 0, bottomBar.getHeight());
            animation.setDuration(400);
            animation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animatingBottom = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomBar.setVisibility(View.GONE);
                    animatingBottom = false;
                }
            });
            bottomBar.startAnimation(animation);
        }
    }

    /**
     * The bar is made visible before it slides up from its own height. Whether or not the slide
     * started, a task 500ms later makes the bar visible again and restores the tutorial button
     * unless the user closed it.
     */
    private void showBottomBar() {
        if (!animatingBottom) {
            bottomBar.clearAnimation();
            bottomBar.setVisibility(View.VISIBLE);
            Animation animation = new TranslateAnimation(0, 0, bottomBar.getHeight(), 0);
            animation.setDuration(400);
            animation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animatingBottom = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animatingBottom = false;
                }
            });
            bottomBar.startAnimation(animation);
        }
        bottomBar.postDelayed(new Runnable() {

            @Override
            public void run() {
                bottomBar.setVisibility(View.VISIBLE);
                if (!tutorialDismissed && hasOpusList) {
                    tutorialButton.setVisibility(View.VISIBLE);
                }
            }
        }, 500);
    }

    private boolean headerOverscrolled = false;
    private boolean posterHidden = false;
    private boolean animating = false;

    /**
     * True from the end of a collapse until the end of the next expand.
     */
    public boolean isPosterHidden() {
        return posterHidden;
    }

    /**
     * Animates the list's translationY from its current value to the screen height over 500ms,
     * then hides it and sets posterHidden. At the start, scrollPoster lines the poster strip up
     * with the header row's offset; this needs row 0 to be laid out. List scrolling is off until
     * expandDetail turns it back on.
     */
    public void collapseDetail(final boolean scrollPoster) {
        final float prevTranslation = recyclerView.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(recyclerView, "translationY", new float[]{
                prevTranslation, DisplayUtil.getScreenHeight(AlteRiaApp.getAppContext())});

        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (scrollPoster) {
                    posterList.scrollViewTo(-layoutManager.findViewByPosition(0).getTop());
                }
                animating = true;
                recyclerView.setBackgroundColor(Color.TRANSPARENT);
                detailAdapter.setPosterMode(true);
                recyclerView.setCanScroll(false);
                tutorialButton.setVisibility(View.GONE);
                if (hasOpusList) {
                    tutorialPlayImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                recyclerView.setVisibility(View.GONE);
                posterHidden = true;
                bottomBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
        // Starts hiding the bar at once, alongside the list animation; the end callback then sets
        // it GONE as well.
        hideBottomBar();
    }

    private ImageView topPosterImage;
    private ImageView coverTempImage;
    private ImageView tutorialPlayImage;
    private boolean needRefreshCover = false;

    /**
     * The list is made visible before it animates back to 0 over 400ms. At the end the background,
     * poster strip, cover and scrolling are restored, and item 0 is rebound if a landscape poster
     * was set while collapsed.
     */
    public void expandDetail(final boolean scrollPoster) {
        final float prevTranslation = recyclerView.getTranslationY();
        recyclerView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(recyclerView, "translationY", new float[]{
                prevTranslation, 0});

        animator.setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                posterHidden = false;
                recyclerView.setBackgroundColor(0xffefefef);
                detailAdapter.setPosterMode(false);
                posterList.scrollViewTo(0);
                coverTempImage.setVisibility(View.GONE);
                tutorialPlayImage.setVisibility(View.GONE);
                recyclerView.setCanScroll(true);

                if (needRefreshCover) {
                    detailAdapter.notifyItemChanged(0);
                    needRefreshCover = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
        // Only when returning from poster mode. If the strip is scrolled less than one poster
        // height, the list is scrolled so its header matches that offset; otherwise the temporary
        // cover slides in. Example: poster height 600 and scrollY 250 gives −350, so the list
        // offset is −250. A scrollY of 900 shows the cover instead.
        if (posterHidden) {
            final int compareMaxY = DisplayUtil.getPosterHeight();
            int currentY = posterList.getScrollY();
            int totalY = currentY - compareMaxY;
            if (totalY < 0) {
                recyclerView.setTop(false);
                layoutManager.scrollToPositionWithOffset(0, -currentY);
            } else {
                animateCoverIn();
            }
        }
        if (scrollPoster) {
            showBottomBar();
        }
    }

    /**
     * Slides the cover down from one cover height above into place over 500ms; expandDetail hides
     * it again when its animation ends.
     */
    private void animateCoverIn() {
        coverTempImage.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(0, 0, -coverTempImage
                .getHeight(), 0);
        animation.setDuration(500);
        coverTempImage.startAnimation(animation);
    }

    private MoviePosterListView posterList;
    /**
     * The icon follows the cache's collected state. When the collect count turns into an empty
     * string, the text falls back to the same two-space placeholder set in bindViews.
     */
    public void updateLikeState(Drama drama) {


        DramaCollectCache cache = DramaCollectCache.getInstance(AlteRiaApp.getAppContext());
        if (cache.isDramaCollected(drama)) {
            likeButtonText.setImgResource(R.drawable.icon_biglike);
        } else {
            likeButtonText.setImgResource(R.drawable.icon_bigdislike);
        }
        if (StringUtil.isNotEmpty(StringUtil.valueOf(cache
                .getCollectTimes(drama)))) {
            likeButtonText.setText(StringUtil.valueOf(cache
                    .getCollectTimes(drama)));

        } else {
            likeButtonText.setText("  ");
        }
    }

    /**
     * If the comment still at the reported position has the reported id, only that row is rebound;
     * otherwise the rows have shifted, so every row from position 5 on is rebound.
     */
    public void onCommentChanged(CommentLikeState likeState) {
        if (detailAdapter != null) {
            Comment comment = detailAdapter.getComment(likeState.position);
            if (comment != null && comment.isSameComment(likeState.id)) {
                detailAdapter.notifyItemChanged(likeState.position);
            } else {
                detailAdapter.notifyItemRangeChanged(5, detailAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * The reply is applied only when its position lies within the adapter's current item count.
     */
    public void onWalaUpdated(ReplyRecord walaReply) {
        if (detailAdapter != null && walaReply != null) {
            if (detailAdapter.getItemCount() > walaReply.position && walaReply.position >= 0) {
                WalaContentTool.addReplyToComment(detailAdapter, walaReply);
            }
        }
    }

    /**
     * Only a single new comment on this drama that is not global is added. It goes to the front of
     * both the fragment list and the adapter, the whole list is redrawn and the count goes up by
     * one. The footer is hidden when this is the first comment.
     */
    private void onCommentPosted(CommentRecord data) {
        Comment comment = data.comment;
        if (comment != null && drama != null && comment.relateid.equals(drama.dramaid) && !comment.isGlobal && data.count == 1) {
            if (comments == null || comments.size() == 0) {
                detailAdapter.setFooterVisible(false);
            }
            comments.add(0, comment);
            detailAdapter.addComment(comment);
            detailAdapter.notifyDataSetChanged();
            detailAdapter.addWalaCount(1);
        }
    }

    private List<Comment> comments = new ArrayList<Comment>();
    private boolean noMoreComments = false;
    private boolean loadingComments = false;
    private View tutorialButton;

    /**
     * The adapter receives the page before the fragment's list changes. A pull-to-refresh page
     * clears the fragment's list first. When the adapter has no normal comments, loading ends for
     * good and the footer is shown.
     */
    public void onWalaListLoaded(List<Comment> comments, boolean isPullToRefresh) {
        detailAdapter.setComments(comments, isPullToRefresh);
        if (isPullToRefresh) {
            this.comments.clear();
        }
        if (detailAdapter.countNormalComments() == 0) {
            loadingComments = false;
            noMoreComments = true;
            detailAdapter.setFooterVisible(true);
            detailAdapter.setLoadMoreEnabled(false);
            detailAdapter.notifyItemRangeChanged(5, detailAdapter.getItemCount() - 1);
        } else {
            // The insertion position comes from the adapter's count after setComments has run.
            int firstInsertedIndex = detailAdapter.getItemCount() - 1;
            int insertedCount = 0;
            for (int i = 0; i < comments.size(); i++) {
                Comment comment = comments.get(i);
                this.comments.add(comment);
                insertedCount++;
            }
            // A page with fewer than 10 items is taken as the last one. Example: a page of 7 sets
            // noMoreComments, so reaching the bottom again loads nothing.
            if (comments.size() < 10 || comments.size() == 0) {
                detailAdapter.setLoadMoreEnabled(false);
                noMoreComments = true;
            }
            detailAdapter.notifyItemRangeInserted(firstInsertedIndex, insertedCount);
            loadingComments = false;
        }

    }

    private ArrayList<Picture> pictures = new ArrayList<Picture>();
    private boolean picturesReady = false;
    private boolean walaListActive = false;
    private boolean picturesAttached = false;

    /**
     * Every batch is appended, but the poster views are attached only once, on the first non-empty
     * batch. picturesReady turns on the pull-to-poster gestures in onScroll and scrollDone. The
     * first picture loads 500ms later, and then the adapter is told that pictures are loaded.
     */
    public void onPicturesLoaded(List<Picture> data) {
        pictures.addAll(data);
        if (pictures.size() > 0) {
            picturesReady = true;
            if (!picturesAttached) {
                picturesAttached = true;
                posterList.addChildView(pictures);
                posterList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        posterList.firstloadPicture();
                        detailAdapter.setPicturesLoaded(true);
                    }
                }, 500);
                posterList.setItemClickListener(new PhotoListBase.OnChildClickListener() {
                    @Override
                    public void OnItemClickListener(ImageView clickedView, ArrayList<Picture> photos, int position) {
                        Picture picture = photos.get(position);
                        Bitmap bitmap = null;
                        bitmap = loadPictureBitmap(picture, clickedView);
                        ImagePreviewActivityHelper.startActivity(activity, clickedView, photos, bitmap, position, 1);
                    }
                });
            }
        }
    }

    /**
     * Uses the bitmap cached under the image's cache URL. If none is cached, it takes the bitmap
     * from the tapped view, so the preview can open at once.
     */
    private Bitmap loadPictureBitmap(Picture picture, ImageView clickedView) {
        Bitmap bitmap;
        String imgUrl = picture.getPictureUrl();
        imgUrl = ImageUrlUtil.getCacheUrl(imgUrl);
        bitmap = HttpService.VOLLEY.getCachedBitmapLoader(imgUrl);

        if (bitmap == null) {
            bitmap = BitmapUtil.getBitmap(clickedView);
        }
        return bitmap;
    }

    /**
     * Implemented by the host activity, which receives it in onAttach. The fragment calls it for
     * the title, share link, buy text and opus items.
     */
    public interface DramaDetailCallback {
        void setOpusList(List<DramaOpus> opusList);

        void showTitle(String title);

        boolean isOpusListEmpty();

        public void setShareText(String url);

        public void setBuyText(String ticketTitle);
    }

    private ShowDetailActivity activity;
    private DramaDetailCallback callback;
}
