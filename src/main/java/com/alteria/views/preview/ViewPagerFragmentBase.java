/*
 * Holds the state shared by the preview page fragments: the asset string, the preview getter,
 * click listeners, and the picture list with a position. Callers fill these through setters, and
 * subclasses read them when building their view in onCreateView. Only the asset is written to the
 * saved state, and subclasses read it back from there.
 */
package com.alteria.views.preview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.List;

public class ViewPagerFragmentBase extends Fragment {

    protected static final String BUNDLE_ASSET = "asset";
    /**
     * A URI string; the subclasses treat null as nothing to load.
     */
    protected String asset;

    protected boolean mShowBigImg;
    protected ImgPreviewVPAdapter.IPreiewGetter iGetter;
    protected View.OnClickListener mClickListener;
    protected View.OnLongClickListener mLongClickListener;

    protected List<ViewPicture> pictureList;
    protected int position;

    public void setClickListener(View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        mClickListener = clickListener;
        mLongClickListener = longClickListener;
    }

    public void setPreviewGetter(ImgPreviewVPAdapter.IPreiewGetter getter) {
        iGetter = getter;
    }


    public void setAsset(String asset) {
        this.asset = asset;
    }

    /**
     * Returns the value just stored.
     */
    public boolean setShowBigImage(boolean show) {
        mShowBigImg = show;
        return mShowBigImg;
    }

    public void setPics(List<ViewPicture> list) {
        pictureList = list;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The asset is saved whenever it has been set, whether or not a view currently exists.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (asset != null) {
            outState.putString(BUNDLE_ASSET, asset);
        }
    }
}
