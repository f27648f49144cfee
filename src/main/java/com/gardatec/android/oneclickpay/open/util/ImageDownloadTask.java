/*
 * Fetches one image for ImageLoader2 and puts it on the waiting view. doInBackground runs
 * downloadImage off the UI thread, which saves the id plus .png into the loader's cache directory.
 * onPostExecute then runs applyImage on the UI thread, which decodes and scales the file, stores
 * it in the loader's drawableCache and clears the id from pendingViews. execute must be given one
 * String id, and the view must already be in pendingViews under that id.
 */
package com.gardatec.android.oneclickpay.open.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

import java.io.File;

import com.gardatec.android.net.FileDownloader;

class ImageDownloadTask extends AsyncTask{

	final ImageLoader2 loader;
	/**
	 * Passed to FileDownloader; ImageLoader2 sets it from the current Wi-Fi state.
	 */
	boolean overwrite = true;
	
	public ImageDownloadTask(ImageLoader2 loader,boolean overwrite){
		this.loader = loader;
		this.overwrite = overwrite;
	}
	
    // Returns the image id and the path of the downloaded file, or null as path if it is missing.
    protected String[] downloadImage(String... src) {
        String result[] = new String[2];
        result[0] = src[0];
        
        Logger.info("CFT", "LoadImgTask doInBackgrond, imageid = ",src[0]);
        
        File dir = new File(loader.cacheDirPath);

        // A plain file sitting at the cache path is deleted so the directory can be created in its
        // place.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        else if (dir != null && !dir.isDirectory()) {
            dir.delete();
            dir.mkdirs();
        }
        
        try {
        	FileDownloader imageDownloader = new FileDownloader(overwrite);
            imageDownloader.setSavePath(loader.cacheDirPath, src[0] + ".png");
            
            imageDownloader.download("http://cl.gardatec.com/images/client/android/" + src[0] + ".png");
            // Success is judged only by the file existing afterwards; any exception from the
            // download also ends as a null path instead of propagating.
            File file = new File(loader.cacheDirPath + src[0] + ".png");
           if(file.exists()){
               result[1] = file.toString();
           }
           else{
        	   result[1] =null;
           }   
        }catch (Exception e) {
        	result[1] =null;
        }
  
    	
        return result;
    }
    
    
    protected void applyImage(String[] resource){
    	String resultPath = resource[1];
    	String imageid = resource[0];
        // With no file the id stays in pendingViews; after a decode attempt it is removed even if
        // decoding failed, so a later showImage starts afresh.
        if(resultPath !=  null){
            // pendingViews holds one view per id, so when several views asked for the same id only
            // the last registered one is updated.
            View view = (View)loader.pendingViews.get(imageid);
            Bitmap bmImg = BitmapFactory.decodeFile(resultPath);

     		if (bmImg != null && view != null) {
     			BitmapDrawable drawable = new BitmapDrawable(loader.context.getResources(), NetworkUtil
     					.scaleBitmap(loader.context, bmImg));
     			loader.drawableCache.put(imageid, drawable);
     			view.setBackgroundDrawable(drawable);
     		}

     		loader.pendingViews.remove(imageid);
        }  	
    }
    
    
 
	@Override
	protected void onPreExecute() {
		
	};
	
	@Override
	protected Object doInBackground(Object ... params) {
		return  downloadImage((String[])params);
	};
	

	@Override
	protected void onProgressUpdate(Object... params) {
		reportProgress((Void[])params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		applyImage((String[])result);
	}
	
	protected void reportProgress(Void ...value){
	}
	
}
