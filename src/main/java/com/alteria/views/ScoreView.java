/*
 * Shows a score in two italic TextViews from an inflated layout. The integer part goes in a larger
 * 19 sp view and the decimal part, with its dot, in a smaller 14 sp view, both in one resource
 * colour. setText splits the string and the other methods restyle both parts together.
 */
package com.alteria.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteria.R;

import unnamed.StringUtil;

public class ScoreView extends LinearLayout {
    private TextView view1, view2;

    public ScoreView(Context context) {
        this(context, null);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = context.getResources().getColor(R.color.register_tag_selected);
        // Inflating with this as root puts the layout's children inside this LinearLayout, so
        // findViewById on the result finds the two TextViews.
        View v = LayoutInflater.from(context).inflate(R.layout.score_view, this);
        view1 = (TextView) v.findViewById(R.id.score_view_1);
        view2 = (TextView) v.findViewById(R.id.score_view_2);
        view1.setTypeface(null, Typeface.ITALIC);
        view2.setTypeface(null, Typeface.ITALIC);
        view1.setTextSize(19.0f);
        view1.setTextColor(color);
        view2.setTextSize(14.0f);
        view2.setTextColor(color);
    }

    /**
     * Both values are treated as sp by TextView.setTextSize(float).
     */
    public void setSize(int i, int j) {
        view1.setTextSize(i);
        view2.setTextSize(j);
    }


    public void init(String s1, String s2) {
        view1.setText(s1);
        view2.setText(s2);
    }

    public void setBoldText(boolean isBold) {
        if (!isBold) {
            view1.setTypeface(null, Typeface.ITALIC);
            view2.setTypeface(null, Typeface.ITALIC);
        } else {
            view1.setTypeface(null, Typeface.BOLD_ITALIC);
            view2.setTypeface(null, Typeface.BOLD_ITALIC);
        }
    }

    /**
     * The split is at the first dot: "8.5" gives "8 " and ".5 ", and "9" becomes "9 " plus ".0 ",
     * so every score shows one decimal part. An empty string hides both views, and the other
     * branches show them again.
     */
    public void setText(String s) {
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.VISIBLE);
        if (StringUtil.isEmpty(s)) {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        } else if (s.contains(".")) {
            int i = s.indexOf(".");
            view1.setText(s.substring(0, i) + " ");
            view2.setText(s.substring(i) + " ");
        } else {
            String s1 = s + " ";
            String s2 = ".0 ";
            view1.setText(s1);
            view2.setText(s2);
        }
    }

    /**
     * A size of 0 or less keeps the size the view already has.
     */
    public void setText(String s, int size1, int size2) {
        setText(s);
        if (size1 > 0) {
            view1.setTextSize(size1);
        }
        if (size2 > 0) {
            view2.setTextSize(size2);
        }
    }

    public void setTextColor(int color) {
        view1.setTextColor(color);
        view2.setTextColor(color);
    }
}
