/*
 * A vertically scrolling mosaic of pictures. addChildView(list) packs Pictures into full-width
 * rows of one, two or three ImageViews that share a row height, and onLayout places the children
 * left to right, wrapping when a row fills up. Touch handling scrolls the content between 0 and
 * MAXMOVE, with move tracking the offset. up_excess_move and down_excess_move record drags past
 * either end and are animated back to zero through setViewLoc when the finger lifts. Each image
 * gets only a placeholder, with its URL and an isload=false flag stored as view tags; updateView
 * is an empty hook that runs after scrolls and flings.
 */
package com.alteria.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.alteria.R;
import com.alteria.model.Picture;

import java.util.ArrayList;

import unnamed.DisplayUtil;
import unnamed.NetworkState;
import unnamed.StringUtil;

public class PhotoListBase extends ViewGroup implements GestureDetector.OnGestureListener {
    /** 当前加载到那一张图 **/
    protected int firstLoadToIndex = 0;
    Context mContext;
    /** 静止 **/
    private static final int TOUCH_STATE_REST = 0;
    /** 正在滚动 **/
    private static final int TOUCH_STATE_SCROLLING = 1;
    /** Last motion Y */
    private float mLastMotionY;
    /*当前触摸状态*/
    private int mTouchState = TOUCH_STATE_REST;
    /*系统认定的最小滑动距离*/
    private int mTouchSlop;
    private Scroller mScroller;
    private GestureDetector detector;
    /**
     * Scroll offset in pixels: drags clamp it to 0..MAXMOVE, and a fling sets it to the fling's
     * final Y.
     */
    public int move = 0;
    /*MaxMove记录可以偏移的最大距离*/
    int MAXMOVE = 20000;
    /**
     * Pixels dragged past the top or bottom end; both must be 0 for a fling to start.
     */
    int up_excess_move = 0;
    int down_excess_move = 0;
    /* Fling 对应的行程 */
    int Fling_move = 0;
    private OnChildClickListener itemClickListener;

    public PhotoListBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoListBase(Context context) {
        super(context);
        init(context);
    }

    public PhotoListBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mScroller = new Scroller(mContext);
        // The detector receives every event from onTouchEvent and reports flings and scrolls back
        // to this class.
        detector = new GestureDetector(this);
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();// 获取系统认定的最小滑动距离
    }

    public Scroller getScroller() {
        return mScroller;
    }

    protected boolean offlineMode() {
        return NetworkState.getInstance().is2G();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int curLeft = 0;
        int curTop = 0;
        final int width = r - l;
        final int offset = 5;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            final ViewGroup.LayoutParams lp = child.getLayoutParams();
            int width_self = lp.width;
            int height_self = lp.height;
            child.layout(curLeft, curTop, curLeft + width_self, curTop + height_self);
            // Because curTop only grows, the last qualifying index wins.
            if (i > 0 && curTop < DisplayUtil.getScreenHeight(mContext)) {
                firstLoadToIndex = i;
            }
            // A row ends once the summed widths pass width minus 5, so a row a few pixels short of
            // full width still wraps. For example, with width 1080, cells of 666 and 334 give
            // 1000, which wraps.
            curLeft += width_self;
            if (curLeft > width - offset) {
                curLeft = 0;
                // The next row starts below the cell that completed the row, using that cell's
                // height.
                curTop += height_self;
            }
        }
        // b 控件底部距父容器上边的距离
        MAXMOVE = curTop - b + t;
    }

    protected void firstloadPicture() {
    }

    public void addChildView(ArrayList<Picture> list) {
        // 一行的宽度
        int maxScreenWidth = DisplayUtil.getScreenWidth(mContext);
        Picture p1;
        Picture p2;

        int pWidth1;
        int pWidth2;
        int pWidth3;

        int pHeight1;

        for (int i = 0; i < list.size(); i++) {
            Picture p = list.get(i);
            // Pictures with no URL are skipped, but their list index still counts for click
            // callbacks.
            if (StringUtil.isNotEmpty(p.getPictureUrl()) == false) {
                continue;
            }
            float fscale = p.getWidth() / (float) p.getHeight();
            // Pictures wider than 2:1, and the last picture, get a row of their own. For example,
            // 1600x600 on a 1080 screen gives a single 1080x405 cell.
            if (fscale > MAX_SCALE || i == list.size() - 1) { // 单独成行
                int width = maxScreenWidth;
                int height = (int) (maxScreenWidth / fscale);
                ImageView imageView = new ImageView(mContext);
                imageView.setPadding(0, 1, 0, 1);
                // 添加子视图
                addChildView(imageView, width, height, p.getPictureUrl());
                // add click
                addOnClikListener(imageView, i, list);

            } else {
                // 两个合成一行
                p1 = list.get(i + 1);
                // The second picture is scaled to the first one's height, then both are shrunk so
                // they fill the screen width. Example on a 1000px screen with 1000x500 and
                // 500x500: otherWidth1 is 500, the scale is 1.5, and the widths are 666 and
                // 333+1=334.
                int otherWidth1 = (int) (p.getHeight() / (float) p1.getHeight() * p1.getWidth());
                float row_fScale = (p.getWidth() + otherWidth1) / (float) maxScreenWidth;
                pWidth1 = (int) (p.getWidth() / row_fScale);
                pWidth2 = (int) (otherWidth1 / row_fScale) + 1;

                pHeight1 = (int) (pWidth1 / fscale);
                // Continuing the example, the height is 666/2=333, and 1000/333 > 2, so the two
                // cells stay on one 333px-high row. A taller row pulls in a third picture, unless
                // only two pictures remain.
                if (maxScreenWidth / (float) pHeight1 > MAX_SCALE || i == list.size() - 2) {
                    int cellWidth1 = pWidth1;
                    int cellHeight1 = pHeight1;
                    ImageView imageView = new ImageView(mContext);
                    imageView.setPadding(0, 1, 1, 1);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // 添加子视图
                    addChildView(imageView, cellWidth1, cellHeight1, p.getPictureUrl());

                    int cellWidth2 = pWidth2;
                    int cellHeight2 = cellHeight1;
                    ImageView imageView2 = new ImageView(mContext);
                    imageView2.setPadding(1, 1, 0, 1);
                    // 添加子视图
                    addChildView(imageView2, cellWidth2, cellHeight2, p1.getPictureUrl());

                    // add click
                    addOnClikListener(imageView, i, list);
                    addOnClikListener(imageView2, i + 1, list);
                    // 进行下一张图片的分析
                    i++;
                } else {
                    // 三个合成一行
                    p2 = list.get(i + 2);
                    // The third picture is scaled to the current row height. pWidth1 plus pWidth2
                    // is about the screen width, so dividing everything by (screen + third width)
                    // / screen fits all three into one row.
                    otherWidth1 = (int) (pHeight1 / (float) p2.getHeight() * p2.getWidth());
                    row_fScale = (maxScreenWidth + otherWidth1) / (float) maxScreenWidth;

                    pWidth1 = (int) (pWidth1 / row_fScale);
                    pWidth2 = (int) (pWidth2 / row_fScale);
                    pWidth3 = (int) (otherWidth1 / row_fScale) + 1;

                    pHeight1 = (int) (pWidth1 / fscale);
                    // add Item 1
                    int cellWidth1 = pWidth1;
                    int cellHeight1 = pHeight1;
                    ImageView imageView = new ImageView(mContext);
                    imageView.setPadding(0, 1, 1, 1);
                    // 添加子视图
                    addChildView(imageView, cellWidth1, cellHeight1, p.getPictureUrl());

                    // add Item 2
                    int cellWidth2 = pWidth2;
                    ImageView imageView2 = new ImageView(mContext);
                    imageView2.setPadding(1, 1, 1, 1);
                    // 添加子视图
                    addChildView(imageView2, cellWidth2, cellHeight1, p1.getPictureUrl());

                    // add Item 3
                    int cellWidth3 = pWidth3;
                    ImageView imageView3 = new ImageView(mContext);
                    imageView3.setPadding(1, 1, 0, 1);
                    // 添加子视图
                    addChildView(imageView3, cellWidth3, cellHeight1, p2.getPictureUrl());

                    // add click
                    addOnClikListener(imageView, i, list);
                    addOnClikListener(imageView2, i + 1, list);
                    addOnClikListener(imageView3, i + 2, list);
                    // 进行下一张图片的分析
                    i += 2;
                }
            }
        }
    }

    /**
     * The callback reports the index into the original list, so entries that were skipped still
     * count.
     */
    private void addOnClikListener(final ImageView view, final int i, final ArrayList<Picture> list) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.OnItemClickListener(view, list, i);
                }
            }
        });
    }

    /**
     * Width and height go into LayoutParams, which onLayout reads directly to size each cell.
     */
    private void addChildView(ImageView image, int width, int height, String url) {
        image.setImageResource(R.drawable.default_img);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setTag(R.id.posterview_tag_url, url);
        image.setTag(R.id.posterview_tag_isload, false);
        LayoutParams softBtnsParams = new LayoutParams(width, height);
        addView(image, softBtnsParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST and EXACTLY take the parent's size and UNSPECIFIED gives 0; children are sized
        // from their LayoutParams in onLayout, not measured here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * 测量高度的方法
     * @param measureSpec
     * @return
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        switch (specMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * 测量宽度
     * @param measureSpec
     * @return
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        switch (specMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = 0;
                break;
        }
        return result;
    }

    //控制移动

    @Override
    public boolean onDown(MotionEvent arg0) {
        // Returning true keeps the detector tracking the gesture, so onFling and onScroll can
        // follow.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {
        // Flings start only when nothing is overscrolled. Scroller.fling is bounded to 0..MAXMOVE,
        // and move jumps straight to the final Y; a later ACTION_DOWN resyncs it.
        if (up_excess_move == 0 && down_excess_move == 0) {
            // fling 自带惯性滑向,给velocityY加了个负号 方向相反
            mScroller.fling(0, move, 0, -(int)velocityY, 0, 0, 0, MAXMOVE);
            move = mScroller.getFinalY();
            computeScroll();

            // A single-interval timer as long as the fling calls updateView once, when the fling
            // should have ended.
            final CountDownTimer t = new CountDownTimer(mScroller.getDuration(), mScroller.getDuration()) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    updateView();
                }
            };
            t.start();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Drag movement itself happens in onTouchEvent; this only runs the updateView hook.
        updateView();
        return false;
    }

    protected void updateView() {
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    // 在其中scroller根据当前时间计算应该偏移的坐标点currY。
    @Override
    public void computeScroll() {
        // Called during drawing; postInvalidate asks for another frame until the Scroller reports
        // it has finished.
        if (mScroller.computeScrollOffset()) { //判断Scroller 移动是否结束
            scrollTo(0, mScroller.getCurrY()); //这里动态设置在当前屏幕显示的Y
            postInvalidate(); // 继续重新绘制当前view
        }
    }

    /**
     * 拦截点击事件 只有当移动的距离大于系统认定的值 才认为是拖动行为
     * 则将TouchState 赋值为TOUCH_STATE_SCROLLING
     * @param event
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Taps pass through to the image children unless the finger moves more than the touch
        // slop, or a fling is still running at ACTION_DOWN.
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mLastMotionY = y;
                // 滚动尚未结束时 TouchState 为TOUCH_STATE_SCROLLING，否则为TOUCH_STATE_REST
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if ((int) Math.abs(y - mLastMotionY) > mTouchSlop) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                mTouchState = TOUCH_STATE_REST;
                break;
            }
        }
        // 只有当是滚动的状态才返回true 即拦截了事件
        // 拖动的距离过小系统认为是点击行为 将不会拦截事件
        return mTouchState == TOUCH_STATE_REST ? false : true;
    }

    /**
     * 滚动到底部的时候 滚动到顶部有时候滑过头 所以加了一些动画效果
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Touching during a fling stops it at once and syncs move to the real scroll
                // position.
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                    move = mScroller.getCurrY();
                }
                mLastMotionY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (event.getPointerCount() == 1) {
                    int deltaY = (int)(mLastMotionY - y); //向下滑动一个变负 向上滑动一个变正
                    mLastMotionY = y;
                    if (deltaY < 0) {
                        if (up_excess_move == 0) {
                            if (move > 0) {
                                // Clamps so move cannot go below 0. For example, with move 30 and
                                // deltaY -50, the scroll is -30 and move becomes 0.
                                deltaY = Math.max(-move, deltaY);
                                scrollBy(0, deltaY);
                                move += deltaY;
                            } else if (move == 0) { //顶部反弹 下拉
                                // At the top, a downward drag scrolls by half the distance and
                                // adds that half to down_excess_move. For example, deltaY -40 adds
                                // 20 and scrolls by -20.
                                down_excess_move -= (deltaY / 2);
                                scrollBy(0, (deltaY / 2));
                            }
                        } else if (up_excess_move > 0) { //顶部反弹 拉动
                            if (up_excess_move >= -deltaY) { //顶部反弹剩余量大于本次滑动
                                up_excess_move += deltaY;
                                scrollBy(0, (deltaY));
                            } else {
                                up_excess_move = 0;
                                scrollBy(0, -(up_excess_move));
                            }
                        }
                    } else if (deltaY > 0) {
                        if (down_excess_move == 0) {
                            if (MAXMOVE - move > 0) {
                                // Clamps the same way at the bottom, so move never passes MAXMOVE.
                                deltaY = Math.min(MAXMOVE - move, deltaY);
                                scrollBy(0, deltaY);
                                move += deltaY;
                            } else if (MAXMOVE - move == 0 && up_excess_move <= 100) {
                            }
                        } else if (down_excess_move > 0 && down_excess_move >= deltaY) {
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // On release, any overscroll is animated back to the resting position.
                if (up_excess_move > 0) {
                    animPullView(up_excess_move);
                    invalidate();
                }
                if (down_excess_move > 0) {
                    animPullView(-(down_excess_move));
                    invalidate();
                }
                mTouchState = TOUCH_STATE_REST;
                break;
            }
        }
        // The detector always sees the event after this handling, and its result becomes the
        // return value.
        return detector.onTouchEvent(event);
    }

    private void animPullView(int param) {
        // ObjectAnimator finds setViewLoc through the name viewLoc and feeds it Point2 values from
        // PointEvaluator, scrolling from param to 0 over 300ms. For a pull past the top, param is
        // negative, matching the scroll position of -down_excess_move. Both counters are cleared
        // when the animation ends.
        ObjectAnimator animator = ObjectAnimator.ofObject(this, "viewLoc", new PointEvaluator(), new Point2(0, param), new Point2(0, 0));
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                down_excess_move = 0;
                up_excess_move = 0;
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        animator.start();
    }

    //自定义内部类Point2
    class Point2 {
        public int x;
        public int y;

        public Point2(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public Point2(float x, float y) {
            this.x = (int)x;
            this.y = (int)y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }

    // 自定义估值器
    class PointEvaluator implements TypeEvaluator<Point2> {
        private PointEvaluator() {
        }

        @Override
        public Point2 evaluate(float fraction, Point2 startValue, Point2 endValue) {
            // Linear interpolation; the float constructor truncates the result to whole pixels.
            float x = startValue.getX() + fraction * (endValue.getX() - startValue.getX());
            float y = startValue.getY() + fraction * (endValue.getY() - startValue.getY());
            return new Point2(x, y);
        }
    }

    // ObjectAnimator 通过属性名 viewLoc 调用
    public void setViewLoc(Point2 loc) {
        // Only y is used, as an absolute scroll position.
        scrollTo(0, loc.y);
    }

    //最大宫格显示比例
    static final int MAX_SCALE = 2;

    /**
     * 图片点击回调
     */
    public interface OnChildClickListener {
        /**
         * Receives the tapped view, the whole list passed to addChildView and that picture's index
         * in it.
         */
        void OnItemClickListener(ImageView view, ArrayList<Picture> list, int currentIndex);
    }

    public void setItemClickListener(OnChildClickListener l) {
        this.itemClickListener = l;
    }

    /**
     * 删除所有显示图片
     */
    public void onDestroy() {
        // Removes every image view; scroll offsets and overscroll counters are left unchanged.
        removeAllViews();
    }
}
