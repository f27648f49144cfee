/*
 * Base RecyclerView holder that keeps the item's root view, offers a typed view lookup on it, and
 * leaves data binding to subclasses through resetView. It also carries the shared view-type
 * numbers and bit masks used by the app's list adapters.
 */
package com.alteria.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    /**
     * The four masks are single bits, so they can be combined with "|", e.g. HEAD_MASK | TEXT_MASK
     * is 9, and tested with "&".
     */
    public static final int HEAD_MASK = 1 << 0; //电影头部
    public static final int MOVIE_MASK = 1 << 1;//是否是电影头部
    public static final int ADDTIME_MASK = 1 << 2;//时间是否为发布时间
    public static final int TEXT_MASK = 1 << 3;//wala内容


    /**
     * View-type numbers returned by adapters; several constants below reuse these values, so only
     * types with different numbers can be mixed in one adapter.
     */
    public static final int TYPE_DRAFT = 0;             //草稿箱
    public static final int TYPE_WALA = 1;              //wala item
    public static final int TYPE_AD = 2;                //ad item
    public static final int TYPE_LOADING = 3;           //正在加载的item
    public static final int TYPE_SHOWHOT = 4;           //热点
    public static final int TYPE_VOTE = 5;              //二维码
    public static final int TYPE_TOPMARGIN = 6;         //首页二维码和Wala中间的间隙
    public static final int TYPE_HOME_HEADER = 7;       //滚动图
    public static final int TYPE_HOME_DATE_DIVIDER = 8; //日期divider
    public static final int TYPE_MOVIE_WALA = 9;        //电影Wala
    public static final int TYPE_WRITE_WALA = 10;       //发电影wala
    public static final int TYPE_HOME_HEADER_MOVIE = 11;//电影tab上的电影标题
    public static final int TYPE_HOME_HEADER_AD = 12;   //滚动图entitys.size() == 0
    public static final int TYPE_HOME_HEADER_BLANK = 13;//空白item

    /**
     * Same value as TYPE_LOADING.
     */
    public static final int TYPE_CIRCLE_ATTENTION_VOTE = 3;//关注二维码
    public static final int TYPE_CIRCLE_ATTENTION_HEAD = 17;//关注头像
    /**
     * Same value as TYPE_HOME_HEADER_MOVIE.
     */
    public static final int TYPE_CIRCLE_ATTENTION_WALA = 11;//关注wala

    public static final int TYPE_WALA_FOOTMARGIN = 15;// 自定义view wala列表footview

    public static final int TYPE_LABEL_HEAD = 26;// 标签头部
    public static final int TYPE_LABEL_RELATED_MOVIE = 28;// 标签相关电影
    public static final int TYPE_LABEL_RELATED_CINEMA = 29;// 标签相关影院
    public static final int TYPE_LABEL_RELATED_ACTOR = 30;// 标签相关明星
    public static final int TYPE_LABEL_RELATED_ACTIVITY = 31;// 标签相关活动
    public static final int TYPE_LABEL_RELATED_MORE = 27;// 标签相关更多
    public static final int TYPE_CINEMADETAIL_HEAD = 32;//影院详情头部
    public static final int TYPE_CIRCLE_COLLECTLABEL = 33;//喜好标签
    public static final int TYPE_CIRCLE_CHOOSELIKE = 34;//喜好内容
    public static final int TYPE_CIRCLE_SQUARE_HEAD = 18;//喜好内容
    public static final int TYPE_ACTIVITY = 35;//活动列表
    public static final int TYPE_USERCENTER_WALA = 14;//电影的wala
    /**
     * Same value as TYPE_TOPMARGIN.
     */
    public static final int TYPE_USERCENTER_VOTE = 6;//电影的vote
    /**
     * Same value as TYPE_MOVIE_WALA.
     */
    public static final int TYPE_USER_CENTER_HEAD = 9;//影片头部
    /**
     * Same value as TYPE_USERCENTER_WALA.
     */
    public static final int TYPE_WALA_FILTER = 14;//只看影评
    public static final int TYPE_WALA_STATISTICS = 36;//wala心的统计

    public static final int TYPE_FULL_LOADING = 16; // 用于全屏显示加载状态
    public static final int TYPE_VIDEO_CC = 40; // 俱乐部视频
    public static final int TYPE_VIDEO_H5 = 41; // 增加支持h5视频的加载

    public static final int TYPE_SHOW_MOREFRIEND_WALA = 23;//更多看过的老哥
    public static final int TYPE_WALA_SEND_SUCCESS = 25;//发布wala成功气泡
    public static final int TYPE_WALA_END = 24;//长评
    public static final int TYPE_WALA_FRIENDCOUNT = 19;//对电影**和***有情 这个头部
    public static final int TYPE_WALA_FRIENDLIKE = 20;//对电影**和***有情 列表
    public static final int TYPE_WALA_FRIEND_SCORE = 21;//好友带着评分的行业
    public static final int TYPE_WALA_NODATA = 22;

    /**
     * These start at 0xff01 (65281), far above the small numbers above, so they never collide with
     * them.
     */
    public static final int SHOW_DETAIL_TOP = 0xff01; //演出详情日期场次
    public static final int SHOW_DETAIL_MIDDLE = 0xff02; //已经评论轮播图
    public static final int SHOW_DETAIL_CONTENT = 0xff03;//已经评论或者没有评论显示
    public static final int SHOW_DETAIL_STRATEGY = 0xff04;//观演提示
    public static final int SHOW_DETAIL_WALA_COUNT = 0xff05;//wala的数量

    public static final int VIEW_TYPE_HEADER = 37;//没有更多界面
    public static final int VIEW_TYPE_WEB_DETAIL = 38;//web内容展示
    public static final int VIEW_TYPE_WALA_HEADER = 39;//wala投稿的评论尾部

    public static final String WALA_LIST_FROM_USERCENTER = "usercenter";

    /**
     * Root view given at construction, searched by findViewById.
     */
    private View mRootView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mRootView = itemView;
    }

    /**
     * The result is cast to whatever type the caller assigns it to; a wrong type fails with
     * ClassCastException at that assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int layoutId) {
        return (V) mRootView.findViewById(layoutId);
    }

    /**
     * Subclasses bind data to their views here; holders are reused, so every view the data affects
     * must be set, not only changed ones.
     */
    public abstract void resetView(T data);
}
