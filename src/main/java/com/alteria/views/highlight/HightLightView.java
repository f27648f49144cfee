package com.alteria.views.highlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Overlay drawn by {@link HighLight}: dims everything except the highlighted
 * rects and hosts the tip layouts, positioned by their margins.
 */
public class HightLightView extends FrameLayout {

	public enum TYPE {
		CIRCLE, RECTANGLE, ROUNDRECT
	}

	private final HighLight highLight;
	private final List<HighLight.ViewPosInfo> viewRects;
	private final TYPE drawType;
	private final float rectRadius;
	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path maskPath = new Path();

	HightLightView(Context context, HighLight highLight, List<HighLight.ViewPosInfo> viewRects,
			TYPE drawType, float rectRadius, int maskColor) {
		super(context);
		this.highLight = highLight;
		this.viewRects = viewRects;
		this.drawType = drawType;
		this.rectRadius = rectRadius;
		maskPaint.setColor(maskColor);
		maskPaint.setStyle(Paint.Style.FILL);
		setWillNotDraw(false);
		setClickable(true);
		addTipViews();
	}

	public HighLight getHighLight() {
		return highLight;
	}

	private void addTipViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (HighLight.ViewPosInfo info : viewRects) {
			if (info.layoutId == 0) {
				continue;
			}
			View tip = inflater.inflate(info.layoutId, this, false);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			HighLight.MarginInfo m = info.marginInfo;
			int horizontal = Gravity.LEFT;
			int vertical = Gravity.TOP;
			if (m != null) {
				if (!Float.isNaN(m.leftMargin)) {
					lp.leftMargin = (int) m.leftMargin;
				} else if (!Float.isNaN(m.rightMargin)) {
					lp.rightMargin = (int) m.rightMargin;
					horizontal = Gravity.RIGHT;
				}
				if (!Float.isNaN(m.topMargin)) {
					lp.topMargin = (int) m.topMargin;
				} else if (!Float.isNaN(m.bottomMargin)) {
					lp.bottomMargin = (int) m.bottomMargin;
					vertical = Gravity.BOTTOM;
				}
			}
			lp.gravity = horizontal | vertical;
			addView(tip, lp);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		maskPath.reset();
		maskPath.setFillType(Path.FillType.EVEN_ODD);
		maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		for (HighLight.ViewPosInfo info : viewRects) {
			RectF r = info.rectF;
			if (r == null) {
				continue;
			}
			switch (drawType) {
			case CIRCLE:
				float radius = Math.max(r.width(), r.height()) / 2f;
				maskPath.addCircle(r.centerX(), r.centerY(), radius, Path.Direction.CW);
				break;
			case ROUNDRECT:
				maskPath.addRoundRect(r, rectRadius, rectRadius, Path.Direction.CW);
				break;
			case RECTANGLE:
			default:
				maskPath.addRect(r, Path.Direction.CW);
				break;
			}
		}
		canvas.drawPath(maskPath, maskPaint);
		super.dispatchDraw(canvas);
	}
}
