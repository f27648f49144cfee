/*
 * Renders one month as a grid of day cells, marks days found in a supplied list of play dates with
 * booking-state labels, and reports taps on marked days to an OnCellItemClick listener. init
 * inflates the layout and collects the cells of every grid row into one flat list. updateCells
 * walks that list in order: hidden leading cells for the previous month, visible cells for each
 * day of the month, then hidden trailing cells. Each cell carries a CardGridItem tag with its day,
 * date and states, which the click handler reads back to restore colours before highlighting the
 * tapped cell. setListDate and setYearMonth redraw at once, while setCurDate only stores values
 * for the next redraw.
 */
package com.alteria.views.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.util.StrUtil;
import com.alteria.R;
import com.alteria.model.DramaPlayDate;
import com.alteria.views.calendarview.CardGridItem.DATE_STATE;
import com.alteria.views.calendarview.CardGridItem.DAY_STATE;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.StringUtil;

public class CalendarCard extends RelativeLayout {
    /**
     * Codes read from DramaPlayDate.booking (after trimming) and mapped to DAY_STATE in
     * updateCells; any other code leaves the day NOMAL.
     */
    private static final String DAY_STATE_NORMAL = "1";    //正常
    private static final String DAY_STATE_CLOSE = "2";    //暂停中
    private static final String DAY_STATE_UNOPEN = "3";//暂未开放
    private static final String DAY_STATE_NULL = "4";    //已售罄
    private OnCellItemClick mOnCellItemClick;
    /**
     * Zero-based like Calendar.MONTH; setYearMonth subtracts one from the parsed month.
     */
    private int mMonth;
    private int mYear;
    /**
     * Every cell of the grid in row-major order, so cell index equals position in the drawn month;
     * updateCells assumes at least 37 entries (6 leading + 31 days) and reads index mItemCount.
     */
    private ArrayList<RelativeLayout> cells = new ArrayList();
    private Calendar dateDisplay;
    private LinearLayout cardGrid, mLinear;
    private View mCardDays;
    /**
     * Index of the cell whose tag decides whether mLinear is shown.
     */
    private int mItemCount = 35;
    /**
     * mNumberOnly enables listNumber highlighting, mNumberDate enables mListDate marking,
     * mShowCurDate chooses whether mCurDate or the first list entry is preselected.
     */
    private boolean mNumberOnly = false, mNumberDate = false, mShowCurDate;
    private List<Integer> listNumber = new ArrayList<>();
    private List<DramaPlayDate> mListDate = new ArrayList<>();
    private List<Integer> listText = new ArrayList<>();
    /**
     * Offset where the day digits start in a showdate string.
     */
    private static final int STR_START = 8;
    /**
     * Compared case-insensitively with DramaPlayDate.showdate to pick the preselected day.
     */
    private String mCurDate;

    public CalendarCard(Context context) {
        super(context);
        init(context);
    }

    public CalendarCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * In the layout editor nothing is inflated, so cells stays empty and no drawing happens.
     */
    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        // Inflated without a parent and attached later by addView, so the layout's own root is
        // added as a child of this view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_card_view, null, false);
        if (this.dateDisplay == null) {
            this.dateDisplay = Calendar.getInstance();
        }
        this.cardGrid = (LinearLayout) view.findViewById(R.id.cardGrid);
        mLinear = (LinearLayout) view.findViewById(R.id.linear);
        mCardDays = view.findViewById(R.id.cardDays);
        Calendar.getInstance().set(Calendar.DAY_OF_WEEK, 1);
        ((TextView) view.findViewById(R.id.cardDay1)).setText("SUN");
        ((TextView) view.findViewById(R.id.cardDay2)).setText("MON");
        ((TextView) view.findViewById(R.id.cardDay3)).setText("TUE");
        ((TextView) view.findViewById(R.id.cardDay4)).setText("WED");
        ((TextView) view.findViewById(R.id.cardDay5)).setText("THU");
        ((TextView) view.findViewById(R.id.cardDay6)).setText("FRI");
        ((TextView) view.findViewById(R.id.cardDay7)).setText("SAT");
        // Each child of cardGrid is a row LinearLayout whose children are RelativeLayout cells;
        // any other child type would fail the casts.
        for (int i = 0; i < this.cardGrid.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) this.cardGrid.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                RelativeLayout cell = (RelativeLayout) row.getChildAt(j);
                this.cells.add(cell);
            }
        }
        addView(view);
        // Draws with mYear and mMonth still zero until setYearMonth supplies real values.
        updateCells();
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (Sunday 1 … Saturday 7) to the number of leading cells in the
     * Sunday-first grid: a month starting on Wednesday (4) gets 3.
     */
    private int getDaySpacing(int iDayOfWeek) {
        return 7 == iDayOfWeek ? 6 : iDayOfWeek - 1;
    }

    /**
     * Number of trailing filler cells after the last day; a month ending on Wednesday (4) gets 4.
     */
    private int getDaySpacingEnd(int iDayOfWeek) {
        return 8 - iDayOfWeek;
    }

    private void updateCells() {
        Calendar c;
        if (this.dateDisplay != null) {
            // Works on a clone so dateDisplay itself is never moved.
            c = (Calendar) this.dateDisplay.clone();
        } else {
            c = Calendar.getInstance();
        }
        c.set(Calendar.YEAR, mYear);
        c.set(Calendar.MONTH, mMonth);
        c.set(Calendar.DAY_OF_MONTH, 1);
        Integer cellIndex = 0;
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        int daySpacing = getDaySpacing(dayOfWeek);
        // Leading cells get tags with previous-month day numbers but stay invisible, keeping their
        // grid space; e.g. spacing 3 after a 31-day month starts c1 at 31 - 3 + 1 = 29 and tags
        // 29, 30, 31.
        if (daySpacing > 0) {
            Calendar c1 = (Calendar) c.clone();
            c1.add(Calendar.MONTH, -1);
            int maxDay = c1.getActualMaximum(Calendar.DAY_OF_MONTH);
            c1.set(Calendar.DAY_OF_MONTH, maxDay - daySpacing + 1);
            for (int i = 0; i < daySpacing; i++) {
                RelativeLayout relativeLayoutDay = this.cells.get(cellIndex);
                int day_number = c1.get(Calendar.DAY_OF_MONTH);
                CardGridItem cardGridItem = new CardGridItem(day_number);
                relativeLayoutDay.setTag(cardGridItem);
                cellIndex++;
                relativeLayoutDay.setVisibility(View.INVISIBLE);
                c1.add(Calendar.DATE, 1);
            }
        }
        int startDay = c.get(Calendar.DAY_OF_MONTH);
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Made exclusive so the loop runs from day 1 through the last day inclusive.
        maxDay += 1;
        for (; startDay < maxDay; startDay++) {
            // Setting day startDay - 1 and adding one gives the date of startDay; for day 1 the
            // lenient calendar reads day 0 as the previous month's last day, and the add brings it
            // back to day 1.
            c.set(Calendar.DAY_OF_MONTH, startDay - 1);
            Calendar c1 = (Calendar) c.clone();
            c1.add(Calendar.DATE, 1);
            RelativeLayout relativeLayoutDay = this.cells.get(cellIndex);

            final int day_number = startDay;
            final CardGridItem cardGridItem = new CardGridItem(day_number);
            cardGridItem.setDate(c1);
            cardGridItem.setState(DATE_STATE.NOMAL);
            cardGridItem.setDayState(DAY_STATE.NOMAL);
            relativeLayoutDay.setVisibility(View.VISIBLE);
            cellIndex++;
            // Cell children are expected in this order: selection marker, day number, state label.
            TextView select = (TextView) relativeLayoutDay.getChildAt(0);
            TextView textDay = (TextView) relativeLayoutDay.getChildAt(1);
            TextView textState = (TextView) relativeLayoutDay.getChildAt(2);
            // Every redraw first clears marker and clickability so nothing is carried over from
            // the previous month.
            select.setVisibility(View.GONE);
            relativeLayoutDay.setClickable(false);
            textDay.setText(startDay + "");
            // Every matching listNumber entry makes the day SELECT and clickable, but only the
            // first entry also gets the visible marker and bold white text.
            if (mNumberOnly && listNumber != null && listNumber.size() > 0) {
                for (int i = 0; i < listNumber.size(); i++) {
                    if (day_number == listNumber.get(i)) {
                        if (i == 0) {
                            textDay.setTextColor(Color.parseColor("#ffffff"));
                            select.setVisibility(View.VISIBLE);
                            textDay.setTypeface(null, Typeface.BOLD);
                        }
                        cardGridItem.setState(DATE_STATE.SELECT);
                        setTextColor(textDay, DATE_STATE.SELECT);
                        relativeLayoutDay.setClickable(true);
                    }
                }

            }


            if (mNumberDate && mListDate != null && mListDate.size() > 0) {

                for (int i = 0; i < mListDate.size(); i++) {
                    // Only the day digits of showdate are compared; its year and month are not
                    // checked.
                    if (day_number == getIntDay(mListDate.get(i).showdate)) {
                        DAY_STATE state = DAY_STATE.NOMAL;
                        switch (mListDate.get(i).booking.trim()) {
                            case DAY_STATE_NORMAL:
                                state = DAY_STATE.NOMAL;
                                break;
                            case DAY_STATE_CLOSE:
                                state = DAY_STATE.CLOSE;
                                break;
                            case DAY_STATE_UNOPEN:
                                state = DAY_STATE.UNOPEN;
                                break;
                            case DAY_STATE_NULL:
                                state = DAY_STATE.NULL;
                                break;
                            default:
                                break;
                        }
                        cardGridItem.setDayState(state);
                        setTextBelowState(textState, state);
                        // With mShowCurDate the entry equal to mCurDate is preselected; otherwise
                        // the first list entry is, and all other matches are drawn in the COLOR
                        // tint.
                        boolean isCurDate = StringUtil.isNotEmpty(mCurDate) && mListDate.get(i).showdate.equalsIgnoreCase(mCurDate);
                        if (isCurDate && mShowCurDate) {
                            setTextColor(textDay, DATE_STATE.SELECT);
                            textState.setVisibility(GONE);
                            select.setVisibility(View.VISIBLE);
                        } else  if (!mShowCurDate && i == 0) {
                            setTextColor(textDay, DATE_STATE.SELECT);
                            textState.setVisibility(GONE);
                            select.setVisibility(View.VISIBLE);
                        }  else {
                            setTextColor(textDay, DATE_STATE.COLOR);
                        }
                        // Stored as COLOR even for the preselected day, so when another cell is
                        // tapped this day falls back to the tint rather than staying white.
                        cardGridItem.setState(DATE_STATE.COLOR);
                        relativeLayoutDay.setClickable(true);
                    }
                }

            }

            // Days in listText always show their label and are made non-clickable, overriding the
            // two branches above.
            if (listText != null && listText.size() > 0) {

                for (int i = 0; i < listText.size(); i++) {
                    if (day_number == listText.get(i)) {
                        textState.setVisibility(View.VISIBLE);
                        relativeLayoutDay.setClickable(false);
                    }
                }

            }


            relativeLayoutDay.setTag(cardGridItem);
            // Listeners are attached only to clickable cells; the handler captures this cell's
            // select and textState views.
            if (relativeLayoutDay.isClickable()) {
                relativeLayoutDay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets every cell from its stored tag states (colour and label) before
                        // marking the tapped cell, so only one cell looks selected at a time.
                        for (RelativeLayout cell : cells) {
                            cell.getChildAt(0).setVisibility(View.GONE);
                            TextView textDay = (TextView) cell.getChildAt(1);
                            TextView textState = (TextView) cell.getChildAt(2);
                            CardGridItem cardGridItem = (CardGridItem) cell.getTag();
                            if (cardGridItem != null) {
                                setTextColor(textDay, cardGridItem.getState());
                                setTextBelowState(textState, cardGridItem.getDayState());
                            }
                            textDay.getPaint().setFakeBoldText(false);
                        }
                        select.setVisibility(View.VISIBLE);
                        setTextColor((TextView) ((ViewGroup) relativeLayoutDay).getChildAt(1), DATE_STATE.SELECT);
                        ((TextView) ((ViewGroup) relativeLayoutDay).getChildAt(1)).getPaint().setFakeBoldText(true);
                        textState.setVisibility(GONE);
                        if (mOnCellItemClick != null) {
                            mOnCellItemClick.onCellClick(v, cardGridItem);
                        }
                    }
                });
            }
        }
        // A fresh clone is needed because c was moved to the month's last day during the loop.
        if (this.dateDisplay != null) {
            c = (Calendar) this.dateDisplay.clone();
        } else {
            c = Calendar.getInstance();
        }
        c.set(Calendar.YEAR, mYear);
        c.set(Calendar.MONTH, mMonth);
        c.set(Calendar.DAY_OF_MONTH, 1);
        int maximimDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, maximimDay);
        int lastDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        int daySpacingEnd = getDaySpacingEnd(lastDayOfWeek);
        if (daySpacingEnd > 0) {
            for (int i = 0; i < daySpacingEnd; i++) {
                // Bounded by the cell count, so a trailing run that would overflow the grid is cut
                // short.
                if (cellIndex < this.cells.size()) {
                    RelativeLayout relativeLayoutDay = this.cells.get(cellIndex);
                    final CardGridItem cardGridItem = new CardGridItem(i + 1);
                    // The month flag marks next-month filler cells, which the mLinear check below
                    // relies on.
                    cardGridItem.setMonthFlag(true);
                    relativeLayoutDay.setTag(cardGridItem);
                    relativeLayoutDay.setVisibility(View.INVISIBLE);
                    cellIndex++;
                }
            }
        }
        if (cellIndex < this.cells.size()) {
            for (int i = cellIndex; i < this.cells.size(); i++) {
                this.cells.get(i).setVisibility(View.INVISIBLE);
            }
        }

        // If the cell at index 35 is a next-month filler, mLinear is hidden; e.g. a 30-day month
        // starting Sunday ends on Monday, fills cells 30–35 with fillers, and hides it.
        if (cells.get(mItemCount) != null && cells.get(mItemCount).getTag() != null) {
            if (((CardGridItem) cells.get(mItemCount).getTag()).isMonthFlag()) {
                mLinear.setVisibility(GONE);
            } else {
                mLinear.setVisibility(VISIBLE);

            }
        }

    }


    // Day of month taken from the characters after STR_START, -1 if not a number
    private int getIntDay(String date) {
        String day = "";
        if (!StrUtil.isEmpty(date)) {
            int last = date.length();
            // A non-empty string shorter than STR_START characters makes substring throw, which is
            // not caught here; an empty or null date gives -1, matching no day.
            day = date.substring(STR_START, last);
        }
        int res = -1;
        try {
            res = Integer.parseInt(day);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            return res;
        }
    }

    /**
     * NOMAL hides the label; the other three states show their text.
     */
    private void setTextBelowState(TextView textView, DAY_STATE state) {
        switch (state) {
            case NOMAL:
                textView.setVisibility(GONE);
                break;
            case CLOSE:
                textView.setText("暂停中");
                textView.setVisibility(VISIBLE);
                break;
            case UNOPEN:
                textView.setText("暂未开放");
                textView.setVisibility(VISIBLE);
                break;
            case NULL:
                textView.setText("已售罄");
                textView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * NOMAL is dark grey, COLOR the pink tint for listed days, SELECT white to sit on the
     * selection marker.
     */
    private void setTextColor(TextView textView, DATE_STATE colortype) {
        switch (colortype) {
            case NOMAL:
                textView.setTextColor(Color.parseColor("#333333"));
                break;
            case COLOR:
                textView.setTextColor(Color.parseColor("#FF4081"));
                break;
            case SELECT:
                textView.setTextColor(Color.parseColor("#ffffff"));
                break;
            default:
                break;
        }

    }

    public void setOnCellItemClick(OnCellItemClick listener) {
        this.mOnCellItemClick = listener;
    }

    /**
     * Redraws with the current fields; needed after setCurDate, which does not redraw itself.
     */
    public void notifyChanges() {
        updateCells();
    }

    /**
     * Stores the list reference itself, so later edits to it appear at the next redraw; b switches
     * the date marking on or off.
     */
    public void setListDate(List<DramaPlayDate> listDate, boolean b) {
        this.mListDate = listDate;
        this.mNumberDate = b;
        updateCells();
    }

    /**
     * Expects the year in the first four characters and the month number from index 5 on, e.g.
     * month part "03" gives mMonth 2; a failed parse leaves zeros, and month 0 becomes -1, which
     * the lenient Calendar treats as December of the year before.
     */
    public void setYearMonth(String s) {
        int month = 0, year = 0;
        if (!StrUtil.isEmpty(s)) {
            String y = s.substring(0, 4);
            String m = s.substring(5, s.length());
            try {
                year = Integer.parseInt(y);
                month = Integer.parseInt(m);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mYear = year;
            mMonth = month - 1;
            notifyChanges();
        }
    }

    /**
     * Takes effect only at the next redraw, so call it before setListDate or setYearMonth, or
     * follow it with notifyChanges.
     */
    public void setCurDate(String curDate, boolean b) {
        this.mCurDate = curDate;
        mShowCurDate = b;
    }


}
