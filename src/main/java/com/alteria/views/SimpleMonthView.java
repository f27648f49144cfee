/*
 * Draws one calendar month as a title line ("year年month月" plus a divider), then day numbers in
 * week rows that start at the column of the 1st's weekday. Callers pass the month's reservable
 * days with setCalendayDays and then call setMonth, which takes month and year from the first
 * entry and computes the first-day offset, day count, row count and reservable set. setMonth must
 * run before layout, because onMeasure uses the row count. Reservable days are drawn in their own
 * color, and the day from setSelectDay gets a translucent circle. A finger lift is mapped back to
 * a day number, and only reservable days reach OnDayClickListener.
 */
package com.alteria.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.alteria.R;
import com.alteria.model.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.MonthDays;
import unnamed.DisplayUtil;

public class SimpleMonthView extends View {
    public static final String VIEW_PARAMS_HEIGHT = "height";
    public static final String VIEW_PARAMS_MONTH = "month";
    public static final String VIEW_PARAMS_YEAR = "year";
    public static final String VIEW_PARAMS_SELECTED_BEGIN_DAY = "selected_begin_day";
    public static final String VIEW_PARAMS_SELECTED_LAST_DAY = "selected_last_day";
    public static final String VIEW_PARAMS_SELECTED_BEGIN_MONTH = "selected_begin_month";
    public static final String VIEW_PARAMS_SELECTED_LAST_MONTH = "selected_last_month";
    public static final String VIEW_PARAMS_SELECTED_BEGIN_YEAR = "selected_begin_year";
    public static final String VIEW_PARAMS_SELECTED_LAST_YEAR = "selected_last_year";
    public static final String VIEW_PARAMS_WEEK_START = "week_start";

    /**
     * These sizes are static but are assigned by every constructor, so all instances share the
     * values of the most recently built view.
     */
    protected static int MONTH_DAY_LABEL_TEXT_SIZE;
    protected static int MONTH_LABEL_TEXT_SIZE;
    protected static int MONTH_HEADER_SIZE;
    protected static int MINI_DAY_NUMBER_TEXT_SIZE;
    protected static int MIN_HEIGHT = 10;
    protected static int DEFAULT_HEIGHT = 32;
    protected static int DAY_SEPARATOR_WIDTH = 1;
    protected static int DAY_SELECTED_CIRCLE_SIZE;

    protected static final int DEFAULT_NUM_ROWS = 6;
    /**
     * Half of the 0–255 alpha range.
     */
    private static final int SELECTED_CIRCLE_ALPHA = 128;
    protected Paint mMonthNumPaint;
    protected Paint mMonthTitleBGPaint;
    protected Paint mMonthTitlePaint;
    
    protected Paint mMonthDayLabelPaint;
    protected Paint mSelectedCirclePaint;

    protected int mMonth;
    protected int mYear;

    // Quick reference to the width of this view, matching parent
    protected int mWidth;

    protected int mPadding = 0;
    private String mDayOfWeekTypeface;
    private String mMonthTitleTypeface;
    
    protected boolean mHasToday = false;
    protected boolean mIsPrev = false;
    protected int mSelectedBeginDay = -1;
    protected int mSelectedLastDay = -1;
    protected int mSelectedBeginMonth = -1;
    protected int mSelectedLastMonth = -1;
    protected int mSelectedBeginYear = -1;
    protected int mSelectedLastYear = -1;

    /**
     * 1 is Calendar.SUNDAY; setMonth replaces it with the default locale's first day of the week.
     */
    protected int mWeekStart = 1;
    protected int mNumDays = 7;

    // Number of days in the displayed month
    protected int mNumCells = mNumDays;
    
    protected int mCurrentDayTextColor;
    protected int mMonthTextColor;
    protected int mDayTextColor;
    protected int mDayReserveColor;
    protected int mDayNormal;

    protected int mPreviousDayColor;
    protected int mSelectedDaysColor;
    protected int mSelectedDayBg;
    protected int mMonthTitleBGColor;

    protected int mRowHeight = DEFAULT_HEIGHT;

    /**
     * Calendar.DAY_OF_WEEK of the month's 1st, 1 to 7; 0 until setMonth runs.
     */
    private int mDayOfWeekStart = 0;
    private int mNumRows = DEFAULT_NUM_ROWS;
    
    protected Paint mLinePaint;

    private List<CalendarDay> mCalendarDays;
    private CalendarDay mSelectDay;

    /**
     * Day-of-month numbers taken from mCalendarDays. They choose the number color and act as the
     * whitelist for clicks.
     */
    private List<Integer> mCanReserveDays=new ArrayList<>();

    private OnDayClickListener mOnDayClickListener;
    protected Boolean mDrawRect;
    private final Boolean isPrevDayEnabled;

    /**
     * The integer arguments are positions in the caller's styled attribute array. Each value falls
     * back to an app resource when that attribute is absent.
     */
    public SimpleMonthView(Context context, TypedArray typedArray) {
        super(context);
        Resources resources = context.getResources();
        mDayOfWeekTypeface = resources.getString(R.string.sans_serif);
        mMonthTitleTypeface = resources.getString(R.string.sans_serif);

        mCurrentDayTextColor = typedArray.getColor(
                0,
                resources.getColor(R.color.normal_day));
        mMonthTextColor = typedArray.getColor(
                5,
                resources.getColor(R.color.normal_day));
        mDayTextColor = typedArray.getColor(
                6,
                resources.getColor(R.color.normal_day));

        mDayReserveColor = typedArray.getColor(
                4,
                resources.getColor(R.color.normal_day));
        mDayNormal = resources.getColor(R.color.notreseve_day);

        mPreviousDayColor = typedArray.getColor(
                3,
                resources.getColor(R.color.normal_day));
        mSelectedDaysColor = typedArray.getColor(
                1,
                resources.getColor(R.color.white));

        mSelectedDayBg = typedArray.getColor(
                1,
                resources.getColor(R.color.selected_day_background));

        mMonthTitleBGColor = typedArray.getColor(
                2,
                resources.getColor(R.color.selected_day_text));
        mDrawRect = typedArray.getBoolean(
                15, false);

        MINI_DAY_NUMBER_TEXT_SIZE = typedArray
                .getDimensionPixelSize(
                        7,
                        resources
                                .getDimensionPixelSize(R.dimen.text_size_day));
        MONTH_LABEL_TEXT_SIZE = typedArray
                .getDimensionPixelSize(
                        8,
                        resources
                                .getDimensionPixelSize(R.dimen.text_size_month));
        MONTH_DAY_LABEL_TEXT_SIZE = typedArray
                .getDimensionPixelSize(
                        9,
                        resources
                                .getDimensionPixelSize(R.dimen.text_size_day_name));
        MONTH_HEADER_SIZE = typedArray.getDimensionPixelOffset(
                10,
                resources.getDimensionPixelOffset(R.dimen.header_month_height));
        DAY_SELECTED_CIRCLE_SIZE = typedArray
                .getDimensionPixelSize(
                        11,
                        resources
                                .getDimensionPixelOffset(R.dimen.selected_day_radius));
        // Rows always split the calendar height into six, whatever mNumRows is. A 660px calendar
        // with a 60px header gives 100px rows.
        mRowHeight = (typedArray.getDimensionPixelSize(
                12,
                resources.getDimensionPixelOffset(R.dimen.calendar_height)) - MONTH_HEADER_SIZE) / 6;
        isPrevDayEnabled = typedArray.getBoolean(
                13, true);
        // The paints are built from the colors and sizes above, so initView must run last.
        initView();
    }

    /**
     * Rows needed for the offset plus day cells: offset 5 with 31 days gives 36 / 7 = 5 remainder
     * 1, so 6 rows; offset 0 with 28 days gives exactly 4.
     */
    private int calculateNumRows() {
        int offset = findDayOffset();
        int dividend = (offset + mNumCells) / mNumDays;
        int remainder = (offset + mNumCells) % mNumDays;
        return (dividend + (remainder > 0 ? 1 : 0));
    }
    
    /**
     * Draws the "year/month" title and the line below the header.
     */
    private void drawMonthTitle(Canvas canvas) {
        // Left inset of 10dp; the baseline sits halfway between the header height and the
        // day-label size.
        int x = DisplayUtil.dpToPx(getContext(), 10.0F);
        int y = (MONTH_HEADER_SIZE+MONTH_DAY_LABEL_TEXT_SIZE) / 2;
        if (mCalendarDays != null) {
            // The first entry defines the month; an empty list throws here. Drawing also
            // overwrites mMonth with it.
            CalendarDay cal = mCalendarDays.get(0);
            mMonth = cal.month;
            // Calendar months are 0-based, so month 0 is printed as 1.
            canvas.drawText(cal.year+"年"+(mMonth+1)+"月", x, y, mMonthTitlePaint);
            canvas.drawLine(0, MONTH_HEADER_SIZE, mWidth, MONTH_HEADER_SIZE+1, mLinePaint);
        }

    }

    /**
     * Empty columns before day 1. For a week starting Monday (2) and a 1st on Sunday (1): 1 < 2,
     * so 1 + 7 - 2 = 6, putting day 1 in the last column.
     */
    private int findDayOffset() {
        return (mDayOfWeekStart < mWeekStart ? (mDayOfWeekStart + mNumDays) : mDayOfWeekStart)
                - mWeekStart;
    }

    private void onDayClick(CalendarDay calDay) {
        if (mOnDayClickListener != null) {
            mOnDayClickListener.onDayClick(calDay);
        }
    }

    public void setCalendayDays(List<CalendarDay> calendarDays){
        this.mCalendarDays = calendarDays;
    }
    /**
     * The first row's baseline is centred in its row below the header. paddingDay is half a
     * column: a 700px width with no padding gives 50, so column c is centred at 50 * (1 + 2c).
     */
    protected void drawMonthNums(Canvas canvas) {
        int y = (int) MONTH_HEADER_SIZE
                + (mRowHeight + MINI_DAY_NUMBER_TEXT_SIZE) / 2
                - DAY_SEPARATOR_WIDTH;
        int paddingDay = (mWidth - 2 * mPadding) / (2 * mNumDays);
        int dayOffset = findDayOffset();
        int day = 1;
        while (day <= mNumCells) {
            int x = paddingDay * (1 + dayOffset * 2) + mPadding;

            // Reservable or not sets the base color; the selected check below overrides it.
            if (mCanReserveDays.contains(day)) {
                mMonthNumPaint.setColor(mDayReserveColor);
            } else {
            	mMonthNumPaint.setColor(mDayNormal);
            }
            
            // The selection is stored on its own, so year, month and day must all match this
            // view's month.
            if (mSelectDay != null && (day == mSelectDay.day)
                    && mYear == mSelectDay.year && mMonth == mSelectDay.month) {
                // draw selected
                canvas.drawCircle(x, y
                        - MINI_DAY_NUMBER_TEXT_SIZE / 3,
                        DAY_SELECTED_CIRCLE_SIZE, mSelectedCirclePaint);
                mMonthNumPaint.setColor(mSelectedDaysColor);
            }
            
            mMonthNumPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            canvas.drawText(String.format("%d", day), x, y, mMonthNumPaint);
            dayOffset++;
            // After the seventh column the next day wraps to column 0 of the next row.
            if (dayOffset == mNumDays) {
                dayOffset = 0;
                y += mRowHeight;
            }

            day++;

            // The divider sits at the grid's bottom edge, the same height onMeasure reports.
            canvas.drawLine(0, MONTH_HEADER_SIZE+mNumRows*mRowHeight-1, mWidth, MONTH_HEADER_SIZE+mNumRows*mRowHeight, mLinePaint);
        }

    }

    /**
     * Returns null only for x outside the padding. Other taps can give day numbers below 1 or
     * above the month's length, which the caller's reservable check rejects.
     */
    public CalendarDay getDayFromLocation(float x, float y) {
        int padding = mPadding;
        if ((x < padding) || (x > mWidth - mPadding)) {
            return null;
        }

        // Flooring keeps taps in the header at a negative row, so they give no valid day.
        int yDay = (int) Math.floor((y - MONTH_HEADER_SIZE) / mRowHeight);
        // Width 700, x = 120: 120 * 7 / 700 = 1.2, giving column 1. With offset 3 that is 1 - 3 +
        // 1 = -1; in row 1 the day is 7 - 1 = 6.
        int xDay = (int) ((x - padding) * mNumDays / (mWidth - padding - mPadding))
                - findDayOffset() + 1;
        int day = yDay * mNumDays + xDay;
        return new CalendarDay(mYear, mMonth, day);
    }

    protected void initView() {
        mMonthTitlePaint = new Paint();
        mMonthTitlePaint.setFakeBoldText(false);
        mMonthTitlePaint.setAntiAlias(true);
        mMonthTitlePaint.setTextSize(MONTH_LABEL_TEXT_SIZE);
        mMonthTitlePaint.setTypeface(Typeface.create(mMonthTitleTypeface,
                Typeface.NORMAL));
        mMonthTitlePaint.setColor(mMonthTextColor);
        mMonthTitlePaint.setStyle(Paint.Style.FILL);

        mMonthTitleBGPaint = new Paint();
        mMonthTitleBGPaint.setFakeBoldText(true);
        mMonthTitleBGPaint.setAntiAlias(true);
        mMonthTitleBGPaint.setColor(mMonthTitleBGColor);
        mMonthTitleBGPaint.setTextAlign(Paint.Align.CENTER);
        mMonthTitleBGPaint.setStyle(Paint.Style.FILL);

        mSelectedCirclePaint = new Paint();
        mSelectedCirclePaint.setFakeBoldText(true);
        mSelectedCirclePaint.setAntiAlias(true);
        mSelectedCirclePaint.setColor(mSelectedDayBg);
        mSelectedCirclePaint.setTextAlign(Paint.Align.CENTER);
        mSelectedCirclePaint.setStyle(Paint.Style.FILL);
        // setAlpha runs after setColor, so it replaces the color's own alpha with 128.
        mSelectedCirclePaint.setAlpha(SELECTED_CIRCLE_ALPHA);

        mMonthDayLabelPaint = new Paint();
        mMonthDayLabelPaint.setAntiAlias(true);
        mMonthDayLabelPaint.setTextSize(MONTH_DAY_LABEL_TEXT_SIZE);
        mMonthDayLabelPaint.setColor(mDayTextColor);
        mMonthDayLabelPaint.setTypeface(Typeface.create(mDayOfWeekTypeface,
                Typeface.NORMAL));
        mMonthDayLabelPaint.setStyle(Paint.Style.FILL);
        mMonthDayLabelPaint.setTextAlign(Paint.Align.CENTER);
        mMonthDayLabelPaint.setFakeBoldText(true);

        mMonthNumPaint = new Paint();
        mMonthNumPaint.setAntiAlias(true);
        mMonthNumPaint.setTextSize(MINI_DAY_NUMBER_TEXT_SIZE);
        mMonthNumPaint.setStyle(Paint.Style.FILL);
        mMonthNumPaint.setTextAlign(Paint.Align.CENTER);
        mMonthNumPaint.setFakeBoldText(false);

        mLinePaint = new Paint();
        // Stroke width is left at its default of 0, which Android draws as a one-pixel hairline.
        mLinePaint.setColor(getResources().getColor(R.color.e_ticket_gray));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawMonthTitle(canvas);
        drawMonthNums(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The height prop request is ignored: six rows of 100px under a 60px header always measure
        // 660px.
        int heightSize = mRowHeight * mNumRows + MONTH_HEADER_SIZE;

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The only place mWidth is set, so positions and hit tests need a completed layout.
        mWidth = w;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                final float x = event.getX();
                final float y = event.getY();
                final CalendarDay calendarDay = getDayFromLocation(x, y);
                // Every event is consumed so that ACTION_UP is delivered. A month with no
                // reservable days ignores all taps.
                if (calendarDay == null || mCanReserveDays.size()<=0) {
                    return true;
                }
                // Out-of-month or non-reservable day numbers are dropped here.
                if (mCanReserveDays.contains(calendarDay.day))
                    onDayClick(calendarDay);
                break;
        }
        return true;
    }
    
    public void reuse() {
        // Restores six rows until the next setMonth recomputes the count; requestLayout makes
        // onMeasure use it.
        mNumRows = DEFAULT_NUM_ROWS;
        requestLayout();
    }

    public void setSelectDay(CalendarDay calendarDay){
        mSelectDay = calendarDay;
    }

    public void setMonth(){
        if (mCalendarDays!=null) {
            CalendarDay cal = mCalendarDays.get(0);
            // Day 1 is set before any get, so a current date of the 31st cannot roll the month
            // over while fields are recomputed.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MONTH, cal.month);
            calendar.set(Calendar.YEAR, cal.year);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            mDayOfWeekStart = calendar.get(Calendar.DAY_OF_WEEK);
            mWeekStart = calendar.getFirstDayOfWeek();
            // Cell count comes from MonthDays for that month and year.
            mNumCells = MonthDays.getDaysInMonth(cal.month, cal.year);

            // Days from a previously shown month are dropped before this month's are added.
            mCanReserveDays.clear();
            for (CalendarDay tempCal : mCalendarDays) {
                mCanReserveDays.add(tempCal.day);
            }
            mMonth = cal.month;
            mYear = cal.year;
        }
        // Runs even when mCalendarDays is null, and then reuses the previous offset and cell
        // count.
        mNumRows = calculateNumRows();
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        mOnDayClickListener = onDayClickListener;
    }

    public interface OnDayClickListener {
        public void onDayClick(CalendarDay calDay);
    }
}
