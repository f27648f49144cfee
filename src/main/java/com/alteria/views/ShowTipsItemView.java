/*
 * Lays out one tip row, an icon beside a text, and after the first layout pass shifts the icon so
 * it lines up with the text's first line. The correction runs once, because it needs real measured
 * sizes that exist only after layout.
 */
package com.alteria.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteria.R;

import unnamed.DisplayUtil;

/**
 * 类描述：每个Tips的View
 */
public class ShowTipsItemView extends RelativeLayout {
    private View mTipsItem;
    private ImageView mImg;
    private TextView mText;

    public ShowTipsItemView(Context context) {
        super(context);
        init();
    }

    public ShowTipsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTipsItem = LayoutInflater.from(getContext()).inflate(R.layout.show_tips_item, this);
        mImg = (ImageView) mTipsItem.findViewById(R.id.img);
        mText = (TextView) mTipsItem.findViewById(R.id.text);

        // The listener removes itself after its first run, so later layouts and text changes do
        // not move the icon again.
        mText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Paint paint = new Paint();
                paint.setTextSize(mText.getTextSize());
                Paint.FontMetrics fMetrics = paint.getFontMetrics();
                // One text line's height, from the font's top to its descent, plus 3 pixels of
                // slack.
                int height = (int) Math.ceil(fMetrics.descent - fMetrics.top) + 3;

                RelativeLayout.LayoutParams params = (LayoutParams) mImg.getLayoutParams();
                int imageHeight = mImg.getBottom() - mImg.getTop();
                int dif = height - imageHeight;
                // dif / 2 is integer division before ceil, so a dif of 7 gives a margin of 3. If
                // the image is taller than the line, the margin goes negative and moves the icon
                // up.
                int margin = (int) Math.ceil(dif / 2);
                // The left margin is reset to a fixed 10dp; right and bottom margins are kept.
                params.setMargins(DisplayUtil.dpToPx(getContext(), 10.0F), margin, params.rightMargin, params.bottomMargin);
                mImg.setLayoutParams(params);
                mText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setImage(int r) {
        mImg.setImageResource(r);
    }

    public void setBackground(int r) {
        // mTipsItem is the root returned by inflate, which is this view itself.
        mTipsItem.setBackgroundResource(r);
    }
}
