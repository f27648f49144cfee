package com.android.volley.toolbox;

import android.content.Context;
import android.net.http.HttpResponseCache;

import java.io.File;

import unnamed.RequestQueue;

/**
 * 创建请求队列
 */
public class Volley {

	private static final long HTTP_CACHE_SIZE = 10 * 1024 * 1024;

	/**
	 * 创建并启动请求队列；有context时在其缓存目录安装HTTP缓存，供shouldCache的请求使用
	 */
	public static RequestQueue newRequestQueue(Context context) {
		if (context != null && HttpResponseCache.getInstalled() == null) {
			try {
				HttpResponseCache.install(new File(context.getCacheDir(), "volley"), HTTP_CACHE_SIZE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		RequestQueue queue = new RequestQueue();
		queue.start();
		return queue;
	}
}
