/*
 * Displays a venue image with polygonal areas drawn over it, lets the user drag and pinch-zoom by
 * re-laying out the view's own frame, and reports which area was tapped. setImageBitmap fixes the
 * base display size and picScale. setAreaList supplies the areas, whose hotzone strings are parsed
 * into scaled point lists on the next draw. A touch-down stores the point and redraws; onDraw
 * hit-tests each polygon to set mClickedIndex; touch-up fires IOnAreaClickListener if the finger
 * stayed within the touch slop. On release the frame is clamped or centered against screenW and
 * screenH, with a translate animation from the old spot.
 */
package com.alteria.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.core.platform.ScreenUtil;
import com.alteria.R;
import com.alteria.model.DramaTheatreArea;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import unnamed.DisplayUtil;
import unnamed.StringUtil;

/**
 * 外部调用不用管逻辑细节 只要转入所有的集合对象然后设置拉动和捏拉缩放功能 但是必须设置的是布局的大小，否则area绘制会出现问题
 * 
 */
public class StadiumView extends ImageView {

    /**
     * A polygon vertex already multiplied by picScale, in base display pixels.
     */
    class PathPoint {
        float x;
        float y;
    }

    /**
     * One area's polygon and label; set stays null until init runs.
     */
    class AreaPath {
        Vector<PathPoint> set;
        String areaname;

        /**
         * Splits on spaces into "x,y" tokens and multiplies each by picScale as it is at call
         * time. Tokens without a y part are skipped, and a non-numeric part throws
         * NumberFormatException. Example: "10,20 30,40" with picScale 1.5 gives (15,30) and
         * (45,60).
         */
        public void init(String path) {
            String[] paths = path.split(" ");
            set = new Vector<PathPoint>();
            for (int i = 0; i < paths.length; i++) {
                String[] pointString = paths[i].split(",");
                PathPoint point = new PathPoint();
                if (pointString[0] == null || pointString.length <= 1
                        || pointString[1] == null)
                    continue;
                point.x = Float.parseFloat(pointString[0]) * picScale;
                point.y = Float.parseFloat(pointString[1]) * picScale;
                set.add(point);
            }
        }

        public int getSize() {
            return set == null ? 0 : set.size();
        }
    }

    /**
     * BIGGER and SMALLER serve only as directions passed to setScale; mode itself only ever holds
     * NONE, DRAG or ZOOM.
     */
    enum TouchMode {
        NONE, DRAG, ZOOM, BIGGER, SMALLER
    }

    /**
     * Alpha 0 makes the fills of bookable areas and the selection paint fully transparent; only
     * drawPreview raises the selection paint to 128.
     */
    private static final int ALPHA = 0;

    private TranslateAnimation trans;
    private Context mContext;
    private TouchMode mode = TouchMode.NONE;
    private List<DramaTheatreArea> mAreaList;
    // 内部设置监听器
    private IOnAreaClickListener mAreaListener;
    /**
     * stop_x and stop_y hold the last raw screen position; start_x and start_y hold the finger's
     * offset from the view's left and top at touch-down.
     */
    private int start_x, start_y, stop_x, stop_y = 0;
    private boolean clickEnable = true;
    private float beforeLenght, afterLenght;
    private Bitmap mBgBitmap;
    /**
     * Each pinch step moves every edge by 4% of the current size; for example, width 560 moves
     * each side by 22 px.
     */
    private float scale = 0.04f;
    /**
     * Bounds used by the release snap-back; setImageBitmap overwrites both.
     */
    private int screenW = 0;
    private int screenH = 0;
    private Paint mSelectedPaint = new Paint();
    private Paint mDescPaint = new Paint();

    /**
     * Holds one entry per area in mAreaList order, with null for areas lacking a hotzone, so index
     * i lines up with mAreaList and mListPaint. A null field means the set is rebuilt on the next
     * draw.
     */
    private Vector<AreaPath> mListPathSet = null;
    private Vector<Paint> mListPaint = null;
    /**
     * Factor from raw hotzone coordinates to base display pixels, set by setImageBitmap.
     */
    private float picScale = 1f;
    private Bitmap mPreviewBitmap = null;
    /**
     * Fill for selected bookable areas in the live view; setPaintColor replaces it.
     */
    private int paintColor = getResources().getColor(R.color.area_color);
    private int selectedColor = getResources().getColor(R.color.pink_color);

    /**
     * View-local point of the current press; it is reset to (0,0) on release, which then only hits
     * an area covering the view's top-left corner.
     */
    private float clickedX = 0;
    private float clickedY = 0;
    /**
     * Index of the area under the press, as found by the last draw, or -1.
     */
    private int mClickedIndex = -1;

    // 区域点击状态变化监听
    public interface IOnAreaClickListener {
        void onAreaClick(int index);
    }

    /**
     * Base displayed size. The zoom limits and parse() measure against it, and setImageBitmap
     * replaces these defaults.
     */
    int picWidth = 560;
    int picHeight = 476;
    public float xOffset = 0f;

    public StadiumView(Context context) {
        super(context);
        init(context);
    }

    public StadiumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StadiumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Squares the touch slop so the move check can compare squared distances without a square
     * root. Text size is in pixels: 20 on large screens, otherwise 16.
     */
    private void init(Context context) {
        mContext = context;
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        final int touchSlop = configuration.getScaledTouchSlop();
        mTouchSlopSquare = touchSlop * touchSlop;

        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setColor(0xFFF09F04);
        mSelectedPaint.setStyle(Style.FILL);
        mSelectedPaint.setAlpha(ALPHA);
        mSelectedPaint.setDither(true);

        int textSize = DisplayUtil.isLargeScreen(getContext()) ? 20
                : 16;

        mDescPaint.setColor(getResources().getColor(R.color.black));
        mDescPaint.setTextAlign(Align.LEFT);
        mDescPaint.setTextSize(textSize);
        mDescPaint.setAntiAlias(true);

    }

    /** 两点的距离 **/
    private float spacing(MotionEvent event) {
        // Distance between the first two pointers; valid only while at least two are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Sets the snap-back bounds; a later setImageBitmap overwrites them.
     */
    public void setActiveArea(int screenW, int screenH) {
        this.screenW = screenW;
        this.screenH = screenH;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The frame is read once at entry, so every branch below works from the bounds as they
        // were before this event.
        int left = getLeft();
        int top = getTop();
        int bottom = getBottom();
        int dx, dy;
        int right = getRight();
        int width = getWidth();
        int height = getHeight();

        int l = 0, t = 0, r, b = 0;
        float y = event.getY();
        float x = event.getX();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:

            clickEnable = true;
            mode = TouchMode.DRAG;
            stop_x = (int) event.getRawX();
            stop_y = (int) event.getRawY();
            start_x = stop_x - left;
            start_y = stop_y - top;
            // A multi-pointer down can never count as a tap.
            if (event.getPointerCount() > 1) {
                clickEnable = false;
            }
            if (event.getPointerCount() == 2) {
                beforeLenght = spacing(event);
            }
            // Keeps its own copy of the down event for the slop check, recycling the previous copy
            // first.
            if (mCurrentDownEvent != null) {
                mCurrentDownEvent.recycle();
                mCurrentDownEvent = null;
            }

            mCurrentDownEvent = MotionEvent.obtain(event);

            // Only records the point and invalidates; the hit-test itself happens in the next
            // onDraw.
            performPressed(x, y);

            break;
        case MotionEvent.ACTION_POINTER_DOWN:

            // A second finger starts zooming only when the fingers are more than 10 px apart.
            if (spacing(event) > 10f) {
                mode = TouchMode.ZOOM;
                beforeLenght = spacing(event);
            }

            break;
        case MotionEvent.ACTION_MOVE:

            // The tap is cancelled once squared movement exceeds the squared slop. For example,
            // slop 8 gives 64, and a move of 6 by 6 gives 72, which cancels it.
            if (clickEnable) {

                dx = (int) (event.getX() - mCurrentDownEvent.getX());
                dy = (int) (event.getY() - mCurrentDownEvent.getY());
                int distance = (dx * dx) + (dy * dy);
                if (distance > mTouchSlopSquare) {
                    clickEnable = false;
                }

            }

            if (mode == TouchMode.DRAG) {

                // Lays out using the raw position stored at the previous event, then records the
                // current one, so the frame trails the finger by one event.
                l = stop_x - start_x;
                t = stop_y - start_y;
                r = stop_x + width - start_x;
                b = height + (stop_y - start_y);

                setPosition(l, t, r, b);

                stop_x = (int) event.getRawX();
                stop_y = (int) event.getRawY();
            } else if (mode == TouchMode.ZOOM) {
                // A step happens only when spacing changed by more than 5 px since the last step
                // and the view is wider than 70 px. beforeLenght advances only after a step, so
                // small changes add up.
                if (spacing(event) > 10f) {
                    afterLenght = spacing(event);
                    float gapLenght = afterLenght - beforeLenght;
                    if (gapLenght != 0 && Math.abs(gapLenght) > 5f) {
                        if (width > 70) {
                            if (gapLenght > 0) {
                                this.setScale(scale, TouchMode.BIGGER);
                            } else {
                                this.setScale(scale, TouchMode.SMALLER);

                            }
                            beforeLenght = afterLenght;
                        }
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP:

            // Fires the tap before any snap-back, using the index from the last draw.
            compute((int) event.getX(), (int) event.getY());

            // Vertically, a view no taller than screenH is centered in it, while a taller one is
            // pulled so no gap shows above or below. t records old top minus new top for the
            // animation.
            if (height <= screenH) {
                if (top < 0) {
                    t = top - (screenH - height) / 2;
                    top = (screenH - height) / 2;
                    bottom = top + height;
                    setPosition(left, top, right, bottom);
                } else if (bottom >= screenH) {
                    t = (height - screenH) + top + (screenH - height) / 2;
                    top = (screenH - height) / 2;
                    bottom = top + height;
                    setPosition(left, top, right, bottom);
                } else if (top != (screenH - height) / 2) {
                    t = top - (screenH - height) / 2;
                    top = (screenH - height) / 2;
                    bottom = top + height;
                    setPosition(left, top, right, bottom);
                }
            } else {
                if (top > 0) {
                    t = top - 0;
                    top = 0;
                    bottom = top + height;
                    setPosition(left, top, right, bottom);
                } else {
                    if (bottom < screenH) {
                        t = height - screenH + top;
                        top = screenH - height;
                        bottom = screenH;
                        setPosition(left, top, right, bottom);
                    }
                }
            }

            // Horizontally, the same rule applies against screenW, using top and bottom as already
            // corrected. Example: screenW 1080, width 900, left -50 gives new left 90 and l =
            // -140, so the animation starts where the view was.
            if (width <= screenW) {
                if (left < 0) {
                    l = left - (screenW - width) / 2;
                    left = (screenW - width) / 2;
                    right = left + width;
                    setPosition(left, top, right, bottom);
                } else if (right > screenW) {

                    l = width - screenW + left + (screenW - width) / 2;
                    left = (screenW - width) / 2;
                    right = left + width;
                    setPosition(left, top, right, bottom);

                } else if (left != (screenW - width) / 2) {
                    l = left - (screenW - width) / 2;
                    left = (screenW - width) / 2;
                    right = left + width;
                    setPosition(left, top, right, bottom);
                }
            } else {
                // l is still 0 here, so this tests whether a gap shows on the left.
                if (left > l) {
                    l = left;
                    left = 0;
                    right = left + width;
                    setPosition(left, top, right, bottom);
                } else {
                    if (right < screenW) {
                        l = width - screenW + left;
                        left = screenW - width;
                        right = screenW;
                        setPosition(left, top, right, bottom);

                    }
                }
            }

            // 回弹动画
            if (l != 0 || t != 0) {
                // Animates from the old offset back to zero, so the layout jump appears as a 500
                // ms glide.
                trans = new TranslateAnimation(l, 0, t, 0);
                trans.setDuration(500);
                startAnimation(trans);
            }

            mode = TouchMode.NONE;
            break;
        case MotionEvent.ACTION_POINTER_UP:
            // Lifting any extra finger ends zoom and drag until the next down.
            mode = TouchMode.NONE;
            break;
        }
        return true;
    }

    /** 触摸模式下的缩放功能 **/
    // mode: TouchMode(Bigger,Smaller)
    private void setScale(float f, TouchMode mode) {

        // Growth stops once the width exceeds twice picWidth. Shrinking is allowed only while both
        // sides are at least the base size, so the view can drop at most one step below it.
        if (mode == TouchMode.BIGGER) {
            if (getWidth() <= picWidth * 2) {
                setFrame(getLeft() - (int) (getWidth() * f), getTop()
                        - (int) (getHeight() * f), getRight() + (int) (getWidth() * f),
                        getBottom() + (int) (getHeight() * f));
            }

        } else if (mode == TouchMode.SMALLER) {
            if (getHeight() >= picHeight && getWidth() >= picWidth) {
                setFrame(getLeft() + (int) (getWidth() * f), getTop()
                        + (int) (getHeight() * f), getRight() - (int) (getWidth() * f),
                        getBottom() - (int) (getHeight() * f));
            }
        }

    }

    private void setPosition(int l, int t, int r, int b) {
        this.layout(l, t, r, b);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // With no bitmap, the width is the screen width and the height is 520/720 of it; a screen
        // of 1080 gives picScale 1.5 and height 780. With a bitmap, picScale fits it into the
        // screen width less 30 dp per side; a 1080 screen with 90 px margins and a 600-wide bitmap
        // gives 1.5 and width 900.
        mBgBitmap = bm;

        if (mBgBitmap != null) {
            super.setImageBitmap(mBgBitmap);
        }
        int w = 0, h = 0;

        if (mBgBitmap == null) {
            w = DisplayUtil.getScreenWidth(getContext());
            picScale = (w / 720f);
            h = w * 520 / 720;
        } else {
            int bitmapW = mBgBitmap.getWidth();
            picScale = (float) (DisplayUtil.getScreenWidth(getContext()) - 2 * ScreenUtil
                    .dip2px(getContext(), 30)) / bitmapW;
            w = (int) (mBgBitmap.getWidth() * picScale);
            h = (int) (mBgBitmap.getHeight() * picScale);
        }

        // FrameLayout parameters, so the view expects a FrameLayout parent; it is centered
        // horizontally.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(lp);

        // screenH becomes the picture height. Paths already built keep their old picScale until
        // setAreaList clears them.
        screenH = h;
        screenW = DisplayUtil.getScreenWidth(getContext());
        picWidth = w;
        picHeight = h;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawArea(canvas, false);
    }

    private void drawPreview() {
        // Renders at base size: the image at half alpha through mSelectedPaint, then the areas at
        // unscaled coordinates. The paint keeps alpha 128 afterwards.
        mPreviewBitmap = Bitmap.createBitmap(picWidth, picHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mPreviewBitmap);

        // 1 draw bg
        if (mBgBitmap != null) {
            RectF rect = new RectF(0, 0, picWidth, picHeight);
            mSelectedPaint.setAlpha(128);
            canvas.drawBitmap(mBgBitmap, null, rect, mSelectedPaint);

        }
        // 2 draw area

        drawArea(canvas, true);
    }

    /**
     * Builds a new bitmap on each call; this also resets mClickedIndex through drawArea.
     */
    public Bitmap getPreviewBitmap() {
        drawPreview();
        return mPreviewBitmap;
    }

    private void drawArea(Canvas canvas, boolean isPreView) {
        // The path set is built lazily after setAreaList clears it; with no area list it stays
        // empty and nothing is drawn.
        if (mListPathSet == null) {
            mListPathSet = new Vector<StadiumView.AreaPath>();
            // 初始化
            mListPaint = new Vector<Paint>();
            if (mAreaList != null) {
                for (int i = 0; i < mAreaList.size(); i++) {
                    DramaTheatreArea p = mAreaList.get(i);
                    String gphotzone = p.gphotzone;
                    if (StringUtil
                            .isNotEmpty(gphotzone)) {

                        AreaPath path = new AreaPath();
                        path.areaname = p.areaname;
                        path.init(p.gphotzone);
                        mListPathSet.add(path);
                    } else {
                        mListPathSet.add(null);
                    }

                }
            }
        }
        if (mAreaList != null) {
            // Paints are rebuilt on every draw, one per area, so mListPaint.get(i) lines up with
            // mListPathSet.
            mListPaint.clear();
            if (!isPreView) {

                for (DramaTheatreArea p : mAreaList) {
                    Paint mPaint = new Paint();
                    mPaint.setAntiAlias(true);

                    // Areas that are not bookable keep their resource color's alpha; bookable ones
                    // get the selected or gray color and then ALPHA.
                    if (!p.isBook()) {
                        mPaint.setColor(getResources().getColor(R.color.area_not_booking));
                    } else {
                        if (p.isSelected) {
                            mPaint.setColor(paintColor);
                        } else {
                            mPaint.setColor(getResources().getColor(R.color.gray_color));
                        }

                        mPaint.setAlpha(ALPHA);
                    }
                    mPaint.setStyle(Style.FILL);
                    mPaint.setDither(true);

                    mListPaint.add(mPaint);
                }
            } else {
                for (int i = 0; i < mAreaList.size(); i++) {

                    Paint mPaint = new Paint();
                    mPaint.setAntiAlias(true);

                    // mClickedIndex still holds the value from the previous draw here, because it
                    // is reset only below.
                    if (i == mClickedIndex) {
                        mPaint.setColor(selectedColor);
                    } else {
                        mPaint.setColor(getResources().getColor(R.color.area_color));
                    }

                    mPaint.setStyle(Style.FILL);
                    mPaint.setDither(true);
                    mPaint.setAlpha(ALPHA);

                    mListPaint.add(mPaint);
                }
            }

        }

        // Reset so that only a press inside some area during this pass sets an index; a later
        // overlapping area wins over an earlier one.
        mClickedIndex = -1;
        for (int i = 0; i < mListPathSet.size(); i++) {

            AreaPath path = mListPathSet.get(i);

            if (path == null) {
                continue;
            }

            Path path_temp;
            path_temp = new Path();
            // Live points are scaled by current width over picWidth so the polygons follow zoom;
            // the preview bitmap is base size, so points are used as stored.
            if (!isPreView) { // 按当前视图大小缩放
                for (int j = 0; j < path.getSize(); j++) {
                    PathPoint point = path.set.get(j);
                    if (j == 0) {
                        path_temp.moveTo(parse(point.x), parse(point.y));
                    } else {
                        path_temp.lineTo(parse(point.x), parse(point.y));
                    }
                }

            } else {
                for (int j = 0; j < path.getSize(); j++) {
                    PathPoint point = path.set.get(j);
                    if (j == 0) {
                        path_temp.moveTo(point.x, point.y);
                    } else {
                        path_temp.lineTo(point.x, point.y);
                    }
                }
            }

            path_temp.close();

            // 边界区域矩形
            RectF bounds = new RectF();
            path_temp.computeBounds(bounds, true);

            // A region clipped to the path's bounds gives the point-in-polygon test against the
            // view-local press point.
            Region r = new Region();
            r.setPath(path_temp, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right,
                    (int) bounds.bottom));
            if (r.contains((int) clickedX, (int) clickedY)) {
                mClickedIndex = i;
            }

            canvas.drawPath(path_temp, mListPaint.get(i));

            // draw desc text
            drawDesc(canvas, bounds, path.areaname);
        }

    }

    /**
     * @describe 文字描述
     * @param canvas
     * @param rectF
     * @param text
     */
    private void drawDesc(Canvas canvas, RectF rectF, String text) {
        // Centers horizontally. The baseline is the rect top plus the glyph ascent plus half of
        // (rect height minus twice the text height). Example: top 100, height 60, textRect.top
        // -14, height 18 gives deltaY 12, baseY 114, baseline 126.
        if (!StringUtil.isEmpty(text)) {
            Rect textRect = new Rect();
            mDescPaint.getTextBounds(text, 0, text.length(), textRect);

            float deltaX = (rectF.width() - textRect.width()) / 2f;

            float deltaY = (rectF.height() - textRect.height() * 2) / 2f;

            float baseY = Math.abs(textRect.top) + rectF.top;

            int x = (int) (rectF.left + deltaX);
            int y = (int) (deltaY + baseY);
            canvas.drawText(text, x, y, mDescPaint);
        }

    }

    // 缩放倍数
    private float parse(float f) {
        // For example, width 1120 and picWidth 560 give a factor of 2, so 50 maps to 100.
        return ((float) getWidth() / (float) picWidth) * f;
    }

    // 可见位置的触摸事件发生
    private MotionEvent mCurrentDownEvent;
    private int mTouchSlopSquare;

    private void performPressed(float x, float y) {

        clickedX = x;
        clickedY = y;

        invalidate();

    }

    /**
     * @describe 手指松开的时候
     * @param x
     * @param y
     */
    private void compute(int x, int y) {

        // Relies on a draw between press and release having set mClickedIndex; clearing the point
        // and redrawing then drops the hit.
        if (clickEnable && mAreaListener != null && mClickedIndex != -1) {
            mAreaListener.onAreaClick(mClickedIndex);
        }
        clickedX = 0;
        clickedY = 0;
        invalidate();
    }

    /**
     * @describe 设置选项卡监听器
     * @param onAreaClickListener
     */
    public void setOnAreaClickListener(IOnAreaClickListener onAreaClickListener) {
        this.mAreaListener = onAreaClickListener;
    }

    /**
     * @describe 设置数据集合
     * @param areaSet
     */
    public void setAreaList(List<DramaTheatreArea> areaSet) {
        // Clearing mListPathSet makes the next draw re-parse the hotzones with the current
        // picScale. The list is kept by reference, so selection changes write into the caller's
        // elements.
        this.mAreaList = areaSet;
        this.mListPathSet = null;
        invalidate();
    }

    /**
     * @describe 区域集合清空
     */
    public void clearArea() {
        // Requires setAreaList first; sets the selected color to gray and unselects every area.
        setPaintColor(getResources().getColor(R.color.gray_color));
        Iterator<DramaTheatreArea> iterator = mAreaList.iterator();
        while (iterator.hasNext()) {
            DramaTheatreArea area = iterator.next();
            area.isSelected = false;
        }
        invalidate();
    }

    /**
     * A color of -1 keeps the current color. An area is selected when its areaid equals any string
     * in set; all others are unselected.
     */
    public void setSelectedArea(int color, List<String> set) {

        if (color != -1) {
            setPaintColor(color);
        }
        for (DramaTheatreArea p : mAreaList) {
            boolean selected = false;
            for (String s : set) {
                if (s.equals(p.areaid)) {
                    selected = true;
                }
            }
            if (selected) {
                p.isSelected = true;
            } else {
                p.isSelected = false;
            }
        }

        invalidate();

    }

    /**
     * Does not redraw; the color shows on the next invalidate.
     */
    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }
}
