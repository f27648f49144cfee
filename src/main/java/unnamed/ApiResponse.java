package unnamed;

/**
 * Callback types for requests the app sends outside Volley's queue (for example the multipart
 * uploads of HttpRequest). They receive the same onStart/onResponse/onErrorResponse calls as the
 * Volley requests.
 */
public class ApiResponse {

	public interface ImageResponseListener<T> extends ResponseCallbacks.ResponseListener<T> {
	}
}
