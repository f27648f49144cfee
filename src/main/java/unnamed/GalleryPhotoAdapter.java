/*
 * Shows a list of photo URLs as full-screen zoomable pages. The page at currentIndex is built with
 * caching off and shows the placeholder bitmap while it loads; every other page is built with
 * caching on. Tapping any page calls OnFinishListener. setPrimaryItem stores the current page's
 * image view in the pager's mCurrentView.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.alteria.views.GewaraUrlTouchImageView;

import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

/**
 * 轮播组件的大图展示Adapter
 */
public class GalleryPhotoAdapter extends UrlPagerAdapter {
    /**
     * Index of the page opened first. It must be set before pages are instantiated for the
     * placeholder to appear.
     */
    private int currentIndex = 0;
    private OnFinishListener listener;
    /**
     * A one-way latch: once true it stays true.
     */
    private boolean changed = false;
    private Bitmap placeholderBitmap;

    public GalleryPhotoAdapter(Context c, List<String> resources) {
        super(c, resources);
    }

    public GalleryPhotoAdapter(Context c, List<String> resources, Bitmap placeholderBitmap){
        super(c, resources);
        this.placeholderBitmap = placeholderBitmap;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    /**
     * Becomes true the first time a position other than currentIndex is passed. E.g. with
     * currentIndex 3, a call with 3 gives false, a call with 4 gives true, and a later call with 3
     * still gives true.
     */
    public Boolean hasChanged(int position) {
        if (changed == false) {
            changed = (currentIndex != position);
        }
        return changed;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        ((GalleryViewPager) container).mCurrentView = ((GewaraUrlTouchImageView) object).getImageView();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Caching is off only for the page at currentIndex.
        boolean isCache = !(position == currentIndex);
        GewaraUrlTouchImageView iv = new GewaraUrlTouchImageView(mContext, isCache);
        if(!isCache && placeholderBitmap != null){
            iv.getImageView().setImageBitmap(placeholderBitmap);
        }
        iv.setUrl(mResources.get(position));
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    GalleryPhotoAdapter.this.listener.onFinish();
            }
        });
        // Inserted at child index 0 of the container.
        container.addView(iv, 0);
        return iv;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so every page is rebuilt on notifyDataSetChanged.
        return -2;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        public abstract void onFinish();
    }
}
