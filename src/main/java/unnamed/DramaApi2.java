/*
 * Fetches drama performance data: play item lists, detailed play items, a calendar, hot-zone area
 * data for one play and seat information for an area. Each method builds a parameter map whose
 * "method" entry names the remote operation and adds optional parameters only when they are
 * non-empty. It then wraps the map in a FeedRequest with a listener and starts it through
 * HttpService.VOLLEY. The listener accepts only the expected feed subtype; a null feed, a wrong
 * type or an error indicator counts as failure. Failures carry no message, so callbacks only learn
 * that the request failed.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.android.core.net.http.volley.HttpService;
import com.alteria.model.DramaPlayDetail;

import java.util.HashMap;
import com.android.volley.VolleyError;

public class DramaApi2 {

    /**
     * theatreid is optional and left out when empty, while isbooking is always sent.
     */
    public static void getDramaPlayItemList(String dramaid, String theatreid, String isbooking, final DramaPlayCallback callback) {
        HashMap<String, String> mapParam = new HashMap<String, String>();
        mapParam.put("dramaid", dramaid);
        if(StringUtil.isNotEmpty(theatreid)) {
            mapParam.put("theatreid", theatreid);
        }
        mapParam.put("isbooking", isbooking);
        mapParam.put("method", "com.gewara.mobile.dramaPlayItem.dramaPlayItemList");

        FeedRequest request = new FeedRequest(260, mapParam, new ResponseCallbacks.ResponseListener() {
            @Override
            public void onResponse(Object object) {
                Feed feed = (Feed) object;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFail();
            }

            @Override
            public void onStart() { }

            public void handleFeed(Feed feed) {
                // Success requires a PlayItemList whose code is empty; the whole feed is handed
                // over.
                if(feed != null && (feed instanceof PlayItemList)) {
                    if(StringUtil.isNotEmpty(feed.getCode())) {
                        callback.onFail();
                    } else {
                        PlayItemList response = (PlayItemList) feed;
                        callback.onSuccess(response);
                    }
                } else {
                    callback.onFail();
                }
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }

    /**
     * dpids, theatreid, from and maxnum are each sent only when non-empty, while dramaid is always
     * included.
     */
    public static void getDpiDetailList(String dramaid, String dpids, String theatreid, String from, String maxnum, final DramaPlayListCallback callback) {
        HashMap<String, String> mapParam = new HashMap<String, String>();
        mapParam.put("dramaid", dramaid);
        if(StringUtil.isNotEmpty(dpids)) {
            mapParam.put("dpids", dpids);
        }
        if(StringUtil.isNotEmpty(theatreid)) {
            mapParam.put("theatreid", theatreid);
        }
        if(StringUtil.isNotEmpty(from)) {
            // String.valueOf on a String returns the same content, so from and maxnum are sent
            // unchanged.
            mapParam.put("from", String.valueOf(from));
        }
        if(StringUtil.isNotEmpty(maxnum)) {
            mapParam.put("maxnum", String.valueOf(maxnum));
        }
        mapParam.put("method", "com.gewara.mobile.dramaPlayItem.dpiDetailList");

        // Uses the same request type and feed check as getDramaPlayItemList, but also reports the
        // start event.
        FeedRequest request = new FeedRequest(260, mapParam, new ResponseCallbacks.ResponseListener() {
            @Override
            public void onResponse(Object object) {
                Feed feed = (Feed) object;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFail();
            }

            @Override
            public void onStart() {
                callback.onLoadStart();
            }

            public void handleFeed(Feed feed) {
                if(feed != null && (feed instanceof PlayItemList)) {
                    if(StringUtil.isNotEmpty(feed.getCode())) {
                        callback.onFail();
                    } else {
                        PlayItemList response = (PlayItemList) feed;
                        callback.onSuccess(response);
                    }
                } else {
                    callback.onFail();
                }
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }

    public static void getDramaCalendar(String dramaId, final DramaCalendarCallback callback) {
        HashMap<String, String> mapParam = new HashMap<String, String>();
        mapParam.put("dramaid", dramaId);
        mapParam.put("method", "com.gewara.mobile.drama.dramaCalendar");

        FeedRequest request = new FeedRequest(279, mapParam, new ResponseCallbacks.ResponseListener() {
            @Override
            public void onResponse(Object object) {
                Feed feed = (Feed) object;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFail();
            }

            @Override
            public void onStart() {
                callback.onLoadStart();
            }

            public void handleFeed(Feed feed) {
                // Success requires a DramaCalendarFeed with an empty code; the whole feed is
                // handed to the callback.
                if(feed != null && (feed instanceof DramaCalendarFeed)) {
                    if(StringUtil.isNotEmpty(feed.getCode())) {
                        callback.onFail();
                    } else {
                        DramaCalendarFeed response = (DramaCalendarFeed) feed;
                        callback.onSuccess(response);
                    }
                } else {
                    callback.onFail();
                }
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }

    public static void getGpHotzone(String dpid, final HotzoneCallback callback) {
        HashMap<String, String> mapParam = new HashMap<String, String>();
        mapParam.put("dpid", dpid);

        mapParam.put("method", "com.gewara.mobile.dramaPlayItem.gpHotzone");

        FeedRequest request = new FeedRequest(261, mapParam, new ResponseCallbacks.ResponseListener() {
            @Override
            public void onResponse(Object object) {
                Feed feed = (Feed) object;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFail();
            }

            @Override
            public void onStart() { callback.onLoadStart();}

            public void handleFeed(Feed feed) {
                if(feed != null && (feed instanceof AreaData)) {
                    // Unlike the list and calendar requests, this one decides failure from the
                    // feed's error text, not its code.
                    if(StringUtil.isNotEmpty(feed.getError())) {
                        callback.onFail();
                    } else {
                        AreaData response = (AreaData) feed;
                        callback.onSuccess(response);
                    }
                } else {
                    callback.onFail();
                }
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }

    public static void getSeatInfo(String dpid, String areaid, final SeatInfoCallback callback) {
        HashMap<String, String> mapParam = new HashMap<String, String>();
        mapParam.put("dpid", dpid);
        mapParam.put("areaid", areaid);
        mapParam.put("method", "com.gewara.mobile.dramaPlayItem.seatInfo");

        FeedRequest request = new FeedRequest(273, mapParam, new ResponseCallbacks.ResponseListener() {
            @Override
            public void onResponse(Object object) {
                Feed feed = (Feed) object;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFail();
            }

            @Override
            public void onStart() { callback.onLoadStart();}

            public void handleFeed(Feed feed) {
                if(feed != null && (feed instanceof DramaPlayDetailFeed)) {
                    // Checks the error text like getGpHotzone, and passes on only the
                    // DramaPlayDetail taken from the feed, not the feed itself.
                    if(StringUtil.isNotEmpty(feed.getError())) {
                        callback.onFail();
                    } else {
                        DramaPlayDetailFeed response = (DramaPlayDetailFeed) feed;
                        callback.onSuccess(response.getDramaPlayDetail());
                    }
                } else {
                    callback.onFail();
                }
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }


    /**
     * Callbacks for getSeatInfo.
     */
    public interface SeatInfoCallback {
        void onSuccess(DramaPlayDetail detail);
        void onFail();
        void onLoadStart();
    }

    /**
     * Callbacks for getGpHotzone; success receives the AreaData feed.
     */
    public interface HotzoneCallback {
        void onSuccess(AreaData hotzoneAreaData);
        void onFail();
        void onLoadStart();
    }

    /**
     * Callbacks for getDramaCalendar.
     */
    public interface DramaCalendarCallback {
        void onSuccess(DramaCalendarFeed feed);
        void onFail();
        void onLoadStart();
    }

    /**
     * Callbacks for getDpiDetailList.
     */
    public interface DramaPlayListCallback {
        void onSuccess(PlayItemList response);
        void onFail();
        void onLoadStart();
    }

    /**
     * Callbacks for getDramaPlayItemList; there is no start method, only success and failure.
     */
    public interface DramaPlayCallback {
        void onSuccess(PlayItemList response);
        void onFail();
    }
}
