/*
 * Shows up to four pictures of a wala in one ViewGroup that sizes and places its own image
 * children. setPictureList or setPicBitmap stores the list and fills or hides the four fixed
 * ImageViews. onMeasure turns the width into a height from the picture count and the first
 * picture's shape, and onLayout cuts that box into cells with the same formulas. Both passes read
 * the stored list, so pictures must be set before the next layout. A click on a child becomes a
 * 0-based position for the registered PictureOnClickListener, and a GIF badge and an optional mask
 * are drawn over the cells.
 */
package com.alteria.activities.wala;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;
import com.alteria.model.Picture;

import java.lang.ref.SoftReference;
import java.util.List;

import unnamed.BitmapCache;
import unnamed.ImageUrlUtils;
import unnamed.ScreenUtils;
import unnamed.StringUtils;

/**
 * 微啦的图片四宫格显示
 */
public class WalaPictureView extends ViewGroup implements View.OnClickListener {

    /**
     * Number of image slots. The child array, every loop and the size checks in setPictureList and
     * setPicBitmap use it.
     */
    private static final int IMG_SIZE = 4;
    /**
     * Gap in pixels between cells, read from the first styled attribute with a default of 5.
     */
    private int margin;
    private ImageView[] imageViews;
    private PictureOnClickListener onClickListener;
    private List<Picture> picList;

    /**
     * When the second styled attribute sets this, a mask view is inflated and laid over the top
     * strip of the first cell.
     */
    private boolean enableFirstPicMask = false;
    private View mMaskView;
    /**
     * Height of the mask strip in pixels, loaded only when the mask is enabled.
     */
    private int mMaskHeight = 0;
    /**
     * Applied to each child only when pictures are set, so a change takes effect on the next
     * setPictureList or setPicBitmap call.
     */
    private boolean clickable = true;
    private ImageView gifTag;
    private int gifWidth;
    private int gifHeight;

    public WalaPictureView(Context context) {
        super(context);
        init(context, null);
    }

    public WalaPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WalaPictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Entry i of this array becomes the id of slot i. onClick maps the ids wala_pic_first to
        // wala_pic_fourth to positions 0 to 3, so the array order decides which position a click
        // reports.
        TypedArray ta = getResources().obtainTypedArray(R.array.wala_pic_id);
        // 创建图片
        imageViews = new ImageView[IMG_SIZE];
        for (int i = 0; i < IMG_SIZE; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setId(ta.getResourceId(i, 0));
            // The image children are added first, so the mask and GIF badge added later draw on
            // top of them in the default child drawing order.
            addView(imageView);
            imageViews[i] = imageView;
            imageViews[i].setOnClickListener(this);
        }
        ta.recycle();

        // 取styledAttributes属性
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.WalaPictureView);
        // Index 0 is the margin and index 1 the mask switch, following the attribute order of the
        // WalaPictureView styleable.
        margin = styledAttributes.getDimensionPixelSize(0, 5);
        enableFirstPicMask = styledAttributes.getBoolean(1, false);
        if (enableFirstPicMask) {
            mMaskView = LayoutInflater.from(getContext()).inflate(R.layout.wala_picview_mask, null);
            mMaskHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.wala_pic_mask_height);
            addView(mMaskView);
        }

        gifTag = new ImageView(context);
        gifTag.setImageResource(R.drawable.icon_gif);
        addView(gifTag);
        // The badge is 30 by 14 dp, and onLayout pins it to the bottom-right corner.
        gifWidth = ScreenUtils.dpToPx(context, 30.0F);
        gifHeight = ScreenUtils.dpToPx(context, 14.0F);

        styledAttributes.recycle();
    }

    /**
     * Super is not called, so the group's own clickable state stays unchanged; only the flag later
     * applied to the children is stored.
     */
    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * 设置ImageView中图片
     *
     * @param pictures 可包含0~4个Picture对象
     */
    public void setPictureList(List<Picture> pictures) {
        // More than four pictures is rejected before any state changes. An empty list hides all
        // four slots.
        if (pictures.size() > IMG_SIZE) {
            throw new IllegalArgumentException("picture number over the max numer " + IMG_SIZE);
        }
        picList = pictures;
        // All four slots are visited so that slots left over from a longer earlier list are
        // hidden.
        for (int i = 0; i < IMG_SIZE; i++) {
            if (i >= pictures.size()) {
                imageViews[i].setVisibility(GONE);
            } else {
                imageViews[i].setVisibility(VISIBLE);
                imageViews[i].setTag(R.id.img_hybird_load_id, true);
                String url = pictures.get(i).getPictureUrl();
                // GIF URLs load a thumbnail URL within the ImageUrlUtils width and height limits.
                // Other URLs load a compressed URL, which is also passed to BitmapCache.preload.
                // Both use default_wala_img as placeholder and error image.
                if (StringUtils.isNotEmpty(url) && url.endsWith(".gif")) {
                    String urlMin = ImageUrlUtils.getGifThumbnailUrl(pictures.get(i).getPictureUrl());
                    HttpService.VOLLEY.startImageLoader(imageViews[i], urlMin, R.drawable.default_wala_img, R.drawable.default_wala_img, ImageUrlUtils.getWidthLimit(), ImageUrlUtils.getHeightLimit());
                } else {
                    String s = ImageUrlUtils.getCompressedUrl(pictures.get(i).getPictureUrl());
                    HttpService.VOLLEY.startImageLoaderWithDefaultImg(imageViews[i], s, R.drawable.default_wala_img, R.drawable.default_wala_img);

                    BitmapCache.preload(s);
                }
            }
            // This only disables; when the flag is true, a slot disabled earlier is not re-enabled
            // here.
            if (!clickable) {
                imageViews[i].setClickable(false);
            }
        }
    }

    /**
     * Visibility follows the bitmap count, while measuring and layout follow the size of pictures,
     * so both lists are expected to have the same length. A null bitmap list throws.
     */
    public void setPicBitmap(List<Picture> pictures, List<SoftReference<Bitmap>> bitmaps) {
        if (bitmaps == null || bitmaps.size() > IMG_SIZE) {
            throw new IllegalArgumentException("picture number over the max numer " + IMG_SIZE);
        }
        picList = pictures;
        for (int i = 0; i < IMG_SIZE; i++) {
            if (i >= bitmaps.size()) {
                imageViews[i].setVisibility(GONE);
            } else {
                imageViews[i].setVisibility(VISIBLE);
                // The soft reference may already be cleared, in which case null is passed to the
                // ImageView.
                imageViews[i].setImageBitmap(bitmaps.get(i).get());
            }
            if (!clickable) {
                imageViews[i].setClickable(false);
            }
        }
    }

    @Override
    public void setTag(Object tag) {
        // The same tag is also stored on each child under transition_pic_id, so every slot carries
        // it.
        super.setTag(tag);
        // 把tag交给子图片的transition tag
        for (int i = 0; i < IMG_SIZE; i++) {
            imageViews[i].setTag(R.id.transition_pic_id, tag);
        }
    }

    public void setChildOnClickListener(PictureOnClickListener listener) {
        onClickListener = listener;
    }

    /**
     * Only the height spec is replaced; the width comes from the parent. getMode(AT_MOST) yields
     * AT_MOST, and the default View sizing then returns the computed height. Children are not
     * measured because onLayout places them directly. With no list or an empty list, the parent's
     * spec is used unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (picList != null) {
            int length = picList.size();
            if (length > 0) {
                Picture firstPic = picList.get(0);
                // 图片尺寸听group尺寸规整
                if (length == 1) {
                    // A single picture counts as wide when it is more than 10% wider than tall or
                    // a dimension is 0. For width 1000 it gets height 562 (16:9); otherwise it
                    // gets a 1000 square.
                    if (firstPic.getWidth() > firstPic.getHeight() * 1.1f || (firstPic.getWidth() == 0 || firstPic.getHeight() == 0)) {
                        // 长图片
                        int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.5625f);
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(MeasureSpec.AT_MOST));
                    } else {
                        // 竖图片，按宽幅等比缩放
                        int width = MeasureSpec.getSize(widthMeasureSpec);
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(MeasureSpec.AT_MOST));
                    }
                } else if (length == 2) {
                    // Two cells share the width minus one margin. Width 1000 and margin 10 give
                    // two 495 squares, so the height is 495. Negative widths are clamped to 0.
                    int widthDeviceSpec = MeasureSpec.getSize(widthMeasureSpec) - margin;
                    if (widthDeviceSpec <= 0)
                        widthDeviceSpec = 0;
                    int childSize = widthDeviceSpec >> 1;
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.getMode(MeasureSpec.AT_MOST));
                } else if (length == 3) {
                    int widthDeviceSpec = MeasureSpec.getSize(widthMeasureSpec);
                    int height;
                    // A wide first picture gives a 16:9 banner over two squares: 562 + 10 + 495 =
                    // 1067 for width 1000 and margin 10. A tall first picture gives (1000 - 5) * 4
                    // / 5 = 796, which matches the column built in onLayout.
                    if (firstPic.getWidth() >= firstPic.getHeight()) {
                        int firstHeight = (int) (widthDeviceSpec * 9 / 16.0f);
                        int childWidth = (widthDeviceSpec - margin) / 2;
                        height = firstHeight + margin + childWidth;
                    } else {
                        int firstWidth = (int) ((widthDeviceSpec - margin / 2) * 4 / 5.0f);
                        height = firstWidth;
                    }
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(MeasureSpec.AT_MOST));
                } else if (length == 4) {
                    int widthDeviceSpec = MeasureSpec.getSize(widthMeasureSpec);
                    int height;
                    // A wide first picture gives a banner over three squares: 562 + 10 + 326 = 898
                    // for width 1000 and margin 10. For a tall first picture, margin / 3 is
                    // integer division, so (1000 - 3) * 12 / 13 = 920.
                    if (firstPic.getWidth() >= firstPic.getHeight()) {
                        int firstHeight = (int) (widthDeviceSpec * 9 / 16.0f);
                        int childWidth = (widthDeviceSpec - margin * 2) / 3;
                        height = firstHeight + margin + childWidth;
                    } else {
                        int firstWidth = (int) ((widthDeviceSpec - margin / 3) * 12 / 13.0f);
                        height = firstWidth;
                    }
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(MeasureSpec.AT_MOST));
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both sizes come from the last measure pass, so the cell formulas below must stay in step
        // with onMeasure.
        int width = getWidth();   // 宽度由parent确定具体值
        int height = getHeight(); // 高度由parent确定具体值
        if (picList != null) {
            int length = picList.size();
            if (length > 0) {
                int firstHeight = 0;
                int firstWidth = 0;
                Picture firstPic = picList.get(0);
                if (length == 1) {
                    imageViews[0].layout(0, 0, width, height);
                    firstWidth = width;
                } else if (length == 2) {
                    // The shifts halve the width. Width 1000 and margin 10 give the first cell 0
                    // to 495 and the second 505 to 1000, leaving exactly one margin between them.
                    int childWidth = (width - margin) >> 1;
                    int secondL = (width + margin) >> 1;
                    imageViews[0].layout(0, 0, childWidth, height);
                    imageViews[1].layout(secondL, 0, width, height);
                    firstWidth = childWidth;
                } else if (length == 3) {
                    if (firstPic.getWidth() >= firstPic.getHeight()) {
                        // 宽图
                        firstHeight = (int) (width * 9 / 16.0f);
                        int secondWidth = (width - margin) / 2;
                        imageViews[0].layout(0, 0, width, firstHeight);
                        imageViews[1].layout(0, firstHeight + margin, secondWidth, height);
                        imageViews[2].layout(secondWidth + margin, firstHeight + margin, width, height);
                        firstWidth = width;
                    } else {
                        // The tall first picture takes three fifths of the width on the left; the
                        // right column holds two squares of side width - margin - firstWidth. With
                        // width 1000 and margin 10, the first cell is 597 wide and the squares are
                        // 393, the lower one spanning 403 to 796, the measured height.
                        firstWidth = (int) ((width - margin / 2) * 3 / 5.0f);
                        int rightSecondHeight = width - margin - firstWidth;
                        imageViews[0].layout(0, 0, firstWidth, height);
                        imageViews[1].layout(firstWidth + margin, 0, width, rightSecondHeight);
                        imageViews[2].layout(firstWidth + margin, rightSecondHeight + margin, width, height);
                    }

                } else {
                    // This branch takes every size above 3, so four-picture lists land here.
                    if (firstPic.getWidth() >= firstPic.getHeight()) {
                        // 宽图
                        firstHeight = (int) (width * 9 / 16.0f);
                        // Width 1000 and margin 10 give squares of 326. The last cell runs from
                        // 672 to the right edge and absorbs rounding, so it is 328 wide.
                        int secondWidth = (width - margin * 2) / 3;
                        imageViews[0].layout(0, 0, width, firstHeight);
                        imageViews[1].layout(0, firstHeight + margin, secondWidth, height);
                        imageViews[2].layout(secondWidth + margin, firstHeight + margin, secondWidth * 2 + margin, height);
                        imageViews[3].layout((secondWidth + margin) * 2, firstHeight + margin, width, height);
                        firstWidth = width;
                    } else {
                        // Nine thirteenths of (width - margin / 3) go to the left cell, with three
                        // stacked squares on the right. Width 1000 and margin 10 give 690 and
                        // squares of 300 starting at 0, 310 and 620, ending at the measured 920.
                        firstWidth = (int) ((width - margin / 3) * 9 / 13.0f);
                        int rightSecondHeight = width - margin - firstWidth;
                        imageViews[0].layout(0, 0, firstWidth, height);
                        imageViews[1].layout(firstWidth + margin, 0, width, rightSecondHeight);
                        imageViews[2].layout(firstWidth + margin, rightSecondHeight + margin, width, rightSecondHeight * 2 + margin);
                        imageViews[3].layout(firstWidth + margin, (rightSecondHeight + margin) * 2, width, height);
                    }
                }

                // The mask spans only the first cell's width and a fixed height, whatever that
                // cell's height is.
                if (enableFirstPicMask) {
                    if (mMaskView != null) {
                        mMaskView.layout(0, 0, firstWidth, mMaskHeight);
                    }
                }
            }
        }
        // 只有一张GIF图片时显示GIF标记
        if (picList != null && picList.size() == 1) {
            // The badge's visibility is decided during layout, so it changes only after a new
            // layout pass.
            if (isGif(picList.get(0))) {
                gifTag.setVisibility(VISIBLE);
                gifTag.layout(width - gifWidth, height - gifHeight, width, height);
            } else {
                gifTag.setVisibility(GONE);
            }
        } else {
            gifTag.setVisibility(GONE);
        }

    }

    /**
     * Clicks on children are forwarded with their slot position. Without a listener, or for a view
     * with any other id, nothing happens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wala_pic_first:
                if (onClickListener != null) {
                    onClickListener.onClick(v, 0);
                }
                break;
            case R.id.wala_pic_second:
                if (onClickListener != null) {
                    onClickListener.onClick(v, 1);
                }
                break;
            case R.id.wala_pic_third:
                if (onClickListener != null) {
                    onClickListener.onClick(v, 2);
                }
                break;
            case R.id.wala_pic_fourth:
                if (onClickListener != null) {
                    onClickListener.onClick(v, 3);
                }
                break;
        }
    }

    public interface PictureOnClickListener {
        public void onClick(View v, int position);
    }

    /**
     * Returns null for an index past the last slot instead of throwing.
     */
    public ImageView getImageViewFromIndex(int index) {
        return imageViews != null && imageViews.length > index ? imageViews[index] : null;
    }

    /**
     * 判断是否是GIF
     */
    private boolean isGif(Picture picture) {
        // This is the same test setPictureList uses to pick the GIF thumbnail: a non-empty URL
        // ending in ".gif", compared case-sensitively.
        if (picture != null) {
            String url = picture.getPictureUrl();
            if (StringUtils.isNotEmpty(url) && url.endsWith(".gif")) {
                return true;
            }
        }
        return false;
    }

}
