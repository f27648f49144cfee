/*
 * Draws a score as a large integer part followed by a smaller fractional part. The smaller part's
 * top sits just below the large text's top. setText splits the string, measureWidth sizes the view
 * from the two parts, and draw paints them side by side. When both parts are empty and
 * setShowEmpty(true) was called, grey dashes are drawn instead.
 */
package com.alteria.activities.wala;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alteria.R;

import unnamed.ScreenUtils;
import unnamed.StringUtils;

/**
 * 数据会自动截取<b>.</b>前的字符串显示为大字 <br/>
 * 小字默认显示为".0"
 */
public class ScoreView extends View {
	private String bigText = "";
	private String smallText = "";
	private int bigSize = 0;
	private int smallSize = 0;
	private float bigBaseY = 0;
	private float smallBaseY = 0;
	private int bigWidth = 0;
	private int smallWidth = 0;
	private Paint bigPaint;
	private Paint smallPaint;

	private boolean isShowEmpty = false;

	public ScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScoreView);
		// Attribute index 1 is the large size, default 20dp, and index 0 is the small size,
		// default 14dp, both read in pixels.
		bigSize = a.getDimensionPixelSize(1, ScreenUtils.dpToPx(context, 20));
		smallSize = a.getDimensionPixelSize(0, ScreenUtils.dpToPx(context, 14));

		bigPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bigPaint.setTypeface(ScoreViewHelper.getTypeFace(context));
		bigPaint.setColor(getResources().getColor(R.color.theme));
		smallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		smallPaint.setTypeface(ScoreViewHelper.getTypeFace(context));
		smallPaint.setColor(getResources().getColor(R.color.theme));

		a.recycle();

		bigPaint.setTextSize(bigSize);
		smallPaint.setTextSize(smallSize);
		bigBaseY = bigSize + 2;
		Paint.FontMetrics smallMetrics = smallPaint.getFontMetrics();
		Paint.FontMetrics bigMetrics = bigPaint.getFontMetrics();
		// Ascent is negative, so smallBaseY + smallAscent equals bigBaseY + bigAscent + 4. This
		// puts the small text's top 4px below the big text's top.
		smallBaseY = bigBaseY + bigMetrics.ascent - smallMetrics.ascent + 4;
		isShowEmpty = false;

		measureWidth();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (TextUtils.isEmpty(bigText) && TextUtils.isEmpty(smallText) && isShowEmpty) {
			// The paint turns grey here, so the other branch must reset the theme colour each
			// time.
			bigPaint.setColor(getResources().getColor(R.color.common_t3));
			canvas.drawText("-", bigWidth, bigBaseY, bigPaint);
			// With empty text, bigWidth is the width of "10", so the dashes sit at its middle and
			// its end.
			canvas.drawText("-", bigWidth / 2, bigBaseY, bigPaint);
		} else {
			bigPaint.setColor(getResources().getColor(R.color.theme));
			canvas.drawText(bigText, 0, bigBaseY, bigPaint);
			canvas.drawText(smallText, bigWidth, smallBaseY, smallPaint);
		}
	}

	/**
	 * setSize runs first because setText then remeasures the widths with the new text sizes.
	 */
	public void setText(String bigText, int bigSize, int smallSize) {
		setSize(bigSize, smallSize);
		setText(bigText);
	}
	
	public void setShowEmpty(boolean showEmpty){
		this.isShowEmpty = showEmpty;
	}
	
	public void setSize(int bigSize, int smallSize){
		this.bigSize = ScreenUtils.dpToPx(getContext(), bigSize);
		this.smallSize = ScreenUtils.dpToPx(getContext(), smallSize);
		
		bigPaint.setTextSize(this.bigSize);
		smallPaint.setTextSize(this.smallSize);
		bigBaseY = this.bigSize + 2;
		Paint.FontMetrics smallMetrics = smallPaint.getFontMetrics();
		Paint.FontMetrics bigMetrics = bigPaint.getFontMetrics();
		smallBaseY = bigBaseY + bigMetrics.ascent - smallMetrics.ascent + 4;
		requestLayout();
	}

	public void setText(String text) {
		if (StringUtils.isEmpty(text)) {
			bigText = "";
			smallText = "";
		} else {
			// Splits at the first dot: "8.5" gives "8" and ".5", "7.25" gives "7" and ".25", and
			// "9" gives "9" and ".0".
			if (text.contains(".")) {
				int pos = text.indexOf(".");
				bigText = text.substring(0, pos);
				smallText = text.substring(pos);
			} else {
				bigText = text;
				smallText = ".0";
			}
		}
		measureWidth();
		invalidate();
	}

	private void measureWidth() {
		String bTxt = bigText;
		String sTxt = smallText;
		// Empty parts are measured as "10" and ".0", so an empty score still reserves a two-digit
		// width.
		if (StringUtils.isEmpty(bigText)) {
			bTxt = "10";
		}
		if (StringUtils.isEmpty(smallText)) {
			sTxt = ".0";
		}
		bigWidth = (int) bigPaint.measureText(bTxt);
		smallWidth = (int) smallPaint.measureText(sTxt);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure specs are ignored. The width is the two text widths side by side, and the height
		// is bigSize plus 10px.
		setMeasuredDimension(bigWidth + smallWidth, bigSize + 10);
	}
}
