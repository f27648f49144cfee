package com.alteria.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Round background that shows progress as a ring: a filled centre circle, a thin outline around
 * it and an arc of the ring colour covering the progress fraction, drawn clockwise from the top.
 * Built through {@link Builder}.
 */
public class CircularProgressDrawable extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcBounds = new RectF();

	private final int ringWidth;
	private final int outlineColor;
	private final int ringColor;
	private final int centerColor;
	private final float innerCircleScale;

	private float progress;

	private CircularProgressDrawable(int ringWidth, int outlineColor, int ringColor, int centerColor,
			float innerCircleScale) {
		this.ringWidth = ringWidth;
		this.outlineColor = outlineColor;
		this.ringColor = ringColor;
		this.centerColor = centerColor;
		this.innerCircleScale = innerCircleScale;
	}

	/** Sets the shown progress, from 0 (empty) to 1 (full ring). */
	public void setProgress(float progress) {
		this.progress = Math.max(0f, Math.min(1f, progress));
		invalidateSelf();
	}

	public float getProgress() {
		return progress;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float cx = bounds.exactCenterX();
		float cy = bounds.exactCenterY();
		float radius = Math.min(bounds.width(), bounds.height()) / 2f - ringWidth / 2f;
		if (radius <= 0) {
			return;
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(centerColor);
		canvas.drawCircle(cx, cy, (radius - ringWidth / 2f) * innerCircleScale, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(outlineColor);
		canvas.drawCircle(cx, cy, radius, paint);

		if (progress > 0f) {
			arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
			paint.setColor(ringColor);
			canvas.drawArc(arcBounds, -90f, 360f * progress, false, paint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public static class Builder {
		private int ringWidth;
		private int outlineColor;
		private int ringColor;
		private int centerColor;
		private float innerCircleScale = 1f;

		public Builder setRingWidth(int ringWidth) {
			this.ringWidth = ringWidth;
			return this;
		}

		public Builder setOutlineColor(int outlineColor) {
			this.outlineColor = outlineColor;
			return this;
		}

		public Builder setRingColor(int ringColor) {
			this.ringColor = ringColor;
			return this;
		}

		public Builder setCenterColor(int centerColor) {
			this.centerColor = centerColor;
			return this;
		}

		public Builder setInnerCircleScale(float innerCircleScale) {
			this.innerCircleScale = innerCircleScale;
			return this;
		}

		public CircularProgressDrawable create() {
			return new CircularProgressDrawable(ringWidth, outlineColor, ringColor, centerColor, innerCircleScale);
		}
	}
}
