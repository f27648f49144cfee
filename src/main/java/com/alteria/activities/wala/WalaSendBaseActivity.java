/*
 * Composes a post ("wala") tied to one related item, identified by the related id and tag extras,
 * and serves as the base that concrete subclasses finish with getContentView and afterCreate.
 * onCreate reads the intent, builds the views, binds WalaSendService to reload this member's
 * draft, and registers for EventBus events and a share-success broadcast. A send goes from onClick
 * through valid(), sendWala() and createComment() to mService.publishComment(), and then to
 * transitionHelper.share() when publishing succeeds. finish() either saves the editor state as a
 * draft or discards it. The share methods build ShareData for the chosen platform and use
 * CountdownTask timers to close the screen through transitionHelper.finishWala. The static
 * bindAndVerifyWala, verifyToWala and send2Task methods check a caller's existing draft before
 * launching the screen.
 */
package com.alteria.activities.wala;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.util.AppToast;
import com.android.core.util.SoftInputUtil;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.TranslucentActivity;
import com.alteria.activities.common.ShareImageActivity;
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.model.Comment;
import com.alteria.model.Drama;
import com.alteria.model.Picture;
import com.alteria.model.wala.Label;
import com.alteria.model.wala.WalaSource;
import com.alteria.service.WalaSendService;
import com.alteria.statsasync.model.EventDeliverModel;
import com.alteria.util.WalaContentTool;
import com.alteria.views.BigImagePreview;
import com.alteria.views.ChatEmoticonsUtils;
import com.alteria.views.LabelTagView;
import com.alteria.views.LoadingDialog;
import com.alteria.views.PullToFinish;
import com.alteria.views.preview.ImagePreviewActivityHelper;
import com.makeramen.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.frederico.showtipsview.ShowTipsView;

import unnamed.ApiUrls;
import unnamed.BitmapUtil;
import unnamed.CallbackHandler;
import unnamed.CommentRecord;
import unnamed.DeviceHelper;
import unnamed.DialogHelper;
import unnamed.DisplayUtil;
import de.greenrobot.event.EventBus;
import unnamed.ImageBlur;
import unnamed.ImageUrlUtil;
import unnamed.PreferenceUtils;
import unnamed.ResponseCallbacks;
import unnamed.ShareData;
import unnamed.SharePlatformInfo;
import unnamed.ShareRecord;
import unnamed.StringUtil;
import unnamed.UserSession;
import com.android.volley.VolleyError;

/**
 * 发布点评界面
 * 点评的公共逻辑
 */

abstract public class WalaSendBaseActivity extends TranslucentActivity implements View.OnClickListener {

    //点评的关联cid
    public static final String RELATED_ID = "related_id";
    //点评的关联module
    public static final String RELATED_TAG = "related_tag";
    //点评的关联名称
    public static final String RELATED_NAME = "related_name";
    /**
     * Intent extra keys for model objects. Only DRAMA_MODEL and SER_MODEL are read in this class,
     * and WALA_MODEL is used as a bundle key when starting ShareImageActivity.
     */
    public static final String MOVIE_MODEL = "MOVIE_MODEL";
    public static final String ACT_MODEL = "ACT_MODEL";
    public static final String CINEMA_MODEL = "CINEMA_MODEL";
    public static final String ACTOR_MODEL = "ACTOR_MODEL";
    public static final String DRAMA_MODEL = "DRAMA_MODEL";
    public static final String WALA_MODEL = "wala_model";
    public static final String SER_MODEL = "SER_MODEL";
    //分享的配置信息
    public static final String WALA_SHARE_ARGS = "share_args";

    /**
     * Boolean extra marking a global post, whose relation id is taken from originLabelId or set to
     * "-1" instead of the related id (see createComment).
     */
    public static final String INTENT_GLOBAL = "intent_global";      //全局点评
    public static final String INTENT_ACTOR = "intent_actor";
    public static final String INTENT_PHOTOINFO = "intent_photoinfo";//添加组图
    public final static String INTENT_PREVIEW = "intent_preview";
    public final static String INTENT_WALATAG = "intent_walatag";
    /**
     * SharedPreferences key for the edit box tip. It starts out true by default and is set to
     * false for good once the tip is dismissed.
     */
    public final static String EDIT_BOX_TIP = "edit_box_tip23";

    /**
     * Static, so it is shared by every instance and by the static bindAndVerifyWala. initViews
     * resets it to "" on each create and then fills it from a Label passed as SER_MODEL, so a
     * later draft lookup from another screen sees the value left by the last created editor.
     */
    private static String originLabelId = ""; //原始的全局id 草稿涉及到过滤不同全局点评的问题

    /**
     * Activity context, kept so anonymous callbacks (blur, countdown dialog) can reach resources
     * without qualifying the outer class.
     */
    protected Context mthis;
    private PullToFinish pullToFinish;
    private ScrollView scrollContainer;
    private View container;
    protected TransitionPicView sendWalaPhotos;
    protected ShowTipsView mShowTipsView;
    /**
     * Pictures attached to the post. The picker result, the preview result, onNewIntent or a
     * restored draft may replace it with another list or with null, and addPhotos() handles both.
     */
    protected List<Picture> photoList;
    /**
     * Tag passed with the post and used to build the red package share links through
     * ApiUrls.getWalaUrlForKey.
     */
    public String redpackageWalaTag;
    protected EditText walaContent;
    protected ImageView walaTag;
    protected Drama dramaModel;
    protected BigImagePreview mImgBig;

    //点评主题信息-------------------
    protected String name;
    /**
     * Id of the item the post belongs to. onCreate finishes at once when it is empty.
     */
    protected String relatedid;
    protected String tag;
    protected String content;
    protected String title;
    /**
     * Bound service instance. It is null until onServiceConnected runs and again after a
     * disconnect, so every use is guarded or happens after the binding.
     */
    protected WalaSendService mService;

    //全局点评是否显示
    protected boolean isGlobal;
    /**
     * Reset to false when the actor list screen returns without RESULT_OK.
     */
    protected boolean isUserInputAt;
    /**
     * Set when a restored draft already has a body, so the @ keyword watcher in subclasses can
     * ignore the restored text.
     */
    protected boolean isDisableMonitorAt;//是否禁用At关键词的监听
    //评论状态
    protected Comment comment;
    //获取分享对象
    public ShareHelper shareHelper;

    /**
     * Drives the enter, exit, title, preview and share animations. It is created in onCreate after
     * findViews and initViews, and those two use it only inside listeners.
     */
    protected AbsTransitionHelper transitionHelper;

    /**
     * Holds the last screenshot produced for SHARE_TYPE_SAVE.
     */
    private Bitmap bitmap;
    //发送按钮
    protected Button btn_send;

    /**
     * Chooses sendRedPackageShare over the normal share paths and changes how editCommentState
     * reacts to publish results.
     */
    private boolean isRedpackageWala;    //是否是领红包点评
    //点评中的图片处理
    public static final int MAX_PHOTO_COUNT = 4;
    /**
     * Request codes for startActivityForResult. The photo picker always returns with
     * IMAGE_FROM_PHOTOS, whatever tab is asked for.
     */
    public static final int IMAGE_FROM_PHOTOS = 1;
    private static final int IMAGE_FROM_PREVIEW = 2;    //请求码，从预览页面
    private static final int FROM_ACTOR_LIST = 3;    //影人列表
    public static final int FROM_ADD_TAG = 4;    //添加标签页

    /**
     * Kept so onDestroy can unbind the same connection that onCreate bound.
     */
    private ServiceConnection serviceConnection;

    //表情键盘界面
    public ChatEmoticonsUtils emoticonUtils;

    // 触摸按下时的Y坐标
    private float yDown = 0f;
    /**
     * Set after a publish attempt with a bound service, so finish() neither saves nor discards the
     * draft afterwards.
     */
    protected boolean saved;

    //点评的相关信息
    //输入标题
    private ImageView walaAddTitle;
    protected EditText walaTitle;

    private ImageView walaImg;
    /**
     * When true, the next keyboard dismissal closes the screen via finishWala at the current pull
     * offset.
     */
    boolean finish;
    /**
     * Content flags read by valid() and finish(). This class only reads them, so they stay false
     * unless a subclass sets them.
     */
    protected boolean flagPoint = false;    //是否打分
    protected boolean flagTitle = false;    //是否填写标题
    protected boolean flagContent = false;//是否填写内容

    private View walaHeader;
    private View mRoot;
    private ImageView walaBackground;

    //预览内容
    private RoundedImageView mHeader;
    private TextView mNickname;
    private ImageView mMoviePoster;
    //电影名
    private TextView mMovieName;
    private TextView mMovieNameEn;
    private ScoreView mMovieScore;
    private TextView mMovieDes;

    //底部相关
    private ImageView walaFace;
    private ImageView walaCamera;
    private ImageView walaBook;

    //tagPanel
    private View walaTagPanel;
    private LabelTagView walaTagView;
    /**
     * Labels currently selected in the tag panel, replaced on every tag change callback and copied
     * into the comment by createComment.
     */
    private List<Label> walaTags;

    //标题
    private TextView titleView;

    //底部弹出提示Tip
    private View editBoxTip;
    /**
     * True only while the stored preference still allows the tip and toggleTip(true) was called
     * last.
     */
    private boolean isShowTip = false;
    private boolean isLoadMovieModel = false;

    /**
     * Shared by the go-to-chat dialog, the waiting dialog and the share flows. Creating a new task
     * overwrites the reference without cancelling the old one, except in showWaittingDialog.
     */
    private CountdownTask timerTask;//倒计时器，用于分享时，等待截图生成
    /**
     * Set in onDestroy. The share-with-dialog methods check it so they skip showing a dialog on a
     * destroyed activity.
     */
    private boolean isDestory;  //判断分享按钮被点击时，activity是否已销毁

    private LoadingDialog waittingDialog;
    private GoWechatDialog goWechatDialog;
    private ShareImage shareImage;
    /**
     * Filled from the first attached picture by addPhotos(). When it is null, the red package logo
     * falls back to a bundled drawable.
     */
    protected Bitmap shareLogo, redPackageLogo;//分享用的logo

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mthis = this;
        // The layout must be set before findViews, since every view lookup reads from it.
        setContentView(getContentView());

        photoList = new ArrayList<>();

        name = getIntent().getStringExtra(RELATED_NAME);
        relatedid = getIntent().getStringExtra(RELATED_ID);
        tag = getIntent().getStringExtra(RELATED_TAG);
        dramaModel = (Drama) getIntent().getSerializableExtra(DRAMA_MODEL);
        isGlobal = getIntent().getBooleanExtra(INTENT_GLOBAL, false);
        // Without a related id there is nothing to attach the post to, so the screen closes before
        // any service, receiver or EventBus registration happens.
        if (StringUtil.isEmpty(relatedid)) {  //没有关联ID，不让进去
            finish();
            return;
        }

        // Created before initViews because the drama branch there calls shareHelper.toggleShow.
        shareHelper = new ShareHelper(this);
        findViews();
        initViews();
        initTransitionHelper();

        Intent intent = new Intent(this, WalaSendService.class);
        // The draft is loaded asynchronously once the service binds. Until then, comment is null
        // and any send builds a fresh Comment.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = ((WalaSendService.LocalBinder) service).getService();
                // A member id is needed to look up drafts. When the member id is empty, nothing is
                // restored and the photo strip keeps the state set in onCreate.
                String memberid = UserSession.getInstance().getMemberId();
                if (!TextUtils.isEmpty(memberid)) {
                    //不能多个草稿，去手机里面把之前保存的草稿给查出来
                    if (isGlobal) {
                        if (StringUtil.isNotEmpty(originLabelId)) {
                            comment = mService.findDraftComment(originLabelId, memberid);
                        } else {
                            comment = mService.loadDraft(memberid);
                        }
                    } else {
                        comment = mService.findComment(relatedid, memberid);
                    }
                    // A found draft refills title, body, labels and photos. Otherwise the photo
                    // strip is redrawn from the current list.
                    if (comment != null) {
                        initTmpContent();
                    } else {
                        addPhotos();
                    }
                }
            }
        };
        // Binding is asynchronous. The addPhotos() call below therefore runs first with the empty
        // list, and the draft may later replace it.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);

        // These five post kinds open with the title row already expanded and no animation.
        if (isMovieWala() || isActorWala() || isActiveWala() || isDramaWala() || isNewWala()) {
            //直接显示标题
            walaTitleShowWithoutAnim();
        }

        // 显示图片
        addPhotos();
        // Registers with greenrobot EventBus at priority 3. onEventMainThread is the handler that
        // receives EventDeliverModel events.
        EventBus.getDefault().register(this, 3);
        shareSuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores any intent other than the share-success action, matched without regard
                // to case.
                if (intent == null || !"SHARE_SUCCESS_ACTION".equalsIgnoreCase(intent.getAction())) {
                    return;
                }
                // A share success closes the screen at once, but only while the transition helper
                // reports that the share stage is showing.
                if (transitionHelper.getIsShare()) {
                    transitionHelper.finishWala(0);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("SHARE_SUCCESS_ACTION");
        registerReceiver(shareSuccessReceiver, filter);
        // The subclass hook runs after views, service binding and receivers are all set up.
        afterCreate();
        // Slides the content in from one screen height below to its resting position.
        transitionHelper.startContentAnim(0, 1.0f, DisplayUtil.getScreenHeight(mthis), 0, true);
    }

    /**
     * Overridable factory, so a subclass can supply its own AbsTransitionHelper. setupContext must
     * follow construction before any animation call.
     */
    protected void initTransitionHelper() {
        transitionHelper = new TransitionHelper();
        transitionHelper.setupContext(this);
    }

    @Override
    public abstract int getContentView();

    //前提条件后执行
    public abstract void afterCreate();

    /**
     * 查找控件
     */
    public void findViews() {
        // PullToFinish wraps the scroll view, so the scrolling container is taken from it rather
        // than from the layout.
        pullToFinish = (PullToFinish) findViewById(R.id.send2_wala_scroll);
        scrollContainer = pullToFinish.getContentView();
        container = findViewById(R.id.send2_wala_container);
        walaContent = (EditText) findViewById(R.id.wala_content);
        sendWalaPhotos = (TransitionPicView) findViewById(R.id.wala_photos);
        walaAddTitle = (ImageView) findViewById(R.id.send2_wala_add_title);
        walaFace = (ImageView) findViewById(R.id.send2_wala_face);
        walaCamera = (ImageView) findViewById(R.id.send2_wala_camera);
        walaBook = (ImageView) findViewById(R.id.send2_wala_book);
        walaTag = (ImageView) findViewById(R.id.send2_wala_tag);
        walaTitle = (EditText) findViewById(R.id.wala_title);
        walaImg = (ImageView) findViewById(R.id.wala_preview_img);

        walaHeader = findViewById(R.id.wala_send2_header);
        mImgBig = (BigImagePreview) findViewById(R.id.bigimg);

        mRoot = findViewById(R.id.wala_send_background);
        walaBackground = (ImageView) findViewById(R.id.iv_wala_send_background);

        walaTagPanel = findViewById(R.id.wala_label);
        walaTagPanel.setPadding(0, 0, 0, 0);

        // The label panel starts hidden. The tag change listener shows it once at least one label
        // is selected.
        walaTagPanel.setVisibility(View.GONE);
        walaTagView = (LabelTagView) findViewById(R.id.wala_comment_item_label);
        editBoxTip = findViewById(R.id.send2_wala_editbox_tip);
        editBoxTip.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.text_title_edit);
    }

    /**
     * 点评话题initview
     */
    public void initViews() {
        //点击滚动区域收起软键盘
        scrollContainer.setOnTouchListener(scrollTouchListener);

        container.setOnClickListener(this);
        walaContent.setOnClickListener(this);
        setWatcher();

        walaAddTitle.setOnClickListener(this);
        walaFace.setOnClickListener(this);
        walaCamera.setOnClickListener(this);
        walaBook.setOnClickListener(this);
        walaTag.setOnClickListener(this);

        walaAddTitle.setOnClickListener(this);
        walaTitle.setOnClickListener(this);

        // Returning false leaves the touch to the EditText itself. The listener only forces the
        // soft keyboard and focus on finger lift.
        walaTitle.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        //点击这里 键盘显示
                        emoticonUtils.showKeyboard();
                        walaTitle.requestFocus();
                        break;
                }
                return false;
            }
        });

        // Pulling the page down past the threshold leaves the preview first if one is open.
        // Otherwise it closes the whole screen.
        pullToFinish.setPullToFinish(new PullToFinish.PullToFinishListener() {
            @Override
            public void onPullToFinish() {
                if (transitionHelper.getIsPreview()) {
                    pullToFinish.startAnim();
                    transitionHelper.exitPreview();
                } else {
                    transitionHelper.finishWala();
                }
            }

        });
        // Any scroll of the pull container hides the keyboard.
        pullToFinish.setOnScrollListener(new PullToFinish.OnScrollListener() {
            @Override
            public void onScroll(int currentY) {
                emoticonUtils.hideKeyboard();
            }
        });

        // Drama posts get a blurred copy of the drama logo as background, and the share panel is
        // switched on.
        if (isDramaWala()) {
            if (dramaModel != null && StringUtil.isNotEmpty(dramaModel.logo)) {
                blurBackground(dramaModel.logo);
            }
            shareHelper.toggleShow(true);
        }

        // emoticonUtils must exist before the listeners below and before any click, touch or back
        // handling, since they all call it without a null check.
        emoticonUtils = new ChatEmoticonsUtils();
        emoticonUtils.init(this, findViewById(R.id.wala_send2_container), findViewById(R.id.send2_wala_add_content), walaContent, findViewById(R.id.wala_reply_blank));
        emoticonUtils.setWalaTagLabel(getRelatedName());
        // A null tag list is ignored. An empty list clears and hides the label panel, and a
        // non-empty one shows the panel with text built by WalaContentTool.
        emoticonUtils.setTagChangeListener(new WalaTagGroup.TagChange() {
            @Override
            public void tagSelectedChange(List<Label> tags) {
                walaTags = tags;
                if (walaTags != null) {
                    if (walaTags.size() < 1) {
                        walaTagView.setText("");
                        walaTagPanel.setVisibility(View.GONE);
                    } else {
                        walaTagPanel.setVisibility(View.VISIBLE);
                        walaTagView.setText(WalaContentTool.buildLabelText(WalaSendBaseActivity.this, walaTags));
                    }
                }
            }
        });
        // Swaps the tag button icon between its on and off drawables as the tag view shows and
        // hides.
        emoticonUtils.setOnTagtateListener(new ChatEmoticonsUtils.OnTagtateListener() {
            @Override
            public void onShowing() {
                walaTag.setImageResource(R.drawable.icon_walatagon);
            }

            @Override
            public void onDismiss() {
                walaTag.setImageResource(R.drawable.icon_walatag);
            }
        });

        // Cleared first because the field is static. A SER_MODEL Label is then preselected and its
        // id becomes the relation id; for example, a Label with id 12 gives originLabelId "12".
        originLabelId = "";
        serModel = getIntent().getSerializableExtra(SER_MODEL);
        if (serModel != null && serModel instanceof Label) {
            Label selectedTag = (Label) serModel;
            selectedTag.isSelect = true;
            ArrayList<Label> tagList = new ArrayList<>();
            tagList.add(selectedTag);
            emoticonUtils.setDefTags(tagList);
            originLabelId = selectedTag.id + "";
        }

        emoticonUtils.setOnEmoticonsStateListener(emotionsListener);
        // After a keyboard dismissal, the screen closes only when the finish flag was set, and the
        // close animation starts from the current pull offset.
        emoticonUtils.setOnKeyboardStateListener(new ChatEmoticonsUtils.OnKeyboardStateListener() {
            @Override
            public void onShowing() {
            }

            @Override
            public void onDismiss() {
                if (finish) {
                    transitionHelper.finishWala((int) pullToFinish.getCurrentTranslationY());
                }
            }
        });
        // The second keyboard listener hides the edit tip while typing and re-checks it when the
        // keyboard goes away.
        emoticonUtils.setOnKeyboardStateListenerEx(new ChatEmoticonsUtils.OnEmoticonsStateListener() {

            @Override
            public void onShowing() {
                // 键盘显示的时候隐藏提示框
                toggleTipView(false);
            }

            @Override
            public void onDismiss() {
                // 键盘隐藏的时候更新提示框状态
                toggleTipView(true);
            }
        });

        // Only movie, star and drama posts keep the tag button, and only they pass their tag and
        // related id to the tag panel.
        if (!isMovieWala() && !isActorWala() && !isDramaWala()) {
            walaTag.setVisibility(View.GONE);
        } else {
            emoticonUtils.setTagAndMovieId(tag, relatedid);
        }

        ((TextView) findViewById(R.id.subscribe_title)).setText(Html.fromHtml(getResources().getString(R.string.wala_editbox_tip)));

        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_skip).setOnClickListener(this);
        findViewById(R.id.baseshare_weixin).setOnClickListener(this);
        findViewById(R.id.baseshare_friend).setOnClickListener(this);
        findViewById(R.id.baseshare_sina).setOnClickListener(this);
        initPreviewContent();

        // 距离顶部距离
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) walaHeader.getLayoutParams();
        ll.topMargin = DisplayUtil.getStatusBarOffset(this);

        //非电影点评隐藏拍照和标题按钮
        if (isActorWala()) {
            walaCamera.setVisibility(View.GONE);
            walaAddTitle.setVisibility(View.GONE);
            walaBook.setVisibility(View.VISIBLE);
        } else if (isMovieWala()) {
        } else {
            walaCamera.setVisibility(View.GONE);
            walaAddTitle.setVisibility(View.GONE);
            walaBook.setVisibility(View.VISIBLE);
        }

        // Places the root content below the action bar plus the status bar.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRoot.getLayoutParams();
        params.topMargin = getActionBarHeight() + DisplayUtil.getStatusBarHeight(getApplicationContext());

        mImgBig.initRoot(mRoot, this);

        // Runs last because it writes into titleView, found in findViews.
        updateTitle();
    }

    /**
     * 修改标题
     */
    public void updateTitle() {
        // Drama, activity and news posts get the generic title text. Other kinds keep the title
        // from the layout.
        if (isDramaWala() || isActiveWala() || isNewWala()) {
            titleView.setText("写哇啦");
        }
    }

    //滑动时隐藏键盘
    private View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent motion) {
            switch (motion.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    yDown = motion.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(yDown - motion.getY()) > 50f) {
                        emoticonUtils.hideKeyboard();
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * 是否为轮评界面
     */
    @SuppressWarnings("static-method")
    protected boolean isPollActivity() {
        return false;
    }

    /**
     * 主题点评Related名字
     */
    @SuppressWarnings("static-method")
    private String getRelatedName() {
        return "";
    }

    /**
     * The post kind comes only from the tag extra, compared without regard to case, so a null or
     * unknown tag makes every check false.
     */
    public boolean isMovieWala() {
        return "movie".equalsIgnoreCase(tag);
    }

    public boolean isCinemaWala() {
        return "cinema".equalsIgnoreCase(tag);
    }

    public boolean isActiveWala() {
        return "activity".equalsIgnoreCase(tag);
    }

    public boolean isNewWala() {
        return "news".equalsIgnoreCase(tag);
    }

    public boolean isActorWala() {
        return "star".equalsIgnoreCase(tag);
    }

    public boolean isDramaWala() {
        return "drama".equalsIgnoreCase(tag);
    }

    /******************************************电影评价界面的编辑**************************************************************************/

    /**
     * 填充预览控件内容
     */
    protected void initPreviewContent() {
        mHeader = (RoundedImageView) findViewById(R.id.icon_head);
        mNickname = (TextView) findViewById(R.id.text_nickname);
        mMoviePoster = (ImageView) findViewById(R.id.image_poster);
        mMovieName = (TextView) findViewById(R.id.text_moviename);
        mMovieScore = (ScoreView) findViewById(R.id.movie_score);
        mMovieNameEn = (TextView) findViewById(R.id.text_moviewname_en);
        mMovieDes = (TextView) findViewById(R.id.text_moview_disc);

        HttpService.VOLLEY.startImageLoaderWithDefaultImg(mHeader, UserSession.getInstance().getUserHead(), R.drawable.default_head, R.drawable.default_head);

        if (!isDramaWala()) {
            initMovieContent();
        } else {
            initDramaContent();
        }
    }

    /**
     * 电影评价初始化
     */
    private void initMovieContent() {

    }

    /**
     * 剧评初始化
     */
    private void initDramaContent() {
        if (dramaModel != null) {

            // Shows the thumbnail of the logo, or the default drama drawable when the logo is
            // empty.
            if (StringUtil.isNotEmpty(dramaModel.logo)) {
                HttpService.VOLLEY.startImageLoader(mMoviePoster, ImageUrlUtil.toThumbnailUrl(dramaModel.logo));
            } else {
                mMoviePoster.setImageResource(R.drawable.default_drama);
            }
            String url = "";
            // The large image prefers appTopPic over dramaPicture and falls back to the default
            // drawable when both are empty.
            if (StringUtil.isNotEmpty(dramaModel.appTopPic) || StringUtil.isNotEmpty(dramaModel.dramaPicture)) {
                url = StringUtil.isNotEmpty(dramaModel.appTopPic) ? dramaModel.appTopPic : dramaModel.dramaPicture;
                HttpService.VOLLEY.startImageLoader(walaImg, ImageUrlUtil.toLargeUrl(url));
            } else {
                walaImg.setImageResource(R.drawable.default_drama);
            }
            mNickname.setText(UserSession.getInstance().getNickName());
            // Without a highlight, the description shows the release and end dates joined by a
            // range separator.
            if (StringUtil.isEmpty(dramaModel.highlight)) {
                mMovieDes.setText(dramaModel.releasedate + " 至 " + dramaModel.enddate);
            } else {
                mMovieDes.setText(dramaModel.highlight);
            }

            // 剧目名字
            mMovieName.setText(dramaModel.dramaname);
            // 剧目英文名
            mMovieNameEn.setText(dramaModel.englishname);

            mMovieScore.setText(dramaModel.generalmark, 18, 15);

        }
    }

    /**
     * 重新编辑点评的时候，草稿显示
     */
    protected void initTmpContent() {
        if (StringUtil.isNotEmpty(comment.title)) {
            walaTitle.setText(comment.title);
        }
        walaContent.setText(comment.body);
        //已有内容时禁用@监听
        if (StringUtil.isNotEmpty(comment.body)) {
            isDisableMonitorAt = true;
        }
        walaContent.setSelection(walaContent.getText().length());

        //图片显示
        photoList = comment.pictureList;
        if (comment.bigLabelList != null && comment.bigLabelList.size() > 0) {
            emoticonUtils.setDefTags(comment.bigLabelList);
        }
        addPhotos();
    }

    /**
     * Reached when the screen is relaunched with SINGLE_TOP. The photo list is replaced by the
     * INTENT_PHOTOINFO extra, so a missing extra leaves the strip empty.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        photoList = (ArrayList<Picture>) intent.getSerializableExtra(INTENT_PHOTOINFO);
        addPhotos();
    }

    /******************************************内容监听**************************************************************************/
    protected void setWatcher() {

    }

    /******************************************发布动作**************************************************************************/
    /**
     * 创建记录带到service进行发布
     */
    protected void createComment() {
        try {
            content = walaContent.getText().toString().trim();
            Editable editable = walaTitle.getText();
            if (editable != null) {
                String title = editable.toString();
                if (!TextUtils.isEmpty(title)) {
                    this.title = title.trim();
                }
            }

            if (comment == null) {
                comment = new Comment();
            }

            // The id is reset to empty, so a restored draft is published as a new post.
            comment.commentid = "";
            comment.tag = tag;
            // A normal post uses the related id. A global post uses originLabelId for both
            // relateid and conId when set, and "-1" otherwise. Its source is filled once from the
            // related id and tag and then kept.
            if (!isGlobal) {
                comment.relateid = relatedid;
            } else {
                if (StringUtil.isNotEmpty(originLabelId)) { //全局点评使用原始标签id作为关联
                    comment.relateid = originLabelId;
                    comment.conId = originLabelId;
                } else {
                    comment.relateid = "-1";
                }
                if (comment.source == null) {
                    WalaSource source = new WalaSource();
                    source.id = relatedid;
                    source.tag = tag;
                    comment.source = source;
                }
            }

            comment.isGlobal = comment.relateid == "-1" ? true : false;
            comment.title = title;
            comment.body = content;
            comment.addtime = System.currentTimeMillis();
            comment.replycount = "0";
            comment.headpic = UserSession.getInstance().getUserHead();
            comment.nickname = UserSession.getInstance().getNickName();
            comment.memberid = UserSession.getInstance().getMemberId();
            // A state of 0 becomes 3 and any other state is kept; for example, a fresh Comment
            // with 0 is stored as 3, while a draft already at 2 stays 2.
            comment.publishState = comment.publishState == 0 ? 3 : comment.publishState;
            comment.bigLabelList = walaTags;
            comment.redPackageTag = redpackageWalaTag;
            // setupPics receives the current photo list as is, which may be null or empty.
            comment.setupPics(photoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook run right after publishComment, whether or not publishing succeeded.
     */
    protected void toSend() {

    }

    /**
     * The default reaction to a successful publish moves the screen into its share stage.
     */
    protected void sendOver() {
        transitionHelper.share();
    }

    /**
     * A logged-out user is sent to login and nothing is built. Without a bound service the comment
     * is built but not published, and saved stays false.
     */
    private void sendWala() {
        if (!UserSession.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, UserLoginActivity.class));
            return;
        }
        createComment();
        if (mService != null) {
            boolean isSuccess = mService.publishComment(comment);
            toSend();
            // Marks the share helper as having sent, which the Sina share path requires before
            // opening the image share page.
            shareHelper.isSendWala = true;
            if (isSuccess) {
                sendOver();
            }
            // Blocks the draft save or discard in finish(), since this comment has already gone to
            // the service.
            saved = true;
        }
    }

    /**
     * 保存草稿
     */
    @Override
    public void finish() {
        SoftInputUtil.hideShow(walaContent);
        if (!saved) {
            //没有内容填写才让discard
            if (!(flagTitle || flagContent || (photoList != null && photoList.size() > 0) || applySave())) {
                if (comment != null && mService != null) {
                    mService.discardComment(comment);
                }
            } else {
                if (UserSession.getInstance().isLoggedIn()) {
                    createComment();
                    if (mService != null) {
                        mService.saveComment(comment);
                    }
                }
            }
        }
        super.finish();
    }

    /**
     * Labels only count as content when they differ from the starting label. For example, with
     * SER_MODEL label 12 and walaTags holding just label 12 the result is false, and adding a
     * second label gives true. Without a starting label, any selected label gives true.
     */
    protected boolean applySave() {
        boolean isSave = true;
        if (walaTags == null || walaTags.size() < 1) {
            isSave = false;
        } else if (serModel != null && serModel instanceof Label) {
            if (walaTags.size() <= 1 && walaTags.get(0).isSame((Label) serModel)) {
                isSave = false;
            }
        } else {
            isSave = walaTags.size() > 0;
        }
        return isSave;
    }

    /******************************************声明周期**************************************************************************/
    @Override
    protected void onPause() {
        super.onPause();
        SoftInputUtil.hideShow(walaContent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Releases what onCreate acquired: the service binding, the EventBus subscription and the
     * receiver, with any exception from unregistering ignored. It also clears the background image
     * and marks the activity destroyed for the share methods.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap = null;
        }
        if (walaLogo != null && !walaLogo.isRecycled()) {
            walaLogo = null;
        }
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        EventBus.getDefault().unregister(this);

        if (null != shareSuccessReceiver) {
            try {
                unregisterReceiver(shareSuccessReceiver);
            } catch (Exception e) {
            }
        }

        isDestory = true;
        if (walaBackground != null) {
            walaBackground.setImageResource(0);
        }
    }

    /******************************************点评动作**************************************************************************/

    //有效打分
    public boolean valid() {
        boolean isValid = false;
        if ("star".equalsIgnoreCase(tag)) {
            // 演员只需要判断内容是否为空
            isValid = flagContent;
        } else if ("movie".equalsIgnoreCase(tag)) {
            if (flagTitle && !flagContent) {
                isValid = false;
            } else {
                isValid = flagPoint || flagTitle || flagContent;
            }
        } else if (isCinemaWala()) {
            isValid = flagContent;
        } else if (isDramaWala() || isActiveWala() || isNewWala()) {
            isValid = flagContent;
        } else {
            isValid = flagPoint || flagTitle || flagContent;
        }
        return isValid;
    }

    //按钮检测
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击发送按钮
            case R.id.btn_send:
                if (valid()) {
                    emoticonUtils.hideKeyboard();
                    sendWala();
                } else {
                    AppToast.ShowToast("拜托，请输入一点料");
                }
                break;
            // Cancel leaves the preview when one is open, else closes the screen with its exit
            // animation.
            case R.id.btn_cancel:
                if (transitionHelper.getIsPreview()) {
                    transitionHelper.exitPreview();
                } else {
                    transitionHelper.finishWala();
                }
                break;
            //跳过分享界面
            case R.id.btn_skip:
                transitionHelper.finishWala(0);
                break;
            //点击编辑区域显示键盘
            case R.id.send2_wala_container:
                if (editBoxTip.getVisibility() == View.VISIBLE) {
                    toggleTip(false);
                    toggleTipView(false);
                }
                if (transitionHelper.getEditable()) {
                    emoticonUtils.showKeyboard();
                }
                break;
            case R.id.wala_title:
                emoticonUtils.showKeyboard();
                walaTitle.requestFocus();
                break;
            case R.id.send2_wala_editbox_tip:
                toggleTip(false);
                toggleTipView(false);
                break;
            // The title row's on or off state is kept as a Boolean view tag. A missing tag counts
            // as off, so the first tap shows the row.
            case R.id.send2_wala_add_title:
                Boolean isOn = (Boolean) walaTitle.getTag();
                if (isOn != null && isOn) {
                    walaTitleHide();
                } else {
                    walaTitleShow();
                }
                break;
            // The face button's tag, kept in step by emotionsListener and hideSoft, tells whether
            // a tap opens the emoticon panel ("face") or returns to the keyboard ("key").
            case R.id.send2_wala_face:
                String tag = (String) v.getTag();
                if ("face".equals(tag)) { // 表情图标状态，点击显示表情
                    emoticonUtils.showEmoticonsView();
                } else if ("key".equals(tag)) { // 键盘图标状态，点击显示键盘
                    emoticonUtils.showKeyboard();
                }
                break;
            //有组图，组图添加
            case R.id.send2_wala_camera:
                startWalaPhotosActivity(IMAGE_FROM_PHOTOS);
                break;
            case R.id.send2_wala_book:
                startWalaPhotosActivity(IMAGE_FROM_PHOTOS);
                break;
            // showTip returns true in this class, so the tag view opens only when a subclass
            // overrides showTip to return false.
            case R.id.send2_wala_plugin:
                if (!showTip(1)) {
                }
                break;
            case R.id.send2_wala_tag:
                if (!showTip(0)) {
                    emoticonUtils.showTagView();
                }
                break;
            case R.id.baseshare_weixin:
                sendShareWeixin();
                break;
            case R.id.baseshare_friend:
                sendShareFriend();
                break;
            case R.id.baseshare_sina:
                sendShare(SHARE_TYPE_SINA);
                break;
            case R.id.baseshare_save:
                sendShare(SHARE_TYPE_SAVE);
                break;
            default:
                break;
        }
    }

    /**
     * Shares directly, without the countdown dialog.
     */
    public void sendShareWeixin() {
        sendShare(SHARE_TYPE_WEIXIN);
    }

    /**
     * 弹出去往微信的倒计时对话框，同时分享到微信
     */
    public void sendShareWeixinWithDialog() {
        if (isDestory) {
            sendShare(SHARE_TYPE_WEIXIN);
        } else {
            showGoWechatDialog(SHARE_TYPE_WEIXIN);
        }
    }

    public void sendShareFriend() {
        sendShare(SHARE_TYPE_FRIEND);
    }

    public void sendShareFriendWithDialog() {
        if (isDestory) {
            sendShare(SHARE_TYPE_FRIEND);
        } else {
            showGoWechatDialog(SHARE_TYPE_FRIEND);
        }
    }

    public void sendShareSina() {
        sendShare(SHARE_TYPE_SINA_NOJUMP);
    }

    //标题显示
    protected void walaTitleShow() {
        setWalaTitleAnimation();
    }

    //隐藏标题
    private void walaTitleHide() {
        // Plays the collapse animation and puts back the add-title icon.
        transitionHelper.startTitleOutAnim();
        walaAddTitle.setImageResource(R.drawable.icon_walatitle);
    }

    //添加Title个展开动作
    private void setWalaTitleAnimation() {
        transitionHelper.startTitleInAnim();
    }

    //标题无动画显示
    private void walaTitleShowWithoutAnim() {
        walaTitle.setTag(true);
        transitionHelper.setSize(transitionHelper.getTitleHeight());
    }

    /***********
     * 进入组图浏览页面
     *
     * @param position
     */
    public void startPreviewPhoto(int position) {
        if ((photoList != null) && (position < photoList.size())) {
            //预览组图的时候隐藏键盘
            hideSoft();
            ArrayList<Picture> tempPhotoList = (ArrayList<Picture>) photoList;
            Bitmap bitmap = getBitmap(position);
            ImagePreviewActivityHelper.startActivityForResult(this, sendWalaPhotos.getChildAt(position), tempPhotoList, bitmap, position);
        }
    }

    /**
     * Prefers the cached bitmap for the picture's original URL. On a cache miss it falls back to a
     * drawing of the thumbnail view at that position.
     */
    private Bitmap getBitmap(int position) {
        final String url = ImageUrlUtil.getOriginalUrl(photoList.get(position).getPictureUrl());
        Bitmap bitmap = HttpService.VOLLEY.getCachedBitmapLoader(url);
        if (bitmap == null) {
            bitmap = BitmapUtil.getBitmapFromView((ImageView) sendWalaPhotos.getChildAt(position));
        }
        return bitmap;
    }

    /**
     * 点开关闭特写层
     ***/
    private void smallToBig(Bitmap bitmap, final int id) {
        mImgBig.InitWalaSendPicList(photoList);

        final List<String> urlList = new ArrayList<String>();
        urlList.clear();
        for (Picture picture : photoList) {
            urlList.add(picture.getPictureUrl());
        }

        mImgBig.BigIn(sendWalaPhotos.getChildAt(id), bitmap, urlList, id);

        mImgBig.setOutListener(new BigImagePreview.OnPrepareOut() {

            @Override
            public BigImagePreview.AnimToViewRect onPrepareSmallView(int pos) {
                // Returns null for positions with no thumbnail view, for example after a picture
                // was removed while the viewer was open.
                if (pos >= sendWalaPhotos.getChildCount()) {
                    return null;
                }
                View view = sendWalaPhotos.getChildAt(pos);
                // The thumbnail's on-screen rectangle is the target the viewer shrinks back into.
                int[] loaction = new int[]{0, 0};
                BigImagePreview.AnimToViewRect result = new BigImagePreview.AnimToViewRect();
                view.getLocationInWindow(loaction);

                result.x = loaction[0];
                result.y = loaction[1];
                result.width = view.getWidth();
                result.height = view.getHeight();

                return result;
            }

            @Override
            public void onUpdateMainView() {
                addPhotos();
            }

            @Override
            public void onEndOut() {

            }
        });
    }

    /***进入组图添加页面**/
    public void startWalaPhotosActivity(int tabIndex) {
        if (DeviceHelper.isRepeatClick())
            return;

        AlteRiaApp.isPhotoPicked = false;

        Intent intent = new Intent(this, WalaPhotosActivity.class);
        intent.putExtra("selected_list", photoList == null ? null : (ArrayList<Picture>) photoList);
        intent.putExtra("tab_index", tabIndex);
        // The request code is always IMAGE_FROM_PHOTOS. tabIndex only selects the picker's
        // starting tab through the "tab_index" extra.
        startActivityForResult(intent, IMAGE_FROM_PHOTOS);
        overridePendingTransition(R.anim.slide_in_from_bottom, 0);
        hideSoft();

    }

    /**
     * 从预览页面和系统相册进入组图添加页面，获取图像数据
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            if (requestCode == WalaSendBaseActivity.FROM_ACTOR_LIST) {
                isUserInputAt = false;
                return;
            }
            if (requestCode == WalaSendBaseActivity.FROM_ADD_TAG) {
                if (emoticonUtils.getTagSize() < 1) {
                    emoticonUtils.hideEmoticonsView();
                }
            }
            return;
        }
        switch (requestCode) {
            // The picker result replaces the list completely.
            case IMAGE_FROM_PHOTOS:    //图片来自于组图添加页面
                List<Picture> list = (ArrayList<Picture>) data.getSerializableExtra(INTENT_PHOTOINFO);
                photoList = list;
                addPhotos();
                break;
            case IMAGE_FROM_PREVIEW:    //图片来自于预览页面
                // A null preview result empties the current list in place. Otherwise the returned
                // list replaces it.
                List<Picture> temp = (ArrayList<Picture>) data.getSerializableExtra(INTENT_PREVIEW);
                if (temp == null) {
                    photoList.clear();
                } else {
                    photoList = temp;
                }
                addPhotos();
                break;
            case FROM_ADD_TAG:
                // A returned label is marked selected before being added to the tag panel.
                Label selectTag = (Label) data.getSerializableExtra(INTENT_WALATAG);
                if (selectTag != null) {
                    selectTag.isSelect = true;
                    emoticonUtils.addTag(selectTag, true);
                }
                break;
        }
    }

    /**
     * 主界面显示图片列表
     */
    private void addPhotos() {
        if (photoList != null && photoList.size() > 0) {
            transitionHelper.initPics(photoList, sendWalaPhotos);
            walaBook.setImageResource(R.drawable.icon_walapicon);
            if (StringUtil.isNotEmpty(photoList.get(0).getPictureUrl())) {
                HttpService.VOLLEY.startImageRequest(photoList.get(0).getPictureUrl(), new ResponseCallbacks.ResponseListener<Bitmap>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResponse(Bitmap response) {
                        // A failed or empty fetch leaves any previous logos in place.
                        if (response != null) {
                            shareLogo = response;
                            redPackageLogo = response;
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, false);
            }
        } else {
            transitionHelper.initPics(null, sendWalaPhotos);
            walaBook.setImageResource(R.drawable.icon_walapic_xml);
        }
    }

    //强制使其滚到最底部
    public void scrollToBottom(final ScrollView scroll) {
        new CallbackHandler().post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * 表情监听器
     */
    private ChatEmoticonsUtils.OnEmoticonsStateListener emotionsListener = new ChatEmoticonsUtils.OnEmoticonsStateListener() {

        @Override
        public void onShowing() {
            walaFace.setImageResource(R.drawable.icon_review_keyboard);
            walaFace.setTag("key");
        }

        @Override
        public void onDismiss() {
            walaFace.setImageResource(R.drawable.icon_walaemo);
            walaFace.setTag("face");
        }
    };

    /**
     * 收起表情和键盘
     */
    protected void hideSoft() {
        if (emoticonUtils != null) {
            walaFace.setImageResource(R.drawable.icon_walaemo);
            walaFace.setTag("face");
            emoticonUtils.hideEmoticonsView();
            SoftInputUtil.hideShow(walaContent);
        }
    }

    // finish需要去掉键盘
    @Override
    public void onBackPressed() {
        if (mShowTipsView != null && mShowTipsView.isShowing()) {
            mShowTipsView.dismiss();
        } else if (emoticonUtils.isKeyBoardshowing()) {
            emoticonUtils.hideKeyboard();
        } else if (!emoticonUtils.hideEmoticonsView(true)) {
            if (transitionHelper.getIsPreview()) {
                transitionHelper.exitPreview();
            } else if (mImgBig.isShowBigImg()) {
                mImgBig.BigImgOut();
            } else if (transitionHelper != null && pullToFinish != null) {
                transitionHelper.finishWala();
            } else {
                super.onBackPressed();
            }
        }
    }

    // 分享成功广播
    private BroadcastReceiver shareSuccessReceiver;

    /**
     * Shows the countdown dialog, starts a 2-second timer that closes the screen, then starts the
     * share at once. Any exception is ignored.
     */
    private void showGoWechatDialog(int shareType) {
        try {
            goWechatDialog = new GoWechatDialog(mthis);
            goWechatDialog.show();

            // With time 2 the callback gets update(2) at once, update(1) one second later, and
            // end() after about two seconds.
            timerTask = new CountdownTask(2, new CountdownCallback() {
                @Override
                public void update(int restTime) {
                    goWechatDialog.update(mthis.getResources().getString(R.string.wala_go_wechat, String.valueOf(restTime)).toString());
                }

                @Override
                public void end() {
                    goWechatDialog.dismiss();
                    goWechatDialog = null;
                    transitionHelper.finishWala(0);
                }
            });

            timerTask.start();

            if (shareType == SHARE_TYPE_FRIEND) {
                sendShare(SHARE_TYPE_FRIEND);
            } else if (shareType == SHARE_TYPE_WEIXIN) {
                sendShare(SHARE_TYPE_WEIXIN);
            }

        } catch (Exception e) {

        }
    }

    /**
     * 显示进度框，10秒后自动关闭并结束点评界面
     *
     * @param content
     */
    protected void showWaittingDialog(String content) {
        if (timerTask != null) {
            timerTask.stop();
        }
        waittingDialog = new LoadingDialog(this);
        waittingDialog.setCancelable(true);
        if (!waittingDialog.isShowing()) {
            waittingDialog.show();
            waittingDialog.setText(content);
        }

        timerTask = new CountdownTask(10, new CountdownCallback() {
            @Override
            public void update(int restTime) {
            }

            @Override
            public void end() {
                if (waittingDialog != null && waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                    waittingDialog = null;
                }
                transitionHelper.finishWala(0);
            }
        });
        timerTask.start();

        if (waittingDialog != null) {
            // Cancelling the dialog, which setCancelable(true) allows, asks the service to cancel
            // publishing this comment.
            waittingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mService.cancelPublish(comment);
                }
            });
        }
    }

    /**
     * Cancels the pending timer without firing its end(). The timer reference is cleared only when
     * the dialog was showing.
     */
    protected void hideWaittingDialog() {
        if (waittingDialog != null && waittingDialog.isShowing()) {
            waittingDialog.dismiss();

            if (timerTask != null) {
                timerTask.removeCallback();

            }
            timerTask = null;
        }

        waittingDialog = null;

    }
    /***********************************
     * 分享，截屏，回退，存图片
     ******************************************/

    protected static final int SHARE_TYPE_WEIXIN = 0;
    protected static final int SHARE_TYPE_FRIEND = 1;
    protected static final int SHARE_TYPE_SINA = 2;
    protected static final int SHARE_TYPE_SAVE = 3;
    protected static final int SHARE_TYPE_SINA_NOJUMP = 4;

    /**
     * A red package post always takes its own path. Otherwise each target builds its ShareData and
     * platform info for the shared helper.
     */
    protected void sendShare(int shareType) {
        if (isRedpackageWala()) {
            sendRedPackageShare(shareType);
        } else {
            switch (shareType) {
                case SHARE_TYPE_WEIXIN:
                    ShareData weixinMessageShareOption = new ShareData();
                    weixinMessageShareOption.shareType = 2;
                    // Until a share image exists, the bitmap comes from shareFactory, a capture of
                    // the edit container. After that the provider returns the share image's
                    // bitmap.
                    unnamed.ShareHelper.share(getApplicationContext(), weixinMessageShareOption, new SharePlatformInfo(SharePlatformInfo.WECHAT_NAME, "微信"),
                            shareImage == null ? shareFactory : new unnamed.ShareHelper.BitmapProvider() {

                                @Override
                                public Bitmap getBitmap() {
                                    return shareImage == null ? null : shareImage.bitmap;
                                }

                            });

                    break;
                case SHARE_TYPE_FRIEND:
                    ShareData qqShareOption = new ShareData();
                    qqShareOption.shareType = 2;
                    unnamed.ShareHelper.share(getApplicationContext(), qqShareOption, new SharePlatformInfo(SharePlatformInfo.WECHAT_MOMENTS_NAME, "朋友圈"),
                            shareImage == null ? shareFactory : new unnamed.ShareHelper.BitmapProvider() {

                                @Override
                                public Bitmap getBitmap() {
                                    return shareImage == null ? null : shareImage.bitmap;
                                }

                            });
                    break;
                case SHARE_TYPE_SINA:
                    // This target needs dramaModel and a completed send. Without them nothing
                    // happens.
                    if (dramaModel != null && shareHelper.isSendWala) { // the key of the page shown after a send
                        ShareData weiboShareOption = new ShareData();
                        Intent showImageIntent = new Intent(this, ShareImageActivity.class);
                        Bundle data = new Bundle();
                        if (isDramaWala()) {
                            // The share text is assembled into imageUrl: the drama name, the score
                            // part only when the comment has a general mark, then the post link
                            // when the comment id is known, else the drama link.
                            weiboShareOption.imageUrl = "与你分享#" + dramaModel.dramaname + "#的哇啦。@示例演出" + (StringUtil.isNotEmpty(comment.generalmark) ? " 上评" + comment.generalmark + " 分" : "") +
                                    (StringUtil.isNotEmpty(comment.commentid) ? ApiUrls.getWalaUrl(comment.commentid) : ApiUrls.getShareLinkUrl(dramaModel.dramaid));
                            data.putString("TYPE_SHARE", "TYPE_WALA");
                            ShareRecord walaShare = new ShareRecord();
                            walaShare.title = dramaModel.dramaid;
                            walaShare.url = dramaModel.dramaname;
                            walaShare.text = dramaModel.logo;
                            walaShare.imageUrl = StringUtil.isEmpty(dramaModel.generalmark) ? "0" : dramaModel.generalmark;
                            data.putSerializable(WALA_SHARE_ARGS, walaShare);
                            data.putSerializable(WALA_MODEL, comment);
                            data.putSerializable("SHARE_MODULE", weiboShareOption);
                            data.putSerializable("SHARE_TYPE", new SharePlatformInfo(SharePlatformInfo.SINA_WEIBO_NAME, getResources().getString(R.string.share_weibo)));

                            // The container capture is written to a file so the share page can
                            // attach it. A null path leaves imagePath unset.
                            String path = unnamed.ShareHelper.saveBitmapToFile(shareFactory.getBitmap());
                            if (null != path) {
                                weiboShareOption.imagePath = path;
                            }
                            // The screen closes about two seconds after the share page is
                            // launched.
                            timerTask = new CountdownTask(2, new CountdownCallback() {
                                @Override
                                public void update(int restTime) {
                                }

                                @Override
                                public void end() {
                                    transitionHelper.finishWala(0);
                                }
                            });
                            timerTask.start();
                        }
                        // For a post that is not a drama, the page is started with an empty
                        // bundle.
                        showImageIntent.putExtras(data);
                        startActivity(showImageIntent);
                    }
                    break;
                case SHARE_TYPE_SINA_NOJUMP:
                    // The share is sent only when dramaModel is set. The text and close timer are
                    // added only for drama posts.
                    if (dramaModel != null) {
                        final ShareData weiboShareOption = new ShareData();
                        if (isDramaWala()) {
                            weiboShareOption.imageUrl = "与你分享#" + dramaModel.dramaname + "#的哇啦。@示例演出" + (StringUtil.isNotEmpty(comment.generalmark) ? " 上评" + comment.generalmark + " 分" : "") +
                                    (StringUtil.isNotEmpty(comment.commentid) ? ApiUrls.getWalaUrl(comment.commentid) : ApiUrls.getShareLinkUrl(dramaModel.dramaid));
                            timerTask = new CountdownTask(2, new CountdownCallback() {
                                @Override
                                public void update(int restTime) {
                                }

                                @Override
                                public void end() {
                                    transitionHelper.finishWala(0);
                                }
                            });
                            timerTask.start();
                        }
                        unnamed.ShareHelper.share(getApplicationContext(), weiboShareOption, new SharePlatformInfo(SharePlatformInfo.SINA_WEIBO_NAME, getResources().getString(R.string.share_weibo)),
                                shareImage == null ? shareFactory : new unnamed.ShareHelper.BitmapProvider() {
                                    @Override
                                    public Bitmap getBitmap() {
                                        // The red package logo, which is the first attached
                                        // picture, takes priority over the generated share image.
                                        return (null != redPackageLogo) ? redPackageLogo : (shareImage == null ? null : shareImage.bitmap);
                                    }
                                });
                    }
                    break;
                case SHARE_TYPE_SAVE:
                    // The capture is kept in the bitmap field and written to storage. A null
                    // capture gives a failure toast.
                    bitmap = shareFactory.getBitmap();
                    savePic(bitmap);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 领取红包点评的分享
     *
     * @param shareType
     */
    protected void sendRedPackageShare(int shareType) {
        switch (shareType) {
            case SHARE_TYPE_WEIXIN:
                if (comment != null) {
                    ShareData weixinShareOption = new ShareData();
                    String title = comment.title;
                    if (StringUtil.isNotEmpty(title)) {
                        weixinShareOption.title = "【领红包】 " + title;
                    } else {
                        weixinShareOption.title = "【领红包】 " + comment.body;
                    }

                    weixinShareOption.imageUrl = comment.body;
                    weixinShareOption.thumbnail = getRedpackageShareLogo();
                    weixinShareOption.targetUrl = ApiUrls.getWalaUrlForKey(comment.commentid, redpackageWalaTag);
                    // The chat targets pass no bitmap provider and rely on the thumbnail field.
                    unnamed.ShareHelper.share(getApplicationContext(), weixinShareOption, new SharePlatformInfo(SharePlatformInfo.WECHAT_NAME, "微信"), null);
                }
                break;
            case SHARE_TYPE_FRIEND:
                if (comment != null) {
                    ShareData qqShareOption = new ShareData();
                    String title = comment.title;
                    if (StringUtil.isNotEmpty(title)) {
                        qqShareOption.title = "【领红包】 " + title;
                    } else {
                        qqShareOption.title = "【领红包】 " + comment.body;
                    }
                    qqShareOption.thumbnail = getRedpackageShareLogo();
                    qqShareOption.targetUrl = ApiUrls.getWalaUrlForKey(comment.commentid, redpackageWalaTag);
                    unnamed.ShareHelper.share(getApplicationContext(), qqShareOption, new SharePlatformInfo(SharePlatformInfo.WECHAT_MOMENTS_NAME, "朋友圈"), null);
                }
                break;
            case SHARE_TYPE_SINA:
            case SHARE_TYPE_SINA_NOJUMP:
                if (comment != null) {
                    ShareData weiboShareData = new ShareData();
                    String title = comment.title;
                    if (StringUtil.isNotEmpty(title)) {
                        weiboShareData.imageUrl = "【领红包】 " + title + ApiUrls.getWalaUrlForKey(comment.commentid, redpackageWalaTag);
                    } else {
                        weiboShareData.imageUrl = "【领红包】 " + comment.body + ApiUrls.getWalaUrlForKey(comment.commentid, redpackageWalaTag);
                    }

                    unnamed.ShareHelper.share(getApplicationContext(), weiboShareData, new SharePlatformInfo(SharePlatformInfo.SINA_WEIBO_NAME, getResources().getString(R.string.share_weibo)),
                            new unnamed.ShareHelper.BitmapProvider() {
                                @Override
                                public Bitmap getBitmap() {
                                    return getRedpackageShareLogo();
                                }
                            });
                }
                break;
            case SHARE_TYPE_SAVE:
                bitmap = shareFactory.getBitmap();
                savePic(bitmap);
                break;
            default:
                break;
        }
    }

    /**
     * Falls back to decoding the bundled icon. This decode runs again on every call while no
     * picture logo has been fetched.
     */
    public Bitmap getRedpackageShareLogo() {
        if (null == redPackageLogo) {
            return BitmapFactory.decodeResource(getResources(), R.drawable.icon_xfyshareicon);
        } else {
            return redPackageLogo;
        }
    }

    /**
     * Builds the share screenshot and sends it to every platform selected in shareHelper. A
     * one-second fallback timer closes the screen if no screenshot is ready by then.
     */
    public void goShare() {
        final CountdownTask timerTask = new CountdownTask(1, new CountdownCallback() {
            @Override
            public void update(int restTime) {
            }

            @Override
            public void end() {
                // Drama posts close when no share image exists. Other posts also stay open when
                // the share helper has its own share screen.
                if (isDramaWala()) {
                    if (shareImage == null || shareImage.bitmap == null) {
                        transitionHelper.finishWala(0);
                    }
                } else {
                    if (!shareHelper.getIsHaveShareScreen() && (shareImage == null || shareImage.bitmap == null)) {
                        transitionHelper.finishWala(0);
                    }
                }
            }
        });

        // A screenshot is built only for a movie or drama post with a comment, a drama model and
        // at least one selected platform.
        if (comment != null && dramaModel != null && (shareHelper.getWeiboSelected() || shareHelper.getPyqSelected() || shareHelper.getWechatSelected()) && (isMovieWala() || isDramaWala())) {
            ShareRecord walaShare = new ShareRecord();
            if (isDramaWala() && dramaModel != null) {
                walaShare.title = dramaModel.dramaid;
                walaShare.url = dramaModel.dramaname;
                walaShare.text = dramaModel.logo;
                if (StringUtil.isNotEmpty(dramaModel.appTopPic) || StringUtil.isNotEmpty(dramaModel.dramaPicture)) {
                    // The share image background prefers appTopPic over dramaPicture and is left
                    // unset when both are empty.
                    walaShare.imagePath = StringUtil.isNotEmpty(dramaModel.appTopPic) ? dramaModel.appTopPic : dramaModel.dramaPicture;
                }
                walaShare.imageUrl = StringUtil.isEmpty(dramaModel.generalmark) ? "0" : dramaModel.generalmark;
                shareImage = new ShareImage(this, walaShare, comment, dramaModel, new ShareImage.BitmapCreated() {// 创建截屏图
                    /**
                     * 截屏图创建完成
                     */
                    @Override
                    public void bitmapCreated() {
                        // Once the image exists the fallback timer is cancelled, and each selected
                        // platform is shared in turn: Sina without leaving the page, and the two
                        // chat targets through the countdown dialog.
                        shareHelper.isBitmapCreate = true;
                        timerTask.removeCallback();
                        if (shareHelper.getWeiboSelected()) {
                            sendShareSina();
                        }
                        if (shareHelper.getPyqSelected()) {
                            sendShareFriendWithDialog();
                        }
                        if (shareHelper.getWechatSelected()) {
                            sendShareWeixinWithDialog();
                        }
                    }

                });
            }
            shareImage.start();
            timerTask.start();
        } else {
            // Without a screenshot, a drama post with pictures still gets the timer's close check.
            if (isDramaWala() && comment.pictureList.size() > 0) {
                timerTask.start();
            }
        }
    }

    /**
     * Writes the bitmap as a PNG named with the current time under a fixed folder on external
     * storage, creating the folder if needed. IO and out-of-memory errors show a failure toast,
     * and the stream is closed in finally either way.
     */
    private void savePic(Bitmap shareImage) {
        if (shareImage == null) {
            AppToast.ShowToast("保存失败");
            return;
        }
        FileOutputStream fOut = null;
        try {
            try {
                AppToast.ShowToast("正在保存到sd卡");
                File file = new File("/sdcard/com.alteria/save/" + System.currentTimeMillis()
                        + ".png");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                fOut = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                shareImage.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                AppToast.ShowToast("图片已保存至" + "/sdcard/" + "com.alteria" + "/save" + "文件夹中");
            } catch (IOException e) {
                e.printStackTrace();
                AppToast.ShowToast("保存失败");
            } catch (OutOfMemoryError e) {
                AppToast.ShowToast("保存失败");
            }
        } finally {
            try {
                if (fOut != null)
                    fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * walaLogo is only cleared in onDestroy. serModel holds the SER_MODEL extra that applySave
     * compares labels against.
     */
    private Bitmap walaLogo;
    private Serializable serModel;
    /********************************************* 分享 ********************************************************/
    private unnamed.ShareHelper.BitmapProvider shareFactory = new unnamed.ShareHelper.BitmapProvider() {
        @Override
        public Bitmap getBitmap() {
            try {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
                Bitmap shareBitmap = Bitmap.createBitmap(container.getWidth(), params.height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(shareBitmap);
                container.draw(canvas);
                return shareBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return null;
        }
    };

    /**
     * Counts down in one-second ticks on a CallbackHandler. Each run reposts itself while time is
     * above zero and reports the value before decrementing, then calls end() once time reaches
     * zero. Callback exceptions are swallowed.
     */
    class CountdownTask {
        private int time = 0;
        CallbackHandler handler = new CallbackHandler();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // The next tick is queued before update runs, so an exception in update does
                    // not stop the countdown.
                    if (time > 0) {
                        handler.postDelayed(this, 1000);
                        if (timerTaskCallback != null)
                            timerTaskCallback.update(time--);
                    } else {
                        if (timerTaskCallback != null)
                            timerTaskCallback.end();
                    }
                } catch (Exception e) {
                }

            }
        };
        private CountdownCallback timerTaskCallback;

        public CountdownTask(int time, CountdownCallback timerTaskCallback) {
            this.time = time;
            this.timerTaskCallback = timerTaskCallback;
        }

        /**
         * Cancels pending ticks without restarting. start() must be called again to resume with
         * the new time.
         */
        public void setTime(int time) {
            this.time = time;
            handler.removeCallbacks(runnable);
        }

        public void setTimerTaskCallback(CountdownCallback timerTaskCallback) {
            this.timerTaskCallback = timerTaskCallback;
        }

        /**
         * stop() fires end() at once and cancels ticks, while removeCallback() cancels silently.
         */
        public void stop() {
            if (timerTaskCallback != null)
                timerTaskCallback.end();
            handler.removeCallbacks(runnable);
        }

        public void removeCallback() {
            handler.removeCallbacks(runnable);
        }

        /**
         * Posts the first tick immediately, so update(time) fires right away rather than after one
         * second.
         */
        public void start() {
            handler.post(runnable);
        }
    }

    /**
     * Receives each remaining-seconds value and a single end() when the count reaches zero.
     */
    interface CountdownCallback {
        void update(int restTime);

        void end();
    }

    public void setRedpackageWala(boolean isRedpackageWala) {
        this.isRedpackageWala = isRedpackageWala;
    }

    public boolean isRedpackageWala() {
        return this.isRedpackageWala;
    }

    /**
     * EventBus runs this on the main thread. Only type 11 is handled, and its payload must be a
     * CommentRecord.
     */
    public void onEventMainThread(EventDeliverModel event) {
        Object eventObject = event.data;
        int type = event.type;
        switch (type) {
            case 11:
                editCommentState((CommentRecord) eventObject);
                break;
            default:
                break;
        }
    }

    /**
     * Handles publish state changes for the matching comment only. A global screen accepts any
     * comment when its related id is "-1", else only a matching source id. Other screens match
     * relateid or conId.
     */
    private void editCommentState(CommentRecord cr) {
        Comment comment = cr.comment;
        if (isGlobal) {
            if (!relatedid.equalsIgnoreCase("-1") && !relatedid.equalsIgnoreCase(comment.source.id)) {
                return;
            }
        } else {
            if (!comment.relateid.equalsIgnoreCase(relatedid) && (comment.conId == null || !comment.conId.equalsIgnoreCase(relatedid))) {
                return;
            }
        }

        // Count 0 disables send and closes, 1 closes, and 2 re-enables send. A drama screen
        // ignores 3.
        if (!isRedpackageWala()) {
            if (dramaModel != null) {

                if (cr.count == 0) {
                    btn_send.setClickable(false);
                    transitionHelper.finishWala(0);
                } else if (cr.count == 3) {
                } else {
                    if (cr.count == 1) {
                        transitionHelper.finishWala(0);
                    } else if (cr.count == 2) {
                        btn_send.setClickable(true);
                    }
                }
            } else {
                if (cr.count == 0) {
                    btn_send.setClickable(false);
                    transitionHelper.finishWala(0);
                } else if (cr.count == 2) {
                    btn_send.setClickable(true);
                } else if (cr.count == 1) {
                    transitionHelper.finishWala(0);
                }
            }
        } else {
            // Red package posts also hide the waiting dialog on counts 1 and 2.
            if (cr.count == 0) {
                btn_send.setClickable(false);
                transitionHelper.finishWala(0);
            } else if (cr.count == 1) {
                hideWaittingDialog();
                transitionHelper.finishWala(0);
            } else if (cr.count == 2) {
                hideWaittingDialog();
                btn_send.setClickable(true);
            }
        }
    }

    protected void setRedEnvelope() {
    }

    /**
     * Reads width and height from "?w=" and "&h=" in the URL; for example, "x?w=300&h=200&r=c"
     * gives {300, 200}. Without "&r=c" the height runs to the end. A missing marker gives {0, 0},
     * and a parse failure keeps whatever was already set, such as {300, 0}.
     */
    private int[] getSize(String url) {
        int[] result = {0, 0};
        try {
            int wIndex = url.indexOf("?w=");
            int hIndex = url.indexOf("&h=");
            int endIndex = url.indexOf("&r=c") == -1 ? url.length() : url.indexOf("&r=c");
            if (wIndex != -1 && hIndex != -1) {
                result[0] = Integer.valueOf(url.substring(wIndex + 3, hIndex));
                result[1] = Integer.valueOf(url.substring(hIndex + 3, endIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches the thumbnail's raw bytes, decodes them at the size in the URL and blurs them with
     * radius 20. When blur returns the same bitmap, the dark overlay is made more opaque (0.9
     * instead of 0.7).
     */
    private void blurBackground(String url) {
        try {
            final String srcUrl = ImageUrlUtil.toThumbnailUrl(url);
            HttpService.VOLLEY.startGifRequest(srcUrl, new ResponseCallbacks.ResponseListener<byte[]>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(byte[] response) {
                    Bitmap srcBitmap = BitmapUtil.decodeBytesScaled(response, getSize(srcUrl));
                    Bitmap blurBitmap = ImageBlur.blur(mthis, srcBitmap, 20);
                    if (blurBitmap == srcBitmap) {
                        findViewById(R.id.view_wala_send_background).setAlpha(0.9f);
                    } else {
                        findViewById(R.id.view_wala_send_background).setAlpha(0.7f);
                    }
                    walaBackground.setImageBitmap(blurBitmap);
                }
            });
        } catch (Exception e) {
            findViewById(R.id.view_wala_send_background).setAlpha(0.7f);
            walaBackground.setImageResource(R.drawable.stoke_bg_xml);
        }
    }

    /**
     * The tip can show only while the stored preference is still true. Hiding it writes false, so
     * it never shows again on this device.
     */
    protected void toggleTip(boolean show) {
        isShowTip = PreferenceUtils.getBoolean(this, EDIT_BOX_TIP, true) && show;
        if (!show) {
            PreferenceUtils.setBoolean(this, EDIT_BOX_TIP, false);
        }
    }

    /**
     * A show request clears the stored preference only when the tip is allowed, not visible and no
     * preview is open. A hide request sets the view to GONE.
     */
    public void toggleTipView(boolean show) {
        if (show && isShowTip && editBoxTip.getVisibility() != View.VISIBLE && !transitionHelper.getIsPreview()) {
            PreferenceUtils.setBoolean(this, EDIT_BOX_TIP, false);
        }
        if (!show && editBoxTip.getVisibility() != View.GONE) {
            editBoxTip.setVisibility(View.GONE);
        }
    }

    /***
     * 是否显示指南提示
     */
    protected boolean showTip(int type) {
        return true;
    }

    /**
     * Convenience overload with no SER_MODEL payload.
     */
    public static void bindAndVerifyWala(final boolean isPoll, final boolean isGlobal, final Activity activity, final String id, final Object obj) {
        bindAndVerifyWala(isPoll, isGlobal, activity, id, obj, null);
    }

    /**
     * 点击发点评按钮的公用方法
     */
    public static void bindAndVerifyWala(final boolean isPoll, final boolean isGlobal, final Activity activity, final String id, final Object obj, final Serializable ser) {
        Intent intent = new Intent(activity, WalaSendService.class);
        String cid = id;
        if (obj != null && StringUtil.isEmpty(id) && obj instanceof Drama) {    //剧评
            cid = ((Drama) obj).dramaid;
        }
        final String cId = cid;
        final ServiceConnection conn = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // On disconnect, the editor is still launched as though no draft exists.
                verifyToWala(isPoll, isGlobal, activity, this, null, (Comment) null, cId, obj, ser);
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                WalaSendService mService = ((WalaSendService.LocalBinder) service).getService();
                Comment comment = null;
                String memberid = UserSession.getInstance().getMemberId();
                // Without a logged-in member no draft can exist, so the launch goes ahead with a
                // null comment.
                if (TextUtils.isEmpty(memberid)) {
                    verifyToWala(isPoll, isGlobal, activity, this, mService, (Comment) null, cId, obj, ser);
                    return;
                }
                //获取到公用的,属于自己的草稿信息
                if (isGlobal) {
                    // Uses the same draft lookup rules as onCreate. For global posts it reads the
                    // static originLabelId left by the last created editor.
                    if (StringUtil.isNotEmpty(originLabelId)) {
                        comment = mService.findDraftComment(originLabelId, memberid);
                    } else {
                        comment = mService.loadDraft(memberid);
                    }
                } else {
                    comment = mService.findComment(cId, memberid);
                }
                verifyToWala(isPoll, isGlobal, activity, this, mService, comment, cId, obj, ser);
            }
        };
        activity.bindService(intent, conn, BIND_AUTO_CREATE);
    }

    /**
     * Non-global overload with no SER_MODEL payload.
     */
    public static void verifyToWala(final boolean isPoll, final Activity activity, final ServiceConnection conn, final WalaSendService mService, final Comment comment,
                                    final String relatedId, final Object mModel) {
        verifyToWala(isPoll, false, activity, conn, mService, comment, relatedId, mModel, null);
    }

    /**
     * 跳转到写点评界面的验证
     */
    public static void verifyToWala(final boolean isPoll, final boolean isGlobal, final Activity activity, final ServiceConnection conn, final WalaSendService mService, final Comment comment,
                                    final String relatedId, final Object mModel, final Serializable ser) {
        if (comment == null) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isPoll) {
                        send2WalaPollTask(isGlobal, activity, relatedId, mModel, ser);
                    } else {
                        send2WalaTask(isGlobal, activity, relatedId, mModel, ser);
                    }
                }
            }, 200);
            if (conn != null) {
                activity.unbindService(conn);
            }
            return;
        }

        boolean isPollWala = comment.isPollWala();
        // For example, with a poll draft and a normal request, reDo opens the poll editor on the
        // draft, while cancelDo discards the draft and opens the normal editor.
        if (isPollWala == true && isPoll == false) {
            Dialog dialog = DialogHelper.createVerifyDialog(activity, new DialogHelper.DialogCallBack() {
                @Override
                public void reDo() {
                    send2WalaPollTask(isGlobal, activity, relatedId, mModel, ser);
                }

                @Override
                public void cancelDo() {
                    if (mService != null) {
                        mService.discardComment(comment);
                    }
                    send2WalaTask(isGlobal, activity, relatedId, mModel, ser);
                }
            }, R.string.wala_verify_normal, R.string.poll_dialog_delete, R.string.wala_dialog_edit);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (conn != null) {
                        activity.unbindService(conn);
                    }
                }
            });
            dialog.show();
        } else if (isPollWala == false && isPoll == true) {
            Dialog dialog = DialogHelper.createVerifyDialog(activity, new DialogHelper.DialogCallBack() {
                @Override
                public void reDo() {
                    send2WalaTask(isGlobal, activity, relatedId, mModel, ser);
                }

                @Override
                public void cancelDo() {
                    if (mService != null) {
                        mService.discardComment(comment);
                    }
                    send2WalaPollTask(isGlobal, activity, relatedId, mModel, ser);
                }
            }, R.string.wala_verify_poll, R.string.wala_dialog_delete, R.string.wala_dialog_edit);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (conn != null) {
                        activity.unbindService(conn);
                    }
                }
            });
            dialog.show();
        } else if (isPoll) {
            send2WalaPollTask(isGlobal, activity, relatedId, mModel, ser);
            if (conn != null) {
                activity.unbindService(conn);
            }
        } else {
            send2WalaTask(isGlobal, activity, relatedId, mModel, ser);
            if (conn != null) {
                activity.unbindService(conn);
            }
        }
    }

    /**
     * 跳转到点评
     *
     * @param activity
     * @param relatedId
     * @param mModel
     */
    public static void send2WalaTask(boolean isGlobal, final Activity activity, final String relatedId, final Object mModel, Serializable ser) {
        send2Task(isGlobal, activity, relatedId, mModel, new Intent(activity, WalaSend2Activity.class), ser);
    }

    /**
     * A Drama model always sets the "drama" tag and prefers the given id over dramaid. For other
     * models only a non-empty id is passed, and without it the editor's onCreate finishes
     * immediately.
     */
    private static void send2Task(boolean isGlobal, Activity activity, String relatedId, Object mModel, Intent intent, Serializable ser) {
        if (activity != null) {
            if (mModel instanceof Drama) {
                Drama drama = (Drama) mModel;
                intent.putExtra(RELATED_TAG, "drama");
                if (StringUtil.isNotEmpty(relatedId)) {
                    intent.putExtra(RELATED_ID, relatedId);
                } else {
                    intent.putExtra(RELATED_ID, drama.dramaid);
                }
                intent.putExtra(DRAMA_MODEL, drama);
            } else if (StringUtil.isNotEmpty(relatedId)) {
                intent.putExtra(RELATED_ID, relatedId);
            }

            if (isGlobal) {
                intent.putExtra(INTENT_GLOBAL, isGlobal);
            }
            // SINGLE_TOP reuses a top editor already running, which then receives the intent in
            // onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (ser != null) {
                intent.putExtra(SER_MODEL, ser);
            }
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.bk_fade_in, 0);
        }
    }

    /**
     * 跳转到轮评
     */
    public static void send2WalaPollTask(boolean isGlobal, final Activity activity, final String relatedId, final Object mModel, final Serializable ser) {

    }

}
