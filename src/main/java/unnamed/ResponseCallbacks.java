package unnamed;

import com.android.volley.Cache;
import com.android.volley.VolleyError;

/**
 * 请求的解析结果：成功时带结果和缓存信息，失败时带错误
 */
public class ResponseCallbacks<T> {

	/** 请求回调：发送前onStart，之后onResponse或onErrorResponse，都在主线程 */
	public interface ResponseListener<T> {
		void onStart();

		void onResponse(T response);

		void onErrorResponse(VolleyError error);
	}

	/** 同ResponseListener，图片请求的调用方用这个名字 */
	public interface ImageResponseListener<T> extends ResponseListener<T> {
	}

	/** 同ResponseListener */
	public interface Listener<T> extends ResponseListener<T> {
	}

	/** 下载进度，0到1 */
	public interface ProgressListener {
		void onProgress(float progress);
	}

	public final T result;
	public final Cache.Entry cacheEntry;
	public final VolleyError error;

	private ResponseCallbacks(T result, Cache.Entry cacheEntry, VolleyError error) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = error;
	}

	public static <T> ResponseCallbacks<T> success(T result, Cache.Entry cacheEntry) {
		return new ResponseCallbacks<T>(result, cacheEntry, null);
	}

	public static <T> ResponseCallbacks<T> error(VolleyError error) {
		return new ResponseCallbacks<T>(null, null, error);
	}

	public boolean isSuccess() {
		return error == null;
	}
}
