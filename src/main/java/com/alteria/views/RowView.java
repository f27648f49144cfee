/*
 * Draws a column of seat-row labels: a rounded background strip, then each LineInfo's row id
 * centred horizontally in the strip and vertically in its tile. All geometry and both paints come
 * from setParam, and nothing is drawn until it has been called. The view takes whatever size its
 * measure specs give.
 */
package com.alteria.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alteria.model.DramaPlaySeat;

import java.util.List;

import unnamed.StringUtil;

public class RowView extends View {
	
	public RowView(Context context) {
		super(context);
	}

	public RowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setRowids(List<DramaPlaySeat> rowids) {
	}
	
	private List<SeatView.LineInfo> mLineInfos;
	private float mLineHeightStart;
	private float mLineWidth;
	private float mLineHeightEnd;
	private float yOffset;
	private int yTileSize;
	private Paint mTextPaint;
	private Paint mLinePaint;
	
	/**
	 * 
	 * 描述：设置参数
	 * @param lineInfos
	 * @param lineHeightStart
	 * @param lineWidth
	 * @param lineHeightEnd
	 * @param yOffset
	 * @param yTileSize
	 * @param linePaint
	 * @param textPaint
	 */
	public void setParam(List<SeatView.LineInfo> lineInfos, float lineHeightStart, float lineWidth, 
			float lineHeightEnd, float yOffset, int yTileSize, Paint linePaint, Paint textPaint) {
		mLineInfos = lineInfos;
		mLineHeightStart = lineHeightStart;
		mLineWidth = lineWidth;
		mLineHeightEnd = lineHeightEnd;
		this.yOffset = yOffset;
		this.yTileSize = yTileSize;
		mTextPaint = textPaint;
		mLinePaint = linePaint;
	}
	

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
	
	/**
	 * Spec size is used whatever the mode.
	 */
	private int measureWidth(int widthMeasureSpec) {
		int size = MeasureSpec.getSize(widthMeasureSpec);
		return size;
	}
	
	private int measureHeight(int heightMeasureSpec) {
		int size = MeasureSpec.getSize(heightMeasureSpec);
		return size;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Paints are null until setParam runs; mLineInfos is set in the same call.
		if (mTextPaint == null || mLinePaint == null) {
			return;
		}
		// Background strip spans the full label width between the two heights, with 15 px corners.
		RectF rf = new RectF(0, mLineHeightStart, mLineWidth, mLineHeightEnd);
		canvas.drawRoundRect(rf, 15, 15, mLinePaint);
		for (int i = 0; i < mLineInfos.size(); i++) {
			int row = mLineInfos.get(i).mRow;
			String rowid = mLineInfos.get(i).mRowId;
			// Baseline that centres the text in its row's tile: row 2, tile 40, offset 10, ascent
			// -15, descent 5 give 80 + 10 + (20 + 5) = 115, putting the text's centre at 110,
			// mid-tile; yTileSize / 2 is integer division.
			int y = (int) (row * yTileSize + yOffset + (yTileSize / 2 - (mTextPaint.ascent() + mTextPaint.descent()) / 2));
			// Rows with an empty id get no label but keep their position.
			if (StringUtil.isNotEmpty(rowid)) {
				float measureText = mTextPaint.measureText(rowid);
				canvas.drawText(rowid, (mLineWidth - measureText) / 2, y, mTextPaint);
			}
		}
	}

}
