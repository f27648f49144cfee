package com.alteria.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * A ScrollView whose content can be dragged past its top or bottom edge and springs back when
 * released. A ScrollViewListener is told of every scroll change.
 */
public class ReboundScrollView extends ScrollView {
	private static final float MOVE_FACTOR = 0.5f;
	private static final int ANIM_TIME = 300;

	public interface ScrollViewListener {
		void onScrollChanged(ReboundScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	private View contentView;
	private final Rect originalRect = new Rect();
	private float startY;
	private boolean canPullDown;
	private boolean canPullUp;
	private boolean isMoved;
	private ScrollViewListener scrollViewListener;

	public ReboundScrollView(Context context) {
		super(context);
	}

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReboundScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		this.scrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (contentView == null && getChildCount() > 0) {
			contentView = getChildAt(0);
		}
		if (contentView != null) {
			originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (contentView == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				canPullDown = isCanPullDown();
				canPullUp = isCanPullUp();
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isMoved) {
					TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
					anim.setDuration(ANIM_TIME);
					contentView.startAnimation(anim);
					contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
					canPullDown = false;
					canPullUp = false;
					isMoved = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!canPullDown && !canPullUp) {
					startY = ev.getY();
					canPullDown = isCanPullDown();
					canPullUp = isCanPullUp();
					break;
				}
				int deltaY = (int) (ev.getY() - startY);
				boolean shouldMove = (canPullDown && deltaY > 0) || (canPullUp && deltaY < 0)
						|| (canPullUp && canPullDown);
				if (shouldMove) {
					int offset = (int) (deltaY * MOVE_FACTOR);
					contentView.layout(originalRect.left, originalRect.top + offset, originalRect.right,
							originalRect.bottom + offset);
					isMoved = true;
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isCanPullDown() {
		return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
	}

	private boolean isCanPullUp() {
		return contentView.getHeight() <= getHeight() + getScrollY();
	}
}
