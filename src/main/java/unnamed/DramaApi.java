/*
 * Sends drama, theatre, picture, advert, opus, ticket-request and calendar queries through
 * HttpService.VOLLEY.startCashLoad, and turns each reply into calls on a small callback interface.
 * Each request method fills a string map whose "method" entry names the server operation, wraps it
 * in a FeedRequest with an anonymous listener, and that listener calls the Start callback first.
 * It then calls onSuccess with the typed content, or an error callback when the reply is missing,
 * is the wrong Feed subclass, or carries an error or code. Where a cache key is passed, a non-null
 * return of the expected feed type goes to the callback at once. loadHotDramasFromNetwork,
 * loadCommendDramas, loadAdverts and loadDramaConditions then call themselves with isChangeCache
 * false and write fresh replies to CacheManager under the same key. The other loaders that pass a
 * cache key, loadDramaTypes and loadDramaPictures, make no such second call, and the remaining
 * calls pass a null key.
 */
package unnamed;

import com.android.core.util.DateUtil;
import com.android.core.entry.Feed;
import com.android.core.net.http.volley.HttpService;
import com.android.volley.VolleyError;
import com.alteria.AlteRiaApp;
import com.alteria.model.Drama;
import com.alteria.model.DramaPlayDetail;
import com.alteria.model.DramaType;
import com.alteria.model.Screen;
import com.alteria.model.Theatre;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DramaApi {
    /**
     * Comma-separated field list sent as the "fields" parameter by loadCommendDramas,
     * searchDramas, loadAdvertDramas and requestDramaList. Unlike dramaDetailFields, it includes
     * boughtcount and citycode but not content.
     */
    private static String dramaFields = "dramaid,logo,dramaname,releasedate,enddate,prices,highlight,theatrenames,openSeat,boughtcount,collectedtimes,clickedtimes,opustype,openTeam,prioritize,prepay,pretype,promo,citycode";
    private static String theatreFields = "theatreid,theatrename,bpointx,bpointy,countyname,address,pointx,pointy,generalmark,minstart,maxclose";
    /**
     * Field list sent only by loadHotDramasFromNetwork when isBooking is false. Compared with
     * dramaFields, it adds content and leaves out boughtcount and citycode.
     */
    private static String dramaDetailFields = "dramaid,theatrenames,logo,highlight,dramaname,releasedate,enddate,prices,openSeat,collectedtimes,clickedtimes,content,openTeam,opustype,prioritize,prepay,pretype,promo";

    /**
     * 加载热门演出
     */
    public static void loadHotDramas(String order, final String dramaType, final String starttime, final String endtime, final int from, final int maxNum, final HotDramaCallback callback, final boolean isContinue, final boolean isChangeCache) {
        // Fixes isBooking to false, so dramaType, the time window and dramaDetailFields are sent
        // together with booking "0".
        loadHotDramasFromNetwork(false, order, dramaType, starttime, endtime, from, maxNum, callback, isContinue, isChangeCache);
    }

    /**
     * Loads one page of current hot dramas and reports it through HotDramaCallback, either from
     * the cache return of startCashLoad or from the listener. isContinue is handed back untouched,
     * and isChangeCache decides both the third startCashLoad argument and the isNet flag.
     */
    public static void loadHotDramasFromNetwork(boolean isBooking, String order, final String dramatype, final String starttime, final String endtime, final int from, final int maxNum, final HotDramaCallback callback, final boolean isContinue, final boolean isChangeCache) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "com.gewara.mobile.drama.getCurHotDramas");
        if (StringUtil.isNotEmpty(order)) {
            params.put("orderBy", order);
        }

        // The booking query sends only orderBy, booking "1" and paging, with no dramatype, time
        // window or fields entry.
        if (!isBooking) {
            if (dramatype != null) {
                params.put("dramatype", dramatype);
            }
            // The time window is sent only as a pair. If either bound is empty, both are left out.
            if (StringUtil.isNotEmpty(starttime) && StringUtil.isNotEmpty(endtime)) {
                params.put("starttime", starttime);
                params.put("endtime", endtime);
            }
            params.put("booking", "0");
            params.put("fields", dramaDetailFields);
        } else {
            params.put("booking", "1");
        }

        params.put("from", String.valueOf(from));
        params.put("maxnum", String.valueOf(maxNum));

        // The key suffix is plain string concatenation, so nulls appear as "null". For example,
        // dramatype "2", from 0, maxNum 10, no times and no order give "2010nullnullnull". The
        // same key serves both the startCashLoad read and the CacheManager write in
        // handleResponse.
        final String cacheKey = CacheKeyUtil.buildKey("HOT_SHOW", dramatype + from + maxNum + starttime + endtime + order);
        FeedRequest<Feed> request = new FeedRequest<Feed>(257, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onHotDramaError("网络错误！");
            }

            // Success needs a DramaDetailResult with an empty error. onSuccess runs first and only
            // then is the result stored for 24*60*60 = 86400 under cacheKey, so if the callback
            // throws, the write is skipped.
            public void handleResponse(Feed response) {
                if (response != null && response instanceof DramaDetailResult) {
                    if (StringUtil.isEmpty(response.getError())) {
                        DramaDetailResult mResult = (DramaDetailResult) response;
                        callback.onSuccess(mResult.getDramas(), isContinue, !isChangeCache);
                        CacheManager.get(AlteRiaApp.getInstance()).put(cacheKey, mResult, 24 * 60 * 60);
                    } else {
                        callback.onHotDramaError(response.getError());
                    }
                } else {
                    callback.onHotDramaError("网络错误！");
                }
            }

            @Override
            public void onStart() {
                callback.onHotDramaStart();
            }
        });
        request.setCacheTime(24 * 60 * 60);
        // With isChangeCache true, the third argument is false. The recursive call below passes
        // isChangeCache false, which makes it true.
        Object result = HttpService.VOLLEY.startCashLoad(cacheKey, request, !isChangeCache);
        // A cached DramaDetailResult is reported with isNet = !isChangeCache, and then the method
        // calls itself with isChangeCache false. This chain stops only when startCashLoad returns
        // something other than a DramaDetailResult.
        if (result != null && result instanceof DramaDetailResult) {
            DramaDetailResult mResult = (DramaDetailResult) result;
            if (mResult != null) {
                callback.onSuccess(mResult.getDramas(), isContinue, !isChangeCache);
            }
            loadHotDramasFromNetwork(isBooking, order, dramatype, starttime, endtime, from, maxNum, callback, isContinue, false);
        }
    }

    /**
     * 加载推荐的演出
     */
    public static void loadCommendDramas(final int from, final int maxNum, final DramaListCallback callback, final boolean isChangeCache) {
        // Sends only paging and dramaFields, with no type, time or order filter.
        Map<String, String> params = new HashMap<>();
        params.put("method", "com.gewara.mobile.drama.commendDramaList");

        params.put("from", String.valueOf(from));
        params.put("maxnum", String.valueOf(maxNum));
        params.put("fields", dramaFields);

        FeedRequest<Feed> request = new FeedRequest<Feed>(257, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("网络错误！");
            }

            // Unlike the hot-drama handler, this one writes the cache before calling onSuccess. It
            // also rebuilds the date-based key when the reply arrives, not when the request was
            // made.
            public void handleResponse(Feed response) {
                if (response != null && response instanceof DramaDetailResult) {
                    if (StringUtil.isEmpty(response.getError())) {
                        DramaDetailResult mResult = (DramaDetailResult) response;
                        CacheManager.get(AlteRiaApp.getInstance()).put(CacheKeyUtil.buildKey("HOT_DRAMA", DateUtil.currentDate()), mResult, 24 * 60 * 60);
                        callback.onSuccess(mResult.getDramas(), !isChangeCache);
                    } else {
                        callback.onError(response.getError());
                    }
                } else {
                    callback.onError("网络错误！");
                }
            }

            @Override
            public void onStart() {
                callback.onDramaListStart();
            }
        });
        request.setCacheTime(24 * 60 * 60);
        // The key holds DateUtil.currentDate() and nothing else, so one cache entry serves a whole
        // date whatever from and maxNum are.
        Object result = HttpService.VOLLEY.startCashLoad(CacheKeyUtil.buildKey("HOT_DRAMA", DateUtil.currentDate()), request, !isChangeCache);
        if (result != null && result instanceof DramaDetailResult) {
            DramaDetailResult mResult = (DramaDetailResult) result;
            if (mResult != null) {
                // isChangeCache ? false : true is the same as !isChangeCache, matching the flag
                // the listener reports. The recursive call then runs with isChangeCache false.
                callback.onSuccess(mResult.getDramas(), isChangeCache ? false : true);
            }
            loadCommendDramas(from, maxNum, callback, false);
        }
    }

    /**
     * 加载演出的详细信息
     */
    public static void loadDramaDetail(String dramaid, final DramaDetailCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("dramaid", dramaid);
        params.put("method", "com.gewara.mobile.drama.getDramaDetail");

        // Requests one drama by dramaid, and the reply is expected to be a DramaDetailFeed.
        FeedRequest<Feed> request = new FeedRequest<Feed>(258, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onDramaDetailError();
            }

            // Any of three cases ends in onDramaDetailError: a reply that is not a
            // DramaDetailFeed, a non-empty code, or a feed whose drama is null. So onSuccess only
            // ever receives a non-null Drama.
            public void handleResponse(Feed response) {
                if (response != null && response instanceof DramaDetailFeed) {
                    if (StringUtil.isNotEmpty(response.getCode())) {
                        callback.onDramaDetailError();
                    } else {
                        DramaDetailFeed feed = (DramaDetailFeed) response;
                        if (feed.getDrama() != null) {
                            callback.onSuccess(feed.getDrama());
                        } else {
                            callback.onDramaDetailError();
                        }
                    }
                } else {
                    callback.onDramaDetailError();
                }
            }

            @Override
            public void onStart() {
                callback.onDramaDetailStart();
            }
        });
        // Passes no cache key, and the returned value is not examined.
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }


    /**
     * 加载演出类别
     */
    public static void loadDramaTypes(final DramaTypeCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("dramatype", "");
        params.put("name", "");
        params.put("method", "com.gewara.mobile.drama.typeList");

        // Fetches every drama type with both filter entries sent blank.
        FeedRequest<Feed> request = new FeedRequest<Feed>(259, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError();
            }

            // Any DramaTypeFeed counts as success here, because its error and code are not
            // checked, unlike the other handlers in this class.
            public void handleResponse(Feed response) {
                if (response != null && response instanceof DramaTypeFeed) {
                    DramaTypeFeed feed = (DramaTypeFeed) response;
                    callback.onSuccess(feed.getDramaTypes());
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onStart() {
                callback.onDramaTypeStart();
            }
        });
        request.setCacheTime(24 * 60 * 60);
        // Reads under the "DRAMA_TYPE" key with third argument false. A cached feed with at least
        // one type is delivered directly and no further request is made. An empty cached list
        // sends the same request again with a null key and true. If the return is not a
        // DramaTypeFeed, results come only through the listener.
        Object result = HttpService.VOLLEY.startCashLoad(CacheKeyUtil.buildKey("DRAMA_TYPE", ""), request, false);
        if (result != null && result instanceof DramaTypeFeed) {
            DramaTypeFeed mResult = (DramaTypeFeed) result;
            if (mResult.getDramaTypes().size() <= 0) {
                HttpService.VOLLEY.startCashLoad(null, request, true);
            } else {
                callback.onSuccess(mResult.getDramaTypes());
            }
        }
    }

    /**
     * Sends q as the name parameter, together with from, maxnum and dramaFields, and does no cache
     * read.
     */
    public static void searchDramas(String q, int from, int maxnum, final DramaSearchCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "com.gewara.mobile.drama.searchDramas");
        params.put("name", q);
        params.put("from", "" + from);
        params.put("maxnum", "" + maxnum);
        params.put("fields", dramaFields);

        FeedRequest<Feed> request = new FeedRequest<Feed>(257, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // error.getMessage() may be null, and a reply of the wrong type also reports null
                // below, so DramaSearchCallback.onError must accept a null message.
                callback.onError(error.getMessage());
            }

            public void handleResponse(Feed result) {
                if (result != null && result instanceof DramaDetailResult) {
                    if (StringUtil.isNotEmpty(result.getError())) {
                        callback.onError(result.getError());
                    } else {
                        DramaDetailResult mResult = (DramaDetailResult) result;
                        callback.onSuccess(mResult.getDramas());
                    }
                } else {
                    callback.onError(null);
                }
            }

            @Override
            public void onStart() {
                callback.onSearchStart();
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }

    public interface DramaSearchCallback {
        void onSearchStart();

        void onSuccess(List<Drama> list);

        void onError(String error);
    }

    public interface DramaTypeCallback {
        void onDramaTypeStart();

        void onSuccess(List<DramaType> list);

        void onError();
    }

    /**
     * onTheatreError carries no message. It covers transport failures, server codes and an empty
     * theatre list alike.
     */
    public interface BookingTheatreCallback {
        void onTheatreStart();

        void onSuccess(List<Theatre> theatreList);

        void onTheatreError();
    }

    /**
     * 加载可购票的影院信息
     */
    public static void loadBookingTheatres(String dramaId, final BookingTheatreCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dramaid", dramaId);
        params.put("method", "com.gewara.mobile.theatre.getBookingTheatreList");

        FeedRequest<Feed> request = new FeedRequest<Feed>(264, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onTheatreError();
            }

            // A TheatreFeed with an empty code but a null or empty list is reported as an error,
            // so onSuccess gets at least one theatre every time it is called.
            public void handleResponse(Feed result) {
                if (result != null && result instanceof TheatreFeed) {
                    if (StringUtil.isNotEmpty(result.getCode())) {
                        callback.onTheatreError();
                    } else {
                        TheatreFeed theatreFeed = (TheatreFeed) result;
                        List<Theatre> theatreList = theatreFeed.getTheatres();
                        if (theatreList != null && theatreList.size() > 0) {
                            callback.onSuccess(theatreList);
                        } else {
                            callback.onTheatreError();
                        }
                    }
                } else {
                    callback.onTheatreError();
                }
            }

            @Override
            public void onStart() {
                callback.onTheatreStart();
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }

    public interface DramaDetailCallback {
        void onDramaDetailStart();

        void onSuccess(Drama d);

        void onDramaDetailError();
    }

    /**
     * The isNet argument is !isChangeCache when it comes from loadCommendDramas, but
     * loadAdvertDramas passes its isChange flag here unchanged.
     */
    public interface DramaListCallback {
        void onDramaListStart();

        void onSuccess(List<Drama> result, boolean isNet);

        void onError(String error);
    }

    /**
     * isContinue is echoed from the loader. isNet is !isChangeCache of the call whose listener or
     * cache return produced the list, so the recursive call's listener reports true.
     */
    public interface HotDramaCallback {
        void onHotDramaStart();

        void onSuccess(List<Drama> result, boolean isContinue, boolean isNet);

        void onHotDramaError(String error);
    }

    public interface DramaPlayDetailCallback {
        void onLoadDramaDetailSuccess(DramaPlayDetail dpd);
        void onLoadDramaDetailFailed(String error);
        void onLoadDramadetailStart();
    }

    /**
     * @param dpid 演出场次项目id
     */
    public static void loadDramaPlayDetail(String dpid, final DramaPlayDetailCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "com.gewara.mobile.dramaPlayItem.dramaPlayItemDetail");
        params.put("dpid", dpid);
        FeedRequest<Feed> request = new FeedRequest<Feed>(263, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onLoadDramaDetailFailed("网络错误！");

            }

            // On a non-empty code, the feed's own error field is passed on. Otherwise,
            // getDramaPlayDetail() is forwarded without a null check.
            public void handleResponse(Feed response) {
                if (response != null && response instanceof DramaPlayDetailFeed) {
                    if (StringUtil.isNotEmpty(response.getCode())) {
                        callback.onLoadDramaDetailFailed(response.error);
                    } else {
                        DramaPlayDetailFeed playFeed = (DramaPlayDetailFeed) response;
                        callback.onLoadDramaDetailSuccess(playFeed.getDramaPlayDetail());
                    }
                } else {
                    callback.onLoadDramaDetailFailed("网络错误！");
                }
            }

            @Override
            public void onStart() {
                callback.onLoadDramadetailStart();
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }

    /**
     * onSuccess receives the whole PictureFeed rather than a list taken out of it.
     */
    public interface PictureListCallback {
        void onPictureStart();
        void onSuccess(PictureFeed feed);
        void onError();
    }

    /**
     * Asks for at most 100 pictures starting at offset 0 for relatedId and tag, with no further
     * paging.
     */
    public static void loadDramaPictures(String relatedId, String tag, final PictureListCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("relatedid", relatedId);
        params.put("tag", tag);
        params.put("from", "0");
        params.put("maxnum", "100");
        params.put("method", "com.gewara.mobile.picture.pictureList");

        FeedRequest<Feed> request = new FeedRequest<Feed>(276, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError();
            }

            public void handleResponse(Feed response) {
                // Success needs a PictureFeed with an empty code. The listener itself writes
                // nothing to CacheManager.
                if (response != null && response instanceof PictureFeed) {
                    if (StringUtil.isNotEmpty(response.getCode())) {
                        callback.onError();
                    } else {
                        PictureFeed feed = (PictureFeed) response;
                        callback.onSuccess(feed);
                    }
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onStart() {
                callback.onPictureStart();
            }
        });
        // 24*60*60*10 = 864000, ten times the one-day value the other cached loaders use.
        request.setCacheTime(24 * 60 * 60 * 10);
        // A cached PictureFeed keyed by relatedId goes straight to onSuccess. Unlike loadAdverts,
        // no second request follows.
        Object result = HttpService.VOLLEY.startCashLoad(CacheKeyUtil.buildKey("DRAMA_PICTURE_LIST", relatedId), request, false);
        if (result != null && result instanceof PictureFeed) {
            PictureFeed mResult = (PictureFeed) result;
            callback.onSuccess(mResult);
        }
    }

    public interface AdvertListCallback {
        void onAdvertStart();
        void onSuccess(AdvertFeed feed);
        void onError();
    }

    /**
     * isChange is not read here. loadAdvertInfo returns it unchanged on success, on server error
     * and on transport error.
     */
    public interface AdvertDetailCallback {
        void onAdvertDetailStart();
        void onSuccess(AdvertFeed feed, boolean isChange);
        void onError(boolean isChange);
    }

    /**
     * Loads the city's advert feed with the same cache-then-refresh order as
     * loadHotDramasFromNetwork, keyed by "DRAMA_ADS" plus citycode.
     */
    public static void loadAdverts(final String citycode, final AdvertListCallback callback, Object cacheKey, final boolean isChangeCache) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("citycode", citycode);
        params.put("method", "com.gewara.mobile.phoneAdver.index");

        FeedRequest<Feed> request = new FeedRequest<Feed>(265, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError();
            }

            // A non-empty code ends with onError and nothing cached. Otherwise onSuccess runs, and
            // then the feed is stored for 86400 under the key the read below uses.
            public void handleResponse(Feed response) {
                if (response != null && response instanceof AdvertFeed) {
                    if (StringUtil.isNotEmpty(response.getCode())) {
                        callback.onError();
                        return;
                    }
                    AdvertFeed feed = (AdvertFeed) response;
                    callback.onSuccess(feed);
                    CacheManager.get(AlteRiaApp.getInstance()).put(CacheKeyUtil.buildKey("DRAMA_ADS", citycode), feed, 24 * 60 * 60);
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onStart() {
                callback.onAdvertStart();
            }
        });
        request.setCacheTime(24 * 60 * 60);
        // Here onSuccess has no isNet flag, so the callback sees the cached feed and any later
        // reply the same way.
        Object result = HttpService.VOLLEY.startCashLoad(CacheKeyUtil.buildKey("DRAMA_ADS", citycode), request, !isChangeCache);
        if (result != null && result instanceof AdvertFeed) {
            AdvertFeed mResult = (AdvertFeed) result;
            if (mResult != null) {
                callback.onSuccess(mResult);
            }
            loadAdverts(citycode, callback, cacheKey, false);
        }
    }

    /**
     * Fetches one advert by advId with no cache key, echoing isChange to the callback.
     */
    public static void loadAdvertInfo(String advId, final AdvertDetailCallback callback, final boolean isChange) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("advId", advId);
        params.put("method", "com.gewara.mobile.phoneAdver.indexAdvertInfo");

        FeedRequest<Feed> request = new FeedRequest<Feed>(265, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(isChange);
            }

            public void handleResponse(Feed response) {
                if (response != null && response instanceof AdvertFeed) {
                    if (StringUtil.isNotEmpty(response.getCode())) {
                        callback.onError(isChange);
                        return;
                    }
                    AdvertFeed feed = (AdvertFeed) response;
                    callback.onSuccess(feed, isChange);
                } else {
                    callback.onError(isChange);
                }
            }

            @Override
            public void onStart() {
                callback.onAdvertDetailStart();
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }


    /**
     * Lists the dramas linked to an advert, page by from and maxNum, with no cache read.
     */
    public static void loadAdvertDramas(String advId, final int from, final int maxNum, final DramaListCallback callback, final boolean isChange) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "com.gewara.mobile.phoneAdver.phoneAdvertDramaList");
        params.put("from", String.valueOf(from));
        params.put("maxnum", String.valueOf(maxNum));
        params.put("advId", advId);
        params.put("fields", dramaFields);

        FeedRequest<Feed> request = new FeedRequest<Feed>(257, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("网络错误！");
            }

            // Same checks as the hot-drama handler, but isChange goes out as the second onSuccess
            // argument exactly as given.
            public void handleResponse(Feed response) {
                if (response != null && response instanceof DramaDetailResult) {
                    if (StringUtil.isEmpty(response.getError())) {
                        DramaDetailResult mResult = (DramaDetailResult) response;
                        callback.onSuccess(mResult.getDramas(), isChange);
                    } else {
                        callback.onError(response.getError());
                    }
                } else {
                    callback.onError("网络错误！");
                }
            }

            @Override
            public void onStart() {
                callback.onDramaListStart();
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }


    public interface DramaOpusListCallback {
        void onOpusListStart();
        void onSuccess(DramaOpusList feed);
        void onError(String error);
    }

    /**
     * 获取演出专辑列表
     */
    public static void loadDramaOpusList(final String dramaId, final DramaOpusListCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "com.gewara.mobile.drama.getDramaOpusList");
        params.put("dramaid", dramaId);

        FeedRequest<Feed> request = new FeedRequest<Feed>(275, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("网络错误！");
            }

            // Success is decided by response.success() alone, and the reply is then cast straight
            // to DramaOpusList. On failure, the feed's error field is passed to onError.
            public void handleResponse(Feed response) {
                if (response.success()) {
                    callback.onSuccess((DramaOpusList) response);
                } else {
                    callback.onError(response.error);
                }
            }

            @Override
            public void onStart() {
                callback.onOpusListStart();
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }

    public interface DramaOpusCallback {
        void onOpusStart();
        void onSuccess(DramaOpus feed);
        void onError(String error);
    }

    /**
     * 获取专辑信息
     */
    public static void loadDramaOpus(final String opusId, final DramaOpusCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "com.gewara.mobile.drama.getDramaOpus");
        params.put("opusid", opusId);

        FeedRequest<Feed> request = new FeedRequest<Feed>(274, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("网络错误！");
            }

            // Same rule as loadDramaOpusList, with the reply cast to DramaOpus.
            public void handleResponse(Feed response) {
                if (response.success()) {
                    callback.onSuccess((DramaOpus) response);
                } else {
                    callback.onError(response.error);
                }
            }

            @Override
            public void onStart() {
                callback.onOpusStart();
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }

    public interface SellOutCallback {
        void onSellOutStart();
        void onSuccess(String tips);
        void onError(String error);
    }

    /**
     * 演出拿票服务
     */
    public static void sellOutRegister(Long itemId, Long num, Double price, String mobile, String remark, final SellOutCallback callback) {
        // The numbers become text by concatenation, so a null Long or Double is sent as "null" and
        // a price of 120.0 as "120.0". mobile is concatenated the same way, while remark is put in
        // as given.
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "com.gewara.mobile.drama.sellOutRegisterIt");
        params.put("itemid", itemId + "");
        params.put("num", num + "");
        params.put("price", price + "");
        params.put("mobile", mobile + "");
        params.put("remark", remark);
        FeedRequest<Feed> request = new FeedRequest<Feed>(3, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error.getMessage());
            }

            // A non-empty code reports the feed's error text. Otherwise onSuccess receives a fixed
            // confirmation string, and only when success() is true.
            public void handleResponse(Feed response) {
                if (response != null) {
                    if (StringUtil.isNotEmpty(response.getCode())) {
                        callback.onError(response.getError());
                    } else {
                        if (response.success()) {
                            callback.onSuccess("提交成功");
                        }
                    }
                } else {
                    callback.onError("网络错误！");
                }
            }

            @Override
            public void onStart() {
                callback.onSellOutStart();
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }

    public interface DramaConditionCallback {
        void onConditionStart();
        void onSuccess(List<Screen> screens, boolean isChange);
        void onError(String error);
    }

    /**
     * 获取演出筛选条件
     */
    public static void loadDramaConditions(final String dramatype, final DramaConditionCallback callback, final boolean changeCache) {
        // Fetches the filter screens for one dramatype, cached per dramatype.
        Map<String, String> params = new HashMap<>();
        params.put("dramatype", dramatype);
        params.put("method", "com.gewara.mobile.drama.getDramaCondition");
        FeedRequest<Feed> request = new FeedRequest<Feed>(280, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("网络错误！");
            }

            // Writes the cache before onSuccess, as loadCommendDramas does, under
            // "DRAMA_CONDITION" plus dramatype.
            public void handleResponse(Feed response) {
                if (response != null && response instanceof DramaConditionFeed) {
                    if (StringUtil.isEmpty(response.getError())) {
                        DramaConditionFeed mResult = (DramaConditionFeed) response;
                        CacheManager.get(AlteRiaApp.getInstance()).put(CacheKeyUtil.buildKey("DRAMA_CONDITION", dramatype), mResult, 24 * 60 * 60);
                        callback.onSuccess(mResult.getScreens(), !changeCache);
                    } else {
                        callback.onError(response.getError());
                    }
                } else {
                    callback.onError("网络错误！");
                }
            }

            @Override
            public void onStart() {
                callback.onConditionStart();
            }
        });
        request.setCacheTime(24 * 60 * 60);
        // Same cache-then-refresh pattern as loadCommendDramas. The cached screens are reported
        // with isChange = !changeCache, and the recursive call then uses changeCache false.
        Object result = HttpService.VOLLEY.startCashLoad(CacheKeyUtil.buildKey("DRAMA_CONDITION", dramatype), request, !changeCache);
        if (result != null && result instanceof DramaConditionFeed) {
            DramaConditionFeed mResult = (DramaConditionFeed) result;
            if (mResult != null) {
                callback.onSuccess(mResult.getScreens(), changeCache ? false : true);
            }
            loadDramaConditions(dramatype, callback, false);
        }
    }

    public interface DramaCallback {
        /** A request for a page of dramas has started. */
        void onRetry();

        /**
         * requestDramaList passes !isChangeCache as clearData and returns isContinue unchanged.
         */
        void onDramasLoaded(List<Drama> dramas, boolean isContinue, boolean clearData);

        void onLoadFailed(String errorMsg);
    }

    /**
     * onLoadEnd follows every reply or transport error, and comes after onMonthDataLoaded whenever
     * that is called.
     */
    public interface MonthCallback {
        void onLoadStart();

        void onMonthDataLoaded(DramaCalendarFeed md);

        void onLoadEnd();
    }

    /**
     * Dramas of the current city that play between starttime and endtime, one page from "from";
     * the request carries tag so that it can be cancelled.
     */
    public static void requestDramaList(Object tag, boolean refreshing, String queryType, String dramaType, String starttime, String endtime, int from, int maxNum, final DramaCallback callback, final boolean isContinue, final boolean isChangeCache) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "com.alteria.mobile.drama.getCurHotDramas");
        // citycode is read from AppNameUtils for each request rather than passed in by the caller.
        params.put("citycode", StringUtil.nullToEmpty(AppNameUtils.getCityCode()));
        if (StringUtil.isNotEmpty(queryType)) {
            params.put("querytype", queryType);
        }
        // dramaType is checked only for null, unlike queryType and the time bounds, which go
        // through StringUtil.isNotEmpty.
        if (dramaType != null) {
            params.put("dramatype", dramaType);
        }
        if (StringUtil.isNotEmpty(starttime) && StringUtil.isNotEmpty(endtime)) {
            params.put("starttime", starttime);
            params.put("endtime", endtime);
        }
        params.put("fields", dramaFields);
        params.put("from", String.valueOf(from));
        params.put("maxnum", String.valueOf(maxNum));
        FeedRequest<Feed> request = new FeedRequest<Feed>(257, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed response) {
                // Handles the reply inline with the same checks as the hot-drama handler: a
                // DramaDetailResult with an empty error succeeds.
                if (response != null && response instanceof DramaDetailResult) {
                    if (StringUtil.isEmpty(response.getError())) {
                        callback.onDramasLoaded(((DramaDetailResult) response).getDramas(), isContinue, !isChangeCache);
                    } else {
                        callback.onLoadFailed(response.getError());
                    }
                } else {
                    callback.onLoadFailed("网络错误！");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onLoadFailed("网络错误！");
            }

            @Override
            public void onStart() {
                callback.onRetry();
            }
        });
        request.setTag(tag);
        // No cache key. The third argument is taken from refreshing directly, whereas the other
        // loaders derive it from a cache flag.
        HttpService.VOLLEY.startCashLoad(null, request, refreshing);
    }

    /**
     * The days of the month starting at monthStart ("yyyy-MM-01") on which the city's dramas (or
     * the one drama, when dramaId is not empty) play.
     */
    public static void requestMonthDramas(String citycode, String monthStart, String dramaId, final MonthCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "com.alteria.mobile.drama.dramaCalendar");
        params.put("citycode", StringUtil.nullToEmpty(citycode));
        params.put("showmonth", monthStart);
        if (StringUtil.isNotEmpty(dramaId)) {
            params.put("dramaid", dramaId);
        }
        FeedRequest<Feed> request = new FeedRequest<Feed>(279, params, new ResponseCallbacks.ResponseListener<Feed>() {
            @Override
            public void onResponse(Feed response) {
                // A reply counts only when it is a DramaCalendarFeed with an empty code. Any other
                // reply is dropped, and only onLoadEnd fires.
                if (response != null && response instanceof DramaCalendarFeed && StringUtil.isEmpty(response.getCode())) {
                    callback.onMonthDataLoaded((DramaCalendarFeed) response);
                }
                callback.onLoadEnd();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onLoadEnd();
            }

            @Override
            public void onStart() {
                callback.onLoadStart();
            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }
}
