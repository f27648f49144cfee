/*
 * Presents four buttons as a single-choice date filter: a tap selects the matching button, clears
 * the others and records its index, which getSelectedItem returns. The public constants UNLIMITED,
 * TODAY, TOMORROW and WEEKEND equal the array indices and the stored index. No callback is fired
 * on change, so callers read the choice when they need it.
 */
package com.alteria.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alteria.R;

public class SearchOptionDateView extends LinearLayout implements View.OnClickListener {
    private Button[] mButtons;

    public static final int UNLIMITED = 0;
    public static final int TODAY = 1;
    public static final int TOMORROW = 2;
    public static final int WEEKEND = 3;
    private int mCurrentItem = 0;

    public SearchOptionDateView(Context context) {
        super(context);
        // The array must exist before init fills it, which is why each constructor creates it
        // first.
        mButtons = new Button[4];
        init(context);
    }

    public SearchOptionDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mButtons = new Button[4];
        init(context);
    }

    @TargetApi(11)
    public SearchOptionDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mButtons = new Button[4];
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_option_date_layout, this);
        mButtons[0] = (Button) view.findViewById(R.id.btn_unlimit);
        // The first button starts selected, matching the initial mCurrentItem of 0.
        mButtons[0].setSelected(true);
        mButtons[1] = (Button) view.findViewById(R.id.btn_today);
        mButtons[2] = (Button) view.findViewById(R.id.btn_tomorrow);
        mButtons[3] = (Button) view.findViewById(R.id.btn_weekend);
        for (int i = 0; i < mButtons.length; i++) {
            mButtons[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each button id to its index; clicks from any other view fall to default and change
        // nothing.
        switch (v.getId()) {
            case R.id.btn_unlimit:
                setSelectedItem(0);
                break;
            case R.id.btn_today:
                setSelectedItem(1);
                break;
            case R.id.btn_tomorrow:
                setSelectedItem(2);
                break;
            case R.id.btn_weekend:
                setSelectedItem(3);
                break;
            default:
                break;
        }
    }
    /**
     * Only button i ends up selected, so repeated taps on the same button leave the state
     * unchanged.
     */
    private void setSelectedItem(int i) {
        mCurrentItem = i;
        for (int j = 0; j < mButtons.length; j++) {
            if (j == i) {
                mButtons[j].setSelected(true);
            } else {
                mButtons[j].setSelected(false);
            }
        }
    }

    public int getSelectedItem() {
        return mCurrentItem;
    }

}
