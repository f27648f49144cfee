package com.alteria.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.alteria.R;

/** A horizontal progress bar with the percentage written at the end of the reached part. */
public class NumberProgressBar extends View {
	private int mMax = 100;
	private int mProgress = 0;
	private int mReachedColor;
	private int mUnreachedColor;
	private float mReachedHeight;
	private float mUnreachedHeight;
	private float mTextOffset;
	private boolean mTextVisible;
	private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mSuffix = "%";
	private String mPrefix = "";

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.numberProgressBarStyle);
	}

	public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar, defStyleAttr, 0);
		mReachedColor = a.getColor(R.styleable.NumberProgressBar_progress_reached_color, 0xFFEF638E);
		mUnreachedColor = a.getColor(R.styleable.NumberProgressBar_progress_unreached_color, 0xFFCCCCCC);
		mTextPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_text_color, mReachedColor));
		mTextPaint.setTextSize(a.getDimension(R.styleable.NumberProgressBar_progress_text_size, sp(10)));
		mReachedHeight = a.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height, dp(1.5f));
		mUnreachedHeight = a.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height, dp(1.0f));
		mTextOffset = a.getDimension(R.styleable.NumberProgressBar_progress_text_offset, dp(3));
		mTextVisible = a.getInt(R.styleable.NumberProgressBar_progress_text_visibility, 0) == 0;
		setMax(a.getInt(R.styleable.NumberProgressBar_progress_max, 100));
		setProgress(a.getInt(R.styleable.NumberProgressBar_progress_current, 0));
		a.recycle();
		mReachedPaint.setColor(mReachedColor);
		mUnreachedPaint.setColor(mUnreachedColor);
	}

	private float dp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private float sp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float text = mTextPaint.descent() - mTextPaint.ascent();
		int height = (int) (Math.max(text, Math.max(mReachedHeight, mUnreachedHeight)) + getPaddingTop() + getPaddingBottom() + 0.5f);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float cy = getHeight() / 2f;
		float reachedEnd = left + (right - left) * mProgress / mMax;
		float unreachedStart = reachedEnd;
		if (mTextVisible) {
			String text = mPrefix + (mProgress * 100 / mMax) + mSuffix;
			float textWidth = mTextPaint.measureText(text);
			float textStart = Math.min(reachedEnd, right - textWidth);
			canvas.drawText(text, textStart, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2f, mTextPaint);
			reachedEnd = textStart - mTextOffset;
			unreachedStart = textStart + textWidth + mTextOffset;
		}
		if (reachedEnd > left) {
			canvas.drawRect(left, cy - mReachedHeight / 2f, reachedEnd, cy + mReachedHeight / 2f, mReachedPaint);
		}
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, cy - mUnreachedHeight / 2f, right, cy + mUnreachedHeight / 2f, mUnreachedPaint);
		}
	}

	public int getMax() {
		return mMax;
	}

	public void setMax(int max) {
		if (max > 0) {
			mMax = max;
			invalidate();
		}
	}

	public int getProgress() {
		return mProgress;
	}

	/** Sets the progress, kept between 0 and the maximum. */
	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(progress, mMax));
		invalidate();
	}

	public void incrementProgressBy(int by) {
		setProgress(mProgress + by);
	}

	public void setSuffix(String suffix) {
		mSuffix = suffix == null ? "" : suffix;
	}

	public void setPrefix(String prefix) {
		mPrefix = prefix == null ? "" : prefix;
	}

	public void setReachedBarColor(int color) {
		mReachedColor = color;
		mReachedPaint.setColor(color);
		invalidate();
	}

	public void setUnreachedBarColor(int color) {
		mUnreachedColor = color;
		mUnreachedPaint.setColor(color);
		invalidate();
	}

	public void setProgressTextColor(int color) {
		mTextPaint.setColor(color);
		invalidate();
	}

	public void setProgressTextVisibility(boolean visible) {
		mTextVisible = visible;
		invalidate();
	}
}
