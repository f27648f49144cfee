/*
 * Truncates text to a line limit and ends it with an ellipsis, in two ways. As a view, each onDraw
 * measures the text with a StaticLayout at the view's inner width, trims it until the text plus
 * ELLIPSIS fits in maxLines, and sets the shortened text back. The static getEllipsizeText does
 * the same for any width on a SpannableString at 14sp with 1.4 line spacing. The static setText
 * applies it to a plain TextView and waits for layout when the width is still 0.
 */
package com.alteria.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alteria.util.WalaContentTool;

import unnamed.DisplayUtil;
import unnamed.StringUtil;

/**
 * View useful for showing text that may need to be truncated to fit the
 * available space.
 */
public class EllipsizingTextView extends TextView {
	private String ELLIPSIS = "... ";
	private String ELLIPSISADD = "...";
	/**
	 * Mirrors the limit given to setMaxLines; -1 skips trimming in resetTextWithDefaultLine.
	 */
	private int maxLines;// 默认是-1

	/**
	 * Kept in step with setLineSpacing so the measuring layout wraps lines the way the view does.
	 */
	private float lineSpacingMultiplier = 1.0f;
	private float lineAdditionalVerticalPadding = 0.0f;

	private boolean isWala = true;
	
	private Context mContext;

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		if (this.maxLines == 0) {
			this.maxLines = -1;
		}
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		this.maxLines = maxLines;
	}
	
	public void setReadUp(boolean isWala){
		// Both strings change whatever isWala is. ELLIPSIS is only used to measure room, and
		// ELLIPSISADD is what gets appended.
		ELLIPSIS = "...    . ";
		ELLIPSISADD =  "...    .";
		this.isWala = isWala;
	}

	@Override
	public int getMaxLines() {
		return maxLines;
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		this.lineAdditionalVerticalPadding = add;
		this.lineSpacingMultiplier = mult;
		super.setLineSpacing(add, mult);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Trimming happens at draw time, when the view's width is known.
		this.resetTextWithDefaultLine(maxLines);
		super.onDraw(canvas);
	}

	private void resetTextWithDefaultLine(int maxLineCount) {
		String origin = getText().toString();
		if (!StringUtil.isNotEmpty(origin) || this.getLineCount() > maxLineCount) {
			if (maxLineCount != -1) {
				Layout layout = createWorkingLayout(origin);
				if (layout.getLineCount() > maxLineCount) {
					String text = origin.substring(0, layout.getLineEnd(maxLineCount - 1)).trim();
					while (createWorkingLayout(text + this.ELLIPSIS).getLineCount() > maxLineCount) {
						int lastSpace = text.length() - 1;
						if (lastSpace == -1) {
							break;
						}
						text = text.substring(0, lastSpace);
					}
					// 末尾附近有未闭合的'['时，从'['处截断
					int lastIndex = text.lastIndexOf('[');
					// Only a '[' within the last five characters with no ']' after it counts, so a
					// bracketed piece cut in half is not shown partly.
					if (lastIndex != -1 && lastIndex >= text.length() - 5 && text.indexOf(']', lastIndex) == -1) {
						try {
							text = text.substring(0, lastIndex);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					text = text + this.ELLIPSISADD;
					origin = text;
				}
			}
			// Text is set only when trimming changed it. Without isWala, the last character of the
			// result is removed first.
			if (!origin.equals(getText().toString()))
				try {
					if(isWala){
						setText(WalaContentTool.buildExpressionText(mContext,origin,50,10));
					}else{
						if(StringUtil.isNotEmpty(origin)){
							this.setText(origin.substring(0,origin.length()-1));
						}
					}
				} catch (Exception e) {
				}
		}
	}

	private Layout createWorkingLayout(String workingText) {
		// Before the first layout the width is 0, so the screen width less 70dp is used instead.
		int realWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
		
		if(realWidth == 0 && mContext != null){
			realWidth = DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 70);
		}
		 
		return new StaticLayout(workingText, this.getPaint(), realWidth,
				Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineAdditionalVerticalPadding, false);
	}

	/**
	 * origin goes through WalaContentTool first, so trimming works on the built spans; curveFigure
	 * overrides the isWala suffix. With isWala alone, the appended suffix is "..." followed by a
	 * grey label.
	 */
	public static SpannableString getEllipsizeText(Context context,String origin, int width, int maxLine,boolean isWala,boolean curveFigure) {
		String ellipsis = "... ";
		String ellipsisAdd = "...";
		if(isWala){
			ellipsis = "..." + "阅读全文" +  " ";
			ellipsisAdd = "..." + "<Font color=#a0a0a0>" + "阅读全文" + "</Font>";
		}
		
		if(curveFigure){
			ellipsis = "...";
			ellipsisAdd =  "....";
		}

		SpannableString ss = WalaContentTool.buildExpressionText(context, origin, 50, 10);
		if (maxLine != -1) {
			Layout layout = createWorkingLayout(context,ss, width, DisplayUtil.sp2px(context,14));
			if (layout.getLineCount() > maxLine) {
				// s + ellipsis is string concatenation, so measuring uses plain text without
				// spans; each pass drops one character.
				SpannableString s = (SpannableString)ss.subSequence(0, layout.getLineEnd(maxLine - 1));
				while (createWorkingLayout(context,s + ellipsis, width, DisplayUtil.sp2px(context,14))
						.getLineCount() > maxLine) {
					int lastSpace = s.length() - 1;
					if (lastSpace == -1) {
						break;
					}
					s = (SpannableString)s.subSequence(0, lastSpace);
				}
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder ( s ) ; 
				// Html.fromHtml turns the font tag into a colour span, so the suffix keeps its
				// styling in the builder.
				stringBuilder.append( Html.fromHtml(ellipsisAdd) ) ; 
				return new SpannableString( stringBuilder ) ; 
			}
		}
		return ss;
	}

	private static Layout createWorkingLayout(Context context,CharSequence text,
			int realWidth, int textsize) {

		// A fresh paint at the given pixel size rather than a view's own paint, so the result
		// depends only on the width and size passed in.
		TextPaint _workPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		_workPaint.density = context.getResources().getDisplayMetrics().density;
		_workPaint.setTextScaleX(1.0f);
		_workPaint.setTextSize(textsize);
		return new StaticLayout(text, _workPaint, realWidth,
				Layout.Alignment.ALIGN_NORMAL, 1.4f, 0.0f, false);
	}
	
	public static void setText(final Context context,final String content, final TextView textView) {
		int width = textView.getWidth();
		// Width 0 means the view is not laid out yet, so the work is posted to the view's queue
		// and reads the width when it runs.
		if (width == 0) {
			textView.post(new Runnable() {

				@Override
				public void run() {
					textView.setText(getEllipsizeText(context,content, textView.getWidth(), getDefaultMaxLine(textView),true,false));
				}
			});
		} else {
			textView.setText(getEllipsizeText(context,content, width, getDefaultMaxLine(textView),true, false));
		}
	}
	
	private static int getDefaultMaxLine(TextView textView) {
		// Lines that fit in the view's current height, or 5 below API 16 or when the line height
		// is 0. Example: height 100 and line height 24 give 4.
		int maxLine = 5;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			int lineHeight = textView.getLineHeight();
			if (lineHeight != 0)
				maxLine = textView.getHeight() / lineHeight;
		}
		return maxLine;
	}
}
