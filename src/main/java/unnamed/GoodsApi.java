/*
 * Fetches team tips, team status and a paged team member list for a goods id, and goods messages
 * for a drama id, each as a single HttpService.VOLLEY.startCashLoad request with no cache key.
 * Each method puts its id and a "method" entry naming the server operation into a string map, and
 * wraps the map in a FeedRequest. The anonymous listener first calls the Start callback. It then
 * calls onSuccess when the reply is the expected Feed subclass with an empty code, and onError
 * otherwise.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.android.core.net.http.volley.HttpService;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class GoodsApi {

    public interface TeamTipsCallback {
        void onTeamTipsStart();
        void onSuccess(DramaPictureFeed picFeed);
        void onError(String error);
    }

    /**
     * Replies of another type, or with a code, go to onError with result.error. That is the feed's
     * own message, not the fixed text used for transport failures.
     */
    public static void loadTeamTips(String id, final TeamTipsCallback callback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("goodsid", id);
        params.put("method", "com.gewara.mobile.goods.getTeamTips");
        FeedRequest<Feed> request = new FeedRequest<Feed>(1793, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("网络错误!");
            }

            public void handleResponse(Feed result) {
                if (result instanceof DramaPictureFeed && StringUtil.isEmpty(result.code)) {
                    DramaPictureFeed teamTips = (DramaPictureFeed)result;
                    callback.onSuccess(teamTips);
                } else {
                    callback.onError(result.error);
                }
            }

            @Override
            public void onStart() {
                callback.onTeamTipsStart();
            }
        });
        // No cache key and true as the third argument, as in every call of this class. The return
        // value is ignored.
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }

    public interface TeamStatusCallback {
        void onTeamStatusStart();
        void onSuccess(Good good);
        void onError(String error);
    }

    /**
     * 获取团购券status
     */
    public static void loadTeamStatus(String id, final TeamStatusCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("goodsid", id);
        params.put("method", "com.gewara.mobile.goods.getTeamStatus");
        FeedRequest<Feed> request = new FeedRequest<Feed>(1794, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("网络错误！");
            }

            public void handleResponse(Feed result) {
                if (result instanceof Good && StringUtil.isEmpty(result.code)) {
                    Good status = (Good)result;
                    callback.onSuccess(status);
                } else {
                    callback.onError(result.error);
                }
            }

            @Override
            public void onStart() {
                callback.onTeamStatusStart();
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }

    public interface TeamUserCallback {
        void onTeamUserStart();
        void onSuccess(MemberListFeed memberfeed);
        void onError(String error);
    }

    /**
     * from and maxnum page the member list by string concatenation. For example, from 20 and
     * maxnum 10 send "20" and "10".
     */
    public static void loadTeamUsers(String id, int from, int maxnum, final TeamUserCallback callback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("goodsid", id);
        params.put("from", from + "");
        params.put("maxnum", maxnum + "");
        params.put("method", "com.gewara.mobile.goods.getTeamUser");
        FeedRequest<Feed> request = new FeedRequest<Feed>(1795, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("网络错误!");
            }

            public void handleResponse(Feed result) {
                // As in the other handlers, a reply of the wrong type or with a code passes
                // result.error, which may be empty, to onError.
                if (result instanceof MemberListFeed && StringUtil.isEmpty(result.code)) {
                    MemberListFeed users = (MemberListFeed)result;
                    callback.onSuccess(users);
                } else {
                    callback.onError(result.error);
                }
            }

            @Override
            public void onStart() {
                callback.onTeamUserStart();
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }

    public interface GoodsMsgCallback {
        void onGoodsMsgStart();
        void onSuccess(GoodsFeed goodsFeed);
        void onError();
    }

    /**
     * Uses dramaid rather than goodsid. onError takes no message, so transport failures, wrong
     * types and server codes look the same to the caller.
     */
    public static void loadGoodsMsg(String dramaid, final GoodsMsgCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dramaid", dramaid);
        params.put("method", "com.gewara.mobile.goods.getGoodsMsg");
        FeedRequest<Feed> request = new FeedRequest<Feed>(1797, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError();
            }

            public void handleResponse(Feed result) {
                if (result instanceof GoodsFeed && StringUtil.isEmpty(result.code)) {
                    GoodsFeed goodsFeed = (GoodsFeed)result;
                    callback.onSuccess(goodsFeed);
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onStart() {
                callback.onGoodsMsgStart();
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }
}
