/*
 * Stand-in for the RoundedImageView library's com.makeramen.RoundedImageView (not served as a
 * plain jar by any registry): an ImageView that draws its image with rounded corners, or as an
 * oval, with an optional border. The image is drawn as usual into a layer; then everything
 * outside an anti-aliased rounded shape, fitted to where the image was drawn, is erased. Reads
 * riv_corner_radius (and the four per-corner radii), riv_border_width, riv_border_color and
 * riv_oval from the RoundedImageView styleable.
 */
package com.makeramen;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    // top-left, top-right, bottom-right, bottom-left
    private final float[] mCornerRadii = new float[4];
    private float mBorderWidth;
    private int mBorderColor = 0xff000000;
    private boolean mOval;

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.android.corelib.R.styleable.RoundedImageView);
            float radius = a.getDimension(com.android.corelib.R.styleable.RoundedImageView_riv_corner_radius, 0);
            mCornerRadii[0] = a.getDimension(
                    com.android.corelib.R.styleable.RoundedImageView_riv_corner_radius_top_left, radius);
            mCornerRadii[1] = a.getDimension(
                    com.android.corelib.R.styleable.RoundedImageView_riv_corner_radius_top_right, radius);
            mCornerRadii[2] = a.getDimension(
                    com.android.corelib.R.styleable.RoundedImageView_riv_corner_radius_bottom_right, radius);
            mCornerRadii[3] = a.getDimension(
                    com.android.corelib.R.styleable.RoundedImageView_riv_corner_radius_bottom_left, radius);
            mBorderWidth = a.getDimension(com.android.corelib.R.styleable.RoundedImageView_riv_border_width, 0);
            mBorderColor = a.getColor(com.android.corelib.R.styleable.RoundedImageView_riv_border_color, mBorderColor);
            mOval = a.getBoolean(com.android.corelib.R.styleable.RoundedImageView_riv_oval, false);
            a.recycle();
        }
    }

    /** Sets the same radius, in pixels, on all four corners. */
    public void setCornerRadius(float radius) {
        for (int i = 0; i < mCornerRadii.length; i++) {
            mCornerRadii[i] = radius;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!computeShapeRect()) {
            super.onDraw(canvas);
            return;
        }
        mPath.reset();
        if (mOval) {
            mPath.addOval(mRect, Path.Direction.CW);
        } else {
            mPath.addRoundRect(mRect, new float[] {
                    mCornerRadii[0], mCornerRadii[0], mCornerRadii[1], mCornerRadii[1],
                    mCornerRadii[2], mCornerRadii[2], mCornerRadii[3], mCornerRadii[3]
            }, Path.Direction.CW);
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        mPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(mPath, mMaskPaint);
        mPath.setFillType(Path.FillType.WINDING);
        canvas.restoreToCount(layer);
        if (mBorderWidth > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // Stroke inside the shape so that the border is not clipped by the view edges.
            float inset = mBorderWidth / 2;
            mRect.inset(inset, inset);
            mPath.reset();
            if (mOval) {
                mPath.addOval(mRect, Path.Direction.CW);
            } else {
                float[] radii = new float[8];
                for (int i = 0; i < 4; i++) {
                    radii[2 * i] = radii[2 * i + 1] = Math.max(mCornerRadii[i] - inset, 0);
                }
                mPath.addRoundRect(mRect, radii, Path.Direction.CW);
            }
            canvas.drawPath(mPath, mBorderPaint);
        }
    }

    /** Puts into mRect the part of the view the image covers; false when nothing is drawn. */
    private boolean computeShapeRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        RectF content = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // ImageView sizes the drawable's bounds and places them with the image matrix.
        mRect.set(drawable.getBounds());
        getImageMatrix().mapRect(mRect);
        mRect.offset(getPaddingLeft(), getPaddingTop());
        return mRect.intersect(content);
    }
}
