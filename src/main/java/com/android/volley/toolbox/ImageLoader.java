package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BaseRequest;
import unnamed.RequestQueue;
import unnamed.ResponseCallbacks;

/**
 * 图片加载：先查内存缓存，没有时发ImageRequest，同一地址和尺寸的加载只发一个请求
 * <p>
 * 缓存key由地址和宽高组成，见{@link #getCacheKey}；须在主线程调用
 */
public class ImageLoader {

	public interface ImageCache {
		Bitmap getBitmap(String url);

		void putBitmap(String url, Bitmap bitmap);

		void clear();

		void releaseBitmap(String url);
	}

	public interface ImageListener {
		/**
		 * @param bitmap 图片；为null且isImmediate为true时表示缓存中没有，开始加载
		 * @param isImmediate 是否在get调用中直接回调
		 */
		void onResponse(String url, Bitmap bitmap, boolean isImmediate);

		void onErrorResponse(String url, VolleyError error);
	}

	/** 同一个key正在进行的请求及等待它的监听器 */
	private static class Batch {
		BaseRequest<Bitmap> request;
		final List<ImageListener> listeners = new ArrayList<ImageListener>();
	}

	private final RequestQueue mRequestQueue;
	private final ImageCache mCache;
	private final HashMap<String, Batch> mInFlight = new HashMap<String, Batch>();

	public ImageLoader(RequestQueue queue, ImageCache cache) {
		mRequestQueue = queue;
		mCache = cache;
	}

	public static String getCacheKey(String url, int maxWidth, int maxHeight) {
		return "#W" + maxWidth + "#H" + maxHeight + url;
	}

	/** 显示到ImageView：加载中为defaultImageResId，失败为errorImageResId，0表示不设；view的tag为其他地址时不显示 */
	public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
			final int errorImageResId) {
		return new ImageListener() {
			@Override
			public void onResponse(String url, Bitmap bitmap, boolean isImmediate) {
				if (!isCurrent(view, url)) {
					return;
				}
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				} else if (defaultImageResId != 0) {
					view.setImageResource(defaultImageResId);
				}
			}

			@Override
			public void onErrorResponse(String url, VolleyError error) {
				if (isCurrent(view, url) && errorImageResId != 0) {
					view.setImageResource(errorImageResId);
				}
			}
		};
	}

	/** 与getImageListener相同 */
	public static ImageListener getImageListener2(ImageView view, int defaultImageResId, int errorImageResId) {
		return getImageListener(view, defaultImageResId, errorImageResId);
	}

	private static boolean isCurrent(ImageView view, String url) {
		Object tag = view.getTag();
		return !(tag instanceof String) || tag.equals(url);
	}

	/** 加载图片，缓存中有时直接回调 */
	public void get(final String url, ImageListener listener, int maxWidth, int maxHeight) {
		final String key = getCacheKey(url, maxWidth, maxHeight);
		Bitmap cached = mCache.getBitmap(key);
		if (cached != null) {
			listener.onResponse(url, cached, true);
			return;
		}
		listener.onResponse(url, null, true);
		Batch batch = mInFlight.get(key);
		if (batch != null && !batch.request.isCanceled()) {
			batch.listeners.add(listener);
			return;
		}
		final Batch newBatch = new Batch();
		newBatch.listeners.add(listener);
		newBatch.request = new ImageRequest(url, new ResponseCallbacks.ResponseListener<Bitmap>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResponse(Bitmap bitmap) {
				finish(key, newBatch);
				if (bitmap == null) {
					onErrorResponse(new ParseError());
					return;
				}
				mCache.putBitmap(key, bitmap);
				for (ImageListener l : newBatch.listeners) {
					l.onResponse(url, bitmap, false);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				finish(key, newBatch);
				for (ImageListener l : newBatch.listeners) {
					l.onErrorResponse(url, error);
				}
			}
		}, maxWidth, maxHeight, Bitmap.Config.RGB_565);
		mInFlight.put(key, newBatch);
		mRequestQueue.add(newBatch.request);
	}

	private void finish(String key, Batch batch) {
		if (mInFlight.get(key) == batch) {
			mInFlight.remove(key);
		}
	}

	/**
	 * 缓存中有与预览图同尺寸（没有预览图时为原图）的图片时，直接交给请求的监听器
	 * @return 是否已从缓存取得
	 */
	public boolean get(SuperImageRequest request) {
		String key = request.getPreviewCacheKey();
		if (key == null) {
			key = getCacheKey(request.getUrl(), 0, 0);
		}
		Bitmap cached = mCache.getBitmap(key);
		if (cached == null) {
			return false;
		}
		request.deliverResponse(new SuperImageObject(null, cached));
		return true;
	}

	public Bitmap getCachedPic(String url, int maxWidth, int maxHeight) {
		return mCache.getBitmap(getCacheKey(url, maxWidth, maxHeight));
	}

	/** 按key直接读缓存 */
	public Bitmap getCache(String key) {
		return mCache.getBitmap(key);
	}

	/** 按key直接写缓存 */
	public void putCache(String key, Bitmap bitmap) {
		mCache.putBitmap(key, bitmap);
	}

	public void clear() {
		mCache.clear();
	}
}
