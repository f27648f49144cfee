package com.alteria.views.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

/**
 * An emoji drawn from a PNG in the app's assets (such as "emoji/xg01.png"), sizeDp square and
 * moved down by offDp from the baseline. When the asset is missing the covered text is drawn as
 * it is.
 */
public class EmojiconSpan extends DynamicDrawableSpan {
	private final Context mContext;
	private final String mAssetPath;
	private final String mValue;
	private final int mSize;
	private final int mOffset;
	private Drawable mDrawable;
	private boolean mMissing;

	public EmojiconSpan(Context context, String assetPath, String value, int sizeDp, int offDp) {
		super(DynamicDrawableSpan.ALIGN_BASELINE);
		mContext = context;
		mAssetPath = assetPath;
		mValue = value;
		float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
		mSize = (int) (sizeDp * density + 0.5f);
		mOffset = (int) (offDp * density + 0.5f);
	}

	/** The emoji's name, such as "xg01". */
	public String getValue() {
		return mValue;
	}

	@Override
	public Drawable getDrawable() {
		if (mDrawable == null) {
			InputStream in = null;
			try {
				in = mContext.getAssets().open(mAssetPath);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				mMissing = bitmap == null;
				mDrawable = bitmap != null ? new BitmapDrawable(mContext.getResources(), bitmap) : new ColorDrawable(0);
			} catch (IOException e) {
				mMissing = true;
				mDrawable = new ColorDrawable(0);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
			}
			mDrawable.setBounds(0, 0, mSize, mSize);
		}
		return mDrawable;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		getDrawable();
		if (mMissing) {
			return (int) Math.ceil(paint.measureText(text, start, end));
		}
		return super.getSize(paint, text, start, end, fm);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable d = getDrawable();
		if (mMissing) {
			canvas.drawText(text, start, end, x, y, paint);
			return;
		}
		canvas.save();
		canvas.translate(x, y - d.getBounds().bottom + mOffset);
		d.draw(canvas);
		canvas.restore();
	}
}
