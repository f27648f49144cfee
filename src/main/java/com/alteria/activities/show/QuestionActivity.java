/*
 * Shows a drama's question list above an input bar for posting new questions. CommentApi loads
 * questions ten at a time, and its callbacks append them to the comments list that the adapter
 * also draws. Scrolling to the end and stopping asks for the next page, starting at the current
 * list size. Posting goes through the bound SendQuestionService, and EventBus events on the main
 * thread report its progress: they enable or disable the send button and put the sent question at
 * the top. The loading and noMoreComments flags stop scroll paging while a request is pending or
 * after a short page.
 */
package com.alteria.activities.show;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.android.core.util.SoftInputUtil;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.activities.wala.WalaDetailActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Comment;
import com.alteria.model.Drama;
import com.alteria.model.Strategy;
import com.alteria.service.SendQuestionService;
import com.alteria.statsasync.model.EventDeliverModel;
import com.alteria.views.ChatEmoticonsUtils;
import com.alteria.views.ImageWithTextView;
import com.alteria.views.emoticon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommentApi;
import unnamed.CommentLikeCache;
import unnamed.CommentLikeState;
import unnamed.CommentRecord;
import unnamed.CommentViewHolder;
import unnamed.DisplayUtil;
import de.greenrobot.event.EventBus;
import unnamed.QuestionListAdapter;
import unnamed.ReplyRecord;
import unnamed.StringUtil;
import unnamed.UserSession;

/**
 * The activity is its own list callback and click listener, so loadComments passes this, and both
 * buttons share onClick, which branches on the view id.
 */
public class QuestionActivity extends SlidingClosableActivity
        implements CommentApi.CommentListCallback, View.OnClickListener {

    private View bottomView;

    private ImageView faceButton;

    private Button sendButton;

    /**
     * Copied from drama in onCreate; it is the key for every page request and the relateid of each
     * built question.
     */
    private String dramaId;

    private SendQuestionService sendService;

    /**
     * The adapter is given this same list reference, so every change here is followed by
     * notifyDataSetChanged. Its size is also the paging offset.
     */
    private List<Comment> comments = new ArrayList<>();

    private RecyclerView recyclerView;

    private QuestionListAdapter adapter;

    private PinkActionBar actionBar;
    private CommonLoadView loadView;
    private EmojiconEditText editText;
    private View expressionLayout;
    private View inputLayout;
    private boolean firstLoad = true;

    /**
     * Once a page comes back shorter than ten, this stays true and scroll paging stops.
     */
    private boolean noMoreComments = false;
    /**
     * Set when a request starts and cleared in onSuccess or onFailed; the scroll listener will not
     * start a page while it is true.
     */
    private boolean loading = false;

    private LinearLayout noQuestionLayout;

    private ChatEmoticonsUtils emoticonsUtils;

    private Drama drama;

    /**
     * The intent extra replaces this default list and may make it null. noQuestionLayout is
     * toggled only when strategies is null.
     */
    private List<Strategy> strategies = new ArrayList<Strategy>();

    private boolean showKeyboardOnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "drama" extra is required, because its dramaid is read on the next line.
        drama = (Drama) getIntent().getSerializableExtra("drama");
        dramaId = drama.dramaid;
        strategies = (ArrayList<Strategy>) getIntent().getSerializableExtra("strategy");

        showKeyboardOnStart = getIntent().getBooleanExtra("show_keyboard", false);

        // Unregistered in onDestroy; events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
        initViews();

        Intent intent = new Intent(this, SendQuestionService.class);
        // sendService stays null until onServiceConnected runs, and sendComment calls it directly,
        // so sending depends on the binding having completed.
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                sendService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is cast to the service's LocalBinder, which only works when the
                // service runs in this process.
                sendService = ((SendQuestionService.LocalBinder) service).getService();
                String memberId = UserSession.getInstance().getMemberId();
                if (sendService != null && !TextUtils.isEmpty(memberId)
                        && StringUtil.isNotEmpty(dramaId)) {
                }
            }
        };
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }

    /**
     * The payload in data is cast to the class that matches the type, so each type must carry that
     * class.
     */
    public void onEventMainThread(EventDeliverModel eventDeliverModel) {
        Object object = eventDeliverModel.data;
        switch (eventDeliverModel.type) {
            // like state changed
            case 6:
                onRefreshEvent((CommentLikeState) object);
                break;
            // reply sent
            case 8:
                onCommentReplyEvent((ReplyRecord) object);
                break;
            // question sending progress
            case 11:
                onCommentStateEvent((CommentRecord) object);
                break;
            default:
                break;
        }
    }


    private void onCommentReplyEvent(ReplyRecord replyRecord) {
        // The event is ignored unless position is a valid index; for example, position 3 with two
        // loaded comments returns here.
        if (adapter == null || replyRecord == null
                || comments.size() <= replyRecord.position || replyRecord.position < 0) {
            return;
        }

        Comment comment = comments.get(replyRecord.position);


        // The reply is applied only if the record's text equals the comment id at that position. A
        // stale position, such as one left after a question was inserted at index 0, is therefore
        // skipped.
        if (comment != null && replyRecord.text.equals(comment.commentid)) {

            if (comment.reCommentList == null) {
                comment.reCommentList = new ArrayList<>();
            }
            if (replyRecord.reComment != null) {
                // The newest reply goes first. replycount takes the record's count rather than
                // being incremented.
                comment.reCommentList.add(0, replyRecord.reComment);
            }
            comment.replycount = replyRecord.count + "";
            adapter.notifyDataSetChanged();
        }

    }
    //拿UI线程的looper创建一个handler(默认)
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // For what 1027, it opens the emoticon panel and moves the face button to its
                // keyboard icon and "key" tag, which onClick reads.
                case 1027:
                    expressionLayout.setVisibility(View.VISIBLE);

                    faceButton.setImageResource(R.drawable.wala_add_keyboard_selector);
                    faceButton.setTag("key");
                    break;

                default:
                    break;
            }

        }
    };

    private ServiceConnection serviceConnection;

    /**
     * The record's contents are not read; any non-null like event redraws the whole list.
     */
    private void onRefreshEvent(CommentLikeState record) {
        if (adapter == null || record == null) {
            return;
        }

        adapter.notifyDataSetChanged();
    }

    private void onCommentStateEvent(CommentRecord record) {
        Comment comment = record.comment;
        // Only questions whose relateid matches this drama's id are handled; events for other
        // dramas are dropped.
        if (comment == null || drama == null || !comment.relateid.equals(drama.dramaid)) {
            return;
        }

        int count = record.count;
        // 65281: sent, 65280: sending started, 65282: sending failed
        if (count == 65281) {

            // Hides the empty view under the same condition that onSuccess uses to show it.
            if (comments.size() == 0 && strategies == null) {
                noQuestionLayout.setVisibility(View.GONE);
            }

            // Inserting at index 0 shifts every existing position by one.
            comments.add(0, comment);
            adapter.notifyDataSetChanged();
            sendButton.setEnabled(true);
        } else if (65280 == count) {
            sendButton.setEnabled(false);
            // Sending has started: the input is cleared, and the button stays disabled until a
            // sent or failed event arrives.
            editText.setText("");
        } else if (65282 == count) {
            sendButton.setEnabled(true);
        }
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_drama_detail_question;
    }

    private void initViews() {
        hideActionBar();
        actionBar = (PinkActionBar) findViewById(R.id.pink_action_bar);

        noQuestionLayout = (LinearLayout) findViewById(R.id.no_question);

        bottomView = findViewById(R.id.question_bottom);

        editText = (EmojiconEditText) findViewById(R.id.question_comment_detail_edit);
        faceButton = (ImageView) findViewById(R.id.question_comment_detail_face);
        sendButton = (Button) findViewById(R.id.question_comment_detail_sendwala);

        inputLayout = findViewById(R.id.wala_detail_rl_input);
        expressionLayout = findViewById(R.id.wala_detail_rl_expression);

        loadView = (CommonLoadView) findViewById(R.id.question_loading);

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        loadView.setVisibility(View.GONE);
        // Retry after a failure restarts from offset 0 with a page size of 10.
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {


            @Override
            public void commonLoad() {
                loadComments(dramaId, "0", "10");
                loading = true;
            }

        });
        actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {

            @Override
            public void onActionBarClicked() {
                hideKeyboardAndEmoticons();
                finish();
            }
        });
        actionBar.setLeftKeyMargin(DisplayUtil.dip2px(this, 18.0F), 0, 0, 0);
        actionBar.setTitle("问题");
        actionBar.setRightKeyVisible(View.GONE);


        recyclerView = (RecyclerView) findViewById(R.id.question);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is handed the same comments and strategies references, so changes to those
        // lists show up after a notify.
        adapter = new QuestionListAdapter(this, 1, strategies, comments, drama != null ? drama.dramaname : "");

        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new QuestionListAdapter.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Adapter positions index comments directly, so anything outside that range is
                // ignored.
                if (position < 0 || position >= comments.size()) {
                    return;
                }
                Comment comment = comments.get(position);
                Intent intent = new Intent(QuestionActivity.this,
                        WalaDetailActivity.class);
                intent.putExtra("commentid", comment.commentid);
                intent.putExtra("comment", comment);
                intent.putExtra("wala_list_position", position);
                // Records a custom event keyed by "commentid,title" through the inherited helper
                // before opening the detail screen.
                doUmengCustomEvent(comment.commentid + "," + comment.title, comment.attentionMsg);
                hideKeyboardAndEmoticons();
                startActivity(intent);
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean atBottom;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                LinearLayoutManager layoutManager = (LinearLayoutManager) QuestionActivity.this.recyclerView.getLayoutManager();
                int lastPosition = layoutManager.findLastVisibleItemPosition();

                // Recomputed on every scroll step. It is true only while scrolling down with the
                // last item visible; for example, 25 items, last visible position 24 and dy 8 give
                // true, and any upward step clears it.
                atBottom = dy > 0 && lastPosition == layoutManager.getItemCount() - 1;

                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging waits for the scroll to settle. The offset is the number of comments
                // already held, for example 20 after two full pages.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && atBottom && !noMoreComments && !loading) {
                    loading = true;
                    if (comments != null) {
                        loadComments(dramaId, comments.size() + "", "10");
                    }
                }

                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) recyclerView
                .getLayoutParams();
        getResources().getDimensionPixelSize(R.dimen.actionbar_height);
        recyclerView.setLayoutParams(contentLayoutParams);


        RelativeLayout.LayoutParams actionbarLayoutParams = (RelativeLayout.LayoutParams) actionBar
                .getLayoutParams();


        emoticonsUtils = new ChatEmoticonsUtils();
        emoticonsUtils.init(this, findViewById(R.id.question_view), recyclerView, editText, findViewById(R.id.quetion_reply_blank));
        // Keeps faceButton's icon and tag matched to the emoticon panel: "key" while it shows and
        // "face" after it closes.
        emoticonsUtils.setOnEmoticonsStateListener(new ChatEmoticonsUtils.OnEmoticonsStateListener() {

            @Override
            public void onShowing() {
                faceButton.setImageResource(R.drawable.icon_keyboard_wala);
                faceButton.setTag("key");
            }

            @Override
            public void onDismiss() {
                faceButton.setImageResource(R.drawable.icon_smile_wala);
                faceButton.setTag("face");

            }
        });

        ViewTreeObserver viewTreeObserver = bottomView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so it runs once.
                bottomView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        adapter.setItemListener(new CommentViewHolder.OnLikeClickListener() {
            @Override
            public void onLikeClick(ImageWithTextView imgText, Comment comment) {
                //判断用户是否登录，若登录，点赞，否则，登录。

                if (UserSession.getInstance().isLogin()) {
                    // Only logged-in users update the like; anyone else is sent to the login
                    // screen.
                    updateLikeView(imgText, comment);
                } else {
                    Intent intent = new Intent(AlteRiaApp.getAppContext(), UserLoginActivity.class);
                    startActivity(intent);
                }
            }

            // 点赞view更新
            private void updateLikeView(ImageWithTextView actionLikeWithTextView,
                                        Comment comment) {
                // The comment is always marked favored in the shared cache, then the count and
                // icon are read back from that cache rather than from the comment.
                CommentLikeCache cache = CommentLikeCache.getInstance(QuestionActivity.this);
                cache.setCommentFavored(comment, true);

                actionLikeWithTextView.setTextWithInt(cache.getFlowerCount(comment));
                actionLikeWithTextView.setImgResource(cache.isCommentFavored(comment) ? R.drawable.wala_like
                        : R.drawable.wala_dislike);
            }
        });

        faceButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // Initial page at offset 0. The flag is set after the call, so it is also true when
        // dramaId is empty and nothing was requested.
        loadComments(dramaId, "0", "10");
        loading = true;

        if (showKeyboardOnStart) {
            // Posts to a new main-thread handler with a 500 ms delay, after the views above are
            // set up.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emoticonsUtils.showKeyboard();
                }
            }, 500);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the emoticon panel if hideEmoticonsView reports that it was
            // showing; the default back handling runs only otherwise.
            if (emoticonsUtils != null && emoticonsUtils.hideEmoticonsView()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * from and count are passed through as the offset and page size strings. With an empty dramaId
     * nothing is requested and no callback follows.
     */
    private void loadComments(String dramaId, String from, String count) {
        if (StringUtil.isNotEmpty(dramaId)) {
            CommentApi.getQaCommentList(this, dramaId, from, count, this);
        }
    }

    @Override
    public void onLoadStart() {
    }

    //加载评论
    @Override
    public void onSuccess(List<Comment> data) {
        loading = false;
        loadView.setVisibility(View.GONE);

        if (firstLoad) {
            firstLoad = false;
        }

        // A page shorter than ten, or an empty or null page, marks the end. For example, 7 items
        // are appended, then noMoreComments is set and the adapter is told loading is finished.
        if (data != null && data.size() > 0) {
            comments.addAll(data);

            if (data.size() < 10) {
                noMoreComments = true;
                adapter.setLoadFinished(true);
            }
        } else {
            noMoreComments = true;
            adapter.setLoadFinished(true);
        }
        adapter.notifyDataSetChanged();

        // The empty view appears only when no questions loaded and no strategies list was
        // supplied.
        if (comments.size() == 0 && strategies == null) {
            noQuestionLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onFailed(String message) {
        AppToast.ShowToast(message);
        loading = false;
        // The retry view is shown only when nothing has loaded yet; later page failures only show
        // a toast. loading is cleared, so the next scroll to the bottom tries again.
        if (comments.size() == 0) {
            loadView.loadFail();
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Resets the face button to its "face" state first, then closes whichever of the keyboard or
     * emoticon panel is open. If neither is open, only the icon changes.
     */
    private void hideKeyboardAndEmoticons() {
        faceButton.setImageResource(R.drawable.icon_smile_wala);
        faceButton.setTag("face");
        if (emoticonsUtils != null) {
            if (emoticonsUtils.isKeyBoardshowing())
                SoftInputUtil.hideShow(editText);
            else if (emoticonsUtils.isEmoticonsShowing())
                emoticonsUtils.hideEmoticonsView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.question_comment_detail_sendwala:
                String text = editText.getEditableText().toString();
                // Empty text is rejected before the login check, so logged-out users only see the
                // toast.
                if (StringUtil.isEmpty(text)) {
                    AppToast.ShowToast("信息不能为空");
                    return;
                }

                hideKeyboardAndEmoticons();
                if (UserSession.getInstance().isLogin()) {
                    sendComment(text);
                } else {
                    startActivity(new Intent(AlteRiaApp.getAppContext(), UserLoginActivity.class));
                }
                break;
            case R.id.question_comment_detail_face:
                // Any other tag, or none, does nothing.
                String tag = (String) v.getTag();
                if ("face".equals(tag)) {
                    emoticonsUtils.showEmoticonsView();
                } else if ("key".equals(tag)) {
                    emoticonsUtils.showKeyboard();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the outgoing question from the session user. commentid is not set here, and addtime
     * is in epoch milliseconds.
     */
    private Comment buildComment(String text) {
        Comment comment = new Comment();
        comment.relateid = dramaId;
        comment.body = text;
        comment.addtime = System.currentTimeMillis();
        comment.replycount = "0";

        comment.headpic = UserSession.getInstance().getHeadPic();
        comment.nickname = UserSession.getInstance().getNickname();
        comment.memberid = UserSession.getInstance().getMemberId();
        return comment;
    }

    private void sendComment(String content) {
        if (!StringUtil.isEmpty(dramaId)) {
            Comment comment = buildComment(content);
            // Progress of this send comes back as the type 11 events that onCommentStateEvent
            // handles.
            sendService.publishComment(comment);
        }
    }
}
