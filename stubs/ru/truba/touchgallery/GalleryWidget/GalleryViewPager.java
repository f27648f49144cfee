/*
 * Stand-in for the touchgallery library's GalleryViewPager (not served by any registry): a
 * ViewPager of zoomable image pages. It keeps the page in front as mCurrentView, can be made to
 * ignore touches (setCanTouch), and survives the pointer errors that pinching inside a pager can
 * raise. Pages turn only once a zoomed image is dragged to its edge (see TouchImageView).
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ru.truba.touchgallery.TouchView.TouchImageView;

public class GalleryViewPager extends ViewPager {

    /** The image of the page in front; set by the adapter. */
    public TouchImageView mCurrentView;

    private boolean mCanTouch = true;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** While false, neither the pager nor its pages react to touches. */
    public void setCanTouch(boolean canTouch) {
        mCanTouch = canTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return mCanTouch && super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // ViewPager can lose track of a pointer during a pinch.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
