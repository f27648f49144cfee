package unnamed;

import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.PoolingByteArrayOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers in the manner of Volley's BasicNetwork, for code that talks to HttpClient
 * directly.
 */
public class BasicNetworkHelper {

	/**
	 * Reads the whole body of the response into a byte array, using buffers from the pool.
	 * Returns null when the response has no body.
	 */
	public static byte[] entityToBytes(ByteArrayPool pool, HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return null;
		}
		PoolingByteArrayOutputStream bytes = new PoolingByteArrayOutputStream(pool,
				(int) entity.getContentLength());
		byte[] buffer = null;
		try {
			InputStream in = entity.getContent();
			if (in == null) {
				return null;
			}
			buffer = pool.getBuf(1024);
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			return bytes.toByteArray();
		} finally {
			try {
				entity.consumeContent();
			} catch (IOException e) {
				e.printStackTrace();
			}
			pool.returnBuf(buffer);
			bytes.close();
		}
	}

	/**
	 * The file a path or a "file://" URL names; null for an empty string or a network URL.
	 */
	public static File newFile(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		} else if (path.contains("://")) {
			return null;
		}
		return new File(path);
	}
}
