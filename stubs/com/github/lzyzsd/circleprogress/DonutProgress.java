/*
 * Stand-in for the circleprogress library's DonutProgress (not served as a plain jar by any
 * registry): a ring whose finished part grows clockwise from a starting angle as progress rises
 * towards max, with a filled inner circle and the progress as text ("prefix + progress + suffix",
 * or a fixed text) in the middle, optionally with a second line below. Reads the donut_*
 * attributes of the DonutProgress styleable.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.corelib.R;

public class DonutProgress extends View {

    private int mProgress;
    private int mMax = 100;
    private int mFinishedColor = Color.rgb(66, 145, 241);
    private int mUnfinishedColor = Color.rgb(204, 204, 204);
    private float mFinishedStrokeWidth;
    private float mUnfinishedStrokeWidth;
    private int mInnerBackgroundColor = Color.TRANSPARENT;
    private int mStartingDegree;
    private boolean mTextEnabled = true;
    private String mText;
    private String mPrefixText = "";
    private String mSuffixText = "%";
    private String mInnerBottomText;

    private final Paint mFinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInnerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mFinishedRect = new RectF();
    private final RectF mUnfinishedRect = new RectF();

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        mFinishedStrokeWidth = 10 * density;
        mUnfinishedStrokeWidth = 10 * density;
        int textColor = Color.rgb(66, 145, 241);
        float textSize = 18 * scaledDensity;
        int bottomTextColor = textColor;
        float bottomTextSize = 18 * scaledDensity;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DonutProgress, defStyleAttr, 0);
            mMax = Math.max(1, a.getInt(R.styleable.DonutProgress_donut_max, mMax));
            mProgress = a.getInt(R.styleable.DonutProgress_donut_progress, 0);
            mFinishedColor = a.getColor(R.styleable.DonutProgress_donut_finished_color, mFinishedColor);
            mUnfinishedColor = a.getColor(R.styleable.DonutProgress_donut_unfinished_color, mUnfinishedColor);
            mFinishedStrokeWidth = a.getDimension(
                    R.styleable.DonutProgress_donut_finished_stroke_width, mFinishedStrokeWidth);
            mUnfinishedStrokeWidth = a.getDimension(
                    R.styleable.DonutProgress_donut_unfinished_stroke_width, mUnfinishedStrokeWidth);
            mInnerBackgroundColor = a.getColor(
                    R.styleable.DonutProgress_donut_background_color, mInnerBackgroundColor);
            mStartingDegree = a.getInt(R.styleable.DonutProgress_donut_circle_starting_degree, 0);
            mTextEnabled = a.getBoolean(R.styleable.DonutProgress_donut_text_enable, true);
            mText = a.getString(R.styleable.DonutProgress_donut_text);
            if (a.hasValue(R.styleable.DonutProgress_donut_prefix_text)) {
                mPrefixText = a.getString(R.styleable.DonutProgress_donut_prefix_text);
            }
            if (a.hasValue(R.styleable.DonutProgress_donut_suffix_text)) {
                mSuffixText = a.getString(R.styleable.DonutProgress_donut_suffix_text);
            }
            textColor = a.getColor(R.styleable.DonutProgress_donut_text_color, textColor);
            textSize = a.getDimension(R.styleable.DonutProgress_donut_text_size, textSize);
            mInnerBottomText = a.getString(R.styleable.DonutProgress_donut_inner_bottom_text);
            bottomTextColor = a.getColor(R.styleable.DonutProgress_donut_inner_bottom_text_color, textColor);
            bottomTextSize = a.getDimension(R.styleable.DonutProgress_donut_inner_bottom_text_size, bottomTextSize);
            a.recycle();
        }
        mFinishedPaint.setStyle(Paint.Style.STROKE);
        mUnfinishedPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(textSize);
        mBottomTextPaint.setColor(bottomTextColor);
        mBottomTextPaint.setTextSize(bottomTextSize);
    }

    /** Sets the progress, kept within 0..max, and redraws. */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = Math.round(100 * getResources().getDisplayMetrics().density);
        int size = Math.min(resolveSize(fallback, widthMeasureSpec), resolveSize(fallback, heightMeasureSpec));
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = Math.max(mFinishedStrokeWidth, mUnfinishedStrokeWidth);
        float radius = size / 2f - stroke / 2f;
        mFinishedRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mUnfinishedRect.set(mFinishedRect);

        float innerRadius = radius - stroke / 2f;
        if (Color.alpha(mInnerBackgroundColor) != 0 && innerRadius > 0) {
            mInnerCirclePaint.setColor(mInnerBackgroundColor);
            canvas.drawCircle(cx, cy, innerRadius, mInnerCirclePaint);
        }

        float sweep = 360f * mProgress / mMax;
        mFinishedPaint.setColor(mFinishedColor);
        mFinishedPaint.setStrokeWidth(mFinishedStrokeWidth);
        mUnfinishedPaint.setColor(mUnfinishedColor);
        mUnfinishedPaint.setStrokeWidth(mUnfinishedStrokeWidth);
        canvas.drawArc(mUnfinishedRect, mStartingDegree + sweep, 360f - sweep, false, mUnfinishedPaint);
        canvas.drawArc(mFinishedRect, mStartingDegree, sweep, false, mFinishedPaint);

        if (mTextEnabled) {
            String text = mText != null ? mText : mPrefixText + mProgress + mSuffixText;
            float textHeight = mTextPaint.descent() + mTextPaint.ascent();
            canvas.drawText(text, cx - mTextPaint.measureText(text) / 2f, cy - textHeight / 2f, mTextPaint);
            if (!TextUtils.isEmpty(mInnerBottomText)) {
                float bottomY = cy + radius / 2f;
                canvas.drawText(mInnerBottomText, cx - mBottomTextPaint.measureText(mInnerBottomText) / 2f,
                        bottomY, mBottomTextPaint);
            }
        }
    }
}
