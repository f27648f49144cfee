/*
 * Three-tab header view: the active tab is shown by its selected state and pink text, and the
 * other tabs by the title color. A tap goes through two listeners. The touch listener sets the
 * selected state on ACTION_UP and returns false, so the click listener still runs, recolors
 * through setTab and reports the 1-based tab number. toTag is the programmatic path: it takes a
 * 0-based index and never notifies the listener.
 */
package com.alteria.layout.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteria.R;

public class TitleIndicator extends LinearLayout {
	private LayoutInflater inflater;

	private TextView tab1;
	private TextView tab2;
	private TextView tab3;

	public interface OnSectionSelectListener {
		public void onTabChanged(int position);
	}

	/**
	 * Null until setOnSectionSelect is called; the click handlers check for null.
	 */
	private OnSectionSelectListener listener;

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		// initViews inflates through this inflater, so it must be set first.
		this.inflater = LayoutInflater.from(context);

		initViews();
	}

	public void setOnSectionSelect(OnSectionSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * 
	 * @param position 0..n-1
	 */
	public void toTag(int position) {
		// Adding 1 maps the 0-based argument onto the 1-based cases: toTag(1) hits case 2,
		// focusing and selecting tab2, then calls setTab(2). Arguments outside 0..2 change
		// nothing.
		switch (position + 1) {
		case 1:
			tab1.requestFocus();
			tab1.setSelected(true);
			tab2.setSelected(false);
			tab3.setSelected(false);
			break;
		case 2:
			tab2.requestFocus();
			tab2.setSelected(true);
			tab1.setSelected(false);
			tab3.setSelected(false);
			break;
		case 3:
			tab3.requestFocus();
			tab3.setSelected(true);
			tab2.setSelected(false);
			tab1.setSelected(false);
			break;
		default:
			break;
		}
		
		// Recolors only; the listener is not called on this path.
		setTab(position + 1);
	}

	private void initViews() {
		// With a non-null root the children attach to this view, and the returned view is this
		// view itself.
		View v = inflater.inflate(R.layout.view_discount_title_view, this);

		tab1 = (TextView) v.findViewById(R.id.tab_indicator_1);
		tab2 = (TextView) v.findViewById(R.id.tab_indicator_2);
		tab3 = (TextView) v.findViewById(R.id.tab_indicator_3);

		// Only tab1's color is set here; tab2 and tab3 keep their layout color until setTab runs.
		tab1.setSelected(true);
		tab2.setSelected(false);
		tab3.setSelected(false);

		// init colors
		tab1.setTextColor(getResources().getColor(R.color.pink_color));

		tab1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setTab(1);

				if (listener != null) {
					listener.onTabChanged(1);
				}
			}

		});

		tab2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setTab(2);

				if (listener != null) {
					listener.onTabChanged(2);
				}
			}

		});

		tab3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setTab(3);

				if (listener != null) {
					listener.onTabChanged(3);
				}
			}

		});

		// Acts on ACTION_UP only; returning false leaves the event unconsumed, so the click
		// listener still fires.
		tab1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					tab1.setSelected(true);
					tab2.setSelected(false);
					tab3.setSelected(false);
				}
				return false;
			}

		});
		tab2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					tab1.setSelected(false);
					tab2.setSelected(true);
					tab3.setSelected(false);
				}
				return false;
			}

		});
		tab3.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					tab1.setSelected(false);
					tab2.setSelected(false);
					tab3.setSelected(true);
				}
				return false;
			}

		});

	}

	/**
	* 
	* @param position:1..n
	*/
	public void setTab(int position) {
		// Sets text colors only, not the selected state; any other value leaves the colors
		// unchanged.
		switch (position) {
		case 1:
			tab1.setTextColor(getResources().getColor(R.color.pink_color));
			tab2.setTextColor(getResources().getColor(R.color.title_color));
			tab3.setTextColor(getResources().getColor(R.color.title_color));
			break;
		case 2:
			tab1.setTextColor(getResources().getColor(R.color.title_color));
			tab2.setTextColor(getResources().getColor(R.color.pink_color));
			tab3.setTextColor(getResources().getColor(R.color.title_color));
			break;
		case 3:
			tab1.setTextColor(getResources().getColor(R.color.title_color));
			tab2.setTextColor(getResources().getColor(R.color.title_color));
			tab3.setTextColor(getResources().getColor(R.color.pink_color));
			break;
		default:
			break;
		}
	}

}
