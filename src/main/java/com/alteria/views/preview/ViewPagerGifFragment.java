/*
 * Shows a local animated GIF for one preview page. The preview bitmap from the getter is set
 * first. It is then replaced by a GifImageDrawable read from the file path that Scheme.FILE.crop
 * returns for the asset. If the drawable cannot be built, the exception is printed and the preview
 * stays on screen.
 */
package com.alteria.views.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.Scheme;
import com.alteria.R;

import java.io.File;

import unnamed.GifImageDrawable;

public class ViewPagerGifFragment extends ViewPagerFragmentBase {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View root = inflater.inflate(R.layout.view_bigimage_img, container, false);
        // Restores the saved asset only when none was set on this instance.
        if (savedInstanceState != null && asset == null && savedInstanceState.containsKey(BUNDLE_ASSET)) {
            asset = savedInstanceState.getString(BUNDLE_ASSET);
        }
        if (asset != null) {
            ImageView imageView = (ImageView) root.findViewById(R.id.simpleimg);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (iGetter != null) {
                imageView.setImageBitmap(iGetter.getPreview());
            }
            try {
                imageView.setImageDrawable(new GifImageDrawable(new File(Scheme.FILE.crop(asset))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Listeners go on the root, so a tap anywhere in the page is handled, even when no asset
        // was set.
        root.setOnClickListener(mClickListener);
        root.setOnLongClickListener(mLongClickListener);
        return root;
    }
}
