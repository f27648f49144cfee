/*
 * Shows one image full screen and closes on tap. It takes a local file path from the intent data
 * or, failing that, a remote URL extra, and finishes at once when neither is given. A local file
 * is first looked up in the shared image cache by its path. On a miss, LoadBigImageTask decodes it
 * off the main thread within maxWidth by maxHeight, caches it under the same path and shows it.
 * Remote images go straight to the shared loader with the same size limits.
 */
package com.alteria.activities.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.core.net.http.volley.HttpService;
import com.easemob.util.ImageUtils;
import com.alteria.R;
import com.alteria.activities.BaseActivity;

/**
 * 显示大图页面
 */
public class ShowBigImageActivity extends BaseActivity {  
    private ProgressBar progressBar;  
    private ImageView imageView;  
    
    /** 大图最大宽高 */
    final int maxWidth = 1280;
    /**
     * Both limits go to the local decoder and to the remote loader alike.
     */
    final int maxHeight = 720;
	@Override
	protected int getContentView() {
		return R.layout.activity_show_preview_image;
	}
  
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        
        Intent intent = getIntent();
        String loacalFilePath = null;
        if (intent.getData() != null){
        	loacalFilePath = intent.getData().getPath(); 
        }
        
        String remotePath = intent.getStringExtra("remotepath"); 
        // With neither source there is nothing to show, so the activity finishes without binding
        // views.
        if (TextUtils.isEmpty(loacalFilePath) && TextUtils.isEmpty(remotePath)) {
        	finish();
        }else{
        	imageView = (ImageView) findViewById(R.id.image);  
            progressBar = (ProgressBar) findViewById(R.id.progress);  
            imageView.setOnClickListener(new View.OnClickListener() {  
	            @Override  
	            public void onClick(View v) {  
	                finish();  
	            }  
	        });  
        	// The local path wins when both sources are present.
        	if (loacalFilePath != null){
                Bitmap bitmap = HttpService.VOLLEY.getImageLoader().getCache(loacalFilePath);
                if(bitmap != null){//缓存中已有
                	imageView.setImageBitmap(bitmap);
                }else{//缓存中没有，后台解码
                	new LoadBigImageTask().execute(new String[]{loacalFilePath});
                }
        	}else if(remotePath != null){
        		HttpService.VOLLEY.startImageLoader(imageView, remotePath, 0, 0, maxWidth, maxHeight);
        	}
        }
    }  
    
    class LoadBigImageTask extends AsyncTask{
		@Override
		protected Object doInBackground(Object... params) {
			// The String[] passed to execute arrives as the Object varargs array and is cast back
			// for decoding.
			return decodeImage((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
            showBitmap((Bitmap)result);
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		
		/**
		 * 解码图片：图片宽高尺寸最大为{@link #maxWidth}和{@link #maxHeight}
		 * @param params 图片路径
		 * @return 设定尺寸后的图片
		 */
		protected Bitmap decodeImage(String...params ){
			Bitmap bitmap = ImageUtils.decodeScaleImage(params[0], maxWidth, maxHeight);
			if(bitmap != null){
				// Cached under the file path, so reopening the same file skips decoding.
				HttpService.VOLLEY.getImageLoader().putCache(params[0], bitmap);
			}
			return bitmap;
		}
		
		/**
		 * 显示图片
		 * @param bitmap 需要显示的图片
		 */
		protected void showBitmap(Bitmap bitmap){
			// The progress bar is hidden only when a bitmap was decoded; a null result leaves the
			// view unchanged.
			if(bitmap != null){
				imageView.setImageBitmap(bitmap);
				progressBar.setVisibility(View.GONE);
			}
			super.onPostExecute(bitmap);
		}
    }
}
