/*
 * Renders a seat map from per-row seat strings and lets the user zoom it and pick seats by
 * tapping. setRowsAndColumns allocates the grid, setPriceColor supplies per-type paints and
 * purchase rules, and setSeats fills the grid. onDraw then lays out every cell, records each
 * cell's rectangle for hit-testing, builds a one-off cover bitmap and hands row labels to the
 * companion RowView. Two-finger moves resize the cells. Single taps go through a GestureDetector
 * that either zooms out of thumbnail size or toggles the tapped seat after checking quota and
 * ticket-mixing rules, with the selection kept in mListSeat and reported through
 * ISelectedSeatListener.
 */
package com.alteria.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;
import com.alteria.model.DramaPlaySeat;
import com.alteria.model.Price;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.SelectSeatFragment;
import unnamed.StringUtils;
import unnamed.ScreenUtils;

/**
 * Acts as its own gesture listener and touch listener: onTouch sees every event first and consumes
 * only two-pointer events, so single-pointer events reach onTouchEvent and the GestureDetector.
 */
public class SeatView extends TileView implements GestureDetector.OnGestureListener,
        View.OnTouchListener {

    /**
     * Cell states stored in SeatCell.curstatus; SEAT_INVALID cells are never painted, and tapping
     * one changes nothing.
     */
    public static final int SEAT_UNLOCK = 0;
    public static final int SEAT_SELECT = 1;
    public static final int SEAT_LOCKED = 2;
    public static final int SEAT_INVALID = -1;
    public static final int ZOOM_NUM = 5;
    public static final int COLUMN_MARGIN = 5;
    public static final int ROW_MARGIN = 5;

    private static final int ROW_LINE_ROUND = 10;

    private static final int BASE_TEXT_SIZE = 8;
    private static final int MAX_TEXT_SEIZE = 24;
    private static final int SIZE_STEP = 20;

    /**
     * Cell edge in pixels while the map is a thumbnail; it is also the lower bound of pinch zoom,
     * and a tap at this size zooms to SEAT_WIDTH_HEIGHT instead of selecting.
     */
    public static int SEAT_THUMB_NUM = 20; // 座位小尺寸预览大小
    public static final int SEAT_WIDTH_HEIGHT = 40; // 选座原始尺寸大小

    public static int ZOOM_MAX_NUM = 60; // 座位大尺寸最大显示尺寸

    private Paint mTextPaint;

    private Bitmap mCannotSeat, mSelectedSeat, mDefaultSeat;

    private GestureDetector mGestureDetector;

    /**
     * Finger distances from spacing(); oldDist is advanced after each resize, so every move is
     * measured against the previous one and zoom steps are incremental.
     */
    private float oldDist = 0;
    private float newDist = 0;
    private Paint mPaintText, mPaintLocked;
    /**
     * Current cell edge in pixels, seeded from the fragment's thumbSize and written back to it
     * after every pinch zoom so the two stay in step.
     */
    private int size;
    private int mBaseTextSize = 8;

    private String mRowNum;
    /**
     * Grid indexed [row][column], allocated by setRowsAndColumns, which must therefore run before
     * setSeats; cells the seat data does not describe remain null.
     */
    private SeatCell mSeatInfo[][];
    private ISelectedSeatListener mSelectedListener;

    public String[] mRowids;
    private LineInfo mLineInfo;
    private float mFontWidth;
    private float mLineWidth;
    /**
     * Vertical span handed to RowView: the top of the first row with a drawable seat and the
     * bottom of the last such row. mHasStart marks that the start is already fixed until a zoom
     * resets it.
     */
    private int mLineHeightStart = 0, mLineHeightEnd = 0;
    private Paint mLinePaint;
    private RowView mRowView;
    private SelectSeatFragment fragment;
    private boolean isLoadData = false;
    private int maxSeat;
    private boolean mHasStart = false;

    protected float xOffset;
    protected float yOffset;

    /**
     * Seats currently selected, in tap order; its size drives every quota check.
     */
    private List<Seat> mListSeat = new ArrayList<Seat>();

    private List<Price> mListPrice = null;

    private Map<String, Paint> mPaintMap = new HashMap<String, Paint>();
    /**
     * Bound整体文字的边界
     */
    private Rect bounds = new Rect();

    /**
     * Rows with at least one non-placeholder seat, rebuilt on every draw and passed to RowView for
     * the row labels.
     */
    private List<LineInfo> mLineInfos = new ArrayList<LineInfo>();

    public SeatView(Context context, Fragment fragment, RowView rowView) {
        super(context);
        init(context, fragment, rowView);

    }

    public SeatView(Context context, AttributeSet attrs, int defStyle,
            Fragment fragment, RowView rowView) {
        super(context, attrs, defStyle);
        init(context, fragment, rowView);
    }

    public SeatView(Context context, AttributeSet attrs, Fragment fragment,
            RowView rowView) {
        super(context, attrs);
        init(context, fragment, rowView);
    }

    /**
     * Shared by all constructors. The fragment must be a SelectSeatFragment, because its thumbSize
     * and scroll views are used directly; any other type fails the cast.
     */
    private void init(Context c, Fragment fragment, RowView rowView) {
        mRowView = rowView;
        mGestureDetector = new GestureDetector(c, this);
        setOnTouchListener(this);
        setLongClickable(false);
        setFocusable(true);

        this.fragment = (SelectSeatFragment) fragment;
        size = this.fragment.thumbSize;
        int seizeSize = BASE_TEXT_SIZE;
        // Large screens get 20 px text in mPaintText instead of BASE_TEXT_SIZE.
        if (ScreenUtils.isLargeScreen(getContext())) {
            seizeSize = 20;

        }

        mPaintText = new Paint();
        mPaintText.setColor(Color.BLACK);
        mPaintText.setTextAlign(Paint.Align.LEFT);
        mPaintText.setTextSize(seizeSize);
        mPaintText.setAntiAlias(true);

        mPaintLocked = new Paint();
        mPaintLocked.setAntiAlias(true);
        mPaintLocked.setColor(getResources().getColor(
                R.color.selected_seat_color));
        mPaintLocked.setStyle(Paint.Style.FILL);
        mPaintLocked.setDither(true);

        mTextPaint = new Paint();
        mTextPaint.setTextSize(MAX_TEXT_SEIZE);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAntiAlias(true);

        mLinePaint = new Paint();
        mLinePaint.setColor(Color.parseColor("#999999"));
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setAntiAlias(true);

    }

    /**
     * Decodes the seat images at the current tile size, so it is repeated whenever the tile size
     * changes, as both zoom paths do after calSize. Locked and unlocked seats use the same
     * drawable and differ only in the fill painted beneath.
     */
    public void loadBitmaps() {

        Resources resources = this.getResources();

        mDefaultSeat = loadBitmap(resources, R.drawable.icon_seat_artboard,
                xTileSize, yTileSize);

        mSelectedSeat = loadBitmap(resources, R.drawable.icon_seat_default,
                xTileSize, yTileSize);

        mCannotSeat = loadBitmap(resources, R.drawable.icon_seat_artboard,
                xTileSize, yTileSize);
    }

    /**
     * Replaces the grid with an empty one, discarding earlier seat data; setSeats must follow.
     */
    public void setRowsAndColumns(int rows, int columns) {
        mRowCount = rows;
        mColCount = columns;

        mSeatInfo = new SeatCell[mRowCount][mColCount];

    }

    /**
     * 价格类型和价格对应的颜色
     * 
     * @param listPrice
     */
    public void setPriceColor(List<Price> listPrice) {
        // A later entry with the same seattype replaces the earlier paint. The list itself is kept
        // because isPublicTicket and getPublicTicketMaxBuy read it when a seat is tapped.
        mListPrice = listPrice;
        for (Iterator Iterator = mListPrice.iterator(); Iterator.hasNext();) {
            Price p = (Price) Iterator.next();
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(p.color);// 座位内部区域颜色
            paint.setStyle(Paint.Style.FILL);
            paint.setDither(true);
            mPaintMap.put(p.seattype, paint);
        }
    }

    /**
     * 初始化座位数据
     * 
     * @param listSeats
     */
    public void setSeats(List<DramaPlaySeat> listSeats) {
        // Each list element is one row whose columns string holds comma-separated entries of the
        // form status@column@type, where column may be rowid:columnnum to override the row's id.
        // The entry LK@5:12@A yields a locked seat with rowid 5, columnnum 12 and seattype A.
        mRowids = new String[listSeats.size()];

        for (int i = 0; i < listSeats.size(); i++) {
            // Rows past mRowCount and entries past mColCount are skipped instead of growing the
            // grid; a row with an empty columns string leaves its cells null.
            if (i >= mRowCount)
                continue;

            String columns = listSeats.get(i).columns;
            if (!StringUtils.isNotEmpty(columns))
                continue;
            String[] columnsArray = columns.split(",");
            int len = columnsArray.length;
            for (int j = 0; j < len; j++) {
                if (j >= mColCount)
                    continue;
                String columnInfo = columnsArray[j];
                String[] sSeatInfo = columnInfo.split("@");
                SeatCell temp = new SeatCell();
                temp.seatstatus = sSeatInfo[0];
                // ZL becomes SEAT_INVALID and LK becomes SEAT_LOCKED; any other status is
                // selectable.
                if (temp.seatstatus.equals("ZL")) {
                    temp.curstatus = SeatView.SEAT_INVALID;
                } else if (temp.seatstatus.equals("LK")) {
                    temp.curstatus = SeatView.SEAT_LOCKED;
                } else {
                    temp.curstatus = SeatView.SEAT_UNLOCK;
                }
                // The row's own id and name are the defaults, kept when the entry has no
                // rowid:columnnum part.
                temp.rowid = listSeats.get(i).rowid;
                temp.rownum = listSeats.get(i).rownum;
                if (sSeatInfo.length > 1) {
                    String[] ss = sSeatInfo[1].split(":");
                    if (ss.length > 1) {
                        temp.rowid = ss[0];
                        temp.columnnum = ss[1];
                    } else {
                        temp.columnnum = sSeatInfo[1];
                    }
                    // Without a third field the seat has no type, so obtainPaint gives it a
                    // transparent fill.
                    if (sSeatInfo.length > 2) {
                        temp.seattype = sSeatInfo[2];
                    }
                }
                mSeatInfo[i][j] = temp;
            }
        }

    }

    /**
     * Runs once, from the first draw: sizes the tiles from the view's current width and height,
     * then decodes bitmaps at that size.
     */
    private void loadSeatData() {
        calSize(width, height);
        loadBitmaps();
        isLoadData = true;
    }

    /**
     * Unknown or null types get a fresh transparent paint, so only the seat bitmap shows for them.
     */
    private Paint obtainPaint(String seatType) {
        Paint paint = mPaintMap.get(seatType);
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
        }
        return paint;
    }

    /**
     * Paints every seat straight onto the view canvas on each pass and also updates the row-label
     * view and its parent layout. Nothing is drawn until the grid exists; the first pass also
     * performs the deferred sizing and bitmap loading.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (mSeatInfo == null) {
            return;
        }

        if (!isLoadData)
            loadSeatData();

        try {

            // 底部的座位图缓存
            int mCoverWidth = (int) xOffset + xTileSize * mColCount;
            int mCoverHeght = (int) yOffset + yTileSize * mRowCount;

            // The cover bitmap must fit within half the canvas's maximum bitmap size on both axes.
            // Otherwise a square tile is taken as the smaller of the two limits: with a 4096
            // limit, 30 columns and 20 rows give 2048 / 30 = 68 and 2048 / 20 = 102, so 68 px
            // tiles are used.
            int maxTileSize = xTileSize;

            int maxWidth = getMaximumBitmapWidth(canvas);
            int maxHeight = getMaximumBitmapHeight(canvas);

            boolean scale = false;

            if (mCoverWidth <= maxWidth / 2 && mCoverHeght <= maxHeight / 2) {
                scale = false;
            } else {

                maxTileSize = (maxWidth / 2) / mColCount;
                int tileSizeByHeight = (maxHeight / 2) / mRowCount;

                maxTileSize = (maxTileSize <= tileSizeByHeight) ? maxTileSize
                        : tileSizeByHeight;
                mCoverWidth = (int) xOffset + maxTileSize * mColCount;
                mCoverHeght = (int) yOffset + maxTileSize * mRowCount;
                scale = true;

            }


            // The cover is built only while mScaleBitmap is null, so it holds the seat states of
            // that moment; recycle clears the reference so a later draw rebuilds it.
            if (mScaleBitmap == null) {
                mScaleBitmap = Bitmap.createBitmap(mCoverWidth, mCoverHeght,
                        Bitmap.Config.ARGB_4444);
                Canvas bitmapCanvas = new Canvas(mScaleBitmap);

                for (int i = 0; i < mRowCount; i++) {
                    for (int j = 0; j < mColCount; j++) {
                        SeatCell seatinfo = mSeatInfo[i][j];

                        if (scale) {
                            drawScaleSeat(seatinfo, bitmapCanvas, maxTileSize, i, j);
                        } else {
                            drawSeat(seatinfo, bitmapCanvas, i, j);

                        }

                    }

                }

            }

            // maxStr becomes the first longest row label of more than one character; if no label
            // is longer than that, it stays empty and mFontWidth is 0.
            int maxCount = 1;
            String maxStr = "";
            mLineInfos.clear();

            for (int i = 0; i < mRowCount; i++) {

                int unSellCount = 0;
                for (int j = 0; j < mColCount; j++) {
                    SeatCell seatinfo = mSeatInfo[i][j];
                    if (seatinfo.curstatus == SeatView.SEAT_INVALID) {
                        unSellCount++;
                    }

                    mRowNum = seatinfo.rowid;
                    // drawSeat also stores each cell's rectangle for onSingleTapUp, so hit-testing
                    // always uses the latest tile size and offsets.
                    drawSeat(seatinfo, canvas, i, j);

                }

                // A row made only of SEAT_INVALID cells gets no label and does not extend the
                // span.
                if (unSellCount != mColCount) {
                    mLineInfo = new LineInfo();
                    mLineInfo.mRow = i;
                    mLineInfo.mRowId = mRowNum;

                    if (mRowNum.length() > maxCount) {
                        maxCount = mRowNum.length();
                        maxStr = mRowNum;
                    }
                    mLineInfos.add(mLineInfo);
                    // With yOffset 0, 40 px tiles and labelled rows 2 to 9, the first labelled row
                    // sets the start to 80 and each later one moves the end, finishing at 400.
                    if (mLineHeightStart == 0 && !mHasStart) {
                        mLineHeightStart = (int) (yOffset + yTileSize * i);
                        mHasStart = true;
                    } else {

                        mLineHeightEnd = (int) (yOffset + yTileSize * (i + 1));
                    }

                }

            }

            mFontWidth = mTextPaint.measureText(maxStr);

            mLineWidth = mFontWidth;

            mRowView.setParam(mLineInfos, mLineHeightStart, mLineWidth,
                    mLineHeightEnd, yOffset, yTileSize, mLinePaint, mTextPaint);


            // RowView is as tall as the grid at the current cell size, and its parent, which must
            // be a LinearLayout, is set to wrap content so it follows.
            LinearLayout.LayoutParams mVParams = new LinearLayout.LayoutParams(
                    (int) mLineWidth, mRowCount * size);
            mRowView.setLayoutParams(mVParams);
            mRowView.invalidate();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout mPanel = (LinearLayout) mRowView.getParent();
            mPanel.setLayoutParams(params);
            mPanel.requestLayout();

            // Reports the full drawn extent to the listener after each pass.
            if (mDrawListener != null) {
                mDrawListener.onComplete((int) xOffset + xTileSize * mColCount,
                        (int) yOffset + yTileSize * mRowCount);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oo) {

            // On running out of memory the Volley image loader's cache is cleared and a collection
            // requested; the rest of this pass is skipped.
            HttpService.VOLLEY.getImageLoader().clear();
            System.gc();
        }

    }

    /**
     * Used only for the cover bitmap: places cells on a square grid of maxSize pixels, shifted
     * right by the label width, and records no rectangles for hit-testing.
     */
    private void drawScaleSeat(SeatCell seatinfo, Canvas canvas, int maxSize,
            int i, int j) {

        RectF mRectf = new RectF();
        mRectf.left = 0 + xOffset + maxSize * j + mLineWidth;
        mRectf.top = yOffset + maxSize * i;
        mRectf.right = xOffset + maxSize * (j + 1) + mLineWidth;
        mRectf.bottom = yOffset + maxSize * (i + 1);

        // 设置的是已选座位
        if (seatinfo.curstatus == SeatView.SEAT_SELECT) {
            canvas.drawRect(mRectf, obtainPaint(seatinfo.seattype));
            canvas.drawBitmap(mSelectedSeat, mRectf.left, mRectf.top, null);

        }
        // 设置已售座位
        else if (seatinfo.curstatus == SeatView.SEAT_LOCKED) {
            canvas.drawRect(mRectf, mPaintLocked);
            canvas.drawBitmap(mCannotSeat, mRectf.left, mRectf.top, null);

        }
        // 未选座位
        else if (seatinfo.curstatus == SeatView.SEAT_UNLOCK) {
            canvas.drawRect(mRectf, obtainPaint(seatinfo.seattype));
            canvas.drawBitmap(mDefaultSeat, mRectf.left, mRectf.top, null);

        }

    }

    /**
     * Cell (i, j) starts at xOffset + xTileSize * j and yOffset + yTileSize * i; with 40 px tiles
     * and zero offsets, cell (2, 3) spans 120 to 160 across and 80 to 120 down. The fill is drawn
     * first and the state's bitmap over it.
     */
    private void drawSeat(SeatCell seatinfo, Canvas canvas, int i, int j) {
        RectF mRectf;
        mRectf = new RectF();
        mRectf.left = 0 + xOffset + xTileSize * j;
        mRectf.top = yOffset + yTileSize * i;
        mRectf.right = mRectf.left + xTileSize;
        mRectf.bottom = mRectf.top + yTileSize;
        seatinfo.setRect(mRectf);
        // 设置的是已选座位
        if (seatinfo.curstatus == SeatView.SEAT_SELECT) {
            canvas.drawRect(mRectf, obtainPaint(seatinfo.seattype));
            canvas.drawBitmap(mSelectedSeat, mRectf.left, mRectf.top, null);

        }
        // 设置已售座位
        else if (seatinfo.curstatus == SeatView.SEAT_LOCKED) {
            canvas.drawRect(mRectf, mPaintLocked);
            canvas.drawBitmap(mCannotSeat, mRectf.left, mRectf.top, null);

        }
        // 未选座位
        else if (seatinfo.curstatus == SeatView.SEAT_UNLOCK) {
            canvas.drawRect(mRectf, obtainPaint(seatinfo.seattype));
            canvas.drawBitmap(mDefaultSeat, mRectf.left, mRectf.top, null);

        }
    }

    /**
     * Returning true claims the gesture, so the detector goes on to report onSingleTapUp.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        final float x1 = e.getX();
        final float y1 = e.getY();

        // At thumbnail size a tap doubles the cell edge from 20 to 40, giving 16 px text and a
        // label column twice the measured label width, matching what pinch zoom yields at 40. The
        // span is reset so the next draw recomputes it.
        if (size == SEAT_THUMB_NUM || fragment.thumbSize == SEAT_THUMB_NUM) {
            size = SEAT_WIDTH_HEIGHT;
            fragment.thumbSize = SEAT_WIDTH_HEIGHT;
            setLayoutParams(new RelativeLayout.LayoutParams(mColCount * size,
                    mRowCount * size));
            mTextPaint.setTextSize(mBaseTextSize * 2);

            mLineWidth = mFontWidth * 2;
            mLineHeightStart = 0;
            mHasStart = false;
            calSize(mColCount * size, mRowCount * size);
            loadBitmaps();
            invalidate();

            // Both scrolls are posted so they run after the new layout is applied; the tap's view
            // coordinates are the target.
            fragment.seatScrollView.post(new Runnable() {

                @Override
                public void run() {
                    fragment.seatScrollView.scrollTo((int) x1, (int) y1);
                }
            });

            fragment.seatHScrollView.post(new Runnable() {
                @Override
                public void run() {
                    fragment.seatHScrollView.scrollTo((int) x1, (int) y1);
                }
            });

        } else {
            // This fires only when the selection already exceeds maxSeat; reaching the limit
            // exactly is handled in checkValid.
            if (mListSeat.size() > maxSeat) {
                buildAlertDialog("每次最多可选" + maxSeat + "个座位");
                return false;
            }
            // Tests the tap against the rectangles from the last drawSeat pass; null cells are
            // skipped, and a cell never drawn keeps an empty rectangle that contains no point.
            for (int i = 0; i < mRowCount; i++) {
                for (int j = 0; j < mColCount; j++) {

                    if (mSeatInfo[i][j] != null
                            && mSeatInfo[i][j].rect.contains(x1, y1)) {
                        // Selecting requires checkValid to pass; a locked or invalid seat still
                        // matches its rectangle but only causes a redraw.
                        if (mSeatInfo[i][j].curstatus == SeatView.SEAT_UNLOCK) {

                            if (!checkValid(mSeatInfo[i][j]))
                                break;

                            mSeatInfo[i][j].curstatus = SeatView.SEAT_SELECT;
                            addSeat(mSeatInfo[i][j].rowid,
                                    mSeatInfo[i][j].columnnum,
                                    mSeatInfo[i][j].seattype, i, j);
                            mSelectedListener.onSelected();
                        } else if (mSeatInfo[i][j].curstatus == SeatView.SEAT_SELECT) {
                            mSeatInfo[i][j].curstatus = SeatView.SEAT_UNLOCK;
                            removeSeat(mSeatInfo[i][j].rowid,
                                    mSeatInfo[i][j].columnnum);
                            // true marks a deselection by tapping in this view; removeSeat(int,
                            // int) passes false.
                            mSelectedListener.onUnSelected(true);
                        }
                        invalidate();
                        break;
                    }

                }
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Grid indices are kept so a selected seat can later be cleared through removeSeat(int, int).
     */
    private void addSeat(String row, String column, String seattype,
            int rowIndex, int columnIndex) {
        Seat mSeat = new Seat(row, column, seattype, rowIndex, columnIndex);
        mListSeat.add(mSeat);
    }

    /**
     * Matches on row id and column number only; the seat type is not compared.
     */
    private void removeSeat(String row, String column) {
        for (int i = 0; i < mListSeat.size(); i++) {
            Seat mSeat = mListSeat.get(i);
            if (mSeat.column.equals(column) && mSeat.row.equals(row)) {
                mListSeat.remove(mSeat);
            }
        }
    }

    /**
     * 多点触控
     * 
     * @param event
     */
    public boolean multiTouch(MotionEvent event) {
        // Handles only events with exactly two pointers and returns true for them; any other count
        // returns false, which onTouch passes on so the event falls through to the gesture
        // detector.
        switch (event.getPointerCount()) {
        case 2:

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                float x1 = event.getX(0);
                float y1 = event.getY(0);
                float x2 = event.getX(1);
                float y2 = event.getY(1);
                oldDist = spacing(event);
                break;

            case MotionEvent.ACTION_MOVE:
                x1 = event.getX(0);
                y1 = event.getY(0);
                x2 = event.getX(1);
                y2 = event.getY(1);
                newDist = spacing(event);
                if (newDist != oldDist) {
                    // One pixel of edge per six pixels of change in finger distance: spreading
                    // from 200 to 260 px adds 10, taking a 40 px cell to 50. The compound
                    // assignment truncates the result to int.
                    size += (newDist - oldDist) / 6.0F;
                    // 改变点
                    oldDist = newDist;

                    if (size >= ZOOM_MAX_NUM)
                        size = ZOOM_MAX_NUM;

                    else if (size <= SEAT_THUMB_NUM)
                        size = SEAT_THUMB_NUM;

                    setLayoutParams(new RelativeLayout.LayoutParams(mColCount
                            * size, mRowCount * size));
                    calSize(mColCount * size, mRowCount * size);
                    // Label width and text size scale by size / 20; at 50 the text is 8 * 50 / 20
                    // = 20 px in integer arithmetic, and the label column 2.5 times the measured
                    // label width.
                    mLineWidth = (float) (mFontWidth * size / SIZE_STEP);
                    mLineHeightStart = 0;
                    mHasStart = false;

                    mTextPaint
                            .setTextSize(mBaseTextSize * size / SIZE_STEP);
                    loadBitmaps();
                    invalidate();

                    fragment.thumbSize = size;

                }

                break;

            }
            return true;
        }
        return false;
    }

    /**
     * 触摸屏幕
     * 
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return multiTouch(event);

    }

    /**
     * 获得两点之间的间距
     * 
     * @param event
     * @return
     */
    public float spacing(MotionEvent event) {
        // Straight-line distance between the first two pointers; pointers at (0, 0) and (30, 40)
        // give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 获得中点坐标
     * 
     * @param point
     * @param event
     */
    public void midPoint(PointF point, MotionEvent event) {
        // Averages the first two pointers' coordinates into the given point.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Deselects by grid position for callers outside the view; the indices must be in range, the
     * cell non-null and the listener set.
     */
    public void removeSeat(int row, int column) {
        mSeatInfo[row][column].curstatus = SeatView.SEAT_UNLOCK;
        removeSeat(mSeatInfo[row][column].rowid,
                mSeatInfo[row][column].columnnum);
        mSelectedListener.onUnSelected(false);
        invalidate();
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes feed straight into the quota
     * checks.
     */
    public List<Seat> getSelectedSeat() {
        return mListSeat;
    }

    /**
     * 已选座位总结的响应事件
     * 
     * @param listener
     */
    public void setSelectedSeatListener(ISelectedSeatListener listener) {
        mSelectedListener = listener;
    }

    @Override
    public Bitmap getScaleBitmap() {
        return mScaleBitmap;
    }

    /**
     * onSelected fires after a seat is added; onUnSelected tells whether the removal came from a
     * tap here (true) or from removeSeat(int, int) (false).
     */
    public interface ISelectedSeatListener {
        void onSelected();

        void onUnSelected(boolean outside);
    }

    /**
     * 实体封装类
     *
     */
    public static class Seat {
        public String row;
        public String column;

        public String seattype;

        public int i;
        public int j;


        public Seat(String row, String column, String type, int i, int j) {
            this.row = row;
            this.column = column;
            seattype = type;
            this.i = i;
            this.j = j;

        }

        /**
         * True when row, column and type all match.
         */
        public boolean equals(Seat seat) {
            return row.equals(seat.row) && column.equals(seat.column)
                    & seattype.equals(seat.seattype);

        }
    }

    /**
     * One grid cell: the parsed status text, its current state, ids from the seat data and the
     * rectangle last laid out by drawSeat.
     */
    class SeatCell {
        String seatstatus;// ZL 占位符 LK 已售 普通,通过id和num区分地图的rowid,rownum
        int curstatus;// 当前座位状态，是-1 不可用，1已选，0可选
        String rowid;// 地图行id
        String rownum;// 地图行名

        String columnnum;// 地图列号
        String seattype;
        RectF rect = new RectF();

        void setRect(RectF r) {
            rect.set(r);
        }
    }

    /**
     * Row index and row id of one labelled row, consumed by RowView.
     */
    class LineInfo {
        int mRow;
        String mRowId;

    }

    /**
     * Frees the cover bitmap and drops the reference, so the next onDraw rebuilds it from the
     * layout of that time.
     */
    @Override
    public void recycle() {

        try {
            if (mScaleBitmap != null && !mScaleBitmap.isRecycled()) {
                mScaleBitmap.recycle();
                mScaleBitmap = null;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setMaxSeat(int max) {
        maxSeat = max;
    }

    private void buildAlertDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.seat_title);
        builder.setMessage(msg).setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });
        builder.create().show();
    }

    /**
     * Rules in order: public and non-public seats cannot be mixed in either direction, all public
     * seats must share one type, then a count limit, which is the type's maxbuy for public seats
     * and maxSeat otherwise. With maxbuy 2 and two public seats selected, a third is refused.
     */
    private boolean checkValid(SeatCell info) {
        for (Seat seat : mListSeat) {
            if (isPublicTicket(seat.seattype) && !isPublicTicket(info.seattype)) {
                buildAlertDialog("您已经选择了公益票，不能选择非公益票");
                return false;
            }
            if (!isPublicTicket(seat.seattype) && isPublicTicket(info.seattype)) {
                buildAlertDialog("您已经选择了非公益票，不能选择公益票");
                return false;
            }

        }

        if (isPublicTicket(info.seattype)) {
            boolean sameType = true;
            for (Seat seat : mListSeat) {
                if (!seat.seattype.equals(info.seattype)) {
                    sameType = false;
                    break;
                }
            }

            if (!sameType) {
                buildAlertDialog("您只能选择同价格的公益票");
                return false;
            }
        }

        if (isPublicTicket(info.seattype)
                && (mListSeat.size() == getPublicTicketMaxBuy(info.seattype))) {

            buildAlertDialog("每次最多可选" + getPublicTicketMaxBuy(info.seattype)
                    + "张公益票");
            return false;
        } else if (mListSeat.size() == maxSeat) {
            buildAlertDialog("每次最多可选" + maxSeat + "个座位");
            return false;

        }

        return true;
    }

    /**
     * Parses maxbuy from the first price entry for the type; returns 0 when none matches.
     */
    public int getPublicTicketMaxBuy(String type) {
        int maxBuy = 0;
        for (Price price : mListPrice) {
            if (price.seattype.equals(type)) {
                maxBuy = Integer.valueOf(price.maxbuy);
                break;
            }
        }
        return maxBuy;
    }

    /**
     * A type is public when some price entry has that type and flag C; a type with no price entry
     * is not.
     */
    private boolean isPublicTicket(String type) {

        boolean isPublicTicket = false;
        for (Price price : mListPrice) {
            if (price.seattype.equals(type) && price.flag.equals("C")) {
                isPublicTicket = true;
                break;
            }
        }
        return isPublicTicket;

    }

}
