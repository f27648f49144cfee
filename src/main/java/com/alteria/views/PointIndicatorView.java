/*
 * Draws a horizontal row of totalSize dots, filling the dot at currentIndex with the selected
 * color and the rest with the normal color, and shrinking each dot by stepSize for every position
 * it sits away from the current one. setSize, setCurrentIndex and next change the index and call
 * invalidate so that draw repaints, while onMeasure reserves a full-size slot for every dot.
 */
package com.alteria.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alteria.R;

public class PointIndicatorView extends View {
    private int currentIndex = 0;

    private Paint paintNor;
    private Paint paintRed;

    private int pointSpace = 4;

    private int maxSize = 10;
    private int totalSize = 5;
    private int stepSize = 2;

    private int colorNormal = Color.BLACK;
    private int colorSelected = Color.RED;

    public PointIndicatorView(Context context) {
        super(context);
        initPaint();
    }

    public PointIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PointIndicatorView);

        // Colors are read by their position within the PointIndicatorView styleable, falling back
        // to black for normal and red for selected.
        colorNormal = ta.getColor(1, Color.BLACK);
        colorSelected = ta.getColor(0, Color.RED);

        ta.recycle();

        initPaint();
    }

    private void initPaint() {
        paintNor = new Paint();
        paintNor.setColor(colorNormal);
        paintNor.setAntiAlias(true);

        paintRed = new Paint();
        paintRed.setColor(colorSelected);
        paintRed.setAntiAlias(true);
    }



    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int h = getMeasuredHeight();
        int y1 = 0, y2 = 0;
        int x1 = 0, x2 = 0;

        x1 = 0;
        int size;
        for (int i = 0; i < totalSize; i++) {
            // With maxSize 10, stepSize 2 and currentIndex 1, dot 0 gets 8, dot 1 gets 10 and dot
            // 3 gets 6. Dot 4 would get 4, but the floor below raises it to 6, so no dot is
            // smaller than maxSize minus two steps.
            size = maxSize - Math.abs(currentIndex - i) * stepSize;
            if (size < maxSize - stepSize * 2) {
                size = maxSize - stepSize * 2;
            }
            // Centres the dot vertically: with a height of 20 and a size of 6, the oval spans y 7
            // to 13.
            y1 = (h - size) / 2;
            y2 = (h + size) / 2;
            x2 = x1 + size;

            RectF rf = new RectF(new Rect(x1, y1, x2, y2));

            if (i == currentIndex) {
                canvas.drawOval(rf, paintRed);
            } else {
                canvas.drawOval(rf, paintNor);
            }

            x1 = x2 + pointSpace; // 前后点的间隔
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measureWidth(widthMeasureSpec);
        int heightSize = heightMeasureSpec;
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * 对于 宽度的测量
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result = 0;

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = 0;
            int size = 0;
            // Adds maxSize for every dot and pointSpace between neighbours, so 5 dots give 5*10 +
            // 4*4 = 66, and zero dots give 0.
            for (int i = 0; i < totalSize; i++) {
                result = maxSize + size;
                size = result + pointSpace;
            }

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }


    public void setSize(int size) {
        totalSize = size;
        currentIndex = 0;
        invalidate();
    }

    public void setCurrentIndex(int currentIndex) {
        if (totalSize == 0) {
            return;
        }

        // Wraps the index into range, so with 5 dots an index of 7 selects dot 2. The early return
        // above avoids a division by zero when there are no dots.
        this.currentIndex = currentIndex % totalSize;
        invalidate();
    }

    public void next() {
        // Advances one dot and wraps back to the first one after the last.
        currentIndex++;
        if (currentIndex >= totalSize) {
            currentIndex = 0;
        }
        invalidate();
    }
}
