/*
 * A BaseRequest that signs its parameters and parses the response body into a Feed according to a
 * numeric API type. It can also store successful feeds in CacheManager, and it delivers the result
 * to the listener. Volley's own response cache is switched off in the constructor, so caching goes
 * only through the CacheManager path.
 */
package unnamed;

import com.android.core.util.StrUtil;
import com.android.volley.toolbox.HttpHeaderParser;
import com.alteria.model.wala.Feed;

import java.io.IOException;
import java.util.HashMap;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;

public class FeedRequest2 extends BaseRequest {
    private int apiType;

    @Override
    public void deliverResponse(Object response) {
        // The response is cast to Feed and forwarded; the listener is skipped when it is null.
        deliverFeed((Feed) response);
    }

    public FeedRequest2(int apiType, HashMap<String, String> mapParam, ResponseCallbacks.ResponseListener<Feed> listener) {
        super(RequestBuilder.getResquest(),listener, RequestSigner.signParams(mapParam));
        // apiName is taken from the caller's "method" entry.
        apiName = mapParam.get("method");
        this.apiType = apiType;
        setShouldCache(false);
    }

    public void deliverFeed(Feed feed){
        if (mListener != null){
            mListener.onResponse(feed);
        }
    }

    @Override
    protected ResponseCallbacks<Feed> parseNetworkResponse(NetworkResponse nr) {
        try {
            // The body is decoded with the charset named in the response headers.
            String jsonString = new String(nr.data,HttpHeaderParser.parseCharset(nr.headers));
            // 0 表示未指定解析类型
            if (apiType != 0) {
                Feed resultFeed = new FeedParser().parseFeed(apiType,jsonString);
                // The cache is written only when caching is enabled, the key is not blank, a
                // context exists, the save time is positive and the feed reports success. The
                // checks short-circuit in that order, so success() is called only when all the
                // others hold.
                if(loadCache && StrUtil.isNotBlank(cacheKey) && contxt != null && saveTime > 0 && resultFeed.success())
                    CacheManager.getInstance(contxt).put(cacheKey, resultFeed, saveTime);
                if (resultFeed != null){
                    resultFeed.exeTimeExp();
                }
                return ResponseCallbacks.success(resultFeed, HttpHeaderParser.parseCacheHeaders(nr));
            } else {
                return ResponseCallbacks.error(new ParseError(new VolleyError("未定义解析类型")));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return ResponseCallbacks.error(new ParseError(new VolleyError("网络连接错误")));

        } catch (Exception e) {
            e.printStackTrace();
            return ResponseCallbacks.error(new ParseError(new VolleyError("网络连接错误")));
        }
    }
}
