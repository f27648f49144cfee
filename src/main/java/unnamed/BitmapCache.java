/*
 * Backs Volley's ImageLoader with an in-memory LRU of bitmaps, and counts every lookup and store
 * per URL in a static map. preload only records keys: it parses width and height from the URL's
 * query and builds the key with ImageLoader.getCacheKey from them.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.LruCache;

import java.util.HashMap;

/**
 * Bitmap缓存类，以显示控件的大小为key，分别进行缓存
 */
@SuppressLint("NewApi")
public class BitmapCache implements ImageLoader.ImageCache {
	private static HashMap preloadedKeys = new HashMap();
	private static int counter = 1;
	/**
	 * The limit and sizeOf are both in bytes. The cache holds up to one eighth of the maximum
	 * heap, and each bitmap counts as row bytes times height.
	 */
	private LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};
	private static HashMap<String, Integer> hitCounts = new HashMap<String, Integer>();

	/** 解析地址中?w=和&h=后的宽高，记录对应的缓存key */
	public static void preload(String url) {
		int width = 0;
		int height = 0;
		if (preloadedKeys == null)
			preloadedKeys = new HashMap();

		if (!StringUtil.isEmpty(url)) {
			// For "...?w=200&h=150&r=c" the width is the text between ?w= and &h= (200), and the
			// height runs to &r=c (150), or to the end when &r=c is absent. A failed parse leaves
			// both at 0.
			int widthIndex = url.indexOf("?w=");
			int heightIndex = url.indexOf("&h=");
			int end = url.indexOf("&r=c");
			if (end == -1)
				end = url.length();
			if ((widthIndex != -1) && (heightIndex != -1)) {
				try {
					int parsedWidth = Integer.valueOf(url.substring(widthIndex + 3, heightIndex));
					int parsedHeight = Integer.valueOf(url.substring(heightIndex + 3, end));
					width = parsedWidth;
					height = parsedHeight;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			preloadedKeys.put(ImageLoader.getCacheKey(url, width, height), null);
		}
	}

	private void recordHit(String url) {
		if (hitCounts == null)
			hitCounts = new HashMap();
		if (hitCounts.containsKey(url)) {
			int i = hitCounts.get(url);
			i = i + 1;
			hitCounts.put(url, i);
		} else {
			hitCounts.put(url, 1);
		}
	}

	@Override
	public Bitmap getBitmap(String url) {
		recordHit(url);
		return this.bitmapCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		this.bitmapCache.put(url, bitmap);
		recordHit(url);
	}

	@Override
	public void clear() {
		if (this.bitmapCache != null)
			this.bitmapCache.clear();
		if (hitCounts != null)
			hitCounts.clear();
	}

	@Override
	public void releaseBitmap(String url) {
		if (this.bitmapCache != null)
			this.bitmapCache.remove(url);
	}
}
