/*
 * Sets a view's background to an image chosen by id, through one lazily created shared instance.
 * resourceIds maps ids to drawables bundled in the app, drawableCache keeps decoded images in
 * memory, and PNG files in the app cache directory persist between runs. Misses hand off to
 * ImageDownloadTask, which reads cacheDirPath, context, drawableCache and the static pendingViews
 * directly and fills the view later on the UI thread.
 */
package com.gardatec.android.oneclickpay.open.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;
import java.util.HashMap;

import com.gardatec.android.oneclickpay.open.request.RequestUtil;

public class ImageLoader2 {

	/**
	 * Static, so it is shared by every ImageLoader2 and every download task; it maps a suffixed id
	 * to the view waiting for that image.
	 */
	static HashMap pendingViews = new HashMap();
	Context context;
	/**
	 * Ends with a slash, so file names are appended directly, as in the cache path followed by
	 * x_s.png.
	 */
	String cacheDirPath;
	private HashMap resourceIds = new HashMap();
	/**
	 * Decoded, scaled drawables keyed by suffixed id; entries are never removed here, so it grows
	 * with each distinct downloaded or file-loaded image.
	 */
	HashMap drawableCache = new HashMap();
	
	private static ImageLoader2 instance = null;
	
	/**
	 * Only the first call creates the instance; later context arguments are ignored, so all images
	 * resolve against the first context.
	 */
	public static ImageLoader2 getInstance(Context context){
		if(null == instance){
			instance = new ImageLoader2(context);
		}
		return instance;
	}
	
	private ImageLoader2(Context context) {
			this.context = context;
			this.cacheDirPath = context.getCacheDir().getAbsolutePath() + "/";
	
			// Keys already carry the _s suffix that showImage appends, and each maps to the
			// drawable of the same number with the com_gardatec_android_b prefix. An id listed
			// here is never looked up in the cache or downloaded.
			resourceIds.put("20001_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20001_s"));
			resourceIds.put("20002_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20002_s"));
			resourceIds.put("20003_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20003_s"));
			resourceIds.put("20004_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20004_s"));
			resourceIds.put("20005_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20005_s"));
			resourceIds.put("20006_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20006_s"));
			resourceIds.put("20007_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20007_s"));
			resourceIds.put("20009_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20009_s"));
			resourceIds.put("20010_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20010_s"));
			resourceIds.put("20013_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20013_s"));
			resourceIds.put("20014_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20014_s"));
			resourceIds.put("20015_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20015_s"));
			resourceIds.put("20017_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20017_s"));
			resourceIds.put("20018_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20018_s"));
			resourceIds.put("20020_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20020_s"));
			resourceIds.put("20021_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20021_s"));
			resourceIds.put("20022_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20022_s"));
			resourceIds.put("20023_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20023_s"));
			resourceIds.put("20024_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20024_s"));
			resourceIds.put("20025_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20025_s"));
			resourceIds.put("20026_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20026_s"));
			resourceIds.put("20027_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20027_s"));
			resourceIds.put("20028_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20028_s"));
			resourceIds.put("20029_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20029_s"));
			resourceIds.put("20030_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20030_s"));
			resourceIds.put("20031_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20031_s"));
			resourceIds.put("20032_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20032_s"));
			resourceIds.put("20033_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20033_s"));
			resourceIds.put("20034_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20034_s"));
			resourceIds.put("20039_s", 
					ResourceUtil.getDrawableId(context, "com_gardatec_android_b20039_s"));
			
			
		}
		
	// Uses a bundled drawable if present, then the memory cache, then the cached file, and otherwise downloads the image.
	public void showImage(String imageid, View view) {
		// Every key below carries this suffix, so showImage("x") reads and writes x_s and the file
		// x_s.png.
		imageid += "_s";
		if (resourceIds.containsKey(imageid)) {
			view.setBackgroundResource(((Integer) resourceIds.get(imageid))
					.intValue());
		}

		else if (drawableCache.containsKey(imageid)) {
			view.setBackgroundDrawable((Drawable) drawableCache.get(imageid));
		}

		else {
			String localFilename = cacheDirPath + imageid + ".png";
			File f = new File(localFilename);
			if (f.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(localFilename);
				if (bitmap != null) {
					BitmapDrawable drawable = new BitmapDrawable(context
							.getResources(), NetworkUtil.scaleBitmap(context,
							bitmap));
					view.setBackgroundDrawable(drawable);
					drawableCache.put(imageid, drawable);
				} else {
					// A file that exists but cannot be decoded is deleted and fetched again.
					f.delete();
					
					// The view is registered before the task starts so applyImage can find it when
					// the download finishes.
					pendingViews.put(imageid, view);
					// The current Wi-Fi state becomes the task's overwrite flag for
					// FileDownloader.
					new ImageDownloadTask(this,RequestUtil.isWifiConnected(context)).execute(new String[] { imageid });

				}
			}
			else {
				
				pendingViews.put(imageid, view);
				// A missing file takes the same download path as an unreadable one.
				new ImageDownloadTask(this,RequestUtil.isWifiConnected(context)).execute(new String[] { imageid });
			}

		}
	}
	
}
