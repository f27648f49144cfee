package com.alteria.views.calender.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alteria.R;
import com.alteria.model.DramaPlayDate;
import com.alteria.model.DramaPlayMonth;
import com.alteria.views.calender.entity.DPInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.DisplayUtil;

/**
 * Draws rows of seven day cells under a line of weekday labels (weeks start on Sunday). The picked
 * day (ScrollLayout.selectDate) gets a filled circle, today is drawn in the accent colour when
 * today display is on, and days that have shows in the month set by setDramaPlayMonth get a dot
 * under the number. A tap on a day cell makes it the picked day and calls the date picked listener.
 * Subclasses say which days the rows hold.
 */
abstract class DayGridView extends View {

	/** A day shown in the grid; month is 1-based, inMonth false for days of a neighbouring month. */
	static class Cell {
		int year;
		int month;
		int day;
		boolean inMonth;

		Cell(int year, int month, int day, boolean inMonth) {
			this.year = year;
			this.month = month;
			this.day = day;
			this.inMonth = inMonth;
		}
	}

	protected static final int COLUMNS = 7;

	/** Cells row by row; null entries are empty places before the 1st of a month. */
	protected final List<Cell> cells = new ArrayList<Cell>();

	private final String[] weekLabels;
	private final int labelHeight;
	private final int rowHeight;
	private final int circleRadius;
	private final int dotRadius;

	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final int colorDay;
	private final int colorOtherMonth;
	private final int colorToday;
	private final int colorPicked;
	private final int colorMark;

	private boolean todayDisplay = false;
	private DramaPlayMonth playMonth;
	private MonthView.OnDatePickedListener datePickedListener;

	DayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = context.getResources();
		weekLabels = res.getStringArray(R.array.calendar_week_labels);
		labelHeight = res.getDimensionPixelSize(R.dimen.calendar_week_label_height);
		rowHeight = res.getDimensionPixelSize(R.dimen.calendar_day_row_height);
		circleRadius = res.getDimensionPixelSize(R.dimen.calendar_day_circle_radius);
		dotRadius = DisplayUtil.dpToPx(context, 2.0F);
		colorDay = res.getColor(R.color.calendar_day_text);
		colorOtherMonth = res.getColor(R.color.calendar_day_other_month);
		colorToday = res.getColor(R.color.calendar_day_today);
		colorPicked = res.getColor(R.color.calendar_day_picked_text);
		colorMark = res.getColor(R.color.calendar_day_show_mark);

		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(res.getDimensionPixelSize(R.dimen.calendar_week_label_text_size));
		labelPaint.setColor(res.getColor(R.color.calendar_week_label_text));
		dayPaint.setTextAlign(Paint.Align.CENTER);
		dayPaint.setTextSize(res.getDimensionPixelSize(R.dimen.calendar_day_text_size));
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(res.getColor(R.color.calendar_day_picked_background));
		dotPaint.setStyle(Paint.Style.FILL);
	}

	public void setTodayDisplay(boolean display) {
		todayDisplay = display;
		invalidate();
	}

	public void setOnDatePickedListener(MonthView.OnDatePickedListener listener) {
		datePickedListener = listener;
	}

	/** Days of this month that have shows get a mark; null clears the marks. */
	public void setDramaPlayMonth(DramaPlayMonth month) {
		playMonth = month;
		invalidate();
	}

	/** Key of a day in the shape ScrollLayout.selectDate holds: "year-month-day", unpadded. */
	static String key(int year, int month, int day) {
		return year + "-" + month + "-" + day;
	}

	private boolean hasShow(Cell c) {
		if (playMonth == null || playMonth.dramaPlayDates == null) {
			return false;
		}
		for (DramaPlayDate d : playMonth.dramaPlayDates) {
			if (d != null && d.showdate != null && sameDay(d.showdate, c)) {
				return true;
			}
		}
		return false;
	}

	/** Whether a "yyyy-MM-dd" date (a time part may follow) is the cell's day. */
	private static boolean sameDay(String date, Cell c) {
		String[] parts = date.trim().split("[- ]");
		if (parts.length < 3) {
			return false;
		}
		try {
			return Integer.parseInt(parts[0]) == c.year && Integer.parseInt(parts[1]) == c.month
					&& Integer.parseInt(parts[2]) == c.day;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	protected int rowCount() {
		return (cells.size() + COLUMNS - 1) / COLUMNS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, labelHeight + rowCount() * rowHeight + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLUMNS;
		float left = getPaddingLeft();
		float top = getPaddingTop();

		Paint.FontMetrics lm = labelPaint.getFontMetrics();
		float labelBase = top + labelHeight / 2f - (lm.ascent + lm.descent) / 2f;
		for (int i = 0; i < COLUMNS && i < weekLabels.length; i++) {
			canvas.drawText(weekLabels[i], left + cellWidth * (i + 0.5f), labelBase, labelPaint);
		}

		Calendar now = Calendar.getInstance();
		String todayKey = key(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
		Paint.FontMetrics dm = dayPaint.getFontMetrics();
		for (int i = 0; i < cells.size(); i++) {
			Cell c = cells.get(i);
			if (c == null) {
				continue;
			}
			float cx = left + cellWidth * (i % COLUMNS + 0.5f);
			float cy = top + labelHeight + rowHeight * (i / COLUMNS + 0.5f);
			String k = key(c.year, c.month, c.day);
			boolean picked = k.equals(ScrollLayout.selectDate);
			if (picked) {
				canvas.drawCircle(cx, cy, circleRadius, circlePaint);
				dayPaint.setColor(colorPicked);
			} else if (todayDisplay && k.equals(todayKey)) {
				dayPaint.setColor(colorToday);
			} else {
				dayPaint.setColor(c.inMonth ? colorDay : colorOtherMonth);
			}
			canvas.drawText(String.valueOf(c.day), cx, cy - (dm.ascent + dm.descent) / 2f, dayPaint);
			if (hasShow(c)) {
				dotPaint.setColor(picked ? colorPicked : colorMark);
				canvas.drawCircle(cx, cy + circleRadius - dotRadius * 2, dotRadius, dotPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			Cell c = cellAt(event.getX(), event.getY());
			if (c != null) {
				pick(c);
			}
			return true;
		default:
			return true;
		}
	}

	private Cell cellAt(float x, float y) {
		float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLUMNS;
		float gridTop = getPaddingTop() + labelHeight;
		if (y < gridTop || x < getPaddingLeft() || cellWidth <= 0) {
			return null;
		}
		int column = (int) ((x - getPaddingLeft()) / cellWidth);
		int row = (int) ((y - gridTop) / rowHeight);
		if (column >= COLUMNS) {
			return null;
		}
		int index = row * COLUMNS + column;
		return index < cells.size() ? cells.get(index) : null;
	}

	/** Makes the cell the picked day, redraws and tells the listener. */
	protected void pick(Cell c) {
		ScrollLayout.selectDate = key(c.year, c.month, c.day);
		invalidate();
		if (datePickedListener != null) {
			DPInfo info = new DPInfo();
			info.year = c.year;
			info.month = c.month;
			info.strG = String.valueOf(c.day);
			info.isChoosed = true;
			datePickedListener.onDatePicked(info);
		}
	}
}
