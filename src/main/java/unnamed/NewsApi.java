/*
 * Sends the news calls: a date-grouped news list, one news detail, a recommended list, and adding
 * or removing a tip on a news item. Each static method fills a string map of parameters, wraps it
 * in a FeedRequest with an anonymous ResponseListener, and passes it to
 * HttpService.VOLLEY.startCashLoad. Each listener sends a response through its own handleFeed,
 * which treats a non-blank feed code as a failure before handing the payload to the caller's
 * callback interface. The three loaders also check the feed's runtime type. The methods return
 * nothing and share no state, so callers see results only through their callbacks.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.android.core.net.http.volley.HttpService;
import com.alteria.model.News;
import com.alteria.model.NewsDate;

import java.util.HashMap;
import java.util.List;

import unnamed.ResponseCallbacks.ResponseListener;
import com.android.volley.VolleyError;

public class NewsApi {

    /**
     * Result of loadNewsByDate: onNewsByDateStart comes from the listener's onStart, then either
     * onSuccess or onLoadFailed. onLoadFailed covers network errors, a null or wrongly typed feed,
     * and a non-blank feed code.
     */
    public interface NewsByDateCallback {
        void onLoadFailed();

        void onNewsByDateStart();

        void onSuccess(List<NewsDate> newsDates, boolean fromStorage);

    }

    /**
     * Has no start hook because loadNewsDetail's listener leaves onStart empty. onLoadSuccess
     * receives whatever NewsDetailFeed.getNews returns.
     */
    public interface NewsDetailCallback {
        void onLoadFailed();

        void onLoadSuccess(News news);

    }

    /**
     * Every failure path of loadCommendNews passes the caller's fromStorage flag back, network
     * errors included, as does success.
     */
    public interface CommendListCallback {
        void onLoadFailed(boolean fromStorage);

        void onLoadStart();

        void onLoadSuccess(List<News> newss, boolean fromStorage);

    }

    /**
     * onTipsFailed gets the server's error text when the feed carries a code, or a fixed local
     * message when the request itself fails.
     */
    public interface TipsCallback{
        void onTipsStart();

        void onTipsSuccess();

        void onTipsFailed(String tips);
    }

    /**
     * 全部资讯，第一次请求releaseTime传null
     */
    public static void loadNewsByDate(final String releaseTime, String cityCode, final NewsByDateCallback callback, final boolean fromStorage){
        HashMap<String, String> params=new HashMap<String, String>();
        params.put("method", "com.gewara.mobile.news.newListByDate");
        params.put("citycode", cityCode);
        params.put("tag", "theatre");
        // A blank releaseTime leaves the releasetime key out entirely rather than sending an empty
        // value.
        if (StringUtil.isNotBlank(releaseTime)){
            params.put("releasetime",releaseTime);
        }
        // The listener captures callback, releaseTime and fromStorage, which is why those
        // parameters are final. cityCode is used only here and is not captured.
        FeedRequest feedRequest = new FeedRequest(513, params, new ResponseListener() {
            @Override
            public void onResponse(Object resp) {
                Feed feed = (Feed) resp;
                // handleFeed is a member of the anonymous listener, so only this listener can call
                // it.
                this.handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onLoadFailed();
            }

            public void handleFeed(Feed feed){
                // The instanceof test fails for null and for any other feed type, and both go to
                // onLoadFailed. A non-blank code means the server reported an error inside a
                // response that did arrive.
                if(feed != null && feed instanceof NewsListFeed) {
                    if(StringUtil.isNotBlank(feed.getCode())){
                        callback.onLoadFailed();
                    }else{
                        NewsListFeed newsListFeed=(NewsListFeed)feed;
                        List<NewsDate> newsByDates = newsListFeed.getNewsDates();
                        // releaseTime不为空时，location偏移3
                        if (StringUtil.isNotBlank(releaseTime)){
                            // The shift changes the NewsDate objects in place before the same list
                            // reaches onSuccess; for example, location 0 becomes 3 and 5 becomes
                            // 8. The first request, with no releaseTime, keeps the locations as
                            // received.
                            for (NewsDate newsByDate : newsByDates) {
                                newsByDate.location += 3;
                            }
                        }
                        // fromStorage is not read here; it is only echoed so the receiver knows
                        // which kind of load it asked for.
                        callback.onSuccess(newsByDates, fromStorage);
                    }
                }else {
                    callback.onLoadFailed();
                }
            }

            @Override
            public void onStart() {
                callback.onNewsByDateStart();
            }
        });
        HttpService.VOLLEY.startCashLoad(null, feedRequest, true);
    }

    /**
     * 获取资讯详情
     */
    public static void loadNewsDetail(final String newsId,final NewsDetailCallback callback){
        // Only newsid and the method name are sent; unlike the list calls, no city code or tag.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("newsid", newsId);
        params.put("method", "com.gewara.mobile.news.newsDetail");

        FeedRequest feedRequest = new FeedRequest(515, params, new ResponseListener() {
            @Override
            public void onResponse(Object resp) {
                Feed feed=(Feed)resp;
                this.handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onLoadFailed();
            }

            public void handleFeed(Feed feed){
                if(feed!=null&&feed instanceof NewsDetailFeed) {
                    if(StringUtil.isNotBlank(feed.getCode())){
                        callback.onLoadFailed();
                    }else{
                        NewsDetailFeed newsDetailFeed=(NewsDetailFeed)feed;
                        callback.onLoadSuccess(newsDetailFeed.getNews());
                    }
                }else {
                    callback.onLoadFailed();
                }
            }

            // onStart does nothing, so a detail load gives no start notification.
            @Override
            public void onStart() {
            }
        });
        HttpService.VOLLEY.startCashLoad(null, feedRequest, true);
    }

    /**
     * 资讯推荐
     */
    public static void loadCommendNews(String cityCode, final CommendListCallback callback, final boolean fromStorage){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tag", "theatre");
        params.put("citycode", cityCode);
        params.put("method","com.gewara.mobile.news.commendNewsList");

        // Same pattern as loadNewsByDate, but the payload is the CommendNewsFeed's news list, with
        // no location adjustment.
        FeedRequest feedRequest = new FeedRequest(514, params, new ResponseListener() {
            @Override
            public void onResponse(Object resp) {
                Feed feed=(Feed)resp;
                this.handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onLoadFailed(fromStorage);
            }

            public void handleFeed(Feed feed){
                if(feed !=null&&feed instanceof CommendNewsFeed) {
                    if(StringUtil.isNotBlank(feed.getCode())){
                        callback.onLoadFailed(fromStorage);
                    }else{
                        CommendNewsFeed commendNews=(CommendNewsFeed)feed;
                        callback.onLoadSuccess(commendNews.getNewsList(), fromStorage);
                    }
                }else {
                    callback.onLoadFailed(fromStorage);
                }
            }

            @Override
            public void onStart() {
                callback.onLoadStart();
            }
        });
        HttpService.VOLLEY.startCashLoad(null, feedRequest, true);
    }

    /**
     * 资讯添加tips
     */
    public static void addTips(String newsId, final TipsCallback callback) {
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("newsid", newsId);
        // memberEncode is read from the UserSession singleton at call time, so the tip goes to
        // whichever member is signed in when addTips runs.
        params.put("memberEncode", UserSession.getInstance().getMemberEncode());
        params.put("method", "com.gewara.mobile.news.addTips");
        FeedRequest request = new FeedRequest(3, params, new ResponseCallbacks.ResponseListener() {
            @Override
            public void onStart() {
                callback.onTipsStart();
            }

            @Override
            public void onResponse(Object response) {
                Feed feed = (Feed) response;
                this.handleFeed(feed);
            }

            public void handleFeed(Feed feed) {
                // No feed type is checked here: any non-null feed with a blank code counts as
                // success. A null feed triggers neither callback.
                if(feed != null) {
                    if(StringUtil.isNotBlank(feed.getCode())) {
                        callback.onTipsFailed(feed.getError());
                    }else{
                        callback.onTipsSuccess();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onTipsFailed("操作失败");
            }

        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }

    /**
     * 取消tips
     */
    public static void removeTips(String newsId ,final TipsCallback callback) {
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("newsid", newsId);
        params.put("memberEncode", UserSession.getInstance().getMemberEncode());
        params.put("method", "com.gewara.mobile.news.removeTips");
        // Identical to addTips except for the method name; both report through the same
        // TipsCallback methods.
        FeedRequest request = new FeedRequest(3, params, new ResponseCallbacks.ResponseListener() {
            @Override
            public void onStart() {
                callback.onTipsStart();
            }

            @Override
            public void onResponse(Object response) {
                Feed feed = (Feed) response;
                this.handleFeed(feed);
            }

            public void handleFeed(Feed feed) {
                if(feed != null) {
                    if(StringUtil.isNotBlank(feed.getCode())) {
                        callback.onTipsFailed(feed.getError());
                    }else{
                        callback.onTipsSuccess();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onTipsFailed("操作失败");
            }

        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }
}
