package com.android.core.net.http.volley;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.LruCache;

/**
 * 内存图片缓存，最多占用可用内存的八分之一
 */
public class BitmapCache implements ImageLoader.ImageCache {

	private final LruCache<String, Bitmap> mCache;

	public BitmapCache() {
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return url == null ? null : mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			mCache.put(url, bitmap);
		}
	}

	@Override
	public void clear() {
		mCache.clear();
	}

	@Override
	public void releaseBitmap(String url) {
		if (url != null) {
			mCache.remove(url);
		}
	}
}
