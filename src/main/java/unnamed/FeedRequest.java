/*
 * Volley request whose JSON reply is turned into a Feed on the network thread and handed to the
 * listener. The constructor signs a copy of the parameters, posts them to the Open API URL, and
 * keeps the method name and a parse type. parseNetworkResponse decodes the body with the header
 * charset and parses it by that type. It may store the feed in CacheManager before wrapping it for
 * delivery.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.android.core.util.StrUtil;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;

/**
 * Feed返回数据的请求类
 * <p>
 * parseType：解析的Feed类型
 */
public class FeedRequest<T> extends BaseRequest {

	/** Feed解析类型 */
	private int parseType;

	/**
	 * The parsed Feed goes straight to the listener's onResponse through dispatchFeed.
	 */
	@Override
	public void deliverResponse(Object response) {
		Feed feed = (Feed) response;
		dispatchFeed(feed);
	}

	/**
	 * <h1>构造器，生成一个返回Feed的请求<br>
	 * 
	 * @param parseType
	 *            ：结果解析类型
	 * @param params
	 *            ：需要的参数
	 * @param listener
	 *            ：结果回调监听器
	 */
	public FeedRequest(int parseType, Map<String, String> params,
                       ResponseCallbacks.ResponseListener<Feed> listener) {
		/** 参数签名后作为请求参数 */
		super(ApiUrls.getOpenApiUrl(), listener, RequestSigner
				.signParams(new HashMap<String, String>(params)));
		/** 记录API名称 */
		apiName = params.get("method");
		/** 记录结果解析类型 */
		this.parseType = parseType;
		/** 设置成不缓存， 因为已经处理成自定义的缓存 */
		setShouldCache(false);
	}

	/**
	 * <h1>返回的信息解析成Feed后调用的方法
	 * <p>
	 * 分发Feed
	 * 
	 * @param result
	 */
	public void dispatchFeed(Feed result) {
		if (mListener != null) {
			mListener.onResponse(result);
		}
	}

	@Override
	protected ResponseCallbacks<Feed> parseNetworkResponse(
			NetworkResponse response) {
		ResponseCallbacks<Feed> result;
		try {
			String charset = HttpHeaderParser.parseCharset(response.headers);
			String jsonString = new String(response.data, charset);
			// Parse type 0 has no parser and yields a ParseError result.
			if (parseType != 0) {
				Feed feed = FeedParser2.getInstance().parse(parseType,
						jsonString);
				// The feed is written to CacheManager only when caching is on, a key and context
				// exist, the save time is positive and the feed reports success.
				if (loadCache && StrUtil.isNotBlank(cacheKey) && contxt != null && saveTime > 0 && feed.success()) {
					CacheManager.getInstance(contxt).put(cacheKey, feed, saveTime);
				}

				if(feed != null){
					feed.exeTimeExp();
				}
				result = ResponseCallbacks.success(feed,HttpHeaderParser.parseCacheHeaders(response));

			} else {
				ParseError parseError = new ParseError(new VolleyError("未定义解析类型"));
				result = ResponseCallbacks.error(parseError);
			}

		} catch (IOException e) {
			e.printStackTrace();
			ParseError parseError = new ParseError(new VolleyError("网络连接错误"));
			result = ResponseCallbacks.error(parseError);
		} catch (Exception e) {
			e.printStackTrace();
			ParseError parseError = new ParseError(new VolleyError("网络连接错误"));
			result = ResponseCallbacks.error(parseError);
		}
		return result;
	}
	
}
