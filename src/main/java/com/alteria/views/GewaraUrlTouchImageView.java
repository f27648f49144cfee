/*
 * Shows an image fetched from a URL inside a TouchImageView, with an optional loading overlay.
 * setUrl starts an image request through HttpService.VOLLEY, and its callbacks update both views.
 * onStart starts the overlay, and onResponse either shows the bitmap and tags the image view as
 * loaded or falls back to a bundled placeholder. onErrorResponse shows the failure state only if
 * no image has been tagged as loaded. The overlay exists only when the two-argument constructor is
 * given true, so every callback checks it for null.
 */
package com.alteria.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.core.net.http.volley.HttpService;
import com.android.core.ui.view.loading.CommonLoadView;
import com.alteria.R;

import ru.truba.touchgallery.TouchView.TouchImageView;
import ru.truba.touchgallery.TouchView.UrlTouchImageView;

import unnamed.ResponseCallbacks;
import com.android.volley.VolleyError;

public class GewaraUrlTouchImageView extends UrlTouchImageView {

    protected CommonLoadView mLoadView;

    public GewaraUrlTouchImageView(Context context) {
        super(context);
    }

    public GewaraUrlTouchImageView(Context context, boolean isLoading) {
        super(context);
        if (isLoading) {
            mLoadView = new CommonLoadView(mContext);
            mLoadView.setBackgroud(getResources().getColor(R.color.translucence_cover));
            // Sized to match the parent, so the translucent cover spans the whole view while
            // loading.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mLoadView.setLayoutParams(lp);
            addView(mLoadView);
        }
    }

    public GewaraUrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        mImageView = new TouchImageView(mContext);
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(lp);
        addView(mImageView);
    }

    @Override
    public void setUrl(String url) {
        HttpService.VOLLEY.startImageRequest(url, 0, 0,
                new ResponseCallbacks.Listener<Bitmap>() {

                    @Override
                    public void onResponse(Bitmap response) {
                        if (mLoadView != null) {
                            mLoadView.loadSuccess();
                        }

                        if (response != null) {
                            // MATRIX scale type leaves placement of the loaded bitmap to the image
                            // view's matrix rather than a fixed fit.
                            mImageView.setScaleType(ImageView.ScaleType.MATRIX);
                            mImageView.setImageBitmap(response);
                            // onErrorResponse reads this tag; once it is set, later errors no
                            // longer switch the overlay to its failure state.
                            mImageView.setTag(R.id.galleryview_tag_loaded, true);
                        } else {
                            // A null bitmap counts as no image: the placeholder is centred without
                            // scaling, and the loaded tag stays unset.
                            mImageView.setScaleType(ImageView.ScaleType.CENTER);
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.default_big);
                            mImageView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onStart() {
                        if (mLoadView != null) {
                            mLoadView.setTextColor(getResources().getColor(R.color.white));
                            mLoadView.startLoad();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Object tag = mImageView.getTag(R.id.galleryview_tag_loaded);
                        boolean isAlreadyLoaded = false;
                        // The tag may be absent or of another type; in either case the image
                        // counts as not loaded.
                        if (tag != null && tag instanceof Boolean) {
                            isAlreadyLoaded = (Boolean) tag;
                        }
                        if (!isAlreadyLoaded && mLoadView != null) {
                            mLoadView.setTextColor(getResources().getColor(R.color.white));
                            mLoadView.loadFail();
                        }
                    }
                }, true);

    }
}
