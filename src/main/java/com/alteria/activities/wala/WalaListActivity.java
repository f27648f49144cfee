/*
 * Shows a paged list of "hot" comments for the item named by the intent's tag and relatedid,
 * requesting five at a time through WalaListApi and taking results back through the
 * CommentListCallback methods. The isRefresh flag is set before each request and read when the
 * request starts and succeeds, so it decides whether the full-screen loader appears and whether
 * the current list is replaced or extended. Adding a comment needs a login: a successful login
 * result opens the compose screen, and a successful compose result reloads the first page.
 * EventBus events update like state, reply lists and newly published comments in place, between
 * the register in onCreate and the unregister in onDestroy.
 */
package com.alteria.activities.wala;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.ui.view.loading.CommonLoadView;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Comment;
import com.alteria.model.News;
import com.alteria.model.Picture;
import com.alteria.statsasync.model.EventDeliverModel;
import com.alteria.views.BigImagViewPreview;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.CommentLikeState;
import unnamed.CommentRecord;
import de.greenrobot.event.EventBus;
import unnamed.ReplyRecord;
import com.android.volley.VolleyError;
import unnamed.ResponseCallbacks;
import unnamed.StringUtil;
import unnamed.DisplayUtil;
import unnamed.UserSession;
import unnamed.WalaCommentAdapter;
import unnamed.WalaListApi;

/**
 * app评论
 *
 */

public class WalaListActivity extends SlidingClosableActivity implements WalaCommentAdapter.WalaDetailListener, WalaListApi.CommentListCallback{

    /**
     * Changed in place and followed by notifyDataSetChanged each time; its size is also the offset
     * sent for the next pull-up page.
     */
    private List<Comment> comments = new ArrayList<Comment>(); // 数据源
    private WalaCommentAdapter mAdapter;

    /**
     * Request codes built from 1025: WALA_DETAIL is 1027, WALA_FLOWER 1028 and WALA_ADD 1029, so
     * none clash with ADD_WALA.
     */
    public static final int ADD_WALA = 1025;
    public static final int WALA_DETAIL = ADD_WALA + 2;
    public static final int WALA_FLOWER = ADD_WALA + 3;
    public static final int WALA_ADD = ADD_WALA + 4;

    private String tag;
    private String relatedid;

    private PullToRefreshListView mListView;

    private CommonLoadView mLoadView;

    private ImageView mIvNoData;

    private PinkActionBar mActionBar;

    private BigImagViewPreview mBigImg;

    private View mViewRoot;

    /**
     * True for loader-retry and pull gestures, false for the first load and for reloads after a
     * child screen returns; when false, onGetWalaListStart shows the loader and
     * onGetWalaListSuccess replaces the list.
     */
    private boolean isRefresh = false;

    private News mNews;

    @Override
    protected int getContentView() {
        return R.layout.activity_wala;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    /**
     * 界面初始化
     */
    private void initView() {
        hideActionBar();

        // These three extras feed every list request and the compose screen; none are checked for
        // null here.
        tag = getIntent().getStringExtra("tag");
        relatedid = getIntent().getStringExtra("relatedid");
        mNews = (News) getIntent().getSerializableExtra("news");
        mActionBar = (PinkActionBar) findViewById(R.id.wala_pink_actionbar);
        mActionBar.setTitle("哇啦");
        mActionBar.setLeftKey(R.drawable.icon_cancel, new PinkActionBar.IActionBarClickListener() {

            @Override public void onActionBarClicked() {
                WalaListActivity.this.finish();
            }
        });
        mActionBar.setLeftKeyMargin(DisplayUtil.dipToPx(this, 18.0F), 0, 0, 0);


        // 设置action按钮
        mActionBar.setRightKey(PinkActionBar.RightKeyType.TEXT, R.string.add_wala,
            new PinkActionBar.IActionBarClickListener() {
                @Override
                public void onActionBarClicked() {
                    if (UserSession.getInstance().isLoggedIn()) {
                        Intent iWalaAdd = new Intent(WalaListActivity.this,WalaSend2Activity.class);
                        iWalaAdd.putExtra("related_id",relatedid);
                        iWalaAdd.putExtra("related_tag",tag);
                        iWalaAdd.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivityForResult(iWalaAdd, ADD_WALA);
                        overridePendingTransition(R.anim.bk_fade_in, 0);
                    } else {
                        Intent iLogin = new Intent(WalaListActivity.this,UserLoginActivity.class);
                        startActivityForResult(iLogin, WALA_ADD);
                        overridePendingTransition(R.anim.push_top_in,0);
                    }
                }
            });
        mActionBar.setRightKeyMargin(0, 0, DisplayUtil.dipToPx(this, 15.0F), 0);

        mListView = (PullToRefreshListView) findViewById(R.id.lv_wala);
        mListView.getRefreshableView().setDividerHeight(2);
        // Passing this as the listener lets the adapter call switchToWalaDetail for taps inside a
        // row.
        mAdapter = new WalaCommentAdapter(WalaListActivity.this, comments, this);
        mAdapter.setNews(mNews);
        mListView.setAdapter(mAdapter);

        mLoadView = (CommonLoadView) findViewById(R.id.common_loading);

        mIvNoData = (ImageView) findViewById(R.id.iv_wala_nodata);

        mBigImg = (BigImagViewPreview) findViewById(R.id.wala_list_bigimg);
        mViewRoot = findViewById(R.id.wala_list_root);
        mBigImg.init(mViewRoot);

        mLoadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                // Retry after a failed load: the loader is not restarted because isRefresh is
                // true, and the final true resets the list to the first page (offset "0", five
                // items).
                isRefresh = true;
                //初始加载第一页评论数据
                WalaListApi.getWalaList(relatedid, tag, "hot", "0", "5", WalaListActivity.this, true);
            }
        });

        // 设置刷新与加载动作
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down fetches page one again; the final true makes onGetWalaListSuccess
                // clear the old rows before adding the new ones.
                isRefresh = true;
                //下拉获取第一页评论数据
                WalaListApi.getWalaList(relatedid, tag, "hot", "0", "5", WalaListActivity.this,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up uses the current count as offset, e.g. 10 rows loaded sends offset "10"
                // and count "5"; with isRefresh true and the final false, the result is appended
                // instead of replacing the list.
                isRefresh = true;
                //上拉获取热门列表评论，每次获取5条
                WalaListApi.getWalaList(relatedid, tag, "hot", (comments.size()) + "", "5",WalaListActivity.this,false);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
                Intent iDetail = new Intent(WalaListActivity.this,WalaDetailActivity.class);
                // List positions are one higher than indexes into comments, hence position - 1.
                iDetail.putExtra("commentid",comments.get(position - 1).commentid);
                iDetail.putExtra("comment", (Serializable)comments.get(position-1));
                startActivityForResult(iDetail, WALA_DETAIL);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a comment is published or the detail screen returns OK, page one is reloaded with
        // isRefresh false, so the loader shows and the list is replaced.
        if(requestCode == ADD_WALA && resultCode == RESULT_OK){
            isRefresh = false;
            WalaListApi.getWalaList(relatedid, tag, "hot", "0", "5", WalaListActivity.this, false);
        }else if(requestCode == WALA_DETAIL && resultCode == RESULT_OK){
            isRefresh = false;
            WalaListApi.getWalaList(relatedid, tag, "hot", "0", "5", WalaListActivity.this, false);
        }else if(requestCode == WALA_ADD && resultCode == RESULT_OK){
            Intent iWalaAdd = new Intent(WalaListActivity.this,WalaSend2Activity.class);
            iWalaAdd.putExtra("related_id",relatedid);
            iWalaAdd.putExtra("related_tag", tag);
            iWalaAdd.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(iWalaAdd, ADD_WALA);
            overridePendingTransition(R.anim.bk_fade_in, 0);
        }
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // isRefresh is still false here, so the loader is shown and the result replaces the
        // (empty) list.
        WalaListApi.getWalaList(relatedid, tag, "hot", "0","5",this,false);
    }

    public void switchToUserCenter() {
    }

    public void switchToPicture(String pic, View view) {
    }

    @Override
    public void switchToWalaDetail(int position) {

        // Here position indexes comments directly, unlike the list click handler; startActivity is
        // used, so returning from this detail screen does not reload the list.
        Intent iDetail = new Intent(WalaListActivity.this, WalaDetailActivity.class);
        iDetail.putExtra("commentid", comments.get(position).commentid);
        iDetail.putExtra("comment", (Serializable) comments.get(position));
        iDetail.putExtra("wala_list_position", position);
        startActivity(iDetail);

    }

    @Override
    public void onGetWalaListSuccess(List<Comment> list, boolean isResetAdapter) {
        // The list is cleared when isResetAdapter is true or isRefresh is false, so rows are
        // appended only for a pull-up. Example: 5 rows shown, pull-up returns 3, giving 8 rows and
        // disabling pull-up because 3 is under the page size.
        mLoadView.loadSuccess();
        mListView.onRefreshComplete();
        if(isResetAdapter){
            comments.clear();
        }
        if (!isRefresh) { // 非刷新加载时重置数据
            comments.clear();
        }
        comments.addAll(list);
        mAdapter.notifyDataSetChanged();

        // With no rows at all the empty-state image shows and both pull directions are turned off.
        if(comments.size() == 0){
            mIvNoData.setVisibility(View.VISIBLE);
            mListView.disablePullLoad();
        }else{
            mIvNoData.setVisibility(View.GONE);
            // 5 matches the page size used in every request; a short page means no more data.
            if(list.size() < 5){
                mListView.disablePullUp();
            }else{
                mListView.enablePullLoad();
            }
        }
    }

    @Override
    public void onGetWalaListFail(String message) {
        // Existing rows stay as they are; the loader's retry listener can resend page one.
        mLoadView.loadFail();
        mListView.onRefreshComplete();
    }

    @Override
    public void onGetWalaListStart() {
        // Pull and retry requests rely on the list's own indicator instead of the full-screen
        // loader.
        if(!isRefresh){
            mLoadView.startLoad();
        }
    }

    /**
     * 大图预览
     * @param url 图片URL
     * @param view 图片显示的view
     */
    public void showBigImg(final String url, final View view){
        // Nothing happens for an empty url or a failed image request. On success the bitmap,
        // fetched with 240 by 320 passed as its size, becomes a one-picture list shown from index
        // 0 in the preview.
        if(StringUtil.isNotEmpty(url)){
            HttpService.VOLLEY.startImageRequest(url, 240, 320, new ResponseCallbacks.ResponseListener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    List<Picture> pictures = new ArrayList<Picture>();
                    Picture picture = new Picture();
                    picture.pictureUrl = url;
                    picture.picw = response.getWidth();
                    picture.pich = response.getHeight();
                    pictures.add(picture);
                    mBigImg.bigImgIn(view, response, pictures, 0);
                    mBigImg.setOutListener(new BigImagViewPreview.OnPrepareOut() {

                        @Override
                        public void onUpdateMainView() {
                        }

                        @Override
                        public BigImagViewPreview.AnimToViewRect onPrepareSmallView(int index) {

                            // Read when the preview closes, so the rectangle is the tapped view's
                            // current window position, the target of the closing animation.
                            int[] loc = {0, 0};
                            view.getLocationInWindow(loc);
                            BigImagViewPreview.AnimToViewRect rect = new BigImagViewPreview.AnimToViewRect();
                            rect.x = loc[0];
                            rect.y = loc[1];
                            rect.width = view.getWidth();
                            rect.height = view.getHeight();
                            return rect;
                        }

                        @Override
                        public void onEndOut() {
                        }
                    });
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the preview is open, Back closes it and the event is consumed; otherwise normal
        // handling applies.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN &&
                mBigImg != null && mBigImg.isShowBigImg()){
            mBigImg.bigImgOut();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 事件消息处理方法
     *
     * @param event
     *            事件消息内容
     */
    public void onEventMainThread(EventDeliverModel event) {
        Object data = event.data;

        // Each handled type casts data to a fixed class, so a poster must send the matching model
        // or the cast throws.
        switch (event.type) { // 根据状态改变执行不同的事件处理方法
            case 6://修改某条评论的点赞状态
                CommentLikeState cl = (CommentLikeState) data;
                onWala(cl);
                break;
            case 8://评论回复
                ReplyRecord record = (ReplyRecord) data;
                onComment(record);
                break;
            case 11:// 编辑评论（发布）状态
                editCommentState((CommentRecord) data);
                break;
            default:
                break;
        }

    }

    /**
     * 修改某条评论的点赞状态
     * @param commentLikeState 点赞状态的Model
     */
    public void onWala(CommentLikeState commentLikeState) {
        // Only redraws the rows; the passed like state is not read here.
        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 评论成功后更新listview的信息
     *
     * @param rc 回复记录
     */
    public void onComment(ReplyRecord rc) {
        // Runs only when rc is present and its position lies inside the adapter's range.
        if (mAdapter != null && rc != null && mAdapter.getCount() > rc.position
                    && rc.position >= 0 && mAdapter != null && rc != null
                && mAdapter.getCount() > rc.position && rc.position >= 0) {

            Comment comment = mAdapter.getComment(rc.position);

            // The comment at that position must still have the id carried in rc.text, so a shifted
            // list does not get another comment's reply; rc.text must be non-null.
            if (comment != null && rc.text.equals(comment.commentid)) {
                if (comment.reCommentList == null) {
                    comment.reCommentList = new ArrayList<>();
                }
                if (rc.reComment != null) {
                    // The new reply goes to the front, and replycount is replaced with rc.count
                    // rather than incremented.
                    comment.reCommentList.add(0, rc.reComment);
                }
                comment.replycount = String.valueOf(rc.count);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 发布评论
     * @param receiver 编辑状态的model(含评论数据与状态数据)
     */
    private void editCommentState(final CommentRecord receiver) {

        // Only comments whose relateid equals the intent's news id are used, and nothing happens
        // when no news was passed.
        Comment data = receiver.comment;

        if (data != null && mNews != null&&data.relateid.equals(mNews.newsId)) { // 评论属于当前资讯
            // 如果评论成功并且加入数据
            if(!data.isGlobal && receiver.count==1){

                if(comments == null||comments.size() == 0)
                    mIvNoData.setVisibility(View.GONE);
                comments.add(0, data);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

}
