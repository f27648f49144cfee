/*
 * Inflates a label row with an icon, a scrollable tag text and a plain title text. One styled
 * dimension sets the size of the icon and of both texts. Which setText overload is called decides
 * whether the scroll container or the title is shown, and only one of them is visible at a time.
 */
package com.alteria.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteria.R;

public class LabelTagView extends LinearLayout {
    private ImageView tagIcon;

    private TextView tagTV;
    private TextView titleTV;
    private View scrollView;

    public LabelTagView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attachToRoot is true, so the inflated children become children of this LinearLayout and
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.label_tag_layout, this, true);

        tagIcon = (ImageView) findViewById(R.id.label_icon);
        tagTV = (TextView) findViewById(R.id.label_name);
        titleTV = (TextView) findViewById(R.id.label_name_title);
        scrollView = findViewById(R.id.label_scrollview);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.LabelTagView);

        if (arr != null) {
            // The indices follow the LabelTagView styleable order. The fallback is 20 px, which
            // gives a 17 px square icon and 20 px text.
            int iconSize = arr.getDimensionPixelSize(1, 20);
            ViewGroup.LayoutParams iconLayoutParams = tagIcon.getLayoutParams();
            iconLayoutParams.height = iconLayoutParams.width = iconSize - 3;
            tagTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
            titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);

            Drawable drawable = arr.getDrawable(0);
            if(drawable != null) {
                tagIcon.setImageDrawable(drawable);
            }
            // Clicking is enabled by default; the link movement method is what lets ClickableSpans
            // inside the tag text respond to taps.
            boolean canClick =arr.getBoolean(2, true);
            if(canClick) {
                tagTV.setMovementMethod(LinkMovementMethod.getInstance());
            }
            arr.recycle();
        }
    }

    /**
     * The overload is picked by static type, so a SpannableString held in a CharSequence variable
     * goes to the title overload instead.
     */
    public void setText(SpannableString ss) {
        tagTV.setText(ss);
        scrollView.setVisibility(View.VISIBLE);
        titleTV.setVisibility(View.GONE);
    }

    public void setText(CharSequence title) {
        titleTV.setText(title);
        scrollView.setVisibility(View.GONE);
        titleTV.setVisibility(View.VISIBLE);
    }
}
