/*
 * A vertical RecyclerView of month views for picking calendar days. The constructor reads the
 * DayPickerView styled attributes, makes the view fill its parent, and installs a linear layout
 * manager and a scroll listener. Call setController before setCalendarDaysList, because
 * setCalendarDaysList builds a new CalendarAdapter from the current controller, the styled
 * attributes and the day lists, then attaches it. In the layout editor none of this setup runs.
 */
package com.alteria.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.alteria.R;
import com.alteria.model.CalendarDay;

import java.util.List;

import unnamed.CalendarAdapter;

public class DayPickerView extends RecyclerView{
	protected Context mContext;
	protected int mCurrentScrollState = 0;
	protected int mPreviousScrollState = 0;
	protected long mPreviousScrollPosition;
	protected CalendarAdapter mAdapter;
	private CalendarAdapter.DaySelectListener mController;
	private List<List<CalendarDay>> mCalendarDaysList;
	private RecyclerView.OnScrollListener onScrollListener; 
	/**
	 * Styled attributes kept for the view's lifetime and handed to each adapter built in
	 * setupAdapter; they stay null in edit mode.
	 */
	private TypedArray typedArray;
	
	public DayPickerView(Context context) {
		this(context, null);
	}
	
	public DayPickerView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public DayPickerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs,defStyle);
		// Skipped in the layout editor preview, so no attributes, layout manager or listener are
		// set up there.
		if(!isInEditMode()){
			typedArray = context.obtainStyledAttributes(attrs, R.styleable.DayPickerView);
			setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			init(context);
		}
	}
	
	public void setController(CalendarAdapter.DaySelectListener controller){
		mController = controller;
	}
	
	public void setCalendarDaysList(List<List<CalendarDay>> days){
		mCalendarDaysList = days;
		// Clearing the adapter makes setupAdapter build a new one, so the new list and the current
		// controller both take effect; otherwise the old adapter would be kept and only notified.
		mAdapter = null;
		setupAdapter();
		setAdapter(mAdapter);
	}
	
	public void init(Context context) {
		setLayoutManager(new LinearLayoutManager(context));
		mContext = context;
		onScrollListener = new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				super.onScrolled(view, dx, dy);
				// The cast assumes each row is a SimpleMonthView; while no row is laid out the
				// callback returns early.
				SimpleMonthView child = (SimpleMonthView)view.getChildAt(0);
				if(child == null){
					return;
				}
				// Holds only the latest vertical delta in pixels, not a running position.
				mPreviousScrollPosition = dy;
			}
			
			@Override
			public void onScrollStateChanged(RecyclerView view, int newState) {
				super.onScrollStateChanged(view, newState);
				mPreviousScrollState = mCurrentScrollState;
			}
		};
		setUpListView();
	}

	protected void setupAdapter() {
		// A new adapter is made only when mAdapter is null; otherwise the existing one is just
		// notified.
		if(mAdapter == null){
			mAdapter = new CalendarAdapter(getContext(), mController, typedArray, mCalendarDaysList);
		}
		mAdapter.notifyDataSetChanged();
	}

	protected void setUpListView() {
        setVerticalScrollBarEnabled(false);
        // setOnScrollListener replaces any listener set before, unlike addOnScrollListener.
        setOnScrollListener(onScrollListener);
        setFadingEdgeLength(0);
    }
	
	protected CalendarAdapter.DaySelectListener getController(){
		return this.mController;
	}
	
	protected TypedArray getTypedArray(){
		return this.typedArray;
	}
}
