/*
 * Lists poster ImageViews and starts each child's image only when it is needed. Each child carries
 * a url tag and a load-state tag, and both loading passes skip child 0, which onMeasure sizes as a
 * full-width header. firstloadPicture loads an initial run of children. updateView loads children
 * whose top lies above the screen's bottom edge. On Wi-Fi both passes also load further children
 * ahead.
 */
package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;
import com.alteria.activities.BaseActivity;

import unnamed.BitmapCache;
import unnamed.NetworkState;
import unnamed.ImageUrlUtil;
import unnamed.DisplayUtil;

/**
 *  电影海报界面
 *
 */
public class MoviePosterListView extends PhotoListBase {
    public MoviePosterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MoviePosterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoviePosterListView(Context context) {
        super(context);
    }

    @Override
    public void firstloadPicture() {
        int num;
        // Example: with firstLoadToIndex 5 the loop covers children 1 to 4, or 1 to 10 on Wi-Fi,
        // stopping early at the child count.
        if (NetworkState.getInstance().isWifi()) {
            num = firstLoadToIndex + 6;
        } else {
            num = firstLoadToIndex;
        }
        for (int i = 1; i < num; i++) {
            if (i < this.getChildCount()) {
                final View childView = this.getChildAt(i);
                Object obj = childView.getTag(R.id.posterview_tag_isload);
                // Children without a load-state tag are never loaded. A true tag means the request
                // was already made, so each child is requested at most once.
                if (obj != null) {
                    boolean isLoad = (boolean) obj;
                    if (isLoad) {
                        continue;
                    }
                    String url = (String) childView.getTag(R.id.posterview_tag_url);
                    url = ImageUrlUtil.toScreenSizeUrl(url);
                    HttpService.VOLLEY.startImageLoaderWithDefaultImg((ImageView) childView, url, R.drawable.default_img,
                            R.drawable.default_img);
                    childView.setTag(R.id.posterview_tag_isload, true);
                    childView.setTag(R.id.posterview_tag_onlycache, offlineMode());

                    BitmapCache.preload(url);
                }

            }
        }
    }

    @Override
    protected void updateView() {
        // lastIndex ends as the last child loaded in this pass, or as the child count when none
        // was loaded, which leaves the Wi-Fi look-ahead loop with nothing to visit.
        int lastIndex = 1;
        // Any exception inside the pass is caught and dropped, which ends the pass early while
        // children already marked loaded keep their flags.
        try {
            lastIndex = getChildCount();
            for (int i = 1; i < getChildCount(); i++) {
                View childView = this.getChildAt(i);

                int[] location = new int[]{0, 0};
                childView.getLocationOnScreen(location);

                Object obj = childView.getTag(R.id.posterview_tag_isload);
                // location[1] is the child's top in screen pixels. Any child above the screen's
                // bottom edge qualifies, including children scrolled past the top.
                if (location[1] < DisplayUtil.getScreenHeight(mContext) && obj != null) {
                    boolean isLoad = (boolean) obj;
                    if (!isLoad) {
                        String url = (String) childView.getTag(R.id.posterview_tag_url);
                        url = ImageUrlUtil.toScreenSizeUrl(url);
                        HttpService.VOLLEY.startImageLoaderWithDefaultImg((ImageView) childView, url,
                                R.drawable.default_img, R.drawable.default_img);
                        childView.setTag(R.id.posterview_tag_isload, true);
                        childView.setTag(R.id.posterview_tag_onlycache, offlineMode());
                        lastIndex = i;

                        BitmapCache.preload(url);

                    }
                }
            }
            if (NetworkState.getInstance().isWifi()) {
                // Example: if children 1 to 4 were just loaded, lastIndex is 4 and this loop
                // visits 4 to 9, skipping 4 as already loaded and fetching 5 to 9.
                for (int i = lastIndex; i < lastIndex + 6; i++) {
                    if (i < this.getChildCount()) {
                        final View childView = this.getChildAt(i);
                        Object obj = childView.getTag(R.id.posterview_tag_isload);
                        if (obj != null) {
                            boolean isLoad = (boolean) obj;
                            if (isLoad) {
                                continue;
                            }
                            String url = (String) childView.getTag(R.id.posterview_tag_url);
                            url = ImageUrlUtil.toScreenSizeUrl(url);
                            HttpService.VOLLEY.startImageLoaderWithDefaultImg((ImageView) childView, url,
                                    R.drawable.default_img, R.drawable.default_img);
                            childView.setTag(R.id.posterview_tag_isload, true);
                            childView.setTag(R.id.posterview_tag_onlycache, offlineMode());
                            BitmapCache.preload(url);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();

        if (count > 0) {
            // After super, child 0 is measured again to exactly the screen width and the header
            // height read from the hosting BaseActivity. getContext must be a BaseActivity or the
            // cast fails.
            getChildAt(0).measure(
                    View.MeasureSpec.makeMeasureSpec(DisplayUtil.getScreenWidth(mContext), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(getFirstChildHeight(), View.MeasureSpec.EXACTLY));
        }
    }

    private int getFirstChildHeight() {
        BaseActivity context = (BaseActivity) getContext();
        return context.getMovieHeaderHeight();
    }

    public void scrollViewTo(int scrollY) {
        scrollTo(0, scrollY);
        // move is set to the absolute offset here and added to in scrollViewBy, so both methods
        // keep it in step with the vertical scroll they apply.
        move = scrollY;
    }

    public void scrollViewBy(int scrollY) {
        scrollBy(0, scrollY);
        move += scrollY;
    }
}
