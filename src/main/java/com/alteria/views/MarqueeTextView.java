/*
 * Scrolls a TextView's content sideways by posting itself as a Runnable every 30 ms while the text
 * is at least as wide as the space it checks. By default it moves one pixel per step and jumps
 * back to the start once the offset reaches the text width. With setScrollOri(true) it runs right,
 * then back left, and stops on returning to zero. startScroll starts the loop, stopScroll and
 * detaching end it, and the compared text width is measured while drawing.
 */
package com.alteria.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 模仿跑马灯效果的TextView
 *
 */
@SuppressLint("DrawAllocation")
public class MarqueeTextView extends TextView implements Runnable {
    private int currentScrollX;// 当前滚动的位置
    private boolean isStop = false;// 是否停止滚动

    private int textWidth;// 文本的宽度
    private boolean isMeasure = false;// 是否已经测量完成
    private int ScrollX = 1;//left or right scoll

    private boolean ScrollOri=false;// 是否来回滚动

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context) {
        super(context);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // isMeasure is set back to false right after measuring, so the width is recomputed on
        // every draw and keeps up with text changes.
        if (!isMeasure) {
            getTextWidth();
            isMeasure = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 获得文本的长度
     */
    private void getTextWidth() {
        Paint paint = this.getPaint();
        String str = this.getText().toString();
        textWidth = (int) paint.measureText(str);
    }

    @Override
    public void run() {
        if (!isStop) {

            if(!ScrollOri)
            {
                ViewGroup vp = (ViewGroup) this.getParent();
                // This mode compares against the parent's width. When the text is narrower,
                // nothing scrolls and no further step is posted.
                if (vp.getWidth() <= textWidth) {
                    currentScrollX += 2;
                    scrollBy(1, 0);
                    // Example: text 300 px wide moves 1 px every 30 ms and resets after 300 steps,
                    // about 9 s. After the reset nothing is posted again, so each startScroll
                    // gives one pass.
                    if (getScrollX() >= textWidth) {
                        //重新从头开始滚动
                        scrollTo(0, 0);
                    } else {
                        // 0.03秒后滚动文本
                        postDelayed(this, 30);
                    }
                }
            }else
            {
                ViewGroup vp = (ViewGroup) this.getParent();
                Log.d("112","" +this.getWidth());
                // The back-and-forth mode compares against this view's own width instead of the
                // parent's.
                if (this.getWidth() <= textWidth)
                {
                    //按当前方向滚动
                    scrollBy(ScrollX, 0);

                    //到最右边
                    if (getScrollX() >= textWidth ) {
                        ScrollX = -1;//改成向左滚动
                    }

                    //到最左边,则停留,往右滚动
                    if(getScrollX() == 0)
                    {
                        scrollTo(0, 0);
                        ScrollX = 1;
                    }else{
                        // 0.03秒后滚动文本
                        postDelayed(this, 30);
                    }

                }
            }

        }
    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        isStop = false;
        // Removing pending callbacks first stops repeated calls from running two loops at once,
        // which would double the speed.
        this.removeCallbacks(this);

        ScrollX = 1;
        this.post(this);
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        isStop = true;
        this.removeCallbacks(this);
    }

    /**
     * 从头开始滚动
     */
    public void startFor0() {
        scrollTo(0, 0);
        startScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }

    public void setScrollOri(boolean scrollOri) {
        this.ScrollOri = scrollOri;
    }

}
