package com.alteria.views.highlight;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for a one-shot guide overlay: highlights views of an activity and
 * shows a tip layout next to each one. Tapping the overlay removes it.
 */
public class HighLight {

	/**
	 * Computes where the tip layout of a highlighted view is placed.
	 * rightMargin and bottomMargin are the distances from the target's right
	 * and bottom edges to the right and bottom edges of the overlay; rectF is
	 * the target's bounds in overlay coordinates.
	 */
	public interface OnPosCallback {
		void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
	}

	/**
	 * Margins of a tip layout inside the overlay. Fields left unset (NaN)
	 * are ignored; left/top take precedence over right/bottom.
	 */
	public static class MarginInfo {
		public float leftMargin = Float.NaN;
		public float topMargin = Float.NaN;
		public float rightMargin = Float.NaN;
		public float bottomMargin = Float.NaN;
	}

	static class ViewPosInfo {
		int layoutId;
		RectF rectF;
		MarginInfo marginInfo;
		View view;
		OnPosCallback onPosCallback;
	}

	private final Activity activity;
	private final List<ViewPosInfo> viewRects = new ArrayList<ViewPosInfo>();
	private HightLightView.TYPE drawType = HightLightView.TYPE.RECTANGLE;
	private float rectRadius = 0f;
	private int maskColor = 0xCC000000;
	private boolean intercept = true;
	private HightLightView hightLightView;

	public HighLight(Activity activity) {
		this.activity = activity;
	}

	public HighLight setDrawType(HightLightView.TYPE drawType) {
		this.drawType = drawType;
		return this;
	}

	public HighLight setRectRadius(float rectRadius) {
		this.rectRadius = rectRadius;
		return this;
	}

	public HighLight maskColor(int maskColor) {
		this.maskColor = maskColor;
		return this;
	}

	/** Whether the overlay consumes touches (true by default). */
	public HighLight intercept(boolean intercept) {
		this.intercept = intercept;
		return this;
	}

	public HighLight addHighLight(int viewId, int layoutId, OnPosCallback onPosCallback) {
		View view = activity.findViewById(viewId);
		return addHighLight(view, layoutId, onPosCallback);
	}

	public HighLight addHighLight(View view, int layoutId, OnPosCallback onPosCallback) {
		if (view == null) {
			return this;
		}
		ViewPosInfo info = new ViewPosInfo();
		info.view = view;
		info.layoutId = layoutId;
		info.onPosCallback = onPosCallback;
		viewRects.add(info);
		return this;
	}

	public void show() {
		if (hightLightView != null || viewRects.isEmpty()) {
			return;
		}
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		computePositions(decor);
		hightLightView = new HightLightView(activity, this, viewRects, drawType, rectRadius, maskColor);
		if (intercept) {
			hightLightView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					remove();
				}
			});
		}
		decor.addView(hightLightView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void remove() {
		if (hightLightView == null) {
			return;
		}
		ViewGroup parent = (ViewGroup) hightLightView.getParent();
		if (parent != null) {
			parent.removeView(hightLightView);
		}
		hightLightView = null;
	}

	private void computePositions(ViewGroup decor) {
		int[] parentLoc = new int[2];
		decor.getLocationInWindow(parentLoc);
		int[] loc = new int[2];
		for (ViewPosInfo info : viewRects) {
			info.view.getLocationInWindow(loc);
			float left = loc[0] - parentLoc[0];
			float top = loc[1] - parentLoc[1];
			info.rectF = new RectF(left, top, left + info.view.getWidth(), top + info.view.getHeight());
			info.marginInfo = new MarginInfo();
			if (info.onPosCallback != null) {
				float rightMargin = decor.getWidth() - info.rectF.right;
				float bottomMargin = decor.getHeight() - info.rectF.bottom;
				info.onPosCallback.getPos(rightMargin, bottomMargin, info.rectF, info.marginInfo);
			}
		}
	}
}
