package com.alteria.views.calender.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Vertical layout holding a MonthView, a WeekView (inside its own holder or alone) and a list
 * below them. Dragging up folds the month into the week row; dragging down while the list is at
 * its top unfolds it. The fold runs in UNITS steps and reports each step to the move callbacks
 * (MoveTopCallBack while folding, MoveUpCallBack while unfolding). onWeekViewChange moves both
 * calendars to the next or previous month (or, folded and not by month, week).
 */
public class ScrollLayout extends LinearLayout {

	public interface MoveTopCallBack {
		/** Folding: current of units steps done. */
		void moveTopCallback(int units, int current);
	}

	public interface MoveUpCallBack {
		/** Unfolding: current of units steps still left. */
		void moveUpCallback(int units, int current);
	}

	/** The picked day as "year-month-day" (unpadded), shared by the month and week views. */
	public static String selectDate = "";

	private static final int UNITS = 10;
	private static final long FOLD_DURATION = 250;

	private MonthView monthView;
	private WeekView weekView;
	private View weekHolder;
	private AbsListView listView;

	private MoveTopCallBack moveTopCallBack;
	private MoveUpCallBack moveUpCallBack;

	private boolean folded = false;
	private boolean animating = false;
	private boolean dragging = false;
	private float downX;
	private float downY;
	private final int touchSlop;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMoveTopCallBack(MoveTopCallBack callBack) {
		moveTopCallBack = callBack;
	}

	public void setMoveUpCallBack(MoveUpCallBack callBack) {
		moveUpCallBack = callBack;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findParts(this);
		if (weekView != null) {
			weekHolder = weekView.getParent() != this ? (View) weekView.getParent() : weekView;
			weekHolder.setVisibility(View.GONE);
			weekView.setVisibility(View.GONE);
		}
	}

	private void findParts(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof MonthView) {
				monthView = (MonthView) child;
			} else if (child instanceof WeekView) {
				weekView = (WeekView) child;
			} else if (child instanceof AbsListView) {
				if (listView == null) {
					listView = (AbsListView) child;
				}
			} else if (child instanceof ViewGroup) {
				findParts((ViewGroup) child);
			}
		}
	}

	/**
	 * Moves to the next (next true) or previous month; when folded and byMonth is false, moves a
	 * week instead, and the month view follows when the week lies in another month.
	 */
	public void onWeekViewChange(boolean next, boolean byMonth) {
		if (monthView == null || weekView == null) {
			return;
		}
		if (folded && !byMonth) {
			weekView.moveWeek(next);
			if (weekView.getYear() != monthView.getYear() || weekView.getMonth() != monthView.getMonth()) {
				monthView.setDate(weekView.getYear(), weekView.getMonth());
			}
		} else {
			monthView.moveMonth(next ? 1 : -1);
			weekView.setDate(monthView.getYear(), monthView.getMonth());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			return startDrag(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			startDrag(ev);
			return true;
		default:
			dragging = false;
			return true;
		}
	}

	/** Folds or unfolds once a vertical drag passes the touch slop; true when it took the drag. */
	private boolean startDrag(MotionEvent ev) {
		if (dragging) {
			return true;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (animating || Math.abs(dy) < touchSlop || Math.abs(dy) < Math.abs(dx)) {
			return false;
		}
		if (dy < 0 && !folded) {
			dragging = true;
			fold();
			return true;
		}
		if (dy > 0 && folded && listAtTop()) {
			dragging = true;
			unfold();
			return true;
		}
		return false;
	}

	private boolean listAtTop() {
		if (listView == null || listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	private void fold() {
		if (monthView == null || weekView == null) {
			return;
		}
		weekView.setDate(monthView.getYear(), monthView.getMonth());
		run(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (moveTopCallBack != null) {
					moveTopCallBack.moveTopCallback(UNITS, (Integer) animation.getAnimatedValue());
				}
			}
		}, new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				monthView.setVisibility(View.GONE);
				weekHolder.setVisibility(View.VISIBLE);
				weekView.setVisibility(View.VISIBLE);
				folded = true;
				animating = false;
			}
		});
	}

	private void unfold() {
		if (monthView == null || weekView == null) {
			return;
		}
		weekHolder.setVisibility(View.GONE);
		weekView.setVisibility(View.GONE);
		monthView.setVisibility(View.VISIBLE);
		run(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (moveUpCallBack != null) {
					moveUpCallBack.moveUpCallback(UNITS, UNITS - (Integer) animation.getAnimatedValue());
				}
			}
		}, new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				folded = false;
				animating = false;
			}
		});
	}

	private void run(ValueAnimator.AnimatorUpdateListener update, AnimatorListenerAdapter end) {
		animating = true;
		ValueAnimator animator = ValueAnimator.ofInt(0, UNITS);
		animator.setDuration(FOLD_DURATION);
		animator.addUpdateListener(update);
		animator.addListener(end);
		animator.start();
	}
}
