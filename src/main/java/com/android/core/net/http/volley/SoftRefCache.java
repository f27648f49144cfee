/*
 * Bitmap cache holding soft references keyed by URL, so the garbage collector may drop bitmaps
 * under memory pressure.
 */
package com.android.core.net.http.volley;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

/**
 *  SoftRefCache
 * 引用式缓存
 * */
public class SoftRefCache implements ImageLoader.ImageCache {
	
	private LinkedHashMap<String, SoftReference<Bitmap>> map;
	
	public SoftRefCache(){
		// Capacity 0 with access order true, so iteration runs from least to most recently used.
		map = new LinkedHashMap<String, SoftReference<Bitmap>>(0,0.75F,true);
	}
	
	@Override
	public Bitmap getBitmap(String url) {
		// The entry stays in the map after a read and is removed only once its reference is cleared.
		// The result is null once the collector has cleared the reference.
		SoftReference<Bitmap> sr = map.get(url);
		Bitmap bm = (sr!=null) ? sr.get():null;
		if (sr != null && bm == null) map.remove(url);
		return bm;
	}
	
	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		SoftReference<Bitmap> sr = new SoftReference<Bitmap>(bitmap);
		map.put(url, sr);
	}

	@Override
	public void clear() {
		
	}

	@Override
	public void releaseBitmap(String url) {
		
	}

}
