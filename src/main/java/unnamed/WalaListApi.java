/*
 * Requests comment lists, a single comment's detail and screening information. Each goes through a
 * FeedRequest2 whose numeric type selects how the response is parsed. Each method builds a
 * parameter map ending with a "method" entry naming the remote operation and registers a listener
 * that forwards start, error and parsed-feed events to the caller's callback. It then starts the
 * request through HttpService.VOLLEY. The list and screening requests judge success by the feed's
 * success() flag, while the detail request checks the feed type and its code.
 */
package unnamed;

import com.android.core.net.http.volley.HttpService;
import com.android.core.util.AppToast;
import com.alteria.model.Comment;
import com.alteria.model.WalaScreen;
import com.alteria.model.WalaScreenFeed;
import com.alteria.model.wala.CommentFeed;
import com.alteria.model.wala.Feed;

import java.util.HashMap;
import java.util.List;
import com.android.volley.VolleyError;

public class WalaListApi {

    public static void getWalaList(String prelatedid, String ptag, String porder, String from, String maxnum,
                                   final CommentListCallback callback, final boolean isFirst) {
        HashMap<String, String> mapParam = new HashMap<String, String>();
        // commentType is always sent as "0"; order is added only when porder is non-empty.
        mapParam.put("commentType", String.valueOf(0));
        if(StringUtil.isNotEmpty(porder)) {
            mapParam.put("order", porder);
        }
        mapParam.put("tag", ptag);
        mapParam.put("relatedid", prelatedid);
        mapParam.put("from", from);
        mapParam.put("maxnum", maxnum);
        mapParam.put("method", "com.gewara.mobile.getCommentListV6");

        // Type 6 is also used by getWalaDetail, and the parsed result is treated as a CommentFeed.
        FeedRequest2 request = new FeedRequest2(6, mapParam, new ResponseCallbacks.ResponseListener() {
            @Override
            public void onResponse(Object object) {
                Feed feed = (Feed) object;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) { callback.onGetWalaListFail(error.getMessage()); }

            @Override
            public void onStart() { callback.onGetWalaListStart(); }

            public void handleFeed(Feed feed) {
                // A successful feed is cast to CommentFeed without a type check.
                if(feed != null && feed.success()) {
                    CommentFeed commentFeed = (CommentFeed) feed;
                    List<Comment> commentList = commentFeed.getCommentList();
                    callback.onGetWalaListSuccess(commentList, isFirst);
                } else {
                    // The failure text is the feed's own error when a feed exists, otherwise a
                    // fixed message.
                    callback.onGetWalaListFail(feed != null ? feed.error : "获取哇啦失败！");
                }
            }
        });

        HttpService.VOLLEY.startCashLoad(null, request, true);
    }

    public static void getWalaDetail(final String commentid, final String ptag, final CommentDetailCallback callback ) {
        HashMap<String, String> mapParam = new HashMap<String, String>();
        // Only commentid is sent; ptag is not part of the request.
        mapParam.put("commentid", commentid);

        mapParam.put("method", "com.gewara.mobile.comment.commentDetail");
        FeedRequest2 request = new FeedRequest2(6, mapParam, new ResponseCallbacks.ResponseListener() {
            @Override
            public void onResponse(Object object) {
                Feed feed = (Feed) object;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onGetWalaDetailFail(error.toString());
            }

            @Override
            public void onStart() { callback.onGetWalaDetailStart(); }

            public void handleFeed(Feed feed) {
                if(feed != null && (feed instanceof CommentFeed)) {
                    // A non-empty code fails with the feed's error text.
                    if(StringUtil.isNotEmpty(feed.getCode())) {
                        callback.onGetWalaDetailFail(feed.error);
                    } else {
                        CommentFeed response = (CommentFeed) feed;
                        // With an empty code, success still requires a non-empty comment list, and
                        // only its first comment is returned.
                        if (response.commentList != null && !response.commentList.isEmpty()) {
                            callback.onGetWalaDetailSuccess(response.commentList.get(0));
                        } else {
                            callback.onGetWalaDetailFail("获取哇啦失败！");
                        }
                    }
                } else {
                    callback.onGetWalaDetailFail("获取哇啦失败！");
                }
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }

    /**
     * 请求筛选信息，成功时回调第一条的描述
     */
    public static void getScreening(String tag, String relateId, String readnum, boolean recomment,
                                    final ScreeningCallback callback) {
        HashMap<String, String> mapParam = new HashMap<String, String>();
        // readnum is sent under the key deepRead; recomment is not sent.
        mapParam.put("deepRead", readnum);
        mapParam.put("tag", tag);
        mapParam.put("relatedid", relateId);
        mapParam.put("method", "com.gewara.mobile.movie.getScreening");

        FeedRequest2 request = new FeedRequest2(82, mapParam,
                new ResponseCallbacks.ResponseListener() {

                    @Override
                    public void onStart() {
                        callback.onWalaCountLoadStart();
                    }

                    @Override
                    public void onResponse(Object object) {
                        com.alteria.model.wala.Feed feed = (com.alteria.model.wala.Feed) object;
                        handleFeed(feed);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are shown as a toast and also reported through onFail, which
                        // carries no message.
                        AppToast.ShowToast(error.getMessage());
                        callback.onFail();
                    }

                    public void handleFeed(com.alteria.model.wala.Feed feed) {
                        // A null or unsuccessful feed fails; the feed's error is shown as a toast
                        // only when a feed exists.
                        if (feed == null || !feed.success()) {
                            if (feed != null) {
                                AppToast.ShowToast(feed.error);
                            }
                            callback.onFail();

                        } else {
                            WalaScreenFeed screenFeed = (WalaScreenFeed)feed;
                            // Only the first screening entry is used, and only its description
                            // reaches the callback; a count of zero fails.
                            if (screenFeed.getWalaScreenCount() > 0){
                                WalaScreen ss = screenFeed.getwalaScreenList().get(0);
                                callback.onSuccess(ss.screenDes);
                            } else {
                                callback.onFail();
                            }
                        }
                    }
                });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }



    /**
     * Callbacks for getScreening; its start method is named onWalaCountLoadStart.
     */
    public interface ScreeningCallback {
        void onWalaCountLoadStart();
        void onSuccess(String screen);
        void onFail();
    }

    /**
     * Callbacks for getWalaDetail; success receives the first comment of the feed.
     */
    public interface CommentDetailCallback {

        void onGetWalaDetailFail(String error);

        void onGetWalaDetailStart();

        void onGetWalaDetailSuccess(Comment comment);
    }

    /**
     * Callbacks for getWalaList; isFirstPage echoes the isFirst argument.
     */
    public interface CommentListCallback {

        void onGetWalaListFail(String error);

        void onGetWalaListStart();

        void onGetWalaListSuccess(List<Comment> commentList, boolean isFirstPage);
    }

}
