/*
 * Runs the screen for writing a wala (a user comment) about one item, which is named by the
 * related id and tag extras. It also holds the static helpers that other screens call to open it.
 * onCreate reads the extras and finishes at once when there is no related id. Otherwise it sets up
 * the views, binds WalaSendService to restore a draft, and registers for EventBus updates.
 * Subclass watchers set the flag fields, and valid(), finish() and initDialog() read them to
 * decide whether to send, save the draft or delete it. Sending goes createComment → service →
 * editCommentState callbacks. Sharing builds ShareData per channel and switches to the
 * red-package variants when that mode is set.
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
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.alteria.views.BigImagePreview;
import com.alteria.views.ChatEmoticonsUtils;
import com.alteria.views.LoadingDialog;
import com.alteria.views.ReserveDialog;
import com.alteria.views.preview.ImagePreviewActivityHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.frederico.showtipsview.ShowTipsView;

import unnamed.ApiUrls;
import unnamed.ShareData;
import unnamed.SharePlatformInfo;
import unnamed.ShareRecord;
import unnamed.CommentRecord;
import unnamed.UserSession;
import unnamed.ClickThrottle;
import unnamed.ImageUtil;
import unnamed.ImageBlur;
import unnamed.DialogHelper;
import unnamed.UrlUtil;
import unnamed.PreferenceUtil;
import unnamed.StringUtil;
import unnamed.ScreenUtil;
import unnamed.CallbackHandler;
import de.greenrobot.event.EventBus;
import unnamed.ResponseCallbacks;
import com.android.volley.VolleyError;

/**
 * Subclasses supply the layout and afterCreate. They may override the empty hooks (setWatcher,
 * toSend, sendOver, toggleTipView, showTip) to join the flow. All clickable ids, including the
 * ones in the save dialog, are routed through onClick.
 */
public  abstract class WalaSendBaseActivityV3 extends TranslucentActivity implements View.OnClickListener {

    /**
     * Key for the Picture list that the photo picker returns; onActivityResult and onNewIntent
     * both read it, and the value may be null.
     */
    public static final String INTENT_PHOTOINFO = "intent_photoinfo";
    /**
     * Holds one of the wala type ints below; onCreate reads it with a default of 0, which is
     * SHORT_WALA_WATCH.
     */
    public static final String WALA_TYPE = "WALA_TUPE";
    public final static String RELATED_NAME = "related_name";// 相关标题
    public final static String RELATED_ID = "related_id";
    public final static String RELATED_TAG = "related_tag";
    /**
     * Request codes; they must stay distinct because onActivityResult switches on them.
     */
    private static final int IMAGE_FROM_PREVIEW = 2;
    private static final int FROM_ACTOR_LIST = 3;
    /**
     * Optional Serializable extra. When it is a Label, initViews marks it selected, uses it as the
     * only default tag and stores its id in originLabelId.
     */
    public final static String SER_MODEL = "SER_MODEL";
    public static final int IMAGE_FROM_PHOTOS = 1;
    public static final int FROM_ADD_TAG = 4;
    public static final String INTENT_PREVIEW = "intent_preview";
    public final static String WALA_MODEL = "wala_model";
    public final static String ACTOR_MODEL = "ACTOR_MODEL";// 明星
    public final static String ACT_MODEL = "ACT_MODEL";// 活动
    public final static String MOVIE_MODEL = "MOVIE_MODEL";
    //电影院
    public final static String CINEMA_MODEL = "CINEMA_MODEL";
    public final static String DRAMA_MODEL = "DRAMA_MODEL";

    /**
     * When true, the comment is tied to a label id or to "-1" instead of relatedid, and drafts are
     * looked up by label or globally.
     */
    public final static String INTENT_GLOBAL = "intent_global";

    public final static String INTENT_ACTOR = "intent_actor";

    public final static String INTENT_WALATAG = "intent_walatag";

    /**
     * Preference key for the edit-box tip; once toggleTip(false) writes false, the tip stays off.
     */
    public static final String EDIT_BOX_TIP = "edit_box_tip23";

    public static final String WALA_SHARE_ARGS = "share_args";

    /**
     * Wala types compared against walaType; findViews, updateTitle, valid and onClick all branch
     * on them.
     */
    public static int SHORT_WALA_WATCH = 0;
    public static int SHORT_WALA_WATCHED = 1;
    public static int LONG_WALA = 2;
    public static int GE_DIAO_WALA = 3;// 格调

    public static final int MAX_PHOTO_COUNT = 4;
    /**
     * Static, so the label id set or cleared by each screen's initViews is also what later instances and
     * the static bindAndVerifyWala read when choosing a label draft or a global relate id.
     */
    private static String originLabelId = "";
    // 用于编辑wala的标识
    public static boolean EditWALA = false;

    /**
     * Same object as this activity; kept for the anonymous callbacks that need a Context.
     */
    protected Context mthis;

    /**
     * maxNum starts at 0 here. The over-limit toast subtracts it from the current length, so with
     * maxNum 140 and 150 characters it reports 10.
     */
    protected int minNum = 200;
    protected int maxNum;
    /**
     * Y position of the last ACTION_DOWN in the scroll container; each move event is compared
     * against it.
     */
    private float yDown = 0;
    protected WalaSendService mService;
    protected EditText walaTitle;
    protected EditText walaContent;
    protected Button btn_send;
    protected String content;
    protected String title;
    protected String tag;
    protected Comment comment;
    protected String name;
    protected String relatedid;
    protected List<Picture> photoList;
    protected int walaType = SHORT_WALA_WATCH;
    public String redpackageWalaTag;

    /**
     * Set by the subclass watchers attached in setWatcher. The first three mean something was
     * entered; the Max/Min flags start true and turn false when a length limit is broken. valid(),
     * finish() and initDialog() all depend on them.
     */
    protected boolean flagPoint = false;
    protected boolean flagTitle = false;
    protected boolean flagContent = false;
    protected boolean flagContentMax = true;
    protected boolean flagContentMin = true;
    protected boolean flagTitleMax = true;
    private View container;
    /**
     * isDisableMonitorAt turns on when a draft with a non-blank body is restored; isUserInputAt is
     * cleared when the actor list returns without RESULT_OK.
     */
    protected boolean isDisableMonitorAt;
    protected boolean isUserInputAt;

    /**
     * Created in initViews. Every keyboard, panel and tag call below needs initViews to have run;
     * only hideSoft checks for null.
     */
    public ChatEmoticonsUtils emoticonUtils;
    /**
     * Photo strip; its child at index i shows photoList.get(i), which preview and the transition
     * code rely on.
     */
    protected TransitionPicView sendWalaPhotos;
    private ImageView walaFace;
    private ImageView walaBook;
    private View walaAddContent;
    private View walaHeader;
    private View mRoot;
    private View walaTitleRl;
    private View walaTitleDivider;

    private TextView titleView;
    private View walaHeaderRl;
    // 大图预览
    protected BigImagePreview mImgBig;
    protected Drama dramaModel;
    /**
     * Raw SER_MODEL extra, kept so applySave can tell whether the selected tags differ from the
     * preselected label.
     */
    private Serializable ser;

    private Bitmap bitmap;
    /**
     * Returns false so the ScrollView still scrolls. The keyboard is hidden once the finger is
     * more than 50 px from where it went down: a down at 300 and a move to 240 gives 60 and hides
     * it, while a move to 260 gives 40 and does nothing.
     */
    private View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    yDown = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 移动差值
                    float distance = Math.abs(yDown - event.getY());
                    // 移动差值大于50时收起键盘
                    if (distance > 50) {
                        emoticonUtils.hideKeyboard();
                    }
                    break;
            }
            return false;
        }
    };
    /**
     * Keeps walaFace's icon and its tag ("face" or "key") in step with the emoticon panel; onClick
     * reads that tag to decide whether to open the panel or the keyboard.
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
    boolean finish;
    /**
     * Set at the end of onDestroy; the ...WithDialog share methods skip the countdown dialog once
     * it is true.
     */
    private boolean isDestory;
    private GoWechatDialog goWechatDialog;
    private LoadingDialog waittingDialog;
    /**
     * One field shared by the go-Wechat countdown, the waiting-dialog timeout and the Weibo share
     * timers, so each new timer replaces the reference to the one before.
     */
    private CountdownTimer timerTask;
    private ShareImage shareImage;
    private Dialog mDialog;
    /**
     * Built in initTransitionHelper, after initViews. addPhotos and every finishWala call need it,
     * which is why onCreate calls addPhotos only after it exists.
     */
    protected AbsTransitionHelperV3 transitionHelper;
    private boolean isRedpackageWala;
    private boolean isLoadMovieModel = false;

    /**
     * The layout must be set first so findViews can resolve the ids that the subclass layout
     * provides.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mthis = this;

        setContentView(getContentView());
        // Starts as a non-null empty list. Later a draft, the picker or the preview may replace it
        // with another list, and that list may be null.
        photoList = new ArrayList<Picture>();
        name = getIntent().getStringExtra(RELATED_NAME);
        relatedid = getIntent().getStringExtra(RELATED_ID);
        tag = getIntent().getStringExtra(RELATED_TAG);
        dramaModel = (Drama) getIntent().getSerializableExtra(DRAMA_MODEL);
        isGlobal = getIntent().getBooleanExtra(INTENT_GLOBAL, false);

        // Read before findViews, because findViews chooses which controls are visible from it.
        walaType = getIntent().getIntExtra(WALA_TYPE, 0);

        // With no related id nothing is bound or registered. The overridden finish() then finds no
        // flags, photos or tags, and with comment still null it neither saves nor deletes a draft.
        if (StringUtil.isBlank(relatedid)) {
            finish();
        } else {
            // Order matters: findViews fills the fields that initViews wires up, and
            // initTransitionHelper must come before any addPhotos call.
            findViews();

            initViews();
            initTransitionHelper();

            Intent intent = new Intent(this, WalaSendService.class);
            // Only a new long wala of a logged-in member looks for a draft. A global screen uses
            // the label draft when originLabelId is set and the global draft otherwise; a
            // non-global screen uses the draft for relatedid. A draft found is shown through
            // initTmpContent, which also redraws photos; with no draft the photo strip is drawn
            // empty.
            conn = new ServiceConnection() {

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    mService = null;
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    mService = ((WalaSendService.LocalBinder) service).getService();
                    // The binding callback is delivered on the main thread after onCreate has
                    // returned, so EditWALA already holds this intent's edit_wala value here.
                    if (!EditWALA) {
                        if (walaType == LONG_WALA) {
                            String memberId = UserSession.getInstance().getMemberId();
                            if (!TextUtils.isEmpty(memberId)) {
                                if (isGlobal) {
                                    if (StringUtil.isNotBlank(originLabelId)) {
                                        comment = mService.findDraftComment(originLabelId, memberId);
                                    } else {
                                        comment = mService
                                                .loadDraft(memberId);
                                    }
                                } else {
                                    comment = mService.findComment(relatedid,
                                            memberId);
                                }

                                if (comment != null) {
                                    initTmpContent();
                                } else {
                                    addPhotos();
                                }
                            }
                        }
                    }
                }
            };
            bindService(intent, conn, BIND_AUTO_CREATE);

            // For these tags the title area opens at full height with no animation, and
            // walaTitle's tag is set to true so the add-title button hides it on its next press.
            if (isMovieWala() || isActorWala() || isActiveWala() || isDramaWala() || isNewWala()) {
                walaTitleShowWithoutAnim();
            }
            addPhotos();

            // Unregistered in onDestroy; updates arrive in onEventMainThread.
            EventBus.getDefault().register(this, 3);

            // Listens for SHARE_SUCCESS_ACTION. onDestroy unregisters it inside a try, because
            // that call throws when the receiver is not registered.
            brr = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        intent.getAction();
                    }
                }

            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("SHARE_SUCCESS_ACTION");

            registerReceiver(brr, intentFilter);

            // The subclass hook runs after views, binding and registration, but before a passed-in
            // comment is applied below.
            afterCreate();

            // A Comment passed as the "comment" extra is shown right away. EditWALA is read here,
            // before the binding callback can run, so an edit skips draft loading.
            Comment tmp = (Comment) getIntent().getSerializableExtra("comment");
            EditWALA = getIntent().getBooleanExtra("edit_wala", false);
            if (tmp != null) {
                comment = tmp;
                initTmpContent();
            }
        }

    }

    /**
     * Overridable; the helper gets this activity through setupContext before it animates the title
     * or lays out photos.
     */
    protected void initTransitionHelper() {
        transitionHelper = new TransitionHelperV3();
        transitionHelper.setupContext(this);
    }

    public abstract void afterCreate();

    /**
     * Stays null when onCreate finished early; onDestroy unbinds only when it is set.
     */
    private ServiceConnection conn;

    /**
     * Resolves the views, then shapes the form by type. A long wala shows the title row, the photo
     * button and the add-content panel, and hides the emoticon button. The short types hide those;
     * of them, "watch" also hides the header row and title divider, which "watched" keeps visible.
     */
    public void findViews() {

        scrollContainer = (ScrollView) this.findViewById(R.id.scroll_view);
        container = findViewById(R.id.send2_wala_panel);
        walaContent = (EditText) findViewById(R.id.wala_content);
        sendWalaPhotos = (TransitionPicView) findViewById(R.id.wala_photos);
        walaFace = (ImageView) findViewById(R.id.send2_wala_face);
        walaBook = (ImageView) findViewById(R.id.send2_wala_book);
        walaAddContent = findViewById(R.id.send2_wala_add_content);
        walaTitle = (EditText)findViewById(R.id.wala_title);
        walaTitleRl = findViewById(R.id.wala_title_ll);
        walaHeader = findViewById(R.id.wala_send2_header);
        mImgBig = (BigImagePreview) findViewById(R.id.bigimg);
        mRoot = findViewById(R.id.wala_send_background);

        titleView = (TextView) findViewById(R.id.text_title_edit);
        walaHeaderRl = findViewById(R.id.send2_wala_head_ll);
        walaTitleDivider = findViewById(R.id.wala_title_bg);

        if (walaType == LONG_WALA) {

            walaTitleRl.setVisibility(View.VISIBLE);

            walaBook.setVisibility(View.VISIBLE);
            walaContent.setHint("从这里开始成为剧评家...");
            walaAddContent.setVisibility(View.VISIBLE);
            walaFace.setVisibility(View.GONE);
        } else {
            walaTitleRl.setVisibility(View.GONE);

            walaBook.setVisibility(View.GONE);
            walaContent.setHint("我认为...（限140个字符）");
            walaAddContent.setVisibility(View.GONE);

            if (walaType == SHORT_WALA_WATCH) {
                walaTitleDivider.setVisibility(View.GONE);
                walaHeaderRl.setVisibility(View.GONE);
            } else {
                walaTitleDivider.setVisibility(View.VISIBLE);
                walaHeaderRl.setVisibility(View.VISIBLE);
            }
        }

    }

    protected boolean isPollActivity() {
        return false;
    }

    /**
     * Wires click and touch handling and builds ChatEmoticonsUtils around the content field. It also
     * applies the preselected label, links keyboard visibility to the tip view, schedules the
     * keyboard, offsets the header and root below the system bars, and sets the title text.
     */
    public void initViews() {
        scrollContainer.setOnTouchListener(scrollTouchListener);
        container.setOnClickListener(this);
        walaContent.setOnClickListener(this);
        setWatcher();
        walaFace.setOnClickListener(this);
        walaBook.setOnClickListener(this);
        walaTitle.setOnClickListener(this);
        // Returning false leaves normal EditText touch handling in place; finger-up also opens the
        // keyboard and moves focus to the title.
        walaTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        emoticonUtils.showKeyboard();
                        walaTitle.requestFocus();
                        break;
                }
                return false;
            }
        });

        // Only drama walas that have a non-blank logo get the blurred background.
        if (isDramaWala() && dramaModel != null && StringUtil.isNotBlank(dramaModel.logo)) {
            blurBackground(dramaModel.logo);
        }

        emoticonUtils = new ChatEmoticonsUtils();
        emoticonUtils.init(this, findViewById(R.id.wala_send2_container), findViewById(R.id.send2_wala_add_content),
                walaContent, findViewById(R.id.wala_reply_blank));
        emoticonUtils.setWalaTagLabel(getRelatedName());

        // The latest selection is stored in walaTags, which createComment copies into the comment
        // and applySave compares with the preselected label.
        emoticonUtils.setTagChangeListener(new WalaTagGroup.TagChange() {

            @Override
            public void tagSelectedChange(List<Label> walaTags) {
                WalaSendBaseActivityV3.this.walaTags = walaTags;

                if (walaTags != null && walaTags.size() < 1) {
                }

            }
        });

        // A preselected Label becomes the single default tag, and its id, turned into a string,
        // goes into the static originLabelId.
        originLabelId = "";
        ser = getIntent().getSerializableExtra(SER_MODEL);
        if (ser != null && ser instanceof Label) {
            Label model = (Label) ser;
            model.isSelect = true;
            List<Label> list = new ArrayList<Label>();
            list.add(model);
            emoticonUtils.setDefTags(list);
            originLabelId = model.id + "";
        }

        emoticonUtils.setOnEmoticonsStateListener(emotionsListener);
        emoticonUtils.setOnKeyboardStateListener(new ChatEmoticonsUtils.OnKeyboardStateListener() {

            @Override
            public void onShowing() {
            }

            @Override
            public void onDismiss() {
            }
        });

        // The tip view is hidden while the keyboard is up and restored when the keyboard goes
        // away.
        emoticonUtils.setOnKeyboardStateListenerEx(new ChatEmoticonsUtils.OnEmoticonsStateListener() {

            @Override
            public void onShowing() {
                toggleTipView(false);
            }

            @Override
            public void onDismiss() {
                toggleTipView(true);
            }
        });

        // Only movie, star and drama tags pass their tag and related id to the tag panel.
        if (isMovieWala() || isActorWala() || isDramaWala()) {
            emoticonUtils.setTagAndMovieId(tag, relatedid);
        }

        // The Handler is created on the main thread, so the keyboard opens on it half a second
        // after the views are set up.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                emoticonUtils.showKeyboard();
            }
        }, 500);

        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // Both LayoutParams are changed in place during onCreate, before the first layout. The
        // casts require the header's parent to be a LinearLayout and the root's parent to be a
        // RelativeLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) walaHeader.getLayoutParams();
        lp.topMargin = ScreenUtil.getStatusBarHeight(this);
        if (isActorWala() || isMovieWala()) {

        }
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mRoot.getLayoutParams();
        // The root sits below the title bar plus the status-bar offset, so the preview overlay
        // rooted on it starts under the header.
        lp2.topMargin = ScreenUtil.getTitleBarHeight(this) + ScreenUtil.getStatusBarOffset(getApplicationContext());

        // The big-image preview draws into mRoot, and smallToBig animates into it.
        mImgBig.initRoot(mRoot, this);

        updateTitle();
    }

    /**
     * The tag check sets a text that the type check below replaces in every case, so the shown
     * title depends on walaType alone: long, watched, or any other type, GE_DIAO_WALA included.
     */
    public void updateTitle() {
        if (isDramaWala() || isActiveWala() || isNewWala()) {
            titleView.setText("写哇啦");
        }

        if (walaType == LONG_WALA) {
            titleView.setText("写长评");
        } else {
            if (walaType == SHORT_WALA_WATCHED) {
                titleView.setText("看过");
            } else {
                titleView.setText("想看");
            }
        }
    }

    /**
     * Always returns an empty string, and that is what the tag panel receives as its label.
     */
    private String getRelatedName() {
        String labelName = "";
        return labelName;
    }

    /**
     * Tag predicates compare case-insensitively with a fixed word; a null tag makes every one of
     * them false.
     */
    public boolean isMovieWala() {
        return "movie".equalsIgnoreCase(tag) ? true : false;
    }

    public boolean isCinemaWala() {
        return "cinema".equalsIgnoreCase(tag) ? true : false;
    }

    public boolean isActiveWala() {
        return "activity".equalsIgnoreCase(tag) ? true : false;
    }

    public boolean isNewWala() {
        return "news".equalsIgnoreCase(tag) ? true : false;
    }

    public boolean isActorWala() {
        return "star".equalsIgnoreCase(tag) ? true : false;
    }

    public boolean isDramaWala() {
        return "drama".equalsIgnoreCase(tag) ? true : false;
    }

    /**
     * Needs comment to be non-null. The title is copied only when non-blank, so an empty draft
     * title leaves the field as it is; the body is always copied and the cursor goes to its end.
     * The draft's pictures replace photoList (possibly with null), and its labels become the
     * default tags only when there are any.
     */
    protected void initTmpContent() {
        if (StringUtil.isNotBlank(comment.title)) {
            walaTitle.setText(comment.title);
        }

        walaContent.setText(comment.body);

        // Lets a subclass watcher know that the body text came from a draft rather than from
        // typing.
        if (StringUtil.isNotBlank(comment.body))
            isDisableMonitorAt = true;
        walaContent.setSelection(walaContent.getText().length());
        photoList = comment.pictureList;

        if (comment.bigLabelList != null && comment.bigLabelList.size() > 0) {
            emoticonUtils.setDefTags(comment.bigLabelList);
        }
        addPhotos();
    }

    /**
     * send2Task launches with FLAG_ACTIVITY_SINGLE_TOP, so reopening an instance that is already
     * on top lands here. Only the photo list is taken from the new intent; the related id and tag
     * stay as they were.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        photoList = (ArrayList<Picture>) intent.getSerializableExtra(INTENT_PHOTOINFO);
        addPhotos();
    }

    /**
     * Empty hook; subclasses attach the text watchers that keep the flag fields current.
     */
    protected void setWatcher() {
    }

    /**
     * Builds or updates comment from the form and from the login state. finish(), sendWala and the
     * delete action all call it before handing comment to the service.
     */
    protected void createComment() {
        try {
            content = walaContent.getText().toString().trim();
            Editable titleEdit = walaTitle.getText();
            // The title is replaced only when the field is non-empty, so clearing the field keeps
            // the previous title value.
            if(titleEdit != null){
                String editTitle = titleEdit.toString();
                if(!TextUtils.isEmpty(editTitle)){
                    title = editTitle.trim();
                }
            }

            if (comment == null)
                comment = new Comment();

            // A new wala gets an empty commentid and a replycount of "0"; an edit keeps the values
            // it came with.
            if (!EditWALA)
                comment.commentid = "";
            comment.tag = tag;
            // Non-global: relateid is the related id. Global: relateid and conId take the label id
            // when there is one, otherwise relateid is "-1". The real related id and tag are
            // recorded once in source.
            if (!isGlobal) {
                comment.relateid = relatedid;
            } else {
                if(StringUtil.isNotBlank(originLabelId)) {
                    comment.relateid = originLabelId;
                    comment.conId = originLabelId;
                } else {
                    comment.relateid = "-1";
                }

                if (comment.source == null) {
                    WalaSource walaSource = new WalaSource();
                    walaSource.id = relatedid;
                    walaSource.tag = tag;
                    comment.source = walaSource;
                }
            }
            comment.isGlobal = comment.relateid == "-1"?true:false;

            comment.title = this.title;
            comment.body = this.content;
            comment.addtime = System.currentTimeMillis();
            if (!EditWALA)
                comment.replycount = "0";
            comment.headpic = UserSession.getInstance().getHeadPic();
            comment.nickname = UserSession.getInstance().getNickname();
            comment.memberid = UserSession.getInstance().getMemberId();
            comment.publishState = comment.publishState == 0 ? 3 : comment.publishState;
            // Can be null when the tag panel never reported a change.
            comment.bigLabelList = walaTags;
            comment.redPackageTag = redpackageWalaTag;
            comment.setupPics(photoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after every hand-off to the service, whether or not it was accepted.
     */
    protected void toSend() {

    }

    /**
     * Called only when sendComment returns true.
     */
    protected void sendOver() {
    }

    private List<Label> walaTags;
    protected boolean isGlobal;

    /**
     * A logged-out user is sent to login and nothing is built. If the service is not bound yet,
     * nothing is sent and saved stays false, so finish() can still save a draft.
     */
    private void sendWala() {
        if (!UserSession.getInstance().isLogin()) {
            startActivity(new Intent(WalaSendBaseActivityV3.this, UserLoginActivity.class));
        } else {
            createComment();
            if (mService != null) {
                boolean published = mService.publishComment(comment);

                toSend();
                if (published) {
                    sendOver();
                }

                // Set after any hand-off, so finish() neither saves nor deletes a draft for a
                // comment that has already gone to the service.
                saved = true;
            }
        }

    }

    protected boolean saved;

    /**
     * Hides the keyboard. Unless the comment was sent or deleted, any input (flags, photos, or
     * tags other than the preselected label) is saved as a draft for a logged-in user. With no
     * input, an existing draft is deleted, e.g. a screen opened from label A that still has only A
     * selected and no text.
     */
    @Override
    public void finish() {

        SoftInputUtil.hideShow(walaContent);
        if (!saved)
            if (flagPoint || flagTitle || flagContent || (photoList != null && photoList.size() > 0)
                    || applySave()) {
                if (UserSession.getInstance().isLogin()) {
                    createComment();
                    if (mService != null)
                        mService.saveComment(comment);

                }
            } else {
                if (comment != null && mService != null) {
                    mService.discardComment(comment);
                }
            }


        super.finish();
    }

    /**
     * The save dialog is raised on key down. The event still goes to super, and the platform then
     * calls onBackPressed on key up, so both paths run for one back press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            initDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports whether the tag selection differs from how the screen opened. No tags gives false.
     * With a preselected Label, a single tag equal to it gives false, e.g. A alone gives false
     * while A plus B gives true. Without a Label, any tag gives true.
     */
    protected boolean applySave() {
        if (walaTags == null || walaTags.size() < 1) {
            return false;
        } else {
            if (ser != null && ser instanceof Label) {

                Label model = (Label) ser;
                if (walaTags.size() <= 1 && walaTags.get(0).isSame(model)) {
                    return false;
                } else {
                    return true;
                }

            } else {
                return walaTags.size() > 0;
            }
        }
    }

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
     * Drops the bitmap fields, unbinds the draft connection when there is one, leaves EventBus,
     * unregisters the receiver ignoring any failure, and finally marks the screen as destroyed.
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

        if (conn != null)
            unbindService(conn);

        EventBus.getDefault().unregister(this);

        if (brr != null) {
            try {
                unregisterReceiver(brr);
            } catch (Exception e) {
            }
        }

        isDestory = true;
    }

    /**
     * Layout id that onCreate inflates; it must contain every id that findViews looks up.
     */
    @Override
    public abstract int getContentView();

    /**
     * Send rules by tag. Star and cinema need content. Movie rejects a title without content and
     * otherwise needs any input. Drama, activity and news long walas need score, title and content
     * with every limit flag intact. Their short walas pass on a score alone, or on content within
     * the maximum. Other tags need any input.
     */
    public boolean valid() {
        if ("star".equalsIgnoreCase(tag)) {
            return flagContent;
        }
        if ("movie".equalsIgnoreCase(tag)) {
            if (flagTitle && !flagContent) {
                return false;
            } else {
                return flagPoint || flagTitle || flagContent;
            }
        } else if (isCinemaWala()) {
            return flagContent;
        } else if (isDramaWala() || isActiveWala()  || isNewWala()) {
            if (walaType == LONG_WALA) {
                return flagPoint && flagTitle && flagContent && flagContentMin
                        && flagContentMax && flagTitleMax;
            } else {
                if(flagPoint){
                    return true;
                }
                if (flagContent &&flagContentMax) {
                    return true;
                }
                return false;
            }
        } else {
            if (flagPoint || flagTitle|| flagContent) {
                return true;
            }
            return false;
        }
    }

    /**
     * Routes clicks from the form and from the save dialog, which initDialog points at this
     * listener.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_send:
                // The custom event is logged with the related name before validation, and only for
                // the two short types.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("OnClick", name);
                if (walaType == SHORT_WALA_WATCH) {
                    doUmengCustomEvent("DramaDetailEditWantWatch", map);
                } else if (walaType == SHORT_WALA_WATCHED) {
                    doUmengCustomEvent("DramaDetailEditHasWatched", map);
                }
                if (valid()) {
                    emoticonUtils.hideKeyboard();
                    sendWala();
                } else {
                    if (!flagContentMax) {
                        AppToast.ShowToast("输入内容超出了" + (walaContent.getText().length() - maxNum) + "字");
                        return;
                    }
                    if (!flagContentMin) {
                        AppToast.ShowToast("评论内容不能少于" + minNum + "字");
                        return;
                    }
                    if (!flagTitleMax && walaType == LONG_WALA) {
                        AppToast.ShowToast("发表长评必须写标题且最多允许18个字符");
                        return;
                    }
                    if (flagContent && flagPoint && flagTitle || walaType != LONG_WALA) {
                        AppToast.ShowToast("拜托，请输入一点料");
                        return;
                    }
                    AppToast.ShowToast("发表长评必须评分，填写标题以及内容");
                }
                break;
            // A long wala asks through the save dialog; a short one closes at once, and finish()
            // then keeps any input as a draft.
            case R.id.btn_cancel:
                hideSoft();
                if (walaType == LONG_WALA) {
                    initDialog();
                } else {
                    transitionHelper.finishWala(0);
                }
                break;
            case R.id.send2_wala_panel: // 容器
                emoticonUtils.showKeyboard();
                break;
            case R.id.wala_title: // 标题
                emoticonUtils.showKeyboard();
                walaTitle.requestFocus();
                break;
            // Dismissing the tip writes the preference, so it does not come back.
            case R.id.send2_wala_editbox_tip:
                toggleTip(false);
                toggleTipView(false);
                break;
            // The title's visibility is kept as a Boolean tag on walaTitle; a missing tag counts
            // as hidden.
            case R.id.send2_wala_add_title:
                Boolean isTitleShow = (Boolean) walaTitle.getTag();
                if (isTitleShow != null && isTitleShow) {
                    walaTitleHide();
                } else {
                    walaTitleShow();
                }
                break;
            // The tag set by emotionsListener and hideSoft decides whether this press opens the
            // emoticon panel or returns to the keyboard.
            case R.id.send2_wala_face:
                String tag = (String) v.getTag();
                if ("face".equals(tag)) {
                    emoticonUtils.showEmoticonsView();
                } else if ("key".equals(tag)) {
                    emoticonUtils.showKeyboard();
                }
                break;
            // Both buttons open the picker on the same tab with the same request code.
            case R.id.send2_wala_camera:
                startWalaPhotosActivity(IMAGE_FROM_PHOTOS);
                break;
            case R.id.send2_wala_book:
            	startWalaPhotosActivity(IMAGE_FROM_PHOTOS);
                break;
            // showTip returns true in this class, so the tag panel opens only in subclasses that
            // override it to return false.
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
            // saved is set first so finish() does not save the draft again; createComment gives
            // deleteDraft a comment to identify the draft, and the caller receives result 101.
            case R.id.delete_wala:
                setResult(101);
                saved = true;
                createComment();
                if (mService != null)
                    mService.discardComment(comment);
                transitionHelper.finishWala(0);
                break;
            // saved stays false, so the finish() that this triggers saves the draft.
            case R.id.save_wala:
            	setResult(101);
                transitionHelper.finishWala(0);
                break;
            // mDialog exists here because these ids only belong to the dialog that initDialog
            // shows.
            case R.id.cancel:
                mDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same input test as finish(). With input, it offers delete, save or cancel through
     * onClick; with none, it just closes.
     */
    public void initDialog() {
        if (flagPoint || flagTitle || flagContent || (photoList != null && photoList.size() > 0)
                || applySave()) {
            mDialog = new ReserveDialog(this, R.layout.dialog_save_wla);
            mDialog.show();

            TextView dela_wala = (TextView) mDialog.findViewById(R.id.delete_wala);
            TextView save_wala = (TextView) mDialog.findViewById(R.id.save_wala);
            TextView cancel = (TextView) mDialog.findViewById(R.id.cancel);
            dela_wala.setOnClickListener(this);
            save_wala.setOnClickListener(this);
            cancel.setOnClickListener(this);
        } else {
            transitionHelper.finishWala(0);
        }

    }

    public void sendShareWeixin() {
        sendShare(SHARE_TYPE_WEIXIN);
    }

    /**
     * While the screen is alive, the countdown dialog is shown and the share starts right away;
     * after onDestroy only the share runs.
     */
    public void sendShareWeixinWithDialog() {
        if (!isDestory) {
            showGoWechatDialog(SHARE_TYPE_WEIXIN);
        } else {
            sendShare(SHARE_TYPE_WEIXIN);
        }

    }

    public void sendShareFriend() {
        sendShare(SHARE_TYPE_FRIEND);
    }

    public void sendShareFriendWithDialog() {
        if (!isDestory) {
            showGoWechatDialog(SHARE_TYPE_FRIEND);
        } else {
            sendShare(SHARE_TYPE_FRIEND);
        }
    }

    public void sendShareSina() {
        sendShare(SHARE_TYPE_SINA_NOJUMP);
    }

    protected void walaTitleShow() {
        setWalaTitleAnimation();
    }

    private void walaTitleHide() {
        transitionHelper.startTitleOutAnim();
    }

    private void setWalaTitleAnimation() {
        transitionHelper.startTitleInAnim();
    }

    /**
     * Opens the title area at full height with no animation, and tags it as visible for the
     * add-title toggle.
     */
    private void walaTitleShowWithoutAnim() {
        walaTitle.setTag(true);
        transitionHelper.setSize(transitionHelper.getTitleHeight());
    }

    /**
     * Positions at or beyond the list size are ignored. The child view at that position is the
     * start of the transition, and its bitmap seeds the preview.
     */
    public void startPreviewPhoto(int position) {
        if (photoList == null || position >= photoList.size()) {
            return;
        }
        hideSoft();
        ImagePreviewActivityHelper.startActivityForResult(this, sendWalaPhotos.getChildAt(position),
                (ArrayList<Picture>) photoList, getBitmap(position), position);
    }

    /**
     * Uses the cached network bitmap for the picture's URL when there is one; otherwise it draws
     * the strip thumbnail, which must be an ImageView.
     */
    private Bitmap getBitmap(int position) {
        Bitmap cachedBitmapLoader = HttpService.VOLLEY.getCachedBitmapLoader(UrlUtil.getCacheKey(photoList.get(position)
                .getPictureUrl()));
        if (cachedBitmapLoader == null)
            return ImageUtil.getViewBitmap((ImageView) sendWalaPhotos.getChildAt(position));
        else
            return cachedBitmapLoader;
    }

    /**
     * Loads the photo list and its URLs into the big preview and grows it from the tapped
     * thumbnail. The out listener gives each thumbnail's window position and size for the return
     * animation, returns null for an index with no child, and redraws the strip when the preview
     * reports a change.
     */
    private void smallToBig(Bitmap bitmap, int position) {
        mImgBig.InitWalaSendPicList(photoList);
        List<String> urls = new ArrayList<String>();
        urls.clear();
        for (Picture pic : photoList) {
            urls.add(pic.getPictureUrl());
        }
        mImgBig.BigIn(sendWalaPhotos.getChildAt(position), bitmap, urls, position);
        mImgBig.setOutListener(new BigImagePreview.OnPrepareOut() {

            @Override
            public BigImagePreview.AnimToViewRect onPrepareSmallView(int index) {
                if (index >= sendWalaPhotos.getChildCount()) {
                    return null;
                }
                View view = sendWalaPhotos.getChildAt(index);
                int[] xy = {0, 0};
                view.getLocationInWindow(xy);
                BigImagePreview.AnimToViewRect rect = new BigImagePreview.AnimToViewRect();
                rect.x = xy[0];
                rect.y = xy[1];
                rect.width = view.getWidth();
                rect.height = view.getHeight();
                return rect;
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

    /**
     * Repeated fast taps are ignored. The current list goes in as selected_list so the picker can
     * show it as chosen, and the result always comes back under IMAGE_FROM_PHOTOS whatever tab is
     * requested.
     */
    public void startWalaPhotosActivity(int tabIndex) {
        if (!ClickThrottle.isFastClick()) {
            AlteRiaApp.isPhotoPicked = false;
            Intent intent = new Intent(WalaSendBaseActivityV3.this, WalaPhotosActivity.class);
            intent.putExtra("selected_list", photoList == null ? null
                    : (ArrayList<Picture>) photoList);
            intent.putExtra("tab_index", tabIndex);

            startActivityForResult(intent, IMAGE_FROM_PHOTOS);
            overridePendingTransition(R.anim.slide_in_from_bottom, 0);
            hideSoft();
        }
    }

    /**
     * On success, a tag from the add-tag screen is added already selected, the preview replaces or
     * clears the photos, and the picker replaces them. On other results, a returning actor list
     * clears isUserInputAt, and a cancelled add-tag hides the panel when no tag is left.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_ADD_TAG:
                    Label model = (Label) data.getSerializableExtra(WalaSendBaseActivityV3.INTENT_WALATAG);
                    if (model != null) {
                        model.isSelect = true;
                        emoticonUtils.addTag(model, true);
                    }
                    break;
                case IMAGE_FROM_PREVIEW:
                    ArrayList<Picture> returnPhotoList = (ArrayList<Picture>) data
                            .getSerializableExtra(WalaSendBaseActivityV3.INTENT_PREVIEW);

                    // A null list from the preview means every photo was removed, so the current
                    // list is emptied in place.
                    if (returnPhotoList == null)
                        photoList.clear();
                    else
                        photoList = returnPhotoList;
                    addPhotos();
                    break;
                case IMAGE_FROM_PHOTOS:
                    photoList = (ArrayList<Picture>) data.getSerializableExtra(INTENT_PHOTOINFO);
                    addPhotos();
                    break;

                default:
                    break;
            }
        } else {
            if (requestCode == FROM_ACTOR_LIST) {
                isUserInputAt = false;
            } else if (requestCode == FROM_ADD_TAG) {
                if (emoticonUtils.getTagSize() < 1) {
                    emoticonUtils.hideEmoticonsView();
                }
            }
        }
    }

    private Bitmap walaLogo;

    /**
     * Only long walas render the photo strip; for short types nothing changes. With photos, the
     * first picture is also fetched so it can serve as the share logo and the red-package logo.
     */
    private void addPhotos() {
        if (walaType == LONG_WALA) {
            if (photoList == null || photoList.size() <= 0) {
                transitionHelper.initPics(null,this.sendWalaPhotos);
                walaBook.setImageResource(R.drawable.icon_walapic_xml);
            } else {
                transitionHelper.initPics(photoList,this.sendWalaPhotos);
                walaBook.setImageResource(R.drawable.icon_walapicon);
                walaBook.setImageResource(R.drawable.icon_walapic_xml);

                if (StringUtil.isNotBlank(photoList.get(0).getPictureUrl())) {
                    // The logos are set only on a successful, non-null response; with no response,
                    // getRedpackageShareLogo falls back to the built-in drawable.
                    HttpService.VOLLEY.startImageRequest(photoList.get(0).getPictureUrl(),
                            new ResponseCallbacks.ResponseListener<Bitmap>() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }

                                @Override
                                public void onResponse(Bitmap response) {
                                    if (response != null) {
                                        shareLogo = response;
                                        redPackageLogo = response;
                                    }
                                }

                                @Override
                                public void onStart() {
                                }

                            }, false);
                }
            }
        }
    }

    private ScrollView scrollContainer;

    public void scrollToBottom(final ScrollView scroll) {

        CallbackHandler delayHandler = new CallbackHandler();
        delayHandler.post(new Runnable() {

            @Override
            public void run() {
                scroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

    }

    /**
     * Puts the face button back into emoticon mode, closes the panel and hides the keyboard; the
     * null check covers calls made before initViews.
     */
    protected void hideSoft() {
        if (emoticonUtils != null) {
            walaFace.setImageResource(R.drawable.icon_walaemo);
            walaFace.setTag("face");
            emoticonUtils.hideEmoticonsView();
            SoftInputUtil.hideShow(walaContent);
        }

    }

    /**
     * Back closes one layer at a time: the tips view, then the keyboard, then the emoticon panel
     * (hideEmoticonsView(true) returning false lets the check go on), then the big-image preview,
     * and only then the screen.
     */
    @Override
    public void onBackPressed() {
        if (mShowTipsView != null && mShowTipsView.isShowing()) {
            mShowTipsView.dismiss();
        } else {
            if (emoticonUtils.isKeyBoardshowing()) {
                emoticonUtils.hideKeyboard();
            } else {
                if (!emoticonUtils.hideEmoticonsView(true)) {
                    if (mImgBig.isShowBigImg()) {
                        mImgBig.BigImgOut();
                    } else {
                        super.onBackPressed();
                    }
                }

            }
        }

    }

    /**
     * 分享渠道：微信、微信朋友圈、微博、保存
     */
    protected static final int SHARE_TYPE_WEIXIN = 0;
    /**
     * The channel values are the switch keys in sendShare and sendRedPackageShare, so each must
     * stay distinct.
     */
    protected static final int SHARE_TYPE_FRIEND = 1;
    protected static final int SHARE_TYPE_SINA = 2;
    protected static final int SHARE_TYPE_SAVE = 3;
    protected static final int SHARE_TYPE_SINA_NOJUMP = 4;

    /**
     * The countdown calls update with 2 at once and with 1 a second later, writing the remaining
     * seconds into the dialog text, and dismisses it at about two seconds. The share itself starts
     * immediately after the timer. Any failure here is swallowed.
     */
    private void showGoWechatDialog(int shareType) {
        try {
            goWechatDialog = new GoWechatDialog(mthis);
            goWechatDialog.show();
            timerTask = new CountdownTimer(2, new TimerCallback() {

                @Override
                public void update(int time) {
                    Resources res = mthis.getResources();
                    String text = res.getString(R.string.wala_go_wechat, String.valueOf(time));
                    goWechatDialog.update(text.toString());
                }

                @Override
                public void end() {
                    goWechatDialog.dismiss();
                    goWechatDialog = null;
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
     * A fresh LoadingDialog is built each time, so it is always shown. A previous timer is
     * stopped, which runs its end() first. The new timer dismisses this dialog after about ten
     * seconds, and cancelling it asks the service to cancel sending comment.
     */
    protected void showWaittingDialog(String text) {
        if (timerTask != null) {
            timerTask.stop();
        }

        waittingDialog = new LoadingDialog(this);
        waittingDialog.setCancelable(true);
        if (!waittingDialog.isShowing()) {
            waittingDialog.show();
            waittingDialog.setText(text);
        }

        timerTask = new CountdownTimer(10, new TimerCallback() {

            @Override
            public void update(int time) {

            }

            @Override
            public void end() {
                if (waittingDialog != null && waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                    waittingDialog = null;
                }
            }
        });
        timerTask.start();

        if (waittingDialog != null)
            waittingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    mService.cancelPublish(comment);
                }
            });

    }

    /**
     * Removes the timer's pending tick without running end(), and always clears the dialog
     * reference.
     */
    protected void hideWaittingDialog() {
        if (waittingDialog != null && waittingDialog.isShowing()) {
            waittingDialog.dismiss();

            if (timerTask != null)
                timerTask.removeCallback();
            timerTask = null;
        }
        waittingDialog = null;
    }

    /**
     * Red-package mode hands off entirely. Weixin and moments shares use the bitmap from
     * shareImage when goShare has built one, and otherwise use shareFactory, whose bitmap is null.
     */
    protected void sendShare(int shareType) {
        if (isRedpackageWala()) {
            sendRedPackageShare(shareType);
        } else {
            switch (shareType) {
                case SHARE_TYPE_WEIXIN:
                    ShareData content = new ShareData();
                    content.shareType = 2;
                    unnamed.ShareHelper.share(getApplicationContext(), content, new SharePlatformInfo(SharePlatformInfo.WECHAT_NAME, "微信"),
                            shareImage == null ? shareFactory : new unnamed.ShareHelper.BitmapProvider() {

                                @Override
                                public Bitmap getBitmap() {
                                    return shareImage == null ? null : shareImage.bitmap;
                                }

                            });
                    break;
                case SHARE_TYPE_FRIEND:
                    ShareData content2 = new ShareData();
                    content2.shareType = 2;

                    unnamed.ShareHelper.share(getApplicationContext(), content2, new SharePlatformInfo(SharePlatformInfo.WECHAT_MOMENTS_NAME, "朋友圈"),
                            shareImage == null ? shareFactory : new unnamed.ShareHelper.BitmapProvider() {

                                @Override
                                public Bitmap getBitmap() {
                                    return shareImage == null ? null : shareImage.bitmap;
                                }

                            });
                    break;
                // Acts only with a drama model. A drama wala gets share text made of the drama
                // name, the comment's mark when present, and the wala link (when it has an id) or
                // else the drama link. That text, the share args, the comment and the Weibo type
                // are packed for ShareImageActivity. For other tags the activity opens with an
                // empty bundle.
                case SHARE_TYPE_SINA:
                    if (dramaModel != null) {
                        ShareData content3 = new ShareData();

                        Intent intent = new Intent(this, ShareImageActivity.class);
                        Bundle bundle = new Bundle();

                        if (isDramaWala()) {
                            content3.content = new StringBuilder("与你分享#").append(dramaModel.dramaname).append("#的哇啦。@示例账号")
                                    .append(StringUtil.isNotBlank(comment.generalmark) ? " 上评" + comment.generalmark + " 分" : "")
                                    .append(StringUtil.isNotBlank(comment.commentid) ? ApiUrls.getWalaUrl(comment.commentid)
                                            : ApiUrls.getShareLinkUrl(dramaModel.dramaid)).toString();
                            bundle.putString("TYPE_SHARE", "TYPE_WALA");

                            ShareRecord args = new ShareRecord();
                            args.title = dramaModel.dramaid;
                            args.url = dramaModel.dramaname;
                            args.text = dramaModel.logo;
                            args.imageUrl = StringUtil.isBlank(dramaModel.generalmark) ? "0" : dramaModel.generalmark;
                            bundle.putSerializable(WALA_SHARE_ARGS,args);
                            bundle.putSerializable(WALA_MODEL, comment);
                            bundle.putSerializable(
                                    "SHARE_MODULE",
                                    content3);
                            bundle.putSerializable("SHARE_TYPE", new SharePlatformInfo(SharePlatformInfo.SINA_WEIBO_NAME,
                                    getResources().getString(R.string.share_weibo)));

                            String path = unnamed.ShareHelper.saveBitmapToFile(shareFactory.getBitmap());
                            if (path != null) {
                                content3.imagePath = path;
                            }
                            // The callbacks are empty, so the timer's only effect is to replace
                            // timerTask; a later showWaittingDialog then stops this timer.
                            timerTask = new CountdownTimer(2, new TimerCallback() {

                                @Override
                                public void update(int time) {

                                }

                                @Override
                                public void end() {

                                }
                            });

                            timerTask.start();
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                // Shares to Weibo without opening another screen. Once shareImage exists, the
                // bitmap provider prefers redPackageLogo (a long wala's first photo) over
                // shareImage's bitmap.
                case SHARE_TYPE_SINA_NOJUMP:
                    if (dramaModel != null) {
                        ShareData content4 = new ShareData();
                        if (isDramaWala()) {
                            content4.content = new StringBuilder("与你分享#").append(dramaModel.dramaname).append("#的哇啦。@示例账号")
                                    .append(StringUtil.isNotBlank(comment.generalmark) ? " 上评" + comment.generalmark + " 分" : "")
                                    .append(StringUtil.isNotBlank(comment.commentid) ? ApiUrls.getWalaUrl(comment.commentid)
                                            : ApiUrls.getShareLinkUrl(dramaModel.dramaid)).toString();

                            timerTask = new CountdownTimer(2, new TimerCallback() {

                                @Override
                                public void update(int time) {

                                }

                                @Override
                                public void end() {

                                }
                            });
                            timerTask.start();
                        }
                        unnamed.ShareHelper.share(getApplicationContext(), content4, new SharePlatformInfo(SharePlatformInfo.SINA_WEIBO_NAME,
                                        getResources().getString(R.string.share_weibo)),
                                shareImage == null ? shareFactory : new unnamed.ShareHelper.BitmapProvider() {

                                    @Override
                                    public Bitmap getBitmap() {
                                        return redPackageLogo != null ? redPackageLogo
                                                : (shareImage == null ? null : shareImage.bitmap);
                                    }

                                });
                    }
                    break;
                // Writes shareFactory's bitmap to storage through savePic.
                case SHARE_TYPE_SAVE:
                    bitmap = shareFactory.getBitmap();
                    savePic(bitmap);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Each channel is guarded on a non-null comment. The title is a red-package prefix plus the
     * comment title, or the body when the title is blank. Only Weixin also sends the body as
     * content. Both Weibo channels put the link into the text and supply the logo through a
     * provider.
     */
    protected void sendRedPackageShare(int shareType) {
        switch (shareType) {
            case SHARE_TYPE_WEIXIN:
                if (comment != null) {
                    ShareData shareContent = new ShareData();
                    String title = comment.title;
                    if (StringUtil.isNotBlank(title)) {
                        shareContent.title = "【领红包】 " + title;
                    } else {
                        shareContent.title = "【领红包】 " + comment.body;
                    }
                    shareContent.content = comment.body;
                    shareContent.thumbnail = getRedpackageShareLogo();
                    shareContent.targetUrl = ApiUrls.getWalaUrlForKey(comment.commentid, redpackageWalaTag);
                    unnamed.ShareHelper.share(getApplicationContext(), shareContent, new SharePlatformInfo(SharePlatformInfo.WECHAT_NAME, "微信"),
                            null);
                }
                break;
            case SHARE_TYPE_FRIEND:
                if (comment != null) {
                    ShareData shareContent = new ShareData();
                    String title = comment.title;
                    if (StringUtil.isNotBlank(title)) {
                        shareContent.title = "【领红包】 " + title;
                    } else {
                        shareContent.title = "【领红包】 " + comment.body;
                    }
                    shareContent.thumbnail = getRedpackageShareLogo();
                    shareContent.targetUrl = ApiUrls.getWalaUrlForKey(comment.commentid, redpackageWalaTag);
                    unnamed.ShareHelper.share(getApplicationContext(), shareContent, new SharePlatformInfo(SharePlatformInfo.WECHAT_MOMENTS_NAME, "朋友圈"),
                            null);
                }
                break;
            case SHARE_TYPE_SINA:
            case SHARE_TYPE_SINA_NOJUMP:
                if (comment != null) {
                    ShareData shareContent = new ShareData();
                    String title = comment.title;
                    if (StringUtil.isNotBlank(title)) {
                        shareContent.content = "【领红包】 " + title + ApiUrls.getWalaUrlForKey(comment.commentid, redpackageWalaTag);
                    } else {
                        shareContent.content = "【领红包】 " + comment.body
                                + ApiUrls.getWalaUrlForKey(comment.commentid, redpackageWalaTag);
                    }

                    unnamed.ShareHelper.share(getApplicationContext(), shareContent, new SharePlatformInfo(SharePlatformInfo.SINA_WEIBO_NAME,
                                    getResources().getString(R.string.share_weibo)),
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
     * The fallback drawable is decoded again on every call when no photo logo has been loaded.
     */
    public Bitmap getRedpackageShareLogo() {
        return redPackageLogo != null ? redPackageLogo : BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_xfyshareicon);
    }

    /**
     * Both are filled by addPhotos' image request for the first photo of a long wala.
     */
    protected Bitmap shareLogo;
    protected Bitmap redPackageLogo;

    /**
     * For a drama wala with a model, builds the share args (the picture prefers appTopPic over
     * dramaPicture, and a blank mark becomes "0") and a ShareImage. sendShare later reads its
     * bitmap. The one-second timer's callbacks take no action.
     */
    public void goShare() {

        CountdownTimer countdownTimer = new CountdownTimer(1, new TimerCallback() {

            @Override
            public void update(int time) {

            }

            @Override
            public void end() {
                if (isDramaWala() && shareImage != null && shareImage.bitmap == null) {
                }

            }
        });

        ShareRecord args = new ShareRecord();
        if (isDramaWala() && dramaModel != null) {
            args.title = dramaModel.dramaid;
            args.url = dramaModel.dramaname;
            args.text = dramaModel.logo;
            if (StringUtil.isNotBlank(dramaModel.appTopPic) || StringUtil.isNotBlank(dramaModel.dramaPicture)) {
                args.imagePath = StringUtil.isNotBlank(dramaModel.appTopPic) ? dramaModel.appTopPic : dramaModel.dramaPicture;
            }

            args.imageUrl = StringUtil.isBlank(dramaModel.generalmark) ? "0" : dramaModel.generalmark;
            shareImage = new ShareImage(this, args, comment, dramaModel, new ShareImage.BitmapCreated() {

                @Override
                public void bitmapCreated() {

                }
            });
        }

        if (shareImage != null)
            shareImage.start();

        countdownTimer.start();

    }

    private BroadcastReceiver brr;

    /**
     * Saves as a PNG named by the current time in milliseconds. The parent folders, and the file,
     * are created only when the folder is missing; otherwise FileOutputStream creates the file. IO
     * errors and out-of-memory each show a failure toast, and the stream is closed in finally.
     */
    private void savePic(final Bitmap bitmap) {
        if (bitmap == null) {
            AppToast.ShowToast("保存失败");
            return;
        }
        FileOutputStream fos = null;
        try {
            try {
                AppToast.ShowToast("正在保存到sd卡");
                File f = new File("/sdcard/com.alteria/save/" + System.currentTimeMillis() + ".png");
                if (!f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                    f.createNewFile();
                }
                fos = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                AppToast.ShowToast("图片已保存至/sdcard/com.alteria/save文件夹中");
            } catch (IOException e) {
                e.printStackTrace();
                AppToast.ShowToast("保存失败");
            } catch (OutOfMemoryError e) {
                AppToast.ShowToast("保存失败");
            }
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fallback provider for the share calls; its bitmap is always null.
     */
    private unnamed.ShareHelper.BitmapProvider shareFactory = new unnamed.ShareHelper.BitmapProvider() {

        @Override
        public Bitmap getBitmap() {
            return null;
        }

    };

    /**
     * Switches every share method to the red-package variants and changes how editCommentState
     * treats the waiting dialog.
     */
    public void setRedpackageWala(boolean isRedpackageWala) {
        this.isRedpackageWala = isRedpackageWala;
    }

    public boolean isRedpackageWala() {
        return isRedpackageWala;
    }

    /**
     * Only events of type 11 are handled, and their payload is cast to CommentRecord.
     */
    public void onEventMainThread(EventDeliverModel em) {
        Object obj = em.data; // 用于后续传值
        switch (em.type) {
            case 11: // 事件ID
                editCommentState((CommentRecord) obj);
                break;
        }
    }

    /**
     * Ignores updates for other walas. A global screen accepts a null comment, its own "-1" id, or
     * a matching source id; a non-global one accepts a null comment, or a relateid or conId
     * matching relatedid. State 0 disables send and closes the screen, 1 closes it, and 2
     * re-enables send. Red-package mode also hides the waiting dialog on 1 and 2, and state 3
     * changes nothing.
     */
    private void editCommentState(CommentRecord updateModel) {
        Comment tmpWala = updateModel.comment;
        if (isGlobal) {
            if (!(tmpWala == null || relatedid.equalsIgnoreCase("-1")
                    || relatedid.equalsIgnoreCase(tmpWala.source.id))) {
                return;
            }
        } else {
            if (!(tmpWala == null || tmpWala.relateid.equalsIgnoreCase(relatedid)
                    || (tmpWala.conId != null && tmpWala.conId.equalsIgnoreCase(relatedid)))) {
                return;
            }
        }

        if (!isRedpackageWala()) {
            if (dramaModel != null) {
                if (updateModel.count == 0) {
                    btn_send.setClickable(false);
                    transitionHelper.finishWala(0);
                } else if (updateModel.count == 3) {

                } else if (updateModel.count == 1) {

                    transitionHelper.finishWala(0);

                } else if (updateModel.count == 2) {
                    btn_send.setClickable(true);
                }
            } else {
                if (updateModel.count == 0) {
                    btn_send.setClickable(false);
                    transitionHelper.finishWala(0);
                } else if (updateModel.count == 2) {
                    btn_send.setClickable(true);
                } else if (updateModel.count == 1)
                    transitionHelper.finishWala(0);
            }

        } else {
            if (updateModel.count == 0) {
                btn_send.setClickable(false);
                transitionHelper.finishWala(0);
            } else if (updateModel.count == 1) {
                hideWaittingDialog();
                transitionHelper.finishWala(0);
            } else if (updateModel.count == 2) {
                hideWaittingDialog();
                btn_send.setClickable(true);
            }
        }

    }

    /**
     * Reads width and height from a URL of the form "...?w=300&h=200&r=c", which gives [300, 200].
     * Without "&r=c" the height runs to the end of the string. A missing "?w=" or "&h=" leaves [0,
     * 0], and a parse failure keeps whatever was parsed before it.
     */
    private int[] getSize(String imgUrl) {
        int[] size = new int[]{0, 0};
        try {
            int startW = imgUrl.indexOf("?w=");
            int endW = imgUrl.indexOf("&h=");
            int startH = imgUrl.indexOf("&h=") + 3;
            int endH = imgUrl.indexOf("&r=c") != -1 ? imgUrl.indexOf("&r=c") : imgUrl.length();
            if (startW != -1 && endW != -1) {
                size[0] = Integer.valueOf(imgUrl.substring(startW + 3, endW));
                size[1] = Integer.valueOf(imgUrl.substring(startH, endH));
            }
            return size;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Fetches the sized logo as bytes, decodes it at the size parsed from its URL, and passes it
     * to BlurUtil.blur with 20. Only an exception thrown while starting the request falls back to
     * a 0.7 alpha on the background view.
     */
    private void blurBackground(String logo) {
        try {
            final String srcUrl = UrlUtil.getSizedUrl(logo);
            HttpService.VOLLEY.startGifRequest(srcUrl,
                    new ResponseCallbacks.ResponseListener<byte[]>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }

                        @Override
                        public void onResponse(byte[] response) {
                            Bitmap tmpBm = ImageUtil.decodeBitmap(response, getSize(srcUrl));
                            ImageBlur.blur(mthis, tmpBm, 20);
                        }
                    });
        } catch (Exception e) {

            findViewById(R.id.view_wala_send_background).setAlpha(0.7f);
        }
    }

    /**
     * The tip is shown only while the preference is still true and state is true; passing false
     * turns it off for good.
     */
    protected void toggleTip(boolean state) {
        isShowTip = PreferenceUtil.getBoolean(this, EDIT_BOX_TIP, true) && state;
        if (!state) {
            PreferenceUtil.putBoolean(this, EDIT_BOX_TIP, false);
        }
    }

    private boolean isShowTip = false;

    /**
     * Empty hook; the keyboard listener calls it with false when the keyboard shows and true when
     * it hides.
     */
    public void toggleTipView(boolean show) {
    }

    protected ShowTipsView mShowTipsView;

    /**
     * Returning true makes the tag button skip the tag panel in this class.
     */
    protected boolean showTip(int i){
        return true;
    }

    /**
     * Overload for callers that have no preselected model.
     */
    public static void bindAndVerifyWala(boolean isPollFromWala, boolean isGlobal, Activity activity, String id,
                                         Object obj) {
        bindAndVerifyWala(isPollFromWala, isGlobal, activity, id, obj, null);
    }

    /**
     * Opened from other screens. It binds the service, looks up a draft for the id (taken from a
     * Drama when the id is blank), and lets verifyToWala choose what to open. With no logged-in
     * member the callback only releases the binding, and a disconnect goes straight to verifyToWala
     * with no draft.
     */
    public static void bindAndVerifyWala(final boolean isPollFromWala,final  boolean isGlobal,final Activity activity,
                                         String id,final Object obj,final Serializable model) {
        Intent intent = new Intent(activity, WalaSendService.class);
        if(obj !=null && StringUtil.isBlank(id) && obj instanceof Drama){
            id = ((Drama)obj).dramaid;
        }
        final String cId = id;
        activity.bindService(intent, new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {

                verifyToWala(isPollFromWala, isGlobal,activity, this, null, null, cId,obj,model);
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                WalaSendService sendService = ((WalaSendService.LocalBinder) service).getService();
                Comment comment = null;
                String memberId = UserSession.getInstance().getMemberId();

                if (!TextUtils.isEmpty(memberId)) {
                    if (isGlobal) {
                        // Reads the static label id left by the last compose screen.
                        if (StringUtil.isNotBlank(originLabelId)) {
                            comment =sendService.findDraftComment(originLabelId, memberId);
                        } else {
                            comment = sendService
                                    .loadDraft(
                                            memberId);
                        }
                    } else {
                        comment = sendService.findComment(cId,
                                memberId);
                    }

                    verifyToWala(isPollFromWala,isGlobal, activity, this, sendService, comment, cId, obj, model);
                } else {
                    activity.unbindService(this);
                }

            }
        }, BIND_AUTO_CREATE);

    }

    /**
     * 编辑前的验证判断，是否是普通评论，或者是投票哇啦
     * @param fromActivity
     */
    public static void verifyToWala(boolean isPollFromWala,Activity fromActivity, ServiceConnection conn, WalaSendService sendService,
                                    Comment comment,String cId,Object obj) {
        // Non-global shortcut with no extra model.
        verifyToWala(isPollFromWala,false,fromActivity, conn, sendService,comment,cId,obj,null);
    }

    /**
     * With no draft, the screen opens after 200 ms and the binding is released. A draft of the
     * other kind (poll versus normal) brings up a confirm dialog: reDo opens the draft's kind,
     * cancelDo deletes the draft and opens the requested kind, and closing the dialog releases the
     * binding. A draft of the matching kind opens the requested kind directly.
     */
    public static void verifyToWala(final boolean isPollFromWala,final boolean isGlobal,final Activity fromActivity, final ServiceConnection conn, final WalaSendService sendService,
                                    final Comment comment,final String id,final Object obj,final Serializable model) {
        if (comment == null) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if(isPollFromWala){
                        send2WalaPollTask(isGlobal,fromActivity,id,obj,model);
                    }else{
                        send2WalaTask(isGlobal,fromActivity,id,obj,model);
                    }
                }

            }, 200);
            if (conn != null)
                fromActivity.unbindService(conn);
        } else {
            boolean isPollConvertTowala = comment.isPollWala();
            if (isPollConvertTowala && !isPollFromWala) {// n投票转换为n普通哇啦
                Dialog d = DialogHelper.createVerifyDialog(fromActivity, new DialogHelper.DialogCallBack() {

                    @Override
                    public void reDo() {
                        send2WalaPollTask(isGlobal,fromActivity,id,obj,model);
                    }

                    @Override
                    public void cancelDo() {
                        if (sendService != null) {
                            sendService.discardComment(comment);
                        }
                        send2WalaTask(isGlobal,fromActivity,id,obj,model);
                    }
                }, R.string.wala_verify_normal, R.string.poll_dialog_delete, R.string.wala_dialog_edit);
                d.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (conn != null) {
                            fromActivity.unbindService(conn);
                        }
                    }
                });
                ;
                d.show();

            } else if (!isPollConvertTowala && isPollFromWala) { // 普通哇啦转换为n投票哇啦
                Dialog d = DialogHelper.createVerifyDialog(fromActivity, new DialogHelper.DialogCallBack() {

                    @Override
                    public void reDo() {
                        send2WalaTask(isGlobal,fromActivity,id,obj,model);
                    }

                    @Override
                    public void cancelDo() {
                        if (sendService != null) {
                            sendService.discardComment(comment);
                        }
                        send2WalaPollTask(isGlobal,fromActivity,id,obj,model);
                    }
                }, R.string.wala_verify_poll, R.string.wala_dialog_delete, R.string.wala_dialog_edit);
                d.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (conn != null) {
                            fromActivity.unbindService(conn);
                        }
                    }
                });
                ;
                d.show();

            } else {
                if(isPollFromWala){
                    send2WalaPollTask(isGlobal,fromActivity,id,obj,model);
                }else{
                    send2WalaTask(isGlobal,fromActivity,id,obj,model);
                }
                if (conn != null)
                    fromActivity.unbindService(conn);

            }
        }

    }

    /**
     * 写普通哇啦
     */
    public static void send2WalaTask(boolean isGlobal,Activity currentActivity, String id, Object object,Serializable model) {
        // Opens WalaSendActivity through the shared intent builder.
        Intent intent = new Intent(currentActivity, WalaSendActivity.class);
        send2Task(isGlobal,currentActivity, id, object, intent,model);
    }

    /**
     * A Drama sets tag "drama", uses the given id or else dramaid, and attaches the model. Any
     * other object passes only a non-blank id and no tag, and without an id the new screen
     * finishes at once. SINGLE_TOP makes an instance already on top receive onNewIntent instead.
     */
    private static void send2Task(boolean isGlobal,Activity currentActivity, String id, Object object, Intent intent,Serializable model) {
        if (currentActivity != null) {
            if (object instanceof Drama) {// 剧目
                Drama dra = (Drama) object;

                intent.putExtra(WalaSendBaseActivityV3.RELATED_TAG, "drama");
                if (StringUtil.isNotBlank(id)) {
                    intent.putExtra(WalaSendBaseActivityV3.RELATED_ID, id);
                } else {
                    intent.putExtra(WalaSendBaseActivityV3.RELATED_ID, dra.dramaid);
                }
                intent.putExtra(WalaSendBaseActivityV3.DRAMA_MODEL, dra);

            }  else {
                if (StringUtil.isNotBlank(id)) {
                    intent.putExtra(WalaSendBaseActivityV3.RELATED_ID, id);
                }
            }
            if(isGlobal){
                intent.putExtra(WalaSendBaseActivityV3.INTENT_GLOBAL, isGlobal);

            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (model != null) {
                intent.putExtra(WalaSendBaseActivityV3.SER_MODEL, model);
            }


            currentActivity.startActivity(intent);
            currentActivity.overridePendingTransition(R.anim.bk_fade_in, 0);
        }
    }

    public static void send2WalaPollTask(boolean isGlobal,Activity currentActivity, String id, Object object,Serializable model) {
    }

    /**
     * Ticks once a second on a CallbackHandler. With time 2, start gives update(2) at once, update(1)
     * after one second and end() after two.
     */
    class CountdownTimer {

        private int time = 0;
        private TimerCallback timerTaskCallback;
        CallbackHandler handler = new CallbackHandler();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // The next tick is scheduled before update runs, so a callback exception,
                    // which is swallowed, does not stop the countdown.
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

        public CountdownTimer(int time, TimerCallback timerTaskCallback) {
            this.time = time;
            this.timerTaskCallback = timerTaskCallback;
        }

        /**
         * Cancels any pending tick; start must be called again to resume.
         */
        public void setTime(int time) {
            this.time = time;
            handler.removeCallbacks(runnable);
        }

        public void setTimerTaskCallback(TimerCallback timerTaskCallback) {
            this.timerTaskCallback = timerTaskCallback;
        }

        /**
         * stop runs end() right away and then cancels the pending tick; removeCallback cancels
         * without end(), which is what hideWaittingDialog relies on.
         */
        public void stop() {
            if (timerTaskCallback != null)
                timerTaskCallback.end();
            handler.removeCallbacks(runnable);
        }

        public void removeCallback() {
            handler.removeCallbacks(runnable);
        }

        public void start() {
            handler.post(runnable);
        }

    }

    /**
     * update gets the remaining count before it is lowered; end runs once the count reaches zero
     * or when stop is called.
     */
    interface TimerCallback {
        public void update(int time);

        public void end();
    }
}
