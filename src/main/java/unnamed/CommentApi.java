/*
 * Sends two question-and-answer comment requests for a related id: fetching a page of comments and
 * posting a new one. Both build a string map with tag fixed to drama and a method entry naming the
 * server operation. They wrap it in a FeedRequest2 with request code 6 and submit it through
 * HttpService.VOLLEY.startCashLoad. The anonymous listener forwards onStart to the caller, passes
 * the VolleyError message on transport failure, and in handleFeed treats a non-blank error code as
 * failure.
 */
package unnamed;

import android.content.Context;

import com.android.core.net.http.volley.HttpService;
import com.android.volley.VolleyError;
import com.alteria.model.Comment;
import com.alteria.model.wala.CommentFeed;
import com.alteria.model.wala.Feed;

import java.util.HashMap;
import java.util.List;

public class CommentApi {

    /**
     * 问答圈列表
     */
    public static void getQaCommentList(final Context context, String relatedId, String from, String maxNum, final CommentListCallback listener) {
        // from and maxNum go out as the caller's strings, unchanged, under from and maxnum.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tag", "drama");
        params.put("relatedid", relatedId);
        params.put("from", from);
        params.put("maxnum", maxNum);
        params.put("method", "com.gewara.mobile.getQaCommentList");
        FeedRequest2 req = new FeedRequest2(6, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed feed) {
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage() on a VolleyError can return null, so onFailed may receive null
                // here.
                listener.onFailed(error.getMessage());
            }

            void handleFeed(Feed feed) {
                if (feed != null && feed instanceof CommentFeed) {
                    // A CommentFeed with a non-blank code is a failure carrying the feed's error
                    // text. Only a blank code yields the comment list, which is passed on as
                    // returned.
                    if (StringUtil.isNotBlank(feed.getCode())) {
                        listener.onFailed(feed.error);
                    } else {
                        List<Comment> commentList = ((CommentFeed) feed).getCommentList();
                        listener.onSuccess(commentList);
                    }
                } else {
                    // A reply of another Feed type reports its own error text, while a null reply
                    // reports null.
                    listener.onFailed(feed != null ? feed.error : null);
                }
            }

            @Override
            public void onStart() {
                listener.onLoadStart();
            }

        });
        HttpService.VOLLEY.startCashLoad(null, req, true);
    }

    /**
     * 添加问答
     */
    public static void addComment(final Context context, String relatedId, String body, final AddCommentCallback listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tag", "drama");
        params.put("relatedid", relatedId);
        params.put("body", body);
        // Sends type qa alongside the drama tag and the body text, unchanged.
        params.put("type", "qa");
        params.put("method", "com.gewara.mobile.comment.addComment");
        FeedRequest2 req = new FeedRequest2(6, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed feed) {
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailed(error.getMessage());
            }

            void handleFeed(Feed feed) {
                CommentFeed commentFeed = (CommentFeed) feed;
                if (feed != null) {
                    if (StringUtil.isNotBlank(feed.getCode())) {
                        listener.onFailed(feed.error);
                    } else if(commentFeed != null && commentFeed.success() && commentFeed.getCommentCount() > 0){
                        Comment item = commentFeed.getItem(0);
                        listener.onSuccess(item);
                    }else{
                        listener.onFailed("\u53d1\u9001\u5931\u8d25");
                    }
                } else {
                    listener.onFailed("\u53d1\u9001\u5931\u8d25");
                }
            }

            @Override
            public void onStart() {
                listener.onStart();
            }

        });
        HttpService.VOLLEY.startCashLoad(null, req, true);
    }

    /**
     * onFailed may receive null, from a VolleyError without a message or from a reply whose error
     * text is null.
     */
    public interface CommentListCallback {
        void onLoadStart();

        void onSuccess(List<Comment> comments);

        void onFailed(String error);
    }

    public interface AddCommentCallback {
        void onStart();

        void onSuccess(Comment comment);

        void onFailed(String error);
    }
}
