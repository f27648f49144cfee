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
    private TextView integerPartView, decimalPartView;

    public ScoreView(Context context) {
        this(context, null);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = context.getResources().getColor(R.color.register_tag_selected);
        // Inflating with this as root puts the layout's children inside this LinearLayout, so
        // findViewById on the result finds the two TextViews.
        View v = LayoutInflater.from(context).inflate(R.layout.score_view, this);
        integerPartView = (TextView) v.findViewById(R.id.score_view_1);
        decimalPartView = (TextView) v.findViewById(R.id.score_view_2);
        integerPartView.setTypeface(null, Typeface.ITALIC);
        decimalPartView.setTypeface(null, Typeface.ITALIC);
        integerPartView.setTextSize(19.0f);
        integerPartView.setTextColor(color);
        decimalPartView.setTextSize(14.0f);
        decimalPartView.setTextColor(color);
    }

    /**
     * Both values are treated as sp by TextView.setTextSize(float).
     */
    public void setSize(int integerSize, int decimalSize) {
        integerPartView.setTextSize(integerSize);
        decimalPartView.setTextSize(decimalSize);
    }


    public void init(String integerPart, String decimalPart) {
        integerPartView.setText(integerPart);
        decimalPartView.setText(decimalPart);
    }

    public void setBoldText(boolean isBold) {
        if (!isBold) {
            integerPartView.setTypeface(null, Typeface.ITALIC);
            decimalPartView.setTypeface(null, Typeface.ITALIC);
        } else {
            integerPartView.setTypeface(null, Typeface.BOLD_ITALIC);
            decimalPartView.setTypeface(null, Typeface.BOLD_ITALIC);
        }
    }

    /**
     * The split is at the first dot: "8.5" gives "8 " and ".5 ", and "9" becomes "9 " plus ".0 ",
     * so every score shows one decimal part. An empty string hides both views, and the other
     * branches show them again.
     */
    public void setText(String s) {
        integerPartView.setVisibility(View.VISIBLE);
        decimalPartView.setVisibility(View.VISIBLE);
        if (StringUtil.isEmpty(s)) {
            integerPartView.setVisibility(View.GONE);
            decimalPartView.setVisibility(View.GONE);
        } else if (s.contains(".")) {
            int i = s.indexOf(".");
            integerPartView.setText(s.substring(0, i) + " ");
            decimalPartView.setText(s.substring(i) + " ");
        } else {
            String s1 = s + " ";
            String s2 = ".0 ";
            integerPartView.setText(s1);
            decimalPartView.setText(s2);
        }
    }

    /**
     * A size of 0 or less keeps the size the view already has.
     */
    public void setText(String s, int integerSize, int decimalSize) {
        setText(s);
        if (integerSize > 0) {
            integerPartView.setTextSize(integerSize);
        }
        if (decimalSize > 0) {
            decimalPartView.setTextSize(decimalSize);
        }
    }

    public void setTextColor(int color) {
        integerPartView.setTextColor(color);
        decimalPartView.setTextColor(color);
    }
}
