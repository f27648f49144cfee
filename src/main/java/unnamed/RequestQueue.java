package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 请求队列：几个工作线程按优先级取出请求，用HttpURLConnection执行，解析后在主线程回调
 */
public class RequestQueue {

	public interface RequestFilter {
		boolean apply(BaseRequest<?> request);
	}

	private static final int THREAD_COUNT = 4;

	private final PriorityBlockingQueue<BaseRequest<?>> mQueue = new PriorityBlockingQueue<BaseRequest<?>>();
	private final Set<BaseRequest<?>> mCurrent = new HashSet<BaseRequest<?>>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mSequence;
	private boolean mStarted;

	public synchronized void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		for (int i = 0; i < THREAD_COUNT; i++) {
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						try {
							perform(mQueue.take());
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}, "RequestQueue-" + i);
			worker.setDaemon(true);
			worker.start();
		}
	}

	/** 加入队列，onStart随后在主线程回调 */
	public <T> BaseRequest<T> add(final BaseRequest<T> request) {
		synchronized (mCurrent) {
			request.setSequence(mSequence++);
			mCurrent.add(request);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!request.isCanceled()) {
					request.deliverStart();
				}
			}
		});
		mQueue.add(request);
		return request;
	}

	public void cancelAll(RequestFilter filter) {
		synchronized (mCurrent) {
			for (BaseRequest<?> request : mCurrent) {
				if (filter.apply(request)) {
					request.cancel();
				}
			}
		}
	}

	/** 取消tag相同的请求 */
	public void cancel(final Object tag) {
		if (tag == null) {
			return;
		}
		cancelAll(new RequestFilter() {
			@Override
			public boolean apply(BaseRequest<?> request) {
				return request.getTag() == tag;
			}
		});
	}

	private void finish(BaseRequest<?> request) {
		synchronized (mCurrent) {
			mCurrent.remove(request);
		}
	}

	private <T> void perform(final BaseRequest<T> request) {
		if (request.isCanceled()) {
			finish(request);
			return;
		}
		ResponseCallbacks<T> result;
		try {
			result = request.parseNetworkResponse(execute(request));
			if (result == null) {
				result = ResponseCallbacks.error(new VolleyError("no result"));
			}
		} catch (VolleyError e) {
			result = ResponseCallbacks.error(e);
		} catch (RuntimeException e) {
			result = ResponseCallbacks.error(new VolleyError(e));
		}
		final ResponseCallbacks<T> response = result;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				finish(request);
				if (request.isCanceled()) {
					return;
				}
				if (response.isSuccess()) {
					request.deliverResponse(response.result);
				} else {
					request.deliverError(response.error);
				}
			}
		});
	}

	/** 执行请求，超时按请求的RetryPolicy重试 */
	private NetworkResponse execute(BaseRequest<?> request) throws VolleyError {
		while (true) {
			try {
				return send(request);
			} catch (SocketTimeoutException e) {
				request.getRetryPolicy().retry(new TimeoutError());
			} catch (IOException e) {
				throw new NoConnectionError(e);
			}
		}
	}

	private NetworkResponse send(final BaseRequest<?> request) throws IOException, VolleyError {
		int timeout = request.getRetryPolicy().getCurrentTimeout();
		URLConnection conn = new URL(request.getUrl()).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setUseCaches(request.shouldCache());
		int status = 200;
		byte[] body = encodeParams(request.getParams());
		if (conn instanceof HttpURLConnection) {
			HttpURLConnection http = (HttpURLConnection) conn;
			if (body != null) {
				http.setRequestMethod("POST");
				http.setDoOutput(true);
				http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = http.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			status = http.getResponseCode();
			if (status == -1) {
				throw new IOException("No response");
			}
		}
		Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			if (header.getKey() != null && !header.getValue().isEmpty()) {
				headers.put(header.getKey(), header.getValue().get(0));
			}
		}
		InputStream in = status >= 400 ? ((HttpURLConnection) conn).getErrorStream() : conn.getInputStream();
		byte[] data = readAll(request, in, conn.getContentLength());
		NetworkResponse response = new NetworkResponse(status, data, headers, status == 304);
		if (status < 200 || status > 299) {
			throw new ServerError(response);
		}
		return response;
	}

	private byte[] readAll(final BaseRequest<?> request, InputStream in, int length) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in == null) {
			return bytes.toByteArray();
		}
		try {
			byte[] buffer = new byte[4096];
			int lastPercent = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
				int percent = length > 0 ? (int) (100L * bytes.size() / length) : 0;
				if (percent > lastPercent) {
					lastPercent = percent;
					final float progress = percent / 100f;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!request.isCanceled()) {
								request.deliverProgress(progress);
							}
						}
					});
				}
			}
		} finally {
			in.close();
		}
		return bytes.toByteArray();
	}

	/** 表单编码参数，没有参数时返回null（GET） */
	private static byte[] encodeParams(Map<String, String> params) throws IOException {
		if (params == null || params.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getKey() == null || param.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		return sb.toString().getBytes("UTF-8");
	}
}
