/*
 * Extends the image preview with an overlay holding save and share buttons for a Drama's posters.
 * onCreate reads the Drama from the Intent and inflates the overlay on top of the base content.
 * The overlay fades with the base screen's show and hide animations. Sharing builds ShareData from
 * the Drama and fills its image from a share-sized image request.
 */
package com.alteria.views.preview;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;
import com.alteria.model.Drama;

import unnamed.ImageUrlUtils;
import unnamed.ResponseCallbacks;
import unnamed.SharePresenter;
import unnamed.ShareData;
import unnamed.StringUtils;
import com.android.volley.VolleyError;

public class MoviePosterPreviewActivity extends ShowImagePreviewActivity {
	private Drama mDrama;
	private View frontLayout;
	private SharePresenter popUpShareBaseHandler;
	private Bitmap mBitmap;
	private ShareData shareContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set by ImagePreviewActivityHelper's Drama overload; without it, sharing does nothing.
		mDrama = (Drama) getIntent().getSerializableExtra("drama");
		frontLayout = LayoutInflater.from(this).inflate(R.layout.image_preview_movieposter, null);
		// addContentView layers the overlay above the base layout instead of replacing it.
		addContentView(frontLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		initView();
	}
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.preview_save:
				savePic();
				break;
			case R.id.preview_share:
				switchToShare();
				break;
			}
		}
	};
	private void initView() {
		View save = findViewById(R.id.preview_save);
		View share = findViewById(R.id.preview_share);
		save.setOnClickListener(buttonClickListener);
		share.setOnClickListener(buttonClickListener);
	}
	@Override
	protected void BigOut() {
		super.BigOut();
		ObjectAnimator.ofFloat(frontLayout, "alpha", 1f, 0f).setDuration(300).start();
	}
	@Override
	protected void BigIn() {
		super.BigIn();
		ObjectAnimator.ofFloat(frontLayout, "alpha", 0f, 1f).setDuration(300).start();
	}
	@Override
	protected void alphaHide() {
		super.alphaHide();
		ObjectAnimator.ofFloat(frontLayout, "alpha", 1f, 0f).setDuration(300).start();
	}
	@Override
	protected void alphaShow() {
		super.alphaShow();
		ObjectAnimator.ofFloat(frontLayout, "alpha", 0f, 1f).setDuration(300).start();
	}
	/**
	 * The share presenter is created once and reused; the content is rebuilt each time.
	 */
	private void switchToShare() {
		if (mDrama != null) {
			if (popUpShareBaseHandler == null) {
				popUpShareBaseHandler =new SharePresenter(this);
			}
			shareContent = new ShareData<>(mDrama);
			// Holds whatever mBitmap was before this call, which may be null the first time; the
			// image request below replaces shareContent.image once it completes.
			shareContent.image = getShareBitmap();
			popUpShareBaseHandler.setShareContent(shareContent);
			popUpShareBaseHandler.share();
		}
	}
	public Bitmap getShareBitmap() {
		String currentUrl = getCurrentUrl();
		if(StringUtils.isNotEmpty(currentUrl)) {
			HttpService.VOLLEY.startImageRequest(ImageUrlUtils.getShareImageUrl(currentUrl),
					new ResponseCallbacks.ImageResponseListener<Bitmap>() {
						@Override
						public void onResponse(Bitmap bitmap) {
							if (bitmap != null) {
								mBitmap = bitmap;
								shareContent.image = bitmap;
							}
						}
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure a bundled drawable is used as the share image.
							mBitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.gexiaola);
							shareContent.image = mBitmap;
						}
						@Override
						public void onStart() {
						}
					}, true);
		}
		return mBitmap;
	}

	@Override
	public boolean canLongClick() {
		return false;
	}
}
