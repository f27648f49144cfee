/*
 * Sends comment requests: posting a comment, fetching a page of replies, posting a reply and
 * adding a flower. Each static method builds a parameter map whose "method" entry names the remote
 * operation. It wraps the map in a FeedRequest with a listener and hands it to HttpService.VOLLEY
 * to run. The listener relays start and network-error events to the caller's callback. A parsed
 * feed with a non-empty code counts as failed and its error text is reported; otherwise it counts
 * as successful. Each callback interface has a start, a success and a failure method for one
 * request.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.android.core.net.http.volley.HttpService;
import com.alteria.model.ReComment;

import java.util.HashMap;
import java.util.List;
import com.android.volley.VolleyError;

public class CommentApi2 {

    /**
     * Optional fields are added only on condition: pic, with a jpg filetype, only when pic is
     * non-empty, and markvalue for every tag except "activity". The member encoding comes from the
     * current UserSession.
     */
    public static void addComment(String prelatedid, String tag, String body, String pic,
                                  String markvalue, final CommentAddCallback callback) {
        HashMap<String, String> mapParam = new HashMap<String, String>();
        mapParam.put("relatedid", prelatedid);
        mapParam.put("tag", tag);
        mapParam.put("body", body);
        mapParam.put("apptype", "drama");
        if(StringUtil.isNotEmpty(pic)) {
            mapParam.put("pic", pic);
            mapParam.put("filetype", "jpg");
        }
        if(!"activity".equals(tag)) {
            mapParam.put("markvalue", markvalue);
        }
        mapParam.put("memberEncode", UserSession.getInstance().getMemberEncode());
        mapParam.put("method", "com.gewara.mobile.comment.commentAdd");
        FeedRequest request = new FeedRequest(3, mapParam, new ResponseCallbacks.ResponseListener() {
            @Override
            public void onResponse(Object object) {
                Feed feed = (Feed) object;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors give a fixed message, not the VolleyError details.
                callback.onAddWalaFail("网络错误！");
            }

            @Override
            public void onStart() { callback.onAddWalaStart();}

            public void handleFeed(Feed feed) {
                // Only an OrderResult feed can succeed. A null feed or any other type reports a
                // generic failure, and an OrderResult with a non-empty code reports its own error
                // text.
                if(feed != null && (feed instanceof OrderResult)) {
                    if(StringUtil.isNotEmpty(feed.getCode())) {
                        callback.onAddWalaFail(feed.getError());
                    } else {
                        OrderResult result = (OrderResult) feed;
                        callback.onAddWalaSuccess(result.value);
                    }
                } else {
                    callback.onAddWalaFail("发表哇啦失败！");
                }
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }

    /**
     * from and maxnum are passed through as strings to page the reply list. isFirst is not sent;
     * it is returned with the replies so the caller can tell a first page from a later one.
     */
    public static void getReplyList(String commentid, String from, String maxnum, final ReplyListCallback callback, final boolean isFirst) {
        HashMap<String, String> mapParam = new HashMap<String, String>();
        mapParam.put("commentid", commentid);
        mapParam.put("from", from);
        mapParam.put("maxnum", maxnum);
        mapParam.put("method", "com.gewara.mobile.comment.replyCommentList");
        FeedRequest request = new FeedRequest(1027, mapParam, new ResponseCallbacks.ResponseListener() {
            @Override
            public void onResponse(Object object) {
                Feed feed = (Feed) object;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onGetWalaReplyListFail("当前网络存在问题，获取哇啦回复列表失败");
            }

            @Override
            public void onStart() {
                callback.onGetWalaReplyListStart();
            }

            public void handleFeed(Feed feed) {
                // Success requires a CommentReplyListFeed with an empty code; its replies go to
                // the callback.
                if(feed != null && (feed instanceof CommentReplyListFeed)) {
                    if(StringUtil.isNotEmpty(feed.getCode())) {
                        callback.onGetWalaReplyListFail(feed.getError());
                    } else {
                        CommentReplyListFeed replyList = (CommentReplyListFeed) feed;
                        callback.onGetWalaReplyListSuccess(replyList.getReplies(), isFirst);
                    }
                } else {
                    callback.onGetWalaReplyListFail(("获取哇啦回复列表失败！"));
                }
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }

    public static void addReply(String commentid, String body, final ReplyAddCallback callback) {
        HashMap<String, String> mapParam = new HashMap<String, String>();
        mapParam.put("commentid", commentid);
        mapParam.put("body", body);
        mapParam.put("memberEncode", UserSession.getInstance().getMemberEncode());
        mapParam.put("method", "com.gewara.mobile.comment.reCommentAdd");
        FeedRequest request = new FeedRequest(3, mapParam, new ResponseCallbacks.ResponseListener() {
            @Override
            public void onResponse(Object object) {
                Feed feed = (Feed) object;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onAddWalaReplyFail("当前网络存在问题，回复失败");
            }

            @Override
            public void onStart() {
                callback.onAddWalaReplyStart();
            }

            public void handleFeed(Feed feed) {
                // Any non-null feed passes, whatever its type; only a non-empty code marks a
                // failure.
                if(feed != null) {
                    if(StringUtil.isNotEmpty(feed.getCode())) {
                        callback.onAddWalaReplyFail(feed.getError());
                    } else {
                        callback.onAddWalaReplySuccess();
                    }
                } else {
                    callback.onAddWalaReplyFail("回复失败！");
                }
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }

    public static void addFlower(String commentid, final FlowerCallback callback) {
        HashMap<String, String> mapParam = new HashMap<String, String>();
        mapParam.put("commentid", commentid);
        mapParam.put("memberEncode", UserSession.getInstance().getMemberEncode());
        mapParam.put("method", "com.gewara.mobile.comment.addFlower");
        FeedRequest request = new FeedRequest(3, mapParam, new ResponseCallbacks.ResponseListener() {
            @Override
            public void onResponse(Object object) {
                Feed feed = (Feed) object;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Here the failure text is the VolleyError's toString, unlike the fixed messages
                // in the other methods.
                callback.onFail(error.toString());
            }

            @Override
            public void onStart() { callback.onStart();}

            public void handleFeed(Feed feed) {
                if(feed != null) {
                    if(StringUtil.isNotEmpty(feed.getCode())) {
                        callback.onFail(feed.getError());
                    } else {
                        // A non-null feed without a code is cast to OrderResult with no type
                        // check, and its value is passed on.
                        OrderResult result = (OrderResult) feed;
                        callback.onSuccess(result.value);
                    }
                } else {
                    callback.onFail("送花失败！");
                }
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }


    /**
     * Callbacks for addFlower; onFail receives either the network error's text or the feed's
     * error.
     */
    public interface FlowerCallback {
        void onStart();
        void onSuccess(String value);
        void onFail(String value);
    }

    /**
     * Callbacks for addReply; success carries no data.
     */
    public interface ReplyAddCallback {
        void onAddWalaReplyStart();
        void onAddWalaReplySuccess();
        void onAddWalaReplyFail(String value);
    }

    /**
     * Callbacks for getReplyList; the success flag echoes the isFirst argument.
     */
    public interface ReplyListCallback {
        void onGetWalaReplyListStart();
        void onGetWalaReplyListSuccess(List<ReComment> value, boolean isFirst);
        void onGetWalaReplyListFail(String value);
    }

    /**
     * Callbacks for addComment; success receives the OrderResult value.
     */
    public interface CommentAddCallback {
        void onAddWalaStart();
        void onAddWalaSuccess(String value);
        void onAddWalaFail(String value);
    }
}
