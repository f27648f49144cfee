package com.alteria.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small round count badge. setTargetView puts the target into a FrameLayout in the target's
 * place and lays the badge over it; a count of zero or less hides the badge.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
		}
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		int pad = dip(5);
		setPadding(pad, 0, pad, 0);
		setMinWidth(dip(18));
		setMinHeight(dip(18));
		setBadgeColor(Color.RED);
		setBadgeCount(0);
	}

	private int dip(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	public void setBadgeColor(int color) {
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(dip(9));
		bg.setColor(color);
		setBackgroundDrawable(bg);
	}

	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
		setVisibility(count > 0 ? VISIBLE : GONE);
	}

	public int getBadgeCount() {
		try {
			return Integer.parseInt(getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setBadgeGravity(int gravity) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = gravity;
		setLayoutParams(params);
	}

	public void setBadgeMargin(int leftDip, int topDip, int rightDip, int bottomDip) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.setMargins(dip(leftDip), dip(topDip), dip(rightDip), dip(bottomDip));
		setLayoutParams(params);
	}

	public void setTargetView(android.view.View target) {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target == null) {
			return;
		}
		ViewParent parent = target.getParent();
		if (parent instanceof FrameLayout) {
			((FrameLayout) parent).addView(this);
		} else if (parent instanceof ViewGroup) {
			ViewGroup parentContainer = (ViewGroup) parent;
			int index = parentContainer.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			parentContainer.removeView(target);
			FrameLayout badgeContainer = new FrameLayout(getContext());
			parentContainer.addView(badgeContainer, index, targetParams);
			badgeContainer.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			badgeContainer.addView(this);
		}
	}
}
