package unnamed;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * 网络请求基类，由RequestQueue执行
 * <p>
 * 有参数时以表单POST发送getParams()，否则GET；结果由子类的parseNetworkResponse在工作线程解析，
 * 再在主线程通过deliverResponse或deliverError交给监听器
 */
public abstract class BaseRequest<T> implements Comparable<BaseRequest<?>> {

	public enum Priority {
		LOW, NORMAL, HIGH, IMMEDIATE
	}

	private final int mMethod;
	private final String mUrl;
	private final Map<String, String> mParams;
	protected ResponseCallbacks.ResponseListener<T> mListener;
	protected ResponseCallbacks.ProgressListener mProgressListener;
	/** 接口名称（参数中的method） */
	protected String apiName;
	private Object mTag;
	private boolean mShouldCache = true;
	private volatile boolean mCanceled;
	private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
	private int mSequence;

	/** 为true时，子类把解析成功的结果以cacheKey存入CacheManager，保存saveTime秒 */
	protected boolean loadCache;
	protected String cacheKey;
	protected Context contxt;
	protected int saveTime;

	public BaseRequest(int method, String url, ResponseCallbacks.ResponseListener<T> listener) {
		this(method, url, listener, null);
	}

	/** 带POST参数的请求 */
	public BaseRequest(String url, ResponseCallbacks.ResponseListener<T> listener, Map<String, String> params) {
		this(1, url, listener, params);
	}

	private BaseRequest(int method, String url, ResponseCallbacks.ResponseListener<T> listener,
			Map<String, String> params) {
		mMethod = method;
		mUrl = url;
		mListener = listener;
		mParams = params;
	}

	public int getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	public Map<String, String> getParams() {
		return mParams;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	public void setShouldCache(boolean shouldCache) {
		mShouldCache = shouldCache;
	}

	public boolean shouldCache() {
		return mShouldCache;
	}

	/** 结果写入CacheManager时保存的秒数 */
	public void setCacheTime(int seconds) {
		saveTime = seconds;
	}

	/** 设置结果写入CacheManager用的Context和key */
	public void loadCache(Context context, String key, boolean load) {
		contxt = context;
		cacheKey = key;
		loadCache = load;
	}

	public void setRetryPolicy(RetryPolicy retryPolicy) {
		mRetryPolicy = retryPolicy;
	}

	public RetryPolicy getRetryPolicy() {
		return mRetryPolicy;
	}

	public void setProgressListener(ResponseCallbacks.ProgressListener listener) {
		mProgressListener = listener;
	}

	public Priority getPriority() {
		return Priority.NORMAL;
	}

	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	void setSequence(int sequence) {
		mSequence = sequence;
	}

	/** 在工作线程中把响应解析成结果 */
	protected abstract ResponseCallbacks<T> parseNetworkResponse(NetworkResponse response);

	public void deliverStart() {
		if (mListener != null) {
			mListener.onStart();
		}
	}

	public void deliverResponse(T response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	public void deliverError(VolleyError error) {
		if (mListener != null) {
			mListener.onErrorResponse(error);
		}
	}

	public void deliverProgress(float progress) {
		if (mProgressListener != null) {
			mProgressListener.onProgress(progress);
		}
	}

	/** 优先级高的先执行，同优先级按加入顺序 */
	@Override
	public int compareTo(BaseRequest<?> other) {
		int p = other.getPriority().ordinal() - getPriority().ordinal();
		return p != 0 ? p : mSequence - other.mSequence;
	}
}
