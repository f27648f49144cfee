/*
 * Shows a remaining duration, read as minutes, on two digit panels with unit labels. setLeftTime
 * shows days plus hours when at least one full day remains, and hours plus minutes otherwise. It
 * also sets the high panel's digit count to fit the value. The panels are looked up and sized in
 * onFinishInflate, so setLeftTime must only be called after that has run.
 */
package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.platform.ScreenUtil;
import com.alteria.R;

public class LeftTimeView extends RelativeLayout {

    private DigitPanel mHighTime, mLowTime;
    private TextView mHighTimeUnit, mLowTimeUnit;
    /**
     * Minutes per day and minutes per hour; every split below divides the input by these.
     */
    private static final int DAY = 60 * 24;
    private static final int HOUR = 60;

    public LeftTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LeftTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeftTimeView(Context context) {
        super(context);
        init(context);
        onFinishInflate();
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.v_left_time, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHighTime = (DigitPanel) findViewById(R.id.high_time);
        mLowTime = (DigitPanel) findViewById(R.id.low_time);
        mHighTimeUnit = (TextView) findViewById(R.id.tv_time_unit1);
        mLowTimeUnit = (TextView) findViewById(R.id.tv_time_unit2);

        mHighTime.setMargin(ScreenUtil.dip2px(getContext(), 2));
        mHighTime.setSize(ScreenUtil.dip2px(getContext(), 18.5f), ScreenUtil.dip2px(getContext(), 20));
        mLowTime.setMargin(ScreenUtil.dip2px(getContext(), 2));
        mLowTime.setSize(ScreenUtil.dip2px(getContext(), 18.5f), ScreenUtil.dip2px(getContext(), 20));
        // The low panel only ever receives hours below 24 or minutes below 60, so its digit setup
        // is fixed once here.
        mLowTime.setDigitNumber(2, 2);
    }

    public void setLeftTime(int time) {
        //最大到天
        if (time == 0) {
            // Zero is shown as zero days and zero hours rather than in the hours-and-minutes form.
            mHighTime.setDigitNumber(1, 2);
            mHighTime.setInitValue(0);
            mHighTimeUnit.setText("天");
            mLowTime.setInitValue(0);
            mLowTimeUnit.setText("小时");
        } else {
            // Example: 3000 minutes gives day 2 (2880 minutes), then hour (3000 - 2880) / 60 = 2.
            // Any leftover minutes are dropped.
            int day = time / DAY;
            if (day > 0) {
                mHighTime.setDigitNumber(countDigits(day), 2);
                mHighTime.setInitValue(day);
                mHighTimeUnit.setText("天");

                int hour = (time - day * DAY) / HOUR;
                mLowTime.setInitValue(hour);
                mLowTimeUnit.setText("小时");
            } else {
                // Example: 125 minutes gives hour 2 on the high panel and 125 - 120 = 5 minutes on
                // the low panel.
                int hour = time / HOUR;
                mHighTime.setDigitNumber(2, 2);
                mHighTime.setInitValue(hour);
                mHighTimeUnit.setText("小时");

                mLowTime.setInitValue(time - hour * HOUR);
                mLowTimeUnit.setText("分");
            }

        }

    }

    /**
     * Counts decimal digits by repeated division. 0 and negative values give 1; 123 gives 3.
     */
    private int countDigits(int val) {
        int digits = 1;
        while ((val / 10) > 0) {
            digits++;
            val /= 10;
        }

        return digits;
    }

}
