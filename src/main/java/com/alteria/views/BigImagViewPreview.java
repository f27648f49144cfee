/*
 * Shows a full-screen preview that grows a tapped thumbnail into a centered image and then hands
 * over to a swipeable gallery pager. bigImgIn builds the pager adapter from the picture list and
 * animates the placeholder image mIvBig from the thumbnail's bounds to an aspect-fitted rect
 * centered in the root view. A delayed post then swaps the placeholder for the pager. bigImgOut
 * asks the OnPrepareOut listener for the current page's thumbnail rect, runs a second 300 ms
 * animation between that rect and the fitted rect, then hides everything and calls onEndOut. The
 * flags isAnimOn and isShowBigImg gate both entry points, and init must supply the root view
 * before either runs.
 */
package com.alteria.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alteria.R;
import com.alteria.model.Picture;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

import unnamed.GalleryPhotoAdapter;

/**
 * 点击后原图放大到整个viewpager 查看的view
 */
public class BigImagViewPreview extends RelativeLayout {
    /**
     * Set when a transition starts and cleared in its delayed runnable; while true both entry
     * methods return early and onTouchEvent swallows touches.
     */
    private boolean isAnimOn = false; // 动画是否正在进行
    /**
     * True from midway through bigImgIn until bigImgOut starts its exit animation; the wrapper's
     * back handling reads it through isShowBigImg().
     */
    private boolean isShowBigImg = false;
    private GalleryViewPager mViewPager;
    private ImageView mIvBig;
    /**
     * Supplied by init; its window offset and size define the target area, and both animation
     * methods dereference it without a null check.
     */
    private View mViewRoot;

    public BigImagViewPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        findView();
    }

    private void findView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.big_imageview_preview, this);
        mViewMask = findViewById(R.id.big_iamge_mask);
        mViewPager = (GalleryViewPager) findViewById(R.id.big_image_viewpager);
        mIvBig = (ImageView) findViewById(R.id.big_image_iv);
    }

    public void init(View mainView) {
        mViewRoot = mainView;
    }

    public boolean isShowBigImg() {
        return isShowBigImg;
    }

    /**
     * 放大图片
     *
     * @param toRele  被点击的小图view
     * @param bitmap  图片
     * @param pictures 一组图片的参数
     * @param position 当前要显示的图片位置
     */
    public void bigImgIn(View toRele, Bitmap bitmap, List<Picture> pictures, int position) {
        // A second tap during an animation, or while the preview is already open, is ignored.
        if (isAnimOn || isShowBigImg) {
            return;
        }

        this.pictures = pictures;

        isAnimOn = true;
        setVisibility(View.VISIBLE);

        // With no bitmap supplied, the thumbnail's own drawing cache becomes the placeholder and
        // the adapter's initial image.
        if (bitmap == null) {
            toRele.setDrawingCacheEnabled(true);
            bitmap = toRele.getDrawingCache();
        }

        mIvBig.setVisibility(View.VISIBLE);
        mIvBig.setImageBitmap(bitmap);

        // URLs are collected in list order, so position indexes both pictures and the adapter's
        // URL list.
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < pictures.size(); i ++) {
            urls.add(pictures.get(i).pictureUrl);
        }
        mAdapter = new GalleryPhotoAdapter(getContext(), urls, bitmap);
        mAdapter.setCurrentIndex(position);
        mAdapter.setOnFinishListener(new GalleryPhotoAdapter.OnFinishListener() {
            @Override
            public void onFinish() {
                bigImgOut();
            }
        });
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(position, false);

        // 获取pich, picw
        float picItemWH = 0.0f;
        // The height/width ratio comes from the declared pich/picw, or from the bitmap when picw
        // is 0; if both widths are 0 it stays 0 and the target is the whole root view.
        if (pictures.get(position).picw != 0) {
            picItemWH = (float) pictures.get(position).pich / (float) pictures.get(position).picw;
        } else {
            if (bitmap.getWidth() != 0) {
                picItemWH = (float) bitmap.getHeight() / (float) bitmap.getWidth();
            }
        }

        mViewPager.setCanTouch(false);
        isShowBigImg = true;

        int[] location = new int[]{0, 0};
        toRele.getLocationInWindow(location);
        final int fromWidth = toRele.getWidth();
        final int fromHeight = toRele.getHeight();
        final int fromX = location[0];
        final int fromY = location[1];

        mViewRoot.getLocationInWindow(location);
        // Only Y is made root-relative by subtracting the root's window offset; X is used as the
        // raw window coordinate.
        final int fromY2 = fromY - location[1];

        int toWidth = mViewRoot.getWidth();
        int toHeight = mViewRoot.getHeight();

        // Fits the image inside the root by its ratio: a 1080x1920 root with ratio 1.5 gives
        // height 1620 and width 1080; ratio 2.0 gives 2160 > 1920, so height stays 1920, width
        // becomes 960, and toX is (1080-960)/2 = 60.
        if (picItemWH != 0) {
            int tmp = (int) (toWidth * picItemWH);
            if (tmp <= toHeight) {
                toHeight = tmp;
            }
            toWidth = (int) (toHeight / picItemWH);
        }

        final int toWidth1 = toWidth;
        final int toHeight1 = toHeight;
        final int toX = (mViewRoot.getWidth() - toWidth) / 2;
        final int toY = (mViewRoot.getHeight() - toHeight) / 2;
        // Each frame interpolates width, height, x and y linearly from the start values by the
        // animated fraction 0..1.
        final ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(300);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();

                int width = (int) (fromWidth + (toWidth1 - fromWidth) * value);
                int height = (int) (fromHeight + (toHeight1 - fromHeight) * value);
                int x = (int) (fromX + (toX - fromX) * value);
                int y = (int) (fromY2 + (toY - fromY2) * value);

                RelativeLayout.LayoutParams rel = (RelativeLayout.LayoutParams) mIvBig.getLayoutParams();
                rel.width = width;
                rel.height = height;
                mIvBig.setLayoutParams(rel);

                mIvBig.setX(x);
                mIvBig.setY(y);
            }
        });

        anim.start();

        // 当动画完成后 再显示viewpager
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (anim.isRunning()) {
                    anim.cancel();
                }

                mViewPager.setVisibility(VISIBLE);
                mIvBig.setVisibility(GONE);
                isAnimOn = false;

                // Pager touch is re-enabled only after the swap, so the user cannot page while the
                // placeholder is moving.
                mViewPager.setCanTouch(true);
            }
        }, 300l);

        // The mask fades in alongside the image animation.
        mViewMask.setVisibility(VISIBLE);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(300);
        mViewMask.startAnimation(alphaAnim);
    }

    private View mViewMask;
    private GalleryPhotoAdapter mAdapter;
    private List<Picture> pictures;
    public void bigImgOut() {
        // Without a listener toRect keeps its earlier value, or stays null, in which case the
        // method returns without doing anything.
        if (prepareOut != null) {
            toRect = prepareOut.onPrepareSmallView(mViewPager.getCurrentItem());
        }

        if (isAnimOn || toRect == null) {
            return;
        }

        isAnimOn = true;

        // With no pictures there is nothing to animate, so every state is reset at once and
        // onEndOut is still reported.
        if (pictures == null || pictures.size() == 0) {
            isAnimOn = false;
            isShowBigImg = false;
            mViewPager.setCanTouch(true);
            mIvBig.setVisibility(GONE);
            setVisibility(GONE);
            if (prepareOut != null) {
                prepareOut.onEndOut();
            }
            return;
        }


        float pic_item_wh = 0.0f;
        int index = mViewPager.getCurrentItem();
        if (pictures.get(index).picw != 0) {
            pic_item_wh = (float) pictures.get(index).pich / (float) pictures.get(index).picw;
        }

        // When the adapter reports the current page as changed, the pager's displayed drawable
        // replaces the placeholder so the animated image matches that page.
        if (mAdapter.hasChanged(index)) {
            mIvBig.setImageDrawable(mViewPager.mCurrentView.getDrawable());
        }

        mViewPager.setCanTouch(false);
        isShowBigImg = false;

        mViewPager.setVisibility(GONE);
        mIvBig.setVisibility(VISIBLE);

        int[] location = new int[]{0, 0};
        mViewRoot.getLocationInWindow(location);
        final int fromWidth = toRect.width;
        final int fromHeight = toRect.height;
        final int fromX = toRect.x;
        final int fromY = toRect.y - location[1];

        int toWidth2 = mViewRoot.getWidth();
        int toHeight2 = mViewRoot.getHeight();

        // Same ratio fit as in bigImgIn, here using only the declared pich/picw of the current
        // page.
        if (pic_item_wh != 0) {
            int tmp = (int) (toWidth2 * pic_item_wh);
            if (tmp <= toHeight2) {
                toHeight2 = tmp;
            }
            toWidth2 = (int) (toHeight2 / pic_item_wh);
        }

        final int toWidth = toWidth2;
        final int toHeight = toHeight2;
        final int toX = (mViewRoot.getWidth() - toWidth2) / 2;
        final int toY = (mViewRoot.getHeight() - toHeight2) / 2;
        final ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(300);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();

                int width = (int) (fromWidth + (toWidth - fromWidth) * value);
                int height = (int) (fromHeight + (toHeight - fromHeight) * value);
                int x = (int) (fromX + (toX - fromX) * value);
                int y = (int) (fromY + (toY - fromY) * value);

                RelativeLayout.LayoutParams rel = (RelativeLayout.LayoutParams) mIvBig.getLayoutParams();
                rel.width = width;
                rel.height = height;
                mIvBig.setLayoutParams(rel);

                mIvBig.setX(x);
                mIvBig.setY(y);
            }
        });

        anim.start();

        // After 300 ms hides the image, pager, mask and this view, then clears isAnimOn before
        // notifying the listener.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (anim.isRunning()) {
                    anim.cancel();
                }

                mIvBig.setVisibility(GONE);
                mViewPager.setVisibility(GONE);
                mViewMask.setVisibility(GONE);

                setVisibility(GONE);
                isAnimOn = false;

                mViewPager.setCanTouch(true);
                if (prepareOut != null) {
                    prepareOut.onEndOut();
                }
            }
        }, 300l);

        // The mask fade is 400 ms long, but the runnable above sets the mask GONE at 300 ms.
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setDuration(400);
        mViewMask.startAnimation(alphaAnim);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch during a transition so nothing underneath reacts.
        return isAnimOn ? true : super.onTouchEvent(event);
    }

    /**
     * Drops both pending delayed runnables so they cannot touch the views after the host is
     * destroyed.
     */
    public void onDestory() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private OnPrepareOut prepareOut;
    public void setOutListener(OnPrepareOut out) {
        prepareOut = out;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view; both
     * delayed swaps are posted through it.
     */
    private Handler handler = new Handler() {
    };

    private AnimToViewRect toRect;

    /**
     * onPrepareSmallView returns the thumbnail bounds for a page index, and onEndOut reports that
     * the preview has closed.
     */
    public interface OnPrepareOut {
        public void onUpdateMainView();
        public AnimToViewRect onPrepareSmallView(int pos);
        public void onEndOut();
    }

    /**
     * Thumbnail bounds: x and y in window coordinates, with y converted to root-relative in
     * bigImgOut.
     */
    public static class AnimToViewRect {
        public int width;
        public int height;
        public int x;
        public int y;
    }
}
