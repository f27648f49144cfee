package unnamed;

/**
 * Listener names used by image requests whose callers take the loaded picture as a plain Object
 * (a Bitmap) in onResponse.
 */
public class ImageRequestListener {

	/**
	 * Image request callback whose onResponse receives the loaded Bitmap as an Object. It is the
	 * raw form of {@link ResponseCallbacks.ResponseListener}, so it can be passed wherever a
	 * ResponseListener&lt;Bitmap&gt; is asked for.
	 */
	@SuppressWarnings("rawtypes")
	public interface VolleyResponseListener extends ResponseCallbacks.ResponseListener {
	}
}
