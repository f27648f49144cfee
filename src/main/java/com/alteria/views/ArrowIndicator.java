/*
 * Draws a horizontal row of arrow images across the view's width, green or gray. The color comes
 * from the first styleable attribute or setColorType, the arrow bitmap is rebuilt to the measured
 * height in onMeasure, and onDraw repeats it left to right with a 2 dp gap.
 */
package com.alteria.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.core.platform.ScreenUtil;
import com.alteria.R;

public class ArrowIndicator extends ImageView {
    public static final int GREEN_ARROW = 1;
    public static final int GRAY_ARROW = 2;

    private int mWidth;   //本view的宽度
    private int mHeight;  //本view的高度
    private Bitmap mBitmap;
    /**
     * Any value other than GREEN_ARROW selects the gray arrow.
     */
    private int mColorType = GREEN_ARROW;
    private int mImageWidth;
    private int mImageHeight;
    private int MAGRIN;
    private Drawable mDrawable;

    public ArrowIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public ArrowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ArrowIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Can be called before or after layout; before measuring, only the drawable is swapped.
     */
    public void setColorType(int type) {
        mColorType = type;
        if (mColorType == GREEN_ARROW)
            mDrawable = getResources().getDrawable(R.drawable.icon_arrowgreen);
        else
            mDrawable = getResources().getDrawable(R.drawable.icon_arrowgray);
        if (mHeight != 0) { // not measured yet: onMeasure makes the bitmap
            drawableToBitamp(mDrawable);
        }
        invalidate();
    }

    private void init(Context context,AttributeSet attrs) {
        if( attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.arrow_indicator);
            mColorType = a.getInteger(0,GREEN_ARROW);
            a.recycle();
        }
        if(mColorType == GREEN_ARROW)
            mDrawable = getResources().getDrawable(R.drawable.icon_arrowgreen);
        else
            mDrawable = getResources().getDrawable(R.drawable.icon_arrowgray);

        // Gap between arrows, in pixels.
        MAGRIN = ScreenUtil.dip2px(context, 2.0F);
    }

    /**
     * drawable 转换成bitmap
     *
     * @param drawable 图片
     *
     */

    private void drawableToBitamp(Drawable drawable) {
        // Bitmap height equals the view height and width keeps the drawable's aspect ratio, e.g. a
        // 20x40 drawable in a 60 px tall view gives a 30x60 bitmap.
        int dwidth = drawable.getIntrinsicWidth();
        int dheight = drawable.getIntrinsicHeight();
        mImageHeight = mHeight;
        mImageWidth = mImageHeight * dwidth / dheight;
        mBitmap = Bitmap.createBitmap(mImageWidth, mImageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        drawable.setBounds(0, 0, mImageWidth, mImageHeight);
        drawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Skipped on zero size so no zero-sized bitmap is created.
        if (mWidth != 0 && mHeight != 0) {
            drawableToBitamp(mDrawable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws only arrows whose slot fits fully: width 100, image 30, gap 4 gives (i+1)*34 < 100
        // for i = 0 and 1, so two arrows at x 0 and 34.
        for (int i = 0; (i + 1) * (mImageWidth + MAGRIN) < mWidth; i++) {
            canvas.drawBitmap(mBitmap, (MAGRIN + mImageWidth) * i, 0, null);
        }
    }
}
