/*
 * Lays out tags in wrapped rows. addTextView inflates one TextView per tag from the setTextView
 * layout and colours it from the cycled colour array. It adds each view to the current horizontal
 * row until the row's remaining width runs out, then starts a new row below. setTag, setColor and
 * setTextView must be called before addTextView.
 */
package com.alteria.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 流水布局
 */
public class MyLinearLayout extends LinearLayout {

    private String[] mTags;
    private int[] mColors;
    private int itemMargins = 30;
    private int lineMargins = 30;

    private Context mContext;

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setLineMargins(int margins) {
        lineMargins = margins;
    }

    public void setItemMargins(int margins) {
        itemMargins = margins;
    }

    public void setTag(String[] tags) {
        mTags = tags;
    }

    public void setColor(int[] colors) {
        mColors = colors;
    }

    /**
     * Needs a non-zero measured width, so call it after layout. mColors must be non-empty because
     * its length is used as a modulus.
     */
    public void addTextView() {
        // 获取视图的宽度，等于每行的宽度
        int width = getMeasuredWidth() - getPaddingRight() - getPaddingLeft(); // 取得容器的宽度
        int index = 0;
        LayoutInflater mInflater = LayoutInflater.from(mContext);

        Paint FontPaint = new Paint();
        // This inflated view is never added to the layout. It only supplies the padding and text
        // size used to estimate each tag's width.
        TextView mTextView = (TextView) mInflater.inflate(textResourceId, null);
        int padding = mTextView.getCompoundPaddingLeft() + mTextView.getCompoundPaddingRight(); // 取得系统默认的内边距大小
        LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemLP.setMargins(0, 0, itemMargins, 0);
        FontPaint.setTextSize(mTextView.getTextSize()); // 获取实体文件的字体大小
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        linearLayout.setLayoutParams(lineParams);
        linearLayout.setOrientation(HORIZONTAL);
        addView(linearLayout);
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Rows after the first get lineMargins above them. The first row uses lineParams, which
        // has no top margin.
        lineLp.setMargins(0, lineMargins, 0, 0);
        while (index < mTags.length) {
            String text = mTags[index++];
            float mTextWidth = FontPaint.measureText(text) + padding;
            // Colours cycle with the tags: with 3 colours and 5 tags the colour indices are 0, 1,
            // 2, 0, 1.
            int color = mColors[(index - 1) % mColors.length];
            if (width > mTextWidth) {
                // 当前宽度大于一个元素的所占宽度
                addItemView(mInflater, linearLayout, itemLP, text, color);

            } else {
                resetTextViewMarginsRight(linearLayout);
                linearLayout = new LinearLayout(mContext);
                linearLayout.setLayoutParams(lineLp);
                linearLayout.setOrientation(HORIZONTAL);
                addItemView(mInflater, linearLayout, itemLP, text, color);
                addView(linearLayout);
                width = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
            }
            // Subtracts the item's width, rounded, and its right margin. Example: a 300 px row
            // minus a 100 px tag and a 30 margin leaves 170, and a 150 tag still fits and leaves
            // -10. The next tag then opens a new row, because a tag fits only when the remaining
            // width is strictly greater.
            width = (int) (width - mTextWidth + 0.5F) - itemMargins;
        }
        resetTextViewMarginsRight(linearLayout);
    }

    private void resetTextViewMarginsRight(ViewGroup viewGroup) {
        // Replaces the last item's parameters with plain wrap-content ones, so the row ends
        // without a trailing item margin. On an empty row getChildAt returns null and nothing
        // changes.
        TextView mTextViewTail = (TextView) viewGroup.getChildAt(viewGroup.getChildCount() - 1);

        if (mTextViewTail != null) {
            LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            mTextViewTail.setLayoutParams(itemLP);
        }
    }

    private void addItemView(LayoutInflater mInflater, ViewGroup linearLayout, LinearLayout.LayoutParams itemLP,
                             String text, int color) {
        TextView mTextView2 = (TextView) mInflater.inflate(textResourceId, null);
        mTextView2.setText(text);
        mTextView2.setBackgroundColor(color);
        linearLayout.addView(mTextView2, itemLP);
    }

    private int textResourceId = -1;

    public void setTextView(int resid) {
        textResourceId = resid;
    }
}
