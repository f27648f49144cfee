package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteria.R;

/**
 * The three tabs over the user's vouchers, coupons and event codes. The tab texts carry the ids
 * tab_indicator_1..3, which the tab fragments look up to show their counts. Positions are 0..2,
 * the pages of the pager below; a click selects the tab and tells the listener.
 */
public class TabViewUser extends LinearLayout {

	public interface OnTabChangedListener {
		void onTabChanged(int tabPosition);
	}

	private TextView[] tabs;
	private OnTabChangedListener listener;

	public TabViewUser(Context context) {
		this(context, null);
	}

	public TabViewUser(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.view_tab_user, this);
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_indicator_1),
				(TextView) findViewById(R.id.tab_indicator_2), (TextView) findViewById(R.id.tab_indicator_3) };
		for (int i = 0; i < tabs.length; i++) {
			final int position = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toTag(position);
					if (listener != null) {
						listener.onTabChanged(position);
					}
				}
			});
		}
		toTag(0);
	}

	public void setTabChangedListener(OnTabChangedListener listener) {
		this.listener = listener;
	}

	/** Marks the tab at position (0..2) as the selected one. */
	public void toTag(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == position);
			tabs[i].setTextColor(getResources().getColor(i == position ? R.color.pink_color : R.color.title_color));
		}
	}
}
