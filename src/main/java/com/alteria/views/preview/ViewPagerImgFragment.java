/*
 * Shows an animated GIF fetched over the network for one preview page. The preview bitmap is set
 * at once. startGifRequest then downloads the raw bytes, and the listener replaces the preview
 * with a GifImageDrawable built from them. If the request fails or the bytes fail to decode, the
 * preview stays, and this page has no progress or error view.
 */
package com.alteria.views.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;

import unnamed.GifImageDrawable;
import com.android.volley.VolleyError;
import unnamed.ResponseCallbacks.ResponseListener;

public class ViewPagerImgFragment extends ViewPagerFragmentBase {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View root = inflater.inflate(R.layout.view_bigimage_img, container, false);
        if (savedInstanceState != null && asset == null && savedInstanceState.containsKey(BUNDLE_ASSET)) {
            asset = savedInstanceState.getString(BUNDLE_ASSET);
        }
        if (asset != null) {
            // Final because the anonymous listener captures it and sets the drawable once the
            // bytes arrive.
            final ImageView imageView = (ImageView) root.findViewById(R.id.simpleimg);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (iGetter != null) {
                imageView.setImageBitmap(iGetter.getPreview());
            }
            // A new request starts each time this fragment's view is created.
            HttpService.VOLLEY.startGifRequest(asset, new ResponseListener<byte[]>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onResponse(byte[] response) {
                    showGif(response);
                }

                @Override
                public void onErrorResponse(VolleyError requestError) {

                }

                // Any exception from building the drawable is printed and leaves the preview in
                // place.
                public void showGif(byte[] bytes) {
                    try {
                        imageView.setImageDrawable(new GifImageDrawable(bytes));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });
        }

        root.setOnClickListener(mClickListener);
        root.setOnLongClickListener(mLongClickListener);
        return root;
    }
}
