/*
 * Builds a multipart HTTP POST, sends it once on an AsyncTask, and turns a 200 response body into
 * an object of the requested class with Gson. Callers add string and file parts first, then call
 * send exactly once; a second call throws. Results reach the ResponseListener on the main thread,
 * and a failed attempt is retried one time before onErrorResponse is called. The HTTP client,
 * charset and byte pool are static and shared by every instance.
 */
package unnamed;

import android.os.AsyncTask;

import com.android.volley.toolbox.ByteArrayPool;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import com.android.volley.VolleyError;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.entity.mime.content.FileBody;
import com.google.gson.Gson;

public class HttpRequest<T> implements Marker {
	private static HttpClient httpClient = new DefaultHttpClient();
	private static Charset defaultCharset = Charset.defaultCharset();
	/**
	 * Volley's pool, keeping at most 1024 bytes of reusable buffers for reading response bodies.
	 */
	private static ByteArrayPool bytePool = new ByteArrayPool(1024);
	private HttpPost request;
	private MultipartEntity multipartBody;
	private Gson parser;
	private Class<T> responseType;
	private ResponseListener<T> listener;
	private RequestTask<T> task;
	private SendListener sendListener;
	private boolean retrying;
	/**
	 * One retry, so each send makes at most two attempts.
	 */
	private int retriesLeft = 1;
	private boolean sent;
	
	public HttpRequest(String url) {
		request = new HttpPost(url);
		parser = new Gson();
		multipartBody = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		sent = false;
	}
	
	public HttpRequest<T> addStringPart(String name, String value) {
		try {
			// On an encoding error the part is skipped and the chain still returns this.
			multipartBody.addPart(name,	new StringBody(value, defaultCharset));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return this;
	}
	
	public HttpRequest<T> addFilePart(String name, String path) {
		multipartBody.addPart(name, new FileBody(new File(path)));
		return this;
	}
	
	public interface SendListener {
		void onSend(HttpRequest request);
	}
	
	public interface ResponseListener<T> extends ApiResponse.ImageResponseListener<T> {
		void onRetry();
	}
	
	@Override
	public void cancel() {
		if (task != null && !task.isCancelled()) {
			// Passing false does not interrupt a running request; a cancelled task's result is not
			// passed to the listener.
			task.cancel(false);
		}
	}
	
	
	public Marker send(final ResponseListener<T> listener, final Class<T> responseType) {
		if (sent) {
			throw new IllegalStateException("Do not allow resend because already send");
		}
		sent = true;
		this.listener = listener;
		this.responseType = responseType;
		execute();
		return this;
	}
	
	private void execute() {
		// An AsyncTask runs only once, so every attempt, including a retry, needs a new task; the
		// POST and its entity are reused.
		task = new RequestTask<>(listener, responseType);
		Void aVoid[] = new Void[]{ null };
		task.execute(aVoid);
	}

	class RequestTask<T> extends AsyncTask<Void, Void, Result<T>> {
		private ResponseListener<T> listener;
		private Class<T> responseType;

		public RequestTask(ResponseListener<T> listener, Class<T> responseType) {
			this.listener = listener;
			this.responseType = responseType;
		}

		@Override
		protected void onPreExecute() {
			listener.onStart();
			super.onPreExecute();
		}

		@Override
		protected Result<T> doInBackground(Void... params) {
			try {
				// retrying is set before a second attempt, so the send listener hears only about
				// the first.
				if (sendListener != null && !retrying) {
					sendListener.onSend(HttpRequest.this);
				}
				
				request.setEntity(multipartBody);
				HttpResponse response = httpClient.execute(request);
				T data = null;
				// A non-200 status yields success(null), which isSuccess rejects. Example: a 404
				// triggers one onRetry and a second attempt, and if that also fails,
				// onErrorResponse gets a VolleyError built from a null cause.
				if (response.getStatusLine().getStatusCode() == 200) {
					byte[] bytes = BasicNetworkHelper.entityToBytes(bytePool, response);
					if (bytes != null) {
						// new String(bytes) decodes with the platform default charset.
						data = parser.fromJson(new String(bytes), responseType);
					}
				} else if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
				return Result.success(data);
			} catch (Exception e) {
				return Result.failure(e);
			}
		}
		
		@Override
		protected void onPostExecute(Result<T> result) {
			deliverResult(result);
		}
		
		protected void deliverResult(Result<T> result) {
			if (!isCancelled()) {
				if (result.isSuccess()) {
					listener.onResponse(result.data);
				} else {
					if (retriesLeft > 0) {
						listener.onRetry();
						retrying = true;
						retriesLeft--;
						HttpRequest.this.execute();
					} else {
						listener.onErrorResponse(new VolleyError(result.error));
					}
				}
			}
		}
		
	}
	
	static class Result<T> {
		T data;
		Throwable error;
		
		Result(T data) {
			this.data = data;
		}
		
		Result(Throwable error) {
			this.error = error;
		}
		
		public boolean isSuccess() {
			// Needs non-null data, so a null parse result or a non-200 status counts as a failure.
			return data != null && error == null;
		}
		
		public static <T> Result<T> success(T data) {
			return new Result<>(data);
		}
		
		public static <T> Result<T> failure(Throwable throwable) {
			return new Result<>(throwable);
		}
	}

}
