/*
 * Draws a rounded mask over the whole view. When pierced, it also cuts a transparent circle
 * through the centre and paints a pie slice over that area, and the slice shrinks as progress
 * rises. setLayer runs first in the constructor, before any drawing.
 */
package com.alteria.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.alteria.R;

/**
 *  绘制蒙版view，中间为透明圆。
 */
public class MyTutorialBgView extends View {
    /**
     * Degrees in a full turn. setProgress multiplies its input by this, so an input of 1 is a full
     * turn.
     */
    private final int PROGRESS_FACTOR = 360;
    private Paint mPaint;
    private float mProgress = 0; // 角度值刻度
    private int mCircleWidth, mRadius, mProgressWidth;
    private boolean isPierced = true; // 是否透孔

    public MyTutorialBgView(Context context) {
        this(context, null);
    }

    public MyTutorialBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTutorialBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayer();
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.my_tutorialcard_mask)); // 设置画笔的颜色
        mPaint.setStyle(Paint.Style.FILL); // 设置填充样式
        mPaint.setAntiAlias(true); // 抗锯齿样式
        mRadius = context.getResources().getDimensionPixelSize(R.dimen.tutorial_bg_radius);
        mCircleWidth = context.getResources().getDimensionPixelSize(R.dimen.tutorial_circle_size);
        mProgressWidth = context.getResources().getDimensionPixelSize(R.dimen.tutorial_progress_size);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRadius, mRadius, mPaint);
        if (isPierced) {
            // With XOR, the circle cancels the mask where the two overlap, leaving a transparent
            // hole mCircleWidth across.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            int centerX = getWidth() / 2;
            int centerY = getHeight() / 2;
            canvas.drawCircle(centerX, centerY, mCircleWidth / 2, mPaint); // 绘制空心圆
            // SRC makes the arc replace the pixels beneath it instead of blending with them. The
            // paint keeps this mode after onDraw returns.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            // 用于定义的圆弧的形状和大小的界限
            RectF oval = new RectF(centerX - mProgressWidth / 2, centerY - mProgressWidth / 2
                    , centerX + mProgressWidth / 2, centerY + mProgressWidth / 2);
            // Angles start at 3 o'clock, so -90 is 12 o'clock. Example: progress 0.25 gives
            // mProgress 90, a start of 0 and a sweep of 270, which leaves the quarter from 12 to 3
            // o'clock uncovered.
            canvas.drawArc(oval, -90 + mProgress, PROGRESS_FACTOR - mProgress, true, mPaint); // 根据进度画圆弧
        }
    }

    public void setProgress(float progress) {
        mProgress = PROGRESS_FACTOR * progress;
        invalidate();
    }

    public void setPierced(boolean isPierced) {
        this.isPierced = isPierced;
        invalidate();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setLayer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 软件层，使 Xfermode 能在视图上透孔
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
