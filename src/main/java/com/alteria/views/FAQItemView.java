/*
 * Builds one FAQ row by inflating the faq_item layout into itself, then exposes setters for its
 * question text, answer text, icon and background. Every constructor runs init, which looks up the
 * three children and sets a top margin on the icon so it sits centred beside the question's first
 * line.
 */
package com.alteria.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteria.R;

public class FAQItemView extends RelativeLayout {

	private TextView mTvQuesstion, mTvAnswer;
	private ImageView mImg;
	private View mRootView;

	public FAQItemView(Context context) {
		super(context);
		init();
	}

	public FAQItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FAQItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// Passing this as the parent attaches the layout to this view and returns this view.
		mRootView = LayoutInflater.from(getContext()).inflate(
				R.layout.faq_item, this);
		
		mTvQuesstion = findById(R.id.tv_question);
		mTvAnswer = findById(R.id.tv_answer);
		mImg = findById(R.id.img);

		// Vertically center the image against the first line of the question text
		Paint paint = new Paint();
		paint.setTextSize(mTvQuesstion.getTextSize());
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so for ascent -30 and descent 8 the line height is 38 px.
		int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
		
		RelativeLayout.LayoutParams layParams = (LayoutParams) mImg.getLayoutParams();
		int imgHeight = layParams.height;
		// Integer division happens first: a 38 px line and 24 px icon give 7.
		int topMargin = (int) Math.ceil((textHeight - imgHeight) / 2);
		layParams.setMargins(0, topMargin, layParams.rightMargin, layParams.bottomMargin);
		mImg.setLayoutParams(layParams);
	}

	public void setFAQ(String question, String answer) {
		mTvQuesstion.setText(question);
		mTvAnswer.setText(answer);
	}

	public void setImage(int resid) {
		mImg.setImageResource(resid);
	}

	public void setBackground(int resid) {
		mRootView.setBackgroundResource(resid);
	}

	@SuppressWarnings("unchecked")
	private <V extends View> V findById(int resId) {
		return (V) mRootView.findViewById(resId);
	}

}
