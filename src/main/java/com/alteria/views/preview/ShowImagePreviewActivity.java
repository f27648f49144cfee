/*
 * Shows a full-screen, swipeable preview of pictures. It opens by zooming from the tapped
 * thumbnail's on-screen rectangle and closes by shrinking back to the rectangle of whichever
 * picture is current. The list and start index come from Intent extras, and the source bitmap
 * comes from OriginBitmapHelper. onCreate then runs either BigIn (zoom) or alphaShow (fade and
 * scale) through CallbackHandler. During a zoom, a lone ImageView stands in for the pager and is
 * resized on each frame; a delayed task swaps the views once ANIM_DELAY has passed. Both
 * transitions share animOn, so only one runs at a time.
 */
package com.alteria.views.preview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alteria.R;
import com.alteria.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtil;
import unnamed.CallbackHandler;

/**
 * 预览的activity
 */
public class ShowImagePreviewActivity extends BaseActivity implements ImgPreviewVPAdapter.IPreviewPresenter {

    public static final String DRAMA = "drama";

    /**
     * 传过来的原图
     */
    protected Bitmap originBitmap;
    /**
     * Extra key for the ArrayList<ViewPicture> to page through. Each entry also carries its
     * thumbnail's rectangle (viewLeft, viewTop, viewWidth, viewHeight), which is where the zoom
     * starts and ends.
     */
    public static final String INTENT_PICTURE_LIST = "intent_picture_list";
    /**
     * Extra key for the index shown first; an index outside the list makes the screen fade in
     * instead of zooming.
     */
    public static final String INTENT_INDEX_ORIGIN = "intent_index_origin";

    protected ArrayList<ViewPicture> pictureList = new ArrayList<>();
    /**
     * Set only when originIndex is valid; BigIn reads its rectangle, so BigIn must only run in
     * that case.
     */
    private ViewPicture originPicture;
    /**
     * Milliseconds used both as the animation length and as the delay before each cleanup task, so
     * the view swap lands when the animation ends.
     */
    protected final int ANIM_DELAY = 300;
    /**
     * root is faded and scaled by the alpha transitions; mMask is the backdrop that fades in and
     * out behind the zoom.
     */
    private View root, mMask;
    protected MyViewPager mImgBig;
    private ImageView mWalaImgBig;
    /**
     * True while a transition runs; BigIn and BigOut return at once when it is set, so a back
     * press during an animation is ignored.
     */
    private boolean animOn = false;
    protected int originIndex = 0;
    protected ImgPreviewVPAdapter bigImgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be null, in which case BigIn falls back to alphaShow.
        originBitmap = OriginBitmapHelper.getInstance().getOriginBitmap();
        pictureList = (ArrayList<ViewPicture>) getIntent().getSerializableExtra(INTENT_PICTURE_LIST);
        originIndex = getIntent().getIntExtra(INTENT_INDEX_ORIGIN, 0);
        findView();
        // Only a valid index gets the zoom-in, since the zoom needs originPicture's rectangle;
        // otherwise the screen fades in.
        if (pictureList != null && originIndex < pictureList.size()) {
            originPicture = pictureList.get(originIndex);
            new CallbackHandler().post(new Runnable() {
                @Override
                public void run() {
                    BigIn();
                }
            });
        } else {
            new CallbackHandler().post(new Runnable() {
                @Override
                public void run() {
                    alphaShow();
                }
            });
        }
    }

    @Override
    protected void doInOnCreate() {
        super.doInOnCreate();
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setTranslucentStatus(true);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_image_preview;
    }

    private void findView() {
        root = findViewById(R.id.preview_root);
        mMask = findViewById(R.id.big_iamge_mask);
        mImgBig = (MyViewPager) findViewById(R.id.big_image_viewpager);
        mWalaImgBig = (ImageView) findViewById(R.id.big_image_img);
    }

    protected void BigIn() {
        if (animOn) {
            return;
        } else {
            animOn = true;
        }

        float ratio = 0f;
        // Height-over-width ratio; a zero width leaves it at 0.
        if (pictureList.get(originIndex).getWidth() != 0) {
            ratio = (float) pictureList.get(originIndex).getHeight() / pictureList.get(originIndex).getWidth();
        }

        // A ratio under 0.001 (zero width or height) or a missing bitmap leaves no shape to zoom,
        // so this falls back to alphaShow, which clears the animOn set above.
        if (ratio < 0.001f || originBitmap == null) {
            alphaShow();
            return;
        }
        // The adapter receives the URLs in list order plus the ViewPicture list, opened at
        // originIndex without a scroll animation. The pager only becomes visible in the cleanup
        // task below.
        List<String> sList = new ArrayList<>();
        for (int i = 0; i < pictureList.size(); i++){
            sList.add(pictureList.get(i).getPictureUrl());
        }
        bigImgAdapter = new ImgPreviewVPAdapter(getSupportFragmentManager(), this, mImgBig, sList, originBitmap);
        bigImgAdapter.setiPreviewPresenter(this);
        bigImgAdapter.setOriginItem(originIndex);
        bigImgAdapter.setViewPic(pictureList);
        mImgBig.setAdapter(bigImgAdapter);
        mImgBig.setCurrentItem(originIndex, false);
        mWalaImgBig.setVisibility(View.VISIBLE);
        mWalaImgBig.setImageBitmap(originBitmap);

        final int originWidth = originPicture.viewWidth;
        final int originHeight = originPicture.viewHeight;
        final int originLeft = originPicture.viewLeft;
        final int originTop = originPicture.viewTop;

        final int screenWidth = DisplayUtil.getScreenWidth(this);
        final int screenHeight = DisplayUtil.getScreenHeight(this);

        final int destinationWidth;
        final int destinationHeight;
        // Fits the picture to the screen width, capped at the screen height. On a 1080x1920
        // screen, ratio 0.75 gives height 810 and width 1080; ratio 4 gives 4320, capped to 1920,
        // and width 480.
        if (ratio > 0.001f) {
            destinationHeight = (int) (screenWidth * ratio) > screenHeight ? screenHeight : (int) (screenWidth * ratio);
            destinationWidth = (int) (destinationHeight / ratio);
        } else {
            destinationWidth = screenWidth;
            destinationHeight = screenHeight;
        }

        // Centres the target; for example, width 480 on a 1080 screen gives left 300, and height
        // 810 on a 1920 screen gives top 555.
        final int destinationLeft = (screenWidth - destinationWidth) / 2;
        final int destinationTop = (screenHeight - destinationHeight) / 2;

        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIM_DELAY);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // Linear interpolation of each value: a 200px thumbnail width, a 1080 target and
                // value 0.5 give 640.
                int newWidth = (int) (originWidth + (destinationWidth - originWidth) * value);
                int newHeight = (int) (originHeight + (destinationHeight - originHeight) * value);
                int newLeft = (int) (originLeft + (destinationLeft - originLeft) * value);
                int newTop = (int) (originTop + (destinationTop - originTop) * value);

                RelativeLayout.LayoutParams newLayoutParams = (RelativeLayout.LayoutParams) mWalaImgBig.getLayoutParams();
                newLayoutParams.width = newWidth;
                newLayoutParams.height = newHeight;
                mWalaImgBig.setLayoutParams(newLayoutParams);
                mWalaImgBig.setX(newLeft);
                mWalaImgBig.setY(newTop);
            }
        });
        animator.start();
        new CallbackHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animator.isRunning()) {
                    animator.cancel();
                }
                mImgBig.setVisibility(View.VISIBLE);
                mWalaImgBig.setVisibility(View.GONE);
                animOn = false;
            }
        }, ANIM_DELAY);

        // Fades the mask in over the same length of time.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(ANIM_DELAY);
        mMask.setVisibility(View.VISIBLE);
        mMask.startAnimation(alphaAnimation);

    }

    protected void BigOut() {
        if (animOn) {
            return;
        } else {
            animOn = true;
        }

        // With no pictures or no usable ratio there is no rectangle to return to, so the fade-out
        // closes the screen instead.
        if (pictureList == null || pictureList.size() == 0) {
            animOn = false;
            alphaHide();
            return;
        }
        // The current page decides the target, not originIndex, so swiping and then closing
        // returns to the thumbnail of the picture now shown.
        int closeIndex = mImgBig.getCurrentItem();
        ViewPicture originPicture = pictureList.get(closeIndex);
        float ratio = 0f;
        if (originPicture.getWidth() != 0) {
            ratio = (float) originPicture.getHeight() / originPicture.getWidth();
        }
        if (ratio < 0.001f) {
            animOn = false;
            alphaHide();
            return;
        }

        final int originWidth = originPicture.viewWidth;
        final int originHeight = originPicture.viewHeight;
        final int originLeft = originPicture.viewLeft;
        final int originTop = originPicture.viewTop;

        final int screenHeight = DisplayUtil.getScreenHeight(this);
        final int screenWidth = DisplayUtil.getScreenWidth(this);

        final int destinationWidth;
        final int destinationHeight;

        if (ratio != 0) {
            destinationHeight = (int) (screenWidth * ratio) > screenHeight ? screenHeight : (int) (screenWidth * ratio);
            destinationWidth = (int) (destinationHeight / ratio);
        } else {
            destinationWidth = screenWidth;
            destinationHeight = screenHeight;
        }

        // Narrows the snapshot to the image's own bounds when the page fragment reports smaller
        // ones.
        Rect rect = getCurrentImageRect(destinationWidth, destinationHeight);

        final int width = rect.width();
        final int height = rect.height();
        final int destinationLeft = (screenWidth - width) / 2;
        final int destinationTop = (screenHeight - height) / 2;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // getScrollX/Y is the pager's offset to the current page; subtracting it and the centred
        // rectangle's corner places that rectangle at the bitmap origin. For example, scrollX 2160
        // and left 300 shift the canvas by -2460.
        canvas.translate(-mImgBig.getScrollX() - destinationLeft, -mImgBig.getScrollY() - destinationTop);

        mImgBig.draw(canvas);
        mWalaImgBig.setVisibility(View.VISIBLE);
        mWalaImgBig.setImageBitmap(bitmap);
        // The pager is hidden so that only the snapshot is seen shrinking.
        mImgBig.setVisibility(View.GONE);

        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIM_DELAY);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // Runs from the centred rectangle at value 0 to the thumbnail rectangle at value
                // 1.
                int newWidth = (int) (width + (originWidth - width) * value);
                int newHeight = (int) (height + (originHeight - height) * value);
                int newLeft = (int) (destinationLeft + (originLeft - destinationLeft) * value);
                int newTop = (int) (destinationTop + (originTop - destinationTop) * value);

                RelativeLayout.LayoutParams newLayoutParams = (RelativeLayout.LayoutParams) mWalaImgBig.getLayoutParams();
                newLayoutParams.width = newWidth;
                newLayoutParams.height = newHeight;
                mWalaImgBig.setLayoutParams(newLayoutParams);
                mWalaImgBig.setX(newLeft);
                mWalaImgBig.setY(newTop);
            }
        });
        animator.start();
        // Hides every layer before finish, so nothing stays drawn at full size while the activity
        // closes.
        new CallbackHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animator.isRunning()) {
                    animator.cancel();
                }
                animOn = false;
                mWalaImgBig.setVisibility(View.GONE);
                mImgBig.setVisibility(View.GONE);
                mMask.setVisibility(View.GONE);
                finish();
            }
        }, ANIM_DELAY);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(ANIM_DELAY);
        mMask.startAnimation(alphaAnimation);
    }

    /**
     * Fades root out while shrinking it to 80%, then finishes after ANIM_DELAY; this is the close
     * path when no zoom-out is possible.
     */
    protected void alphaHide() {
        ObjectAnimator.ofFloat(root, "alpha", 1.0f, 0.0f).setDuration(ANIM_DELAY).start();
        ObjectAnimator.ofFloat(root, "scaleX", 1.0f, 0.8f).setDuration(ANIM_DELAY).start();
        ObjectAnimator.ofFloat(root, "scaleY", 1.0f, 0.8f).setDuration(ANIM_DELAY).start();
        new CallbackHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animOn = false;
                finish();
            }
        }, ANIM_DELAY);
    }

    /**
     * Builds the pager directly and fades root in while growing it from 80%. animOn is cleared
     * because BigIn may have set it before falling back here.
     */
    protected void alphaShow() {
        animOn = false;
        // With no list, one placeholder entry gives the adapter a single page.
        if (pictureList == null) {
            pictureList = new ArrayList<>();
            ViewPicture viewPicture = new ViewPicture();
            viewPicture.setPictureUrl("default_url");
            pictureList.add(viewPicture);
        }
        List<String> sList = new ArrayList<>();
        for (int i = 0; i < pictureList.size(); i++){
            sList.add(pictureList.get(i).getPictureUrl());
        }
        bigImgAdapter = new ImgPreviewVPAdapter(getSupportFragmentManager(), this, mImgBig, sList, originBitmap);
        bigImgAdapter.setiPreviewPresenter(this);
        bigImgAdapter.setOriginItem(originIndex);
        bigImgAdapter.setViewPic(pictureList);
        mImgBig.setAdapter(bigImgAdapter);
        mImgBig.setCurrentItem(originIndex, false);
        mWalaImgBig.setVisibility(View.GONE);
        mImgBig.setVisibility(View.VISIBLE);

        mMask.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(root, "alpha", 0.0f, 1.0f).setDuration(ANIM_DELAY).start();
        ObjectAnimator.ofFloat(root, "scaleX", 0.8f, 1.0f).setDuration(ANIM_DELAY).start();
        ObjectAnimator.ofFloat(root, "scaleY", 0.8f, 1.0f).setDuration(ANIM_DELAY).start();
    }

    /**
     * Returns null until BigIn or alphaShow has created the adapter.
     */
    public String getCurrentUrl() {
        String currentUrl = null;
        if (null != bigImgAdapter) {
            currentUrl = bigImgAdapter.getCurrentUrl();
        }
        return currentUrl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity's reference to the bitmap.
        originBitmap = null;
    }

    @Override
    public void savePic(String url) {
        ImgPreviewHelper.savePic(this, url);
    }

    /**
     * Does nothing before an adapter exists.
     */
    public void savePic() {
        if(bigImgAdapter!=null)
        bigImgAdapter.savePicture();
    }

    /**
     * Presenter callback that lets the adapter's pages close the screen through the zoom-out.
     */
    @Override
    public void animOut() {
        BigOut();
    }

    @Override
    public boolean canLongClick() {
        return true;
    }

    /**
     * Starts with the full target rectangle and uses the current fragment's image rectangle only
     * if it is positive and strictly smaller in both sizes. For example, target 1080x810 with a
     * fragment rectangle of 900x600 gives 900x600, while 1080x600 keeps 1080x810.
     */
    private Rect getCurrentImageRect(int desWidth, int desHeight) {
        Rect rect = new Rect(0, 0, desWidth, desHeight);
        Object object = bigImgAdapter.instantiateItem(mImgBig, mImgBig.getCurrentItem());
        if (object != null && object instanceof ViewPagerFragment) {
            Rect temp = ((ViewPagerFragment) object).getCurrentImageRect();
            if (temp != null) {
                if (temp.width() > 0 && temp.width() < rect.width()
                        && temp.height() > 0 && temp.height() < rect.height()) {
                    rect = temp;
                }
            }
        }
        return rect;
    }

    /**
     * Back runs the zoom-out instead of finishing at once, and is ignored while a transition runs.
     */
    @Override
    public void onBackPressed() {
        BigOut();
    }

}
