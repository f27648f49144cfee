/*
 * Shows a scaled-down copy of a seat-map bitmap on a semi-transparent dark background, with a
 * frame over it marking which part of the full map is visible. setSize fixes the space available,
 * setImageBitmap fits the bitmap into it and works out the full-to-thumbnail ratio, and setRect
 * divides viewport coordinates by that ratio so FrameView can draw the frame. An ImageView and the
 * FrameView share the same size and stack as the only children.
 */
package com.alteria.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.core.util.BitmapUtils;
import com.alteria.R;

/**
 * (座位比例布局)<br>
 * 功能详细描述
 */
public class SeatScaleView extends RelativeLayout {

    private Bitmap sourceBitmap;
    private ImageView scaImageView;
    /**
     * The full map width divided by the thumbnail width; setRect divides by it.
     */
    private float scale;
    private int frameColor;
    private FrameView frameView;
    public int width, height;
    private float left, top, right, bottom;
    private Paint paint = null;
    private final int strokeWidth = 2;
    /**
     * Dashes of 3 px on and 3 px off, starting with phase 1, used for the optional centre line.
     */
    private PathEffect effects = new DashPathEffect(new float[]{3, 3, 3, 3}, 1);
    protected boolean drawMiddleSeparateLine;

    public SeatScaleView(Context context) {
        super(context);
        init(context);
    }

    public SeatScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        frameColor = context.getResources().getColor(R.color.pink_color);
        frameView = new FrameView(context);
        scaImageView = new ImageView(context);
        setBackgroundColor(0x80000000);
    }

    public void setMiddleSeparatelineVisible(boolean visible) {
        drawMiddleSeparateLine = visible;
    }

    /**
     * Expects scale to be set first. With scale 5, the rect (100, -20, 700, 400) becomes (20, 0,
     * 140, 80), because a negative left or top is clamped to 0.
     */
    public void setRect(int l, int t, int r, int b) {
        left = l;
        top = t;
        right = r;
        bottom = b;
        left = left < 0 ? 0 : left / scale;
        top = top < 0 ? 0 : top / scale;
        right = right / scale;
        bottom = bottom / scale;
        frameView.postInvalidate();
    }

    class FrameView extends View {
        public FrameView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint = extracted();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(frameColor);
            paint.setStrokeWidth(strokeWidth);
            // Inset by 1 px so the 2 px stroke stays inside the thumbnail bounds.
            canvas.drawRect(left + 1, top + 1, right - 1, bottom - 1, paint);
            //画分隔虚线
            if (drawMiddleSeparateLine) {
                paint.setStrokeWidth(1.5f);
                Path path = new Path();
                int height = getMeasuredHeight();
                // Vertical dashed line down the horizontal middle of the frame view, across its
                // full height.
                int x = getMeasuredWidth() / 2;
                paint.setStyle(Paint.Style.STROKE);
                path.moveTo(x, 0);
                path.lineTo(x, height);
                paint.setPathEffect(effects);
                canvas.drawPath(path, paint);
            }
        }
    }

    private Paint extracted() {
        return new Paint();
    }

    /**
     * Only the first positive size is kept. removeAllViews sets it back to 0, so the next call can
     * set it again.
     */
    public void setSize(int width, int height) {
        if (this.width <= 0 || this.height <= 0) {
            this.width = width;
            this.height = height;
        }
    }

    public boolean hasSeatImg() {
        return sourceBitmap != null;
    }

    public void setImageBitmap(int w, int h) {
        // Divides by width, so width must already hold the thumbnail width set by
        // setImageBitmap(Bitmap, ...) or setSize.
        scale = w / (float) width;
    }

    public void setImageBitmap(Bitmap bm, int w, int h) {
        if (width <= 0 || height <= 0) return;
        // Fits to width first and fits to height instead if that overflows by more than 10 px.
        // With a 300x200 space and a 600x500 bitmap, 0.5 gives a height of 250 > 210, so 0.4 is
        // used and the result is 240x200.
        float scale1 = width / (float) bm.getWidth();
        //按宽缩放后过高时，改为按高缩放
        if (bm.getHeight() * scale1 > height + 10) {
            scale1 = height / (float) bm.getHeight();
        }
        sourceBitmap = BitmapUtils.scale(bm, scale1, scale1);
        // From here on width and height hold the thumbnail size, not the space given to setSize.
        width = sourceBitmap.getWidth();
        height = sourceBitmap.getHeight();
        setImageBitmap(w, h);
        RelativeLayout.LayoutParams params = new LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        // The two children are added once; later bitmaps only resize them, and the frame stays
        // above the image.
        if (getChildCount() == 0) {
            addView(scaImageView, params);
            addView(frameView, params);
        } else {
            scaImageView.setLayoutParams(params);
            frameView.setLayoutParams(params);
        }
        scaImageView.setImageBitmap(sourceBitmap);
    }

    @Override
    public void removeAllViews() {
        // Clearing the size lets the next setSize call take effect after the views are removed.
        this.width = 0;
        this.height = 0;
        super.removeAllViews();
        try {
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
