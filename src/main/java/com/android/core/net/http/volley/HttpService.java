/*
 * Single shared entry point for network and image loading. One enum constant fronts a request
 * queue, an ImageLoader backed by a BitmapCache, and a CacheManager, all built once when the enum
 * class loads. startCashLoad serves unexpired cached data directly and otherwise enqueues the
 * request. Image methods take the width and height from "?w=...&h=..." in the URL, falling back to
 * defaults. Most of them then strip the query, re-append the sizes, and hand the result to the
 * ImageLoader or the queue. getCachedBitmapLoader reads bitmaps back from the loader's cache.
 */
package com.android.core.net.http.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.core.entry.Static;
import com.android.core.util.StrUtil;
import com.android.corelib.R;
import com.android.volley.toolbox.GifRequest;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Scheme;
import com.android.volley.toolbox.SuperImageRequest;
import com.android.volley.toolbox.Volley;

import unnamed.BaseRequest;
import unnamed.CacheManager;
import unnamed.RequestQueue;
import unnamed.ResponseCallbacks;

/**
 * HttpService
 * 网络接口服务类
 * */
public enum HttpService {
	
	VOLLEY; 
	
	/**
	 * Captured once at class initialization; later assignments to Static.CONTEXT do not reach this
	 * service.
	 */
	private static final Context context = Static.CONTEXT;
	// 请求队列
	private static final RequestQueue mRequestQueue = Volley.newRequestQueue(context);
	private static ImageLoader.ImageCache mBitmapCache;
	private static final ImageLoader mImageLoader;
	private static final CacheManager mCache;
	
	static {
		// This cache instance is both the ImageLoader's storage and what getImageCache returns.
		mBitmapCache = new BitmapCache();
		mImageLoader = new ImageLoader(mRequestQueue, mBitmapCache);
		mCache = CacheManager.getInstance(context);
	}
	
	public void cancelRequest(Object tag) {
		if(mRequestQueue != null) {
			mRequestQueue.cancel(tag);
		}
	}
	
	public void cancelAllRequest() {
		if(mRequestQueue != null) {
			// The filter accepts every request, so everything in the queue is cancelled regardless
			// of tag.
			mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(BaseRequest<?> request) {
                    return true;
                }
			});
		}
	}
	
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
	
	/**
	 * 启动缓存加载
	 * @param url URL
	 * @param request Request
	 * @param refreshing 是否强制刷新
	 * @return 缓存数据或null
	 * */
	public Object startCashLoad(String url, BaseRequest<?> request, boolean refreshing) {
		Object data = null;
		if(refreshing) {
			mRequestQueue.add(request);
		} else {
			request.loadCache(context, url, !refreshing);
			if(mCache != null && !TextUtils.isEmpty(url) && mCache.get(url) != null) {
				CacheManager.CacheEntry entry = mCache.get(url);
				if(entry == null) {
					mRequestQueue.add(request);
				} else if(entry.expired) {
					mRequestQueue.add(request);
				} else {
					data = entry.data;
				}
			} else {
				mRequestQueue.add(request);
			}
		}
		return data;
	}
	
	/**
	 * 从缓存中获取url对应得数据
	 * @param url url
	 * @return 缓存数据
	 * */
	public Object loadCache(String url) {
		// Returns the cached data even when the entry is marked expired, and null when no entry
		// exists.
		return mCache.get(url) == null ? null : mCache.get(url).data;
	}
	
	/**
	 * 启动图片请求
	 * @param request 图片请求
	 * */
	public void startSuperImageRequest(SuperImageRequest request) {
		// The request is queued only when the ImageLoader could not serve it.
		if(!mImageLoader.get(request)) { // 没有缓存，重新加载
			mRequestQueue.add(request);
		}
	}
	
	/**
	 * GIF动画
	 * @param url URL
	 * @param listener 响应监听器
	 * */
	public void startGifRequest(String url, ResponseCallbacks.ResponseListener<byte[]> listener) {
		GifRequest request = new GifRequest(url, listener);
		mRequestQueue.add(request);
	}
	
	/**
	 * 启动图片请求
	 * @param url URL
	 * @param w 宽度
	 * @param h 高度
	 * @param listener 响应监听器
	 * */
	public void startImageRequest(String url, int w, int h, ResponseCallbacks.ResponseListener<Bitmap> listener) {
		// Decodes in ARGB_8888 and leaves the request's cache setting untouched, unlike the
		// RGB_565 overload.
		mRequestQueue.add(new ImageRequest(url, listener, w, h, Bitmap.Config.ARGB_8888));
	}
	
	/**
	 * 启动图片请求
	 * @param url URL
	 * @param listener 响应监听器
	 * @param shouldCache 是否缓存
	 * */
	public void startImageRequest(String url, ResponseCallbacks.ResponseListener<Bitmap> listener, boolean shouldCache) {
		// Example: "a.jpg?w=200&h=300&r=c" parses to 200x300. Without "&r=c", the height runs to
		// the end of the URL, so "...&h=300&x=1" fails to parse and falls back to 90x120. The
		// fallback also applies when "&h=" comes before "?w=", because the substring throws and
		// the catch restores the defaults.
		if (!StrUtil.isBlank(url)) {
			int w = 90, h = 120;
			int wIndex = url.indexOf("?w=");
			int hIndex = url.indexOf("&h=");
			int endIndex = url.indexOf("&r=c") == -1 ? url.length() : url.indexOf("&r=c");
			if (wIndex != -1 && hIndex != -1) {
				try {
					w = Integer.valueOf(url.substring(wIndex + 3, hIndex));
					h = Integer.valueOf(url.substring(hIndex + 3, endIndex));
				} catch (Exception e) {
					e.printStackTrace();
					w = 90;
					h = 120;
				}
			}
			startImageRequest(url, w, h, listener, shouldCache);
		}
	}
	
	/**
	 * Any query is dropped before the sizes are re-added. Because url no longer contains "?", the
	 * "?w=" branch is always the one taken. Example: "a.jpg?w=1&h=2&r=c" with 200x300 becomes
	 * "a.jpg?w=200&h=300", so "&r=c" is lost. If either size is 0, the bare path is requested.
	 */
	public void startImageRequest(String url, int maxW, int maxH, ResponseCallbacks.ResponseListener<Bitmap> listener, boolean shouldCache) {
		if (!StrUtil.isBlank(url)) {
			StringBuilder sb = new StringBuilder();
			if(url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			sb.append(url);
			if (maxW != 0 && maxH != 0) {
				if (url.contains("?")) {
					sb.append("&w=").append(maxW).append("&h=")
							.append(maxH);
				} else {
					sb.append("?w=").append(maxW).append("&h=")
							.append(maxH);
				}
			}
			BaseRequest<Bitmap> request = new ImageRequest(sb.toString(), listener, maxW, maxH, Bitmap.Config.RGB_565);
			request.setShouldCache(shouldCache);
			mRequestQueue.add(request);
		}
	}
	
	/**
	 * 加载图片
	 * @param url 图片的URL
	 * @param listener 图片监听器
	 * */
	public void startImageLoader(String url, ImageLoader.ImageListener listener) {
        if (!StrUtil.isBlank(url)) {
			int w = 90, h = 120;
			int wIndex = url.indexOf("?w=");
			int hIndex = url.indexOf("&h=");
			int endIndex = url.indexOf("&r=c") == -1 ? url.length() : url.indexOf("&r=c");
			if (wIndex != -1 && hIndex != -1) {
				try {
					w = Integer.valueOf(url.substring(wIndex + 3, hIndex));
					h = Integer.valueOf(url.substring(hIndex + 3, endIndex));
				} catch (Exception e) {
					e.printStackTrace();
					w = 90;
					h = 120;
				}
			}
			// Unlike the ImageView overloads, the original URL, query included, is passed on
			// unchanged.
			mImageLoader.get(url, listener, w, h);
        }
    }
	
	/**
	 * 加载图片
	 * @param iv 展示图片的ImageView
	 * @param url 图片的URL
	 * */
	public void startImageLoader(final ImageView iv, String url) {
        if (!StrUtil.isBlank(url)) {
			int w = 90, h = 120;
			int wIndex = url.indexOf("?w=");
			int hIndex = url.indexOf("&h=");
			int endIndex = url.indexOf("&r=c") == -1 ? url.length() : url.indexOf("&r=c");
			if (wIndex != -1 && hIndex != -1) {
				try {
					w = Integer.valueOf(url.substring(wIndex + 3, hIndex));
					h = Integer.valueOf(url.substring(hIndex + 3, endIndex));
				} catch (Exception e) {
					e.printStackTrace();
					w = 90;
					h = 120;
				}
			}
			startImageLoader(iv, url, w, h);
        }
    }
	
	/**
	 * 加载图片
	 * @param iv 展示图片的ImageView
	 * @param url 图片的URL
	 * @param isCompressed 为false时先清空图片缓存
	 * */
	public void startImageLoader(final ImageView iv, String url, boolean isCompressed) {
		// false clears the whole ImageLoader cache, not just this URL's entry, before loading.
		if(!isCompressed) {
			mImageLoader.clear();
		}
		startImageLoader(iv, url);
    }
	
	/**
	 * 加载图片
	 * @param iv 展示图片的ImageView
	 * @param url 图片的URL
	 * @param w 宽度
	 * @param h 高度
	 * */
	public void startImageLoader(final ImageView iv, String url, int w, int h) {
		if (!StrUtil.isBlank(url)) {
			if(url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			StringBuilder sb = new StringBuilder(url);
			// Sizes are appended only when Scheme.ofUri reports HTTP. Other schemes load the
			// stripped path with no size query.
			if (Scheme.ofUri(url) == Scheme.HTTP) {
				if (StrUtil.isNotBlank(url)) {
					if (url.contains("?")) {
						sb.append("&w=").append(w).append("&h=")
								.append(h);
					} else {
						sb.append("?w=").append(w).append("&h=")
								.append(h);
					}
				}
			}
			
			// The same default_project drawable serves as both placeholder and error image.
			startImageLoader(iv, sb.toString(), R.drawable.default_project, R.drawable.default_project, w, h);
		}
	}
	
	/**
	 * Appends the sizes whatever the scheme, so 0x0 yields "?w=0&h=0".
	 */
	public void startImageLoaderWithDefaultImg(final ImageView iv, String url, int defaultImg, int errorImg, int w, int h) {
		if (!StrUtil.isBlank(url)) {
			StringBuilder sb = new StringBuilder();
			if(url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			if(url.contains("?")) {
				sb.append(url).append("&w=").append(w)
				.append("&h=").append(h);
			} else {
				sb.append(url).append("?w=").append(w)
				.append("&h=").append(h);
			}
			startImageLoader(iv, sb.toString(), defaultImg, errorImg, w, h);
		}
	}
	
	/**
	 * 加载图片
	 * @param iv 展示图片的ImageView
	 * @param url 图片的URL
	 * @param defaultImg 默认图片
	 * @param errorImg 错误图片
	 * @param w 宽度
	 * @param h 高度
	 * */
	public void startImageLoader(final ImageView iv, String url, int defaultImg, int errorImg, int w, int h) {
		// The view's tag is overwritten with the final URL before the load starts.
		iv.setTag(url);
        mImageLoader.get(url, ImageLoader.getImageListener(iv, defaultImg, errorImg), w, h);
    }
	
	/**
	 * 加载图片
	 * @param iv 展示图片的ImageView
	 * @param url 图片的URL
	 * @param w 宽度
	 * @param h 高度
	 * */
	public void startImageLoader2(final ImageView iv, String url, int w, int h) {
		iv.setTag(url);
        // Passes url through unchanged and uses the getImageListener2 listener with fixed
        // default_project placeholders.
        mImageLoader.get(url, ImageLoader.getImageListener2(iv, R.drawable.default_project, R.drawable.default_project), w, h);
    }
	
	public void startImageLoaderWithDefaultImg(final ImageView iv, String url, int defaultImg, int errorImg) {
        if (!StrUtil.isBlank(url)) {
			// The defaults here are 0x0, not 90x120, and the URL reaches the loader with its query
			// intact.
			int w = 0, h = 0;
			int wIndex = url.indexOf("?w=");
			int hIndex = url.indexOf("&h=");
			int endIndex = url.indexOf("&r=c") == -1 ? url.length() : url.indexOf("&r=c");
			if (wIndex != -1 && hIndex != -1) {
				try {
					w = Integer.valueOf(url.substring(wIndex + 3, hIndex));
					h = Integer.valueOf(url.substring(hIndex + 3, endIndex));
				} catch (Exception e) {
					e.printStackTrace();
					w = 0;
					h = 0;
				}
			}
			startImageLoader(iv, url, defaultImg, errorImg, w, h);
        }
    }
	
	public ImageLoader.ImageCache getImageCache() {
		return mBitmapCache;
	}
	
	/**
	 * 获取缓存的Bitmap
	 * @param url URL
	 * @return Bitmap
	 * */
	public Bitmap getCachedBitmapLoader(String url) {
		Bitmap bm = null;
		if (StrUtil.isBlank(url)) {
			return bm;
		}
		// Uses 0x0 when the URL carries no size, so the lookup matches what
		// startImageLoaderWithDefaultImg(iv, url, defaultImg, errorImg) requested.
		int[] wh = parseSize(url, 0, 0);
		bm = mImageLoader.getCachedPic(url, wh[0], wh[1]);
		return bm;
	}
	
	/**
	 * 获取缓存的Bitmap
	 * @param url URL
	 * @param w 宽度
	 * @param h 高度
	 * @return Bitmap
	 * */
	public Bitmap getCachedBitmapLoader(String url, int w, int h) {
		Bitmap bm = null;
		if (StrUtil.isBlank(url)) {
			return bm;
		}
		bm = mImageLoader.getCachedPic(url, w, h);
		return bm;
	}
	
	/**
	 * Unlike the inline copies, a failure keeps any value already parsed. For "?w=200&h=abc" with
	 * defaults 0,0, the result is {200, 0}.
	 */
	private int[] parseSize(String url, int w, int h) {
		int[] wh = new int[] { w, h };
		if (!StrUtil.isBlank(url)) {
			int wIndex = url.indexOf("?w=");
			int hIndex = url.indexOf("&h=");
			int endIndex = url.indexOf("&r=c") == -1 ? url.length() : url.indexOf("&r=c");
			if (wIndex != -1 && hIndex != -1) {
				try {
					wh[0] = Integer.valueOf(url.substring(wIndex + 3, hIndex));
					wh[1] = Integer.valueOf(url.substring(hIndex + 3, endIndex));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return wh;
	}

}
